package nordaria.share;

import android.content.Context;

import com.nd.android.snsshare.SNSEditWeiBo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;

/**
 * The share channels of the app. The platform ids go to the server as the appType of the share
 * info request.
 */
public class ShareChannels {
    public static final int PLATFORM_OTHER = 0;
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_MOMENTS = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_SINA_WEIBO = 5;

    public static final String QZONE_NAME = "QZone";

    /** Registers the app with WeChat, so WeChat accepts what the app hands it. */
    public static void initSdk(Context context) {
        WXAPIFactory.createWXAPI(context.getApplicationContext(), ShareManager.WX_APP_ID, true)
                .registerApp(ShareManager.WX_APP_ID);
    }

    public static ShareManager createWeChatFriend(Context context) {
        return new ShareManager(context, Wechat.NAME, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",
                PLATFORM_WECHAT, "微信好友");
    }

    public static ShareManager createWeChatMoments(Context context) {
        return new ShareManager(context, WechatMoments.NAME, "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI", PLATFORM_WECHAT_MOMENTS, "朋友圈");
    }

    public static ShareManager createQqFriend(Context context) {
        return new ShareManager(context, QQ.NAME, "com.tencent.mobileqq", null, PLATFORM_QQ, "QQ");
    }

    public static ShareManager createQZone(Context context) {
        return new ShareManager(context, QZONE_NAME, "com.qzone", null, PLATFORM_QZONE, "QQ空间");
    }

    public static ShareManager createSinaWeibo(Context context) {
        ShareManager weibo = new ShareManager(context, SinaWeibo.NAME, "com.sina.weibo", null,
                PLATFORM_SINA_WEIBO, "新浪微博");
        weibo.requireAuth = true;
        return weibo;
    }

    /**
     * The channel grid of the popup. Without allChannels the content is a local image: QZone
     * (links only) is left out and every channel shares at once.
     */
    public static ArrayList<ShareManager> createShareChannels(Context context, boolean allChannels) {
        ArrayList<ShareManager> channels = new ArrayList<>();
        channels.add(createWeChatFriend(context));
        channels.add(createWeChatMoments(context));
        channels.add(createQqFriend(context));
        if (allChannels) {
            channels.add(createQZone(context));
        }
        channels.add(createSinaWeibo(context));
        for (ShareManager channel : channels) {
            channel.validFlag = !allChannels;
        }
        return channels;
    }

    /** The "more" channel: the system share sheet. */
    public static int getOtherPlatformId() {
        return PLATFORM_OTHER;
    }

    /**
     * Opens the edit screen for the channel. Content the app built itself (same) gets the app
     * name appended; the share link is appended in every case.
     */
    public static void launchWeiboEdit(Context context, ShareContent content, ShareManager channel, boolean same) {
        ShareContent edited = new ShareContent(content);
        edited.bitmap = content.image;
        SNSEditWeiBo.launch(context, edited, channel, same, true);
    }
}
