/*
 * Builds server endpoint URLs: relative paths are appended to a fixed development base, while
 * registration returns one fixed absolute address.
 */
package com.priroren.ishare.core;

public class ApiUrls {

    public static String buildApiUrl(String relativePath) {
        return "http://wx.service.example/newmodule_dev" + relativePath;
    }

    /**
     * 注册接口地址
     *
     * @return
     */
    public static String getRegisterUrl() {
        return "http://wx.service.example/newmodule/index.php/Home/App/register";
    }

}
