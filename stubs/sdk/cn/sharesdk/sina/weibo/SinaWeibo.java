// Stand-in for ShareSDK (MobTech, not served): the Sina Weibo platform, known by its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
