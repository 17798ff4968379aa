// Stand-in for ShareSDK (MobTech, not served): a message that WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
