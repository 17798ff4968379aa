// Stand-in for ShareSDK (MobTech, not served): the WeChat friends platform, known by its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
