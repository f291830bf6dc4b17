package com.lordalia.dd.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The protocol's encoding of every request parameter and response body: Base64 of the UTF-8
 * bytes. decryptDD(encryptDD(s)) gives s back.
 */
public class EncryptUtil {

    public static String encryptDD(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptDD(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
