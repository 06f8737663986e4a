/*
 * Computes an HMAC-SHA1 of a string under a string key and returns it as lowercase hex.
 */
package com.priroren.ishare.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC_SHA1Utils {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static String calculateRFC2104HMAC(String data, String key) throws SignatureException, NoSuchAlgorithmException,
            InvalidKeyException {
        // Key and data become bytes in the platform default charset, so the verifying side must
        // produce the same bytes.
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());

        return toHexString(rawHmac);
    }

    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // %02x prints each byte unsigned in two digits (-1 gives "ff", 5 gives "05"), so a
            // 20-byte MAC yields 40 characters.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }
}
