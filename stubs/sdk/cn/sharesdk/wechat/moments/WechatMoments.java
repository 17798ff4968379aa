// Stand-in for ShareSDK (MobTech, not served): the WeChat Moments platform, known by its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
