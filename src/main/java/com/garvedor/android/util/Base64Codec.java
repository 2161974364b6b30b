package com.garvedor.android.util;

import android.util.Base64;

// Standard Base64 (RFC 4648 alphabet), no line breaks when encoding
public final class Base64Codec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
