package com.tencent.tga.base.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's long-connection library (com.tencent.tga.base.net): a packet from the
 * connection server. A reply carries the seq of its request; a push has seq 0 and carries its
 * business type and room id. The frame is seq, cmd, subcmd, business type, room id, payload.
 */
public class Message {
    public int seq;
    public int cmd;
    public int subcmd;
    public int businessType;
    public String roomId = "";
    public byte[] payload;

    public Message(int seq, int cmd, int subcmd, int businessType, String roomId, byte[] payload) {
        this.seq = seq;
        this.cmd = cmd;
        this.subcmd = subcmd;
        this.businessType = businessType;
        this.roomId = roomId == null ? "" : roomId;
        this.payload = payload == null ? new byte[0] : payload;
    }

    public boolean isPush() {
        return seq == 0;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(seq);
        out.writeInt(cmd);
        out.writeInt(subcmd);
        out.writeInt(businessType);
        out.writeUTF(roomId);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    public static Message readFrom(DataInputStream in) throws IOException {
        int seq = in.readInt();
        int cmd = in.readInt();
        int subcmd = in.readInt();
        int type = in.readInt();
        String room = in.readUTF();
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        return new Message(seq, cmd, subcmd, type, room, payload);
    }
}
