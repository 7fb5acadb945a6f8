package backend;

import com.squareup.wire.Wire;
import com.tencent.protocol.tga.OperationMsg.OperationMsg;
import com.tencent.protocol.tga.chatMsg.ChatMsg;
import com.tencent.protocol.tga.chatMsg.ChatReq;
import com.tencent.protocol.tga.chatMsg.ChatRsp;
import com.tencent.protocol.tga.login.LoginReq;
import com.tencent.protocol.tga.login.LoginRsp;
import com.tencent.protocol.tga.message_box_pull.PullMessageRsp;
import com.tencent.protocol.tga.room.RoomReq;
import com.tencent.protocol.tga.room.RoomRsp;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.base.net.Request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okio.ByteString;

import static com.tencent.protocol.tga.expressmsg.BusinessType.BUSINESS_TYPE_MESSAGE_BOX_NOTIFY;
import static com.tencent.protocol.tga.expressmsg.BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY;
import static com.tencent.protocol.tga.expressmsg.BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG;

/**
 * Stand-in for the live plugin's long-connection server (the maker's backend behind the
 * com.tencent.tga.base.net library): a TCP server on 127.0.0.1 speaking the frames of the
 * Request/Message stand-ins with the protobuf messages of com.tencent.protocol.tga. It answers the
 * login (gives uid, uuid and the session key that later requests must carry; a request with another
 * key gets no reply), enter/hello/exit room (refused, result 1, for a room that is neither an anchor's
 * room of anchors.json nor a match room of getCfmChannelList.json, or that the backend closed), chat (relays each line to the
 * members of its room as a BUSINESS_TYPE_ROOM_CHAT_NOTIFY push) and the
 * message-box pull. The backend's own pushes (operator message, another viewer's chat line, room forbidden/offline, message-box
 * notice) are sent with the static push methods; {@link #setAnswering(boolean)} stalls the replies.
 */
public class ConnBackend {
    private static final Wire WIRE = new Wire();
    private static final int CMD_LOGIN = com.tencent.protocol.tga.login.CMD.CMD_LOGIN.getValue();
    private static final int CMD_ROOM = com.tencent.protocol.tga.room.CMD.CMD_ROOM.getValue();
    private static final int CMD_MESSAGE_BOX = com.tencent.protocol.tga.message_box_pull.CMD.CLIENT_CMD_MESSAGE_BOX.getValue();
    private static final int EXIT = com.tencent.protocol.tga.room.SUBCMD.SUBCMD_EXIT_ROOM.getValue();
    private static final int CHAT = com.tencent.protocol.tga.room.SUBCMD.SUBCMD_CHAT.getValue();

    private static ServerSocket server;
    private static final List<Client> clients = new CopyOnWriteArrayList<>();
    private static volatile boolean answering = true;
    private static final Set<String> closed = ConcurrentHashMap.newKeySet();

    private static final class Client {
        final DataOutputStream out;
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        String uid = "";
        byte[] key;

        Client(Socket socket) throws IOException {
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void send(Message m) {
            synchronized (out) {
                try {
                    m.writeTo(out);
                } catch (IOException e) {
                    clients.remove(this);
                }
            }
        }
    }

    /** Starts the server once; returns "host:port", the value for the setting tga.conn.host. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(ConnBackend::accept, "conn-backend");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Whether a connected client has entered the room and not left it. */
    public static boolean inRoom(String roomId) {
        for (Client c : clients) {
            if (c.rooms.contains(roomId)) {
                return true;
            }
        }
        return false;
    }

    /** false: requests are read but not answered (a stalled backend). */
    public static void setAnswering(boolean on) {
        answering = on;
    }

    /** An operator's message to a room. */
    public static void pushOperation(String roomId, String nick, String text) {
        byte[] payload = new OperationMsg.Builder().nick(utf8(nick)).text_msg(utf8(text)).msg_type(0).show_type(0).build().toByteArray();
        pushToRoom(roomId, BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue(), payload);
    }

    /** Another viewer's chat line to a room. */
    public static void pushChat(String roomId, String uid, String nick, String text) {
        byte[] line = new ChatMsg.Builder().uid(utf8(uid)).room_id(utf8(roomId)).nick(utf8(nick)).text_msg(utf8(text)).msg_type(0).build().toByteArray();
        pushToRoom(roomId, BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue(), line);
    }

    /** A notice without payload to a room, e.g. BUSINESS_TYPE_ANCHOR_ROOM_OFFLINE's number. */
    public static void pushRoomNotice(String roomId, int businessType) {
        pushToRoom(roomId, businessType, new byte[0]);
    }

