/*
 * Converts between okio ByteString fields and Java strings as UTF-8, mapping null to "" in one
 * direction and to null in the other.
 */
package com.tencent.tga.liveplugin.networkutil;

import okio.ByteString;

/** UTF-8 conversions between protobuf bytes fields and strings. */
public class PBDataUtils {
    /** "" for an absent field, so callers may compare the result. */
    public static String byteString2String(ByteString bytes) {
        return bytes == null ? "" : bytes.utf8();
    }

    /** null (field left out) for null. */
    public static ByteString string2ByteString(String text) {
        return text == null ? null : ByteString.encodeUtf8(text);
    }
}
