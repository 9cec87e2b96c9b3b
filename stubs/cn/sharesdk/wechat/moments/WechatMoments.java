/*
 * Stand-in for ShareSDK's WeChat Moments platform (a social service, not rebuilt here): its name.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
