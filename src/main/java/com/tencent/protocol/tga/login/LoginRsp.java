/*
 * Wire login reply: a uint32 result and three byte strings for uid, uuid and access token, each
 * null when the sender omits it. It is built the same way as the other messages, through chained
 * Builder setters and build().
 */
package com.tencent.protocol.tga.login;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Login reply: the session's user ids and the key its requests are sent with. */
public final class LoginRsp extends Message {
    /**
     * Unboxing a null result throws NullPointerException, so check for null before comparing.
     */
    @ProtoField(tag = 1, type = UINT32)
    public final Integer result;
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString uid;
    @ProtoField(tag = 3, type = BYTES)
    public final ByteString uuid;
    /**
     * Tag 4; the token's bytes are kept exactly as received, with no decoding or trimming here.
     */
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString access_token;

    private LoginRsp(Builder builder) {
        result = builder.result;
        uid = builder.uid;
        uuid = builder.uuid;
        access_token = builder.access_token;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<LoginRsp> {
        public Integer result;
        public ByteString uid;
        public ByteString uuid;
        public ByteString access_token;

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder uid(ByteString uid) {
            this.uid = uid;
            return this;
        }

        public Builder uuid(ByteString uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder access_token(ByteString access_token) {
            this.access_token = access_token;
            return this;
        }

        @Override
        public LoginRsp build() {
            // Nothing checks that a successful result comes with its ids.
            return new LoginRsp(this);
        }
    }
}
