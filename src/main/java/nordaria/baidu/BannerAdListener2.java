/*
 * Receives Baidu banner callbacks for the view created by BannerLoader and passes them to the
 * host's banner listener. The adapter, context, listener and container are all read through the
 * loader, and the item's fill and click tracking URLs are fired.
 */
package nordaria.baidu;

import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.dalneno.adSdk.request.RequestResult;

import org.json.JSONObject;

public class BannerAdListener2 implements AdViewListener {
    public final BannerLoader loader;
    public final RequestResult.SdkAdItem item;

    public BannerAdListener2(BannerLoader bannerLoader, RequestResult.SdkAdItem item) {
        this.loader = bannerLoader;
        this.item = item;
    }

    @Override
    public void onAdReady(AdView adView) {
        BaiduAdapter.reportBannerRequestOk(loader.adapter, loader.context, item.filtrackUrls);
        loader.listener.onAdPresent();
    }

    @Override
    public void onAdFailed(String s) {
        Log.e("xxx", "baidu banner ad fail " + s);
        loader.listener.onAdFailed(s);
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        // Marks the adapter's banner as shown on the first show callback; later calls leave it
        // true.
        if (!BaiduAdapter.isBannerShown(loader.adapter)) {
            BaiduAdapter.setBannerShown(loader.adapter, true);
        }
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        loader.listener.onAdClick();
        loader.adapter.reportOnClick(loader.context, item.ctrackUrls, new Point(0, 0));
    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        Log.e("xxx", "onAdClose ");
        // Closing hides the whole container instead of removing the view; the next BannerLoader
        // run makes it visible again.
        loader.container.setVisibility(View.GONE);
    }
}