    /** The backend closes a room (until its next start): entering it is refused from now on. */
    public static void closeRoom(String roomId) {
        closed.add(roomId);
    }

    /** A new item in everyone's message box (kept by HttpBackend, which hands it out). */

    public static void pushMessageBox() {
        HttpBackend.addMessage();
        for (Client c : clients) {
            c.send(new Message(0, 0, 0, BUSINESS_TYPE_MESSAGE_BOX_NOTIFY.getValue(), "", new byte[0]));
        }
    }

    private static void pushToRoom(String roomId, int businessType, byte[] payload) {
        for (Client c : clients) {
            if (c.rooms.contains(roomId)) {
                c.send(new Message(0, 0, 0, businessType, roomId, payload));
            }
        }
    }

    private static void accept() {
        while (true) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> serve(socket), "conn-backend-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            clients.add(client);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                Request req = Request.readFrom(in);
                if (!answering) {
                    continue;
                }
                if (req.cmd != CMD_LOGIN && (client.key == null || !Arrays.equals(client.key, req.key))) {
                    System.out.println("[conn-backend] dropped a request with a wrong key, cmd " + req.cmd);
                    continue;
                }
                byte[] reply = answer(client, req);
                if (reply != null) {
                    client.send(new Message(req.seq, req.cmd, req.subcmd, 0, "", reply));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
        }
    }

    private static byte[] answer(Client client, Request req) throws IOException {
        if (req.cmd == CMD_LOGIN) {
            LoginReq r = WIRE.parseFrom(req.body, LoginReq.class);
            String openid = text(r.openid);
            if (openid.isEmpty()) {
                return new LoginRsp.Builder().result(1).build().toByteArray();
            }
            client.uid = "uid_" + openid;
            client.key = new byte[16];
            new SecureRandom().nextBytes(client.key);
            return new LoginRsp.Builder().result(0).uid(utf8(client.uid)).uuid(utf8("uuid_" + openid))
                    .access_token(ByteString.of(client.key)).build().toByteArray();
        }
        if (req.cmd == CMD_ROOM && req.subcmd == CHAT) {
            ChatReq r = WIRE.parseFrom(req.body, ChatReq.class);
            if (text(r.text_msg).trim().isEmpty()) {
                // "the message is empty"
                return new ChatRsp.Builder().result(3).errmsg(utf8("发言内容不能为空")).build().toByteArray();
            }
            byte[] line = new ChatMsg.Builder().uid(utf8(client.uid)).room_id(r.room_id).nick(r.nick)
                    .text_msg(r.text_msg).msg_type(r.msg_type).build().toByteArray();
            pushToRoom(text(r.room_id), BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue(), line);
            return new ChatRsp.Builder().result(0).build().toByteArray();
        }
        if (req.cmd == CMD_ROOM) {
            // enter, hello and exit; a room not in the data is refused
            RoomReq r = WIRE.parseFrom(req.body, RoomReq.class);
            if (!knows(text(r.roomid))) {
                return new RoomRsp.Builder().result(1).build().toByteArray();
            }
            if (req.subcmd == EXIT) {
                client.rooms.remove(text(r.roomid));
            } else {
                client.rooms.add(text(r.roomid));
            }
            return new RoomRsp.Builder().result(0).hello_timespan(10000).build().toByteArray();
        }
        if (req.cmd == CMD_MESSAGE_BOX) {
            return new PullMessageRsp.Builder().result(0).seq(HttpBackend.messageSeq()).build().toByteArray();
        }
        System.out.println("[conn-backend] no answer to cmd " + req.cmd + "/" + req.subcmd);
        return null;
    }

    /** Whether the room is in the data: an anchor's room (anchors.json) or a match room (getCfmChannelList.json), not closed. */
    private static boolean knows(String roomId) throws IOException {
        if (closed.contains(roomId)) {
            return false;
        }
        for (String name : new String[]{"anchors", "getCfmChannelList"}) {
            String data = new String(Files.readAllBytes(new File(System.getProperty("user.dir"), "stubs/backend/http/" + name + ".json").toPath()), StandardCharsets.UTF_8);
            if (data.matches("(?s).*\"roomid\":\\s*\"" + Pattern.quote(roomId) + "\".*")) {
                return true;
            }
        }
        return false;
    }

    private static ByteString utf8(String s) {
        return ByteString.encodeUtf8(s == null ? "" : s);
    }

    private static String text(ByteString b) {
        return b == null ? "" : b.utf8();
    }
}
