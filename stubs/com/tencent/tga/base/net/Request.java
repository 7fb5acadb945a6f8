package com.tencent.tga.base.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the maker's long-connection library (com.tencent.tga.base.net): a request packet.
 * It carries (cmd, subcmd, body) and the session key to the connection server stand-in
 * (backend.ConnBackend), which checks the key instead of decrypting. The frame is
 * seq, cmd, subcmd, key, body.
 */
public class Request {
    public final int cmd;
    public final int subcmd;
    public final byte[] body;
    public final byte[] key;
    public int seq;

    private Request(int cmd, int subcmd, byte[] body, byte[] key) {
        this.cmd = cmd;
        this.subcmd = subcmd;
        this.body = body == null ? new byte[0] : body;
        this.key = key == null ? new byte[0] : key;
    }

    /** The library's form; the two middle arguments are unused (always null at the callers). */
    public static Request createEncryptRequest(int cmd, int subcmd, byte[] body, byte[] a, byte[] b, byte[] key) {
        return new Request(cmd, subcmd, body, key);
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(seq);
        out.writeInt(cmd);
        out.writeInt(subcmd);
        out.writeInt(key.length);
        out.write(key);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    public static Request readFrom(DataInputStream in) throws IOException {
        int seq = in.readInt();
        int cmd = in.readInt();
        int subcmd = in.readInt();
        byte[] key = new byte[in.readInt()];
        in.readFully(key);
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        Request r = new Request(cmd, subcmd, body, key);
        r.seq = seq;
        return r;
    }
}
