/*
 * Runs on the UI thread after showBannerAd posts it and replaces the container's content with a
 * new Baidu AdView for the item's adPid.
 */
package nordaria.baidu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdView;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.request.RequestResult;

public class BannerLoader implements Runnable {
    public final BaiduAdapter adapter;
    public final Object adObject;
    public final Context context;
    public final BannerAdListener listener;
    public final ViewGroup container;

    public BannerLoader(BaiduAdapter adapter, Object adObject, Context context, BannerAdListener listener, ViewGroup container) {
        this.adapter = adapter;
        this.adObject = adObject;
        this.context = context;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void run() {
        final RequestResult.SdkAdItem item = (RequestResult.SdkAdItem) adObject;
        // The view is stored in the adapter so that onDestroy destroys it; a later banner replaces
        // this reference.
        BaiduAdapter.setBannerView(adapter, new AdView(context, item.adPid));
        BaiduAdapter.getBannerView(adapter).setListener(new BannerAdListener2(this, item));
        BaiduAdapter.reportRequest(adapter, context, item.reqtrackUrls);
        // Clears earlier content and undoes any GONE from a previous close, then adds the view
        // with the adapter's layout params built for the values 20 and 3.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(BaiduAdapter.getBannerView(adapter), BaiduAdapter.buildBannerLayoutParams(adapter, context, 20, 3));
    }
}
