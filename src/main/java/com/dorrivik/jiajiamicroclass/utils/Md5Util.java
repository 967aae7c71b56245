package com.dorrivik.jiajiamicroclass.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits; passwords travel this way.
 */
public class Md5Util {

    public static String md5Encode(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
