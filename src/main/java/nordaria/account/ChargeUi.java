/*
 * Drives the water-drop top-up flow: it requests the list of charge items, shows them in a dialog
 * with an optional native ad banner, starts payment for the tapped item and reports the outcome. A
 * ChargeState instance carries source, context and the chosen item through the flow and is the pay
 * callback handed to PayManager. On success it shows a gain toast and logs analytics before
 * passing the result on. A failed request, an empty list and closing the dialog each report false
 * through the same state.
 */
package nordaria.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.ad.SdkAdListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.GetChargeInfoListRequest.GetChargeInfoListRequest;
import com.ralrazo.request.GetChargeInfoListRequest.GetChargeInfoListRequestParams;
import com.ralrazo.request.GetChargeInfoListRequest.GetChargeInfoListResult;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;

import nordaria.blur.ImageLoader;
import nordaria.dialog.CommonDialog;
import nordaria.game3.GameBridge;
import nordaria.game3.GameStateNotifier;
import nordaria.helper.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeUi {

    public static void showChargeDialog(Context context, ArrayList<GetChargeInfoListResult.Response.Items> items, String nordaRiaPid, String source, ChargeState callback) {
        buildChargeDialog(context, items, nordaRiaPid, source, callback);
    }

    public static void showGainToast(Context context, int gain) {
        buildToast(context, gain);
    }

    /**
     * Analytics events carry the caller's source so entry points can be told apart; one click
     * listener is shared by all six slots and resolves the tapped slot from the view id.
     */
    public static void buildChargeDialog(final Context context, final ArrayList<GetChargeInfoListResult.Response.Items> items, final String nordaRiaPid, final String source, final ChargeState state) {
        Analytics.submitEvent(context, 100024, source); // 水滴弹窗
        CommonDialog.OnViewClickListener onItemClick = new CommonDialog.OnViewClickListener() {
            @Override
            public boolean onClick(View v) {
                Analytics.submitEvent(context, 100025, source); // 水滴弹窗item点击
                int index = getItemIndex(v);
                // The item is stored before payment starts because ChargeState reads item.count on
                // a successful result.
                state.item = items.get(index);
                PayManager.startPay(context, toChargeInfo(items.get(index)), state);
                return true;
            }
        };
        CommonDialog dlg = new CommonDialog(context);
        dlg.applyDefaultStyle();
        dlg.setTitle("水滴补给站");
        dlg.setContentLayout(R.layout.charge_coin);
        dlg.setContentBinder(new CommonDialog.ContentBinder() {
            @Override
            public void bindContent(ViewGroup viewGroup) {
                ArrayList<ImageView> allImageView = new ArrayList<>();
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_1));
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_2));
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_3));
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_4));
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_5));
                allImageView.add((ImageView)viewGroup.findViewById(R.id.charge_item_6));
                bindItems(allImageView, items);

                ImageView adImgView = viewGroup.findViewById(R.id.charge_ad_img);
                loadAdImage(adImgView, nordaRiaPid);
            }
        });
        dlg.setOnViewClickListener(R.id.charge_item_1, onItemClick);
        dlg.setOnViewClickListener(R.id.charge_item_2, onItemClick);
        dlg.setOnViewClickListener(R.id.charge_item_3, onItemClick);
        dlg.setOnViewClickListener(R.id.charge_item_4, onItemClick);
        dlg.setOnViewClickListener(R.id.charge_item_5, onItemClick);
        dlg.setOnViewClickListener(R.id.charge_item_6, onItemClick);
        // Closing reports failure; the failure branch never reads item, so this holds even when
        // nothing was picked.
        dlg.setOnCloseListener((dialog) -> {
            state.onPayResult(false);
        });
        dlg.show();
    }


    public static void buildToast(Context context, int count) {
        GameStateNotifier.notifyStopped();
        CommonDialog dlg = new CommonDialog(context);
        dlg.applyDefaultStyle();
        dlg.applyToastStyle();
        dlg.setTitle("水滴增加了");
        dlg.applyToastBehavior();
        dlg.setContentLayout(R.layout.charge_toast);
        dlg.setContentBinder((ViewGroup v) -> {
            TextView contentView = v.findViewById(R.id.charge_toast_content);
            // The gained count shows as, for example, "X 50" for 50.
            contentView.setText("X " + count);
        });
        dlg.show();
    }

    /**
     * Maps the six slot view ids to list positions 0 to 5; any other id falls through to 0.
     */
    public static int getItemIndex(View v) {
        int id = v.getId();
        int index = 0;
        switch (id) {
            case R.id.charge_item_1:
                index = 0;
                break;
            case R.id.charge_item_2:
                index = 1;
                break;
            case R.id.charge_item_3:
                index = 2;
                break;
            case R.id.charge_item_4:
                index = 3;
                break;
            case R.id.charge_item_5:
                index = 4;
                break;
            case R.id.charge_item_6:
                index = 5;
                break;
        }
        return index;
    }

    public static PayManager.GoodsInfo toChargeInfo(GetChargeInfoListResult.Response.Items item) {
        PayManager.GoodsInfo info = new PayManager.GoodsInfo();
        info.price = item.id;
        info.goodsId = item.iconUrl;
        info.goodsName = "X " + item.count;
        DecimalFormat df = new DecimalFormat("0.00");
        // Price is held in hundredths and the float division keeps the fraction: 600 becomes "￥
        // 6.00", 1999 becomes "￥ 19.99".
        info.goodsDesc = "￥ " + df.format((float)item.price / 100);
        return info;
    }

    /**
     * Pay callback shared by one dialog or direct charge; callback must be set before any result
     * arrives, and item before a success result, since success reads item.count.
     */
    public static class ChargeState implements PayManager.PayCallback {

        public PayManager.PayCallback callback;
        public String source;
        public GetChargeInfoListResult.Response.Items item;
        public Context context;

        @Override
        public void onPayResult(boolean result) {
            if (result) {
                showGainToast(context, item.count);
                Analytics.submitEvent(CalendarApp.appContext, 100026, source); // 水滴充值成功
            } else {
                Analytics.submitEvent(CalendarApp.appContext, 100027, source); // 水滴充值失败
            }
            // The wrapped callback is called last, after the toast and the analytics event.
            callback.onPayResult(result);
        }
    }

    /**
     * Slots with no matching item are hidden: the slot right after the last item stays INVISIBLE,
     * keeping its space, when its index is odd, and the rest are GONE. With 3 items slot 3 is
     * INVISIBLE and slots 4 and 5 are GONE; with 4 items slots 4 and 5 are both GONE.
     */
    public static void bindItems(ArrayList<ImageView> views, ArrayList<GetChargeInfoListResult.Response.Items> items){
        for(ImageView v : views) {
            int index = getItemIndex(v);
            if (index >= items.size()) {
                v.setAdjustViewBounds(false);
                if (index == items.size() && index % 2 == 1) {
                    v.setVisibility(View.INVISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
                continue;
            }

            // Bounds adjustment is turned back on for filled slots so the image keeps its aspect
            // ratio.
            v.setAdjustViewBounds(true);
            v.setVisibility(View.VISIBLE);

            ImageLoader imageLoader = ImageLoader.withView(v);
            imageLoader.load(items.get(index).imageUrl);
            imageLoader.into(v);
        }
    }
    public static void loadAdImage(ImageView adImg, String nordaRiaPid) {
        // Without an ad id the banner is removed and no ad request is made.
        if(TextUtils.isEmpty(nordaRiaPid)) {
            adImg.setVisibility(View.GONE);
            return;
        }
        // Requests a single feed ad, with the SDK's permission check turned off.
        AdSetting adSetting = new AdSetting.Builder(nordaRiaPid)
                .setContext(adImg.getContext())
                .setFeedAdIsFirstLoad(true)
                .setNordaRiaCheckPermissions(false)
                .setFeedAdRequestAdCount(1)
                .build();
        NordaRia ad = new NordaRia();
        ad.loadNativeAd(adSetting, createAdLoadListener(nordaRiaPid, adImg));
    }

    public static OnNativeAdLoadListener createAdLoadListener(final String nordaRiaPid, ImageView adImg) {
        return new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> advertise) {
                // Only the first returned ad is used; a null or empty list removes the banner.
                if(advertise != null && !advertise.isEmpty()) {
                    adImg.setVisibility(View.VISIBLE);
                    ViewGroup parent = (ViewGroup)adImg.getParent();
                    //广告对象为NativeAdItem，可以获得其中的创意内容及广告信息
                    NativeAdItem itemAd = advertise.get(0);
                    String url = itemAd.getImageUrl();
                    // Falls back to the icon URL when the ad has no main image; if both are empty
                    // the banner is hidden.
                    if(TextUtils.isEmpty(url)) {
                        url = itemAd.getIconUrl();
                    }
                    if(TextUtils.isEmpty(url)) {
                        adImg.setVisibility(View.GONE);
                        return;
                    }
                    ImageLoader loader =  ImageLoader.withContext(adImg.getContext());
                    loader.noOverride();
                    loader.roundCorners(DisplayUtil.dipToPixels(15.0F));
                    loader.load(url);
                    loader.into(adImg);
                    //记录用于展示日志，参数1为目标ViewGroup，记录广告展示。
                    itemAd.recordImpression(parent, null);
                    //处理广告的点击行为
                    itemAd.setAdItemListener(new SdkAdListener(adImg.getContext(), nordaRiaPid));
                }
                else {
                    adImg.setVisibility(View.GONE);
                }
            }

            // A failed load leaves the image view's visibility unchanged.
            @Override
            public void onAdLoadFail(String reason) {
                //在广告获取失败时调用
            }
        };
    }



    /**
     * Fetches the item list before showing the dialog; the wrapper tells the game bridge of a
     * success only after the caller's own callback has run.
     */
    public static void requestCharge(Context context, String source, PayManager.PayCallback callback){
        ChargeState state = new ChargeState();
        state.source = source;
        state.context = context;
        state.callback = new PayManager.PayCallback() {
            @Override
            public void onPayResult(boolean result) {
                callback.onPayResult(result);
                if(result) {
                    GameBridge.sendNativeAction1110();
                }
            }
        };
        GetChargeInfoListRequest request = new GetChargeInfoListRequest();
        GetChargeInfoListRequestParams requestParams = new GetChargeInfoListRequestParams();
        Analytics.submitEvent(context, 100065, source); // 水滴充值入口点击
        request.requestBackground(requestParams, new GetChargeInfoListRequest.GetChargeInfoListOnResponseListener() {
            @Override
            public void onRequestSuccess(GetChargeInfoListResult result) {
                ArrayList<GetChargeInfoListResult.Response.Items> items = result.response.items;
                // A null or empty list ends the flow as a failed payment without showing any
                // dialog.
                if(items != null && items.size() > 0) {
                    showChargeDialog(context, result.response.items, result.response.bottomBanner.nordaRiaPid, source, state);
                }
                else {
                    state.onPayResult(false);
                }
            }

            @Override
            public void onRequestFail(GetChargeInfoListResult result) {
                // The caller hears of the failure before the failure event is logged.
                state.onPayResult(false);
                Analytics.submitEvent(context, 100066, source);
            }
        });
    }
    /**
     * Pays for an already known item directly, skipping the list request and dialog, with the same
     * success handling as requestCharge.
     */
    public static void chargeItem(final Context context, String source, GetChargeInfoListResult.Response.Items item, PayManager.PayCallback callback) {
        ChargeState state = new ChargeState();
        state.source = source;
        state.context = context;
        state.callback = new PayManager.PayCallback() {
            @Override
            public void onPayResult(boolean result) {
                callback.onPayResult(result);
                if(result) {
                    GameBridge.sendNativeAction1110();
                }
            }
        };
        state.item = item;
        PayManager.startPay(context, ChargeUi.toChargeInfo(item), state);
    }
}
