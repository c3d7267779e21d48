/*
 * Compile-time string constants for the app ID, merchant number and API key used with WeChat.
 */
package com.ft.weixin;

public class Constants {
    public static final String APP_ID = "YOUR_APP_ID";

    // 商户号
    public static final String MCH_ID = "YOUR_MCH_ID";

    // 商户和微信约定的API密钥
    public static final String API_KEY = "YOUR_API_KEY";
}
