/*
 * Wraps URLEncoder and URLDecoder with a UTF-8 default charset; null or empty input comes back
 * unchanged.
 */
package com.priroren.ishare.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLUtils {
	
	
    /**
     * 编码
     *
     * @param data     待url编码的字符串
     * @param encoding 字符集编码
     * @return 返回按照http规范进行url编码后的字符串
     * @throws java.io.UnsupportedEncodingException
     */
    public static String encode(String data, String encoding) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(encoding)) {
                encoding = "UTF-8";
            }
            // URLEncoder uses form encoding, which writes spaces as "+". Rewriting them to "%20"
            // turns "a b" into "a%20b", while a literal plus is already "%2B" and is unaffected.
            return URLEncoder.encode(data, encoding).replaceAll("\\+", "%20");
        }
        return data;
    }

    /**
     * 解码
     *
     * @param data     待url解码的字符串
     * @param encoding 字符集编码
     * @return 返回按照http规范进行url解码后的字符串
     * @throws java.io.UnsupportedEncodingException
     */
    public static String decode(String data, String encoding) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(encoding)) {
                encoding = "UTF-8";
            }
            // The decoder turns both "+" and "%20" into a space.
            return URLDecoder.decode(data, encoding);
        }
        return data;
    }

}
