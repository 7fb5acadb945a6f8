/*
 * Wire login request: openid, account token, area id and machine code as byte strings, plus the
 * account type as a uint32. The Builder's chained setters fill public fields, and build() copies
 * them into the final fields without checks, so any field may be null and null ones are left out
 * of the encoding.
 */
package com.tencent.protocol.tga.login;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.UINT32;

/** Login on the long connection with the game account. */
public final class LoginReq extends Message {
    @ProtoField(tag = 1, type = BYTES)
    public final ByteString openid;
    /**
     * Tag numbers 1 to 5 fix each field's wire identity, so reusing a retired tag would let old
     * data decode into the wrong field.
     */
    @ProtoField(tag = 2, type = BYTES)
    public final ByteString account_token;
    /**
     * account_type is a plain Integer checked against no enum here, so any number is accepted.
     */
    @ProtoField(tag = 3, type = UINT32)
    public final Integer account_type;
    @ProtoField(tag = 4, type = BYTES)
    public final ByteString area_id;
    @ProtoField(tag = 5, type = BYTES)
    public final ByteString machine_code;

    private LoginReq(Builder builder) {
        openid = builder.openid;
        account_token = builder.account_token;
        account_type = builder.account_type;
        area_id = builder.area_id;
        machine_code = builder.machine_code;
        // Keeps the builder's unknown fields.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<LoginReq> {
        public ByteString openid;
        public ByteString account_token;
        public Integer account_type;
        public ByteString area_id;
        public ByteString machine_code;

        public Builder openid(ByteString openid) {
            this.openid = openid;
            return this;
        }

        public Builder account_token(ByteString account_token) {
            this.account_token = account_token;
            return this;
        }

        public Builder account_type(Integer account_type) {
            this.account_type = account_type;
            return this;
        }

        public Builder area_id(ByteString area_id) {
            this.area_id = area_id;
            return this;
        }

        public Builder machine_code(ByteString machine_code) {
            this.machine_code = machine_code;
            return this;
        }

        @Override
        public LoginReq build() {
            return new LoginReq(this);
        }
    }
}
