package com.ralrazo.UI.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.adapter.MyPhotoListAdapter;
import com.ralrazo.UI.photo.adapter.PhotoListAdapter;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.UserMsgCountRequest.UserMsgCountRequest;
import com.ralrazo.request.UserMsgCountRequest.UserMsgCountRequestParams;
import com.ralrazo.request.UserMsgCountRequest.UserMsgCountResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.NativeAdUtil;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.flyco.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import nordaria.blur.ImageLoader;
import nordaria.tablayout.TabSelectListener;
import nordaria.util2.ActivityTracker;
import nordaria.util2.AppContext;
import nordaria.util2.DensityUtil;
import nordaria.photo2.PhotoIntents;
import nordaria.photo2.PhotoLikeManager;
import nordaria.popup.PopupMenuDialog;
import nordaria.helper.DisplayUtil;
import nordaria.helper.LoginHelper;
import nordaria.game3.GameBridge;
import nordaria.account.AppConfigManager;
import nordaria.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo screen with two tabs, "发现" (index 0) and "我的" (index 1). The tab bar is driven by a
 * ViewPager of blank pages; the actual lists are two RecyclerViews that are shown or hidden by
 * visibility.
 */
public class PhotoListActivity extends BaseActivity {

    public TextView myPhotoTypeView;
    public PhotoLikeManager photoHelper;

    public PhotoListAdapter photoAdapter;
    public MyPhotoListAdapter myPhotoAdapter;
    public RecyclerView photoWallView;
    public RecyclerView myPhotoView;
    public NordaRia nordaRia;
    public AccountManager.LoginStateListener msgListener;
    public TextView msgCountView;
    public SlidingTabLayout tabLayout;
    public Banner banner;


    /**
     * If this screen is the current activity, the weather home opens at once. Otherwise the call
     * is deferred through runWithLogin until an activity reports it is ready.
     */
    private void openHomeIfLoggedIn() {
        Activity activity = ActivityTracker.currentActivity();
        if (activity == this) {
            openWeatherHome();
        } else {
            runWithLogin(() -> {
                openWeatherHome();
            });
        }
    }


    /**
     * A null task is ignored. The callback is registered against this activity, and the task runs
     * only after LoginHelper has been bound to the ready activity.
     */
    public final void runWithLogin(final Runnable task) {
        if (task == null) return;
        ActivityTracker.registerCallback(this, new AppContext.LifecycleCallbackAdapter() {
            @Override
            public void onActivityReady(@NonNull Activity activity) {
                super.onActivityReady(activity);
                LoginHelper.bindActivity(activity, this);
                task.run();
            }
        });
    }

    private void onMakeNewClick(View btn) {
        openPhotoEditor();

    }

    public final void initMsgButton() {
        findViewById(R.id.img_msg).setOnClickListener(this::onMsgClick);
        msgCountView = findViewById(R.id.msg_count);
        // 拉取消息数并显示
        requestMsgCount(AccountManager.getInstance().isLoggedIn());
        // The listener is kept in a field so onDestroy can remove this same instance. A new method
        // reference there would be a different object and would not match.
        msgListener = this::refreshMsgCount;
        AccountManager.getInstance().addLoginStateListener(msgListener);
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onMsgClick(View btn) {
        Analytics.submitEvent(getApplicationContext(), 100131);
        if (AccountManager.getInstance().isLoggedIn()) {
            PhotoIntents.startMsgList(PhotoListActivity.this);
            // The badge is hidden as soon as the list opens. It stays hidden until the next
            // requestMsgCount.
            msgCountView.setVisibility(View.GONE);
        } else {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(final boolean success) {
                    if (success) {
                        PhotoIntents.startMsgList(PhotoListActivity.this);
                    }
                }
            });
        }
    }

    private void refreshMsgCount(boolean isLogin) {
        requestMsgCount(isLogin);
    }

    /**
     * When logged out, the badge is hidden and no request is sent. Counts above 99 show as "+99"
     * (150 gives "+99", 42 gives "42"), and a count of 0 or below hides the badge.
     */
    public final void requestMsgCount(boolean isLogin) {
        if (isLogin) {
            new UserMsgCountRequest().requestBackground(new UserMsgCountRequestParams(), new UserMsgCountRequest.UserMsgCountOnResponseListener() {
                @Override
                public void onRequestFail(UserMsgCountResult result) {
                    // The badge is hidden on failure. This is the same R.id.msg_count view that
                    // msgCountView holds.
                    findViewById(R.id.msg_count).setVisibility(View.GONE);
                }

                @Override
                public void onRequestSuccess(UserMsgCountResult result) {
                    if (result.response.count > 0) {
                        msgCountView.setVisibility(View.VISIBLE);
                        if (result.response.count > 99) {
                            msgCountView.setText("+99");
                        } else {
                            msgCountView.setText(result.response.count + "");
                        }
                    } else {
                        msgCountView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            msgCountView.setVisibility(View.GONE);
        }
    }

    public final void openWeatherHome() {
        GameBridge.sendNativeAction4();
        ActivityTracker.openActivity(UIWeatherHomeAty.class, false, true);
    }

    /**
     * Returns null if the config response, its adConfig, or photoWallBanner is missing.
     * loadFeedAds treats a null or empty id as "no banner".
     */
    public final String getBannerPid() {
        if (AppConfigManager.getInstance().getResponse() != null && AppConfigManager.getInstance().getResponse().adConfig != null && AppConfigManager.getInstance().getResponse().adConfig.photoWallBanner != null) {
            return AppConfigManager.getInstance().getResponse().adConfig.photoWallBanner.nordaRiaPid;
        }
        return null;
    }

    /**
     * The banner is created only once and reused for later ad loads. Pages advance every 5000 ms.
     */
    public final void initBanner() {
        if (banner == null) {
            banner = new Banner(this);
            banner.setIndicatorGravity(6);
            banner.setDelayTime(5000);
            banner.setImageLoader(new ImageLoaderInterface<ViewGroup>() {
                @Override
                public ViewGroup createImageView(Context context) {
                    return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_view_banner, null);
                }


                @Override
                public void displayImage(Context context, Object path, ViewGroup imageView) {
                    // Each banner item is a NativeAdItem, because showBannerAd passes the ad list
                    // straight to banner.update. An impression is recorded every time an item is
                    // displayed.
                    NativeAdItem ad = (NativeAdItem) path;
                    ImageView iv_image = imageView.findViewById(R.id.iv_image);
                    ImageLoader imageLoader = ImageLoader.withView(imageView);
                    imageLoader.placeholderAndError(R.drawable.icon_photo_list_loading);
                    imageLoader.load(ad.getImageUrl());
                    imageLoader.into(iv_image);
                    ad.recordImpression(imageView, null);
                    ad.bindAdToView(imageView, null);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall_activity);
        enableViewEffect(R.id.title_bar);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.iv_make_new).setOnClickListener(this::onMakeNewClick);
        // Order matters below. photoHelper must exist before initTabs shows a tab, and
        // myPhotoTypeView and msgCountView must be set before refreshTypeLabel or requestMsgCount
        // touch them.
        photoWallView = findViewById(R.id.photo_wall);
        myPhotoView = findViewById(R.id.myu_photo_list);
        initPhotoHelper();
        initTypeButton();
        initMsgButton();
        initTabs();
    }

    public final void initTabs() {
        tabLayout = findViewById(R.id.layoutTab);
        // The two titles must match the pager's getCount of 2.
        tabLayout.setViewPager(initViewPager(), new String[]{"发现", "我的"});
        boolean jumpToMine = getIntent().getBooleanExtra("intent_data_key_jump_to_mine", false);
        // The tab listener is attached only after this point, so setCurrentTab(1) does not trigger
        // it. The matching show method is therefore called directly.
        if (jumpToMine) {
            tabLayout.setCurrentTab(1);
            showMyPhotoTab();
        } else {
            showPhotoWallTab();
        }
        initTabListener();
    }

    public final ViewPager initViewPager() {
        ViewPager viewPager = findViewById(R.id.view_pager1);
        viewPager.setAdapter(new PagerAdapter() {
            public ArrayList<View> pageViews;

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(pageViews.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The two pages are created once and reused. destroyItem removes the same
                // instance, so a later instantiateItem can add it back.
                if (pageViews == null) {
                    pageViews = new ArrayList<>();
                    pageViews.add(new TextView(PhotoListActivity.this));
                    pageViews.add(new TextView(PhotoListActivity.this));
                }
                container.addView(pageViews.get(position), 0);
                return pageViews.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });
        return viewPager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the AccountManager singleton so it no longer refers to this destroyed
        // activity.
        AccountManager.getInstance().removeLoginStateListener(msgListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner stays null until ads have loaded. Autoplay runs only between onStart and
        // onStop.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Runs only when photoAdapter is first created, and does nothing without a banner id. It asks
     * for up to 20 ads. On failure the error is only logged, and the photo wall shows without a
     * header.
     */
    public final void loadFeedAds() {
        String pid = getBannerPid();
        if (TextUtils.isEmpty(pid)) return;
        AdSetting setting = new AdSetting.Builder(pid).setContext(this)
                .setFeedAdIsFirstLoad(true)
                .setFeedAdRequestAdCount(20)
                .setNordaRiaCheckPermissions(false)
                .build();
        nordaRia = new NordaRia();
        nordaRia.loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List list) {
                // showBannerAd reads ads.get(0), so an empty or null list must never reach it.
                if (list != null && !list.isEmpty()) {
                    NativeAdUtil.setListenerForAll(list, new BannerAdListener());
                    showBannerAd(list);
                }
            }

            @Override
            public void onAdLoadFail(String message) {
                Log.e("xxx", "RecycleFeedAdActivity onAdLoadFail : " + message);
            }
        });
    }

    public final void openPhotoEditor() {
        Analytics.submitEvent(getApplicationContext(), 100154);
        // After login this leads to the weather home through openHomeIfLoggedIn, not to an editor
        // screen.
        AccountManager.getInstance().runAfterLogin(() -> openHomeIfLoggedIn());
    }

    /**
     * The filter menu opens only while the "我的" tab is selected. Items 1 to 3 use the same type
     * values as labelForType and MyPhotoListAdapter.setPage.
     */
    public final void initTypeButton() {
        myPhotoTypeView = findViewById(R.id.my_photo_type);
        myPhotoTypeView.setOnClickListener(new View.OnClickListener() {
            private void onMenuItemSelected(View v, int type) {
                switch (type) {
                    case 1:
                        Analytics.submitEvent(v.getContext(), 100135);
                        break;
                    case 2:
                        Analytics.submitEvent(v.getContext(), 100133);
                        break;
                    case 3:
                        Analytics.submitEvent(v.getContext(), 100134);
                        break;
                    default:
                        break;
                }
                myPhotoAdapter.setPage(type);
                refreshTypeLabel(false);
            }

            private void onMenuDismiss(DialogInterface d) {
                myPhotoTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Removing the menu icon restores the 25dp right padding; while the menu is shown,
                // it is 11dp.
                myPhotoTypeView.setPadding(0, 0, DisplayUtil.dipToPixels(25), 0);
            }

            @Override
            public void onClick(View v) {
                if (tabLayout.getCurrentTab() == 1) {
                    PopupMenuDialog.Builder builder = new PopupMenuDialog.Builder(PhotoListActivity.this);
                    builder.addItem(labelForType(1), 1);
                    builder.addItem(labelForType(2), 2);
                    builder.addItem(labelForType(3), 3);
                    builder.setListener(type -> {
                        onMenuItemSelected(v, type);
                    });
                    PopupMenuDialog dialog = builder.build();
                    dialog.setOnDismissListener(d -> {
                        onMenuDismiss(d);
                    });
                    dialog.showAtAnchor(myPhotoTypeView);
                    myPhotoTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_menu_tip, 0);
                    myPhotoTypeView.setPadding(0, 0, DisplayUtil.dipToPixels(11), 0);
                }
            }
        });
    }

    public final void initPhotoHelper() {
        // Reapplies the like state to both lists whenever it changes. Each adapter may still be
        // null, because it is only created on the first visit to its tab.
        this.photoHelper = PhotoLikeManager.create(this, new PhotoLikeManager.ItemsChangeListener() {
            @Override
            public void onItemsChanged(PhotoLikeManager manager) {
                if (myPhotoAdapter != null) {
                    myPhotoAdapter.setNewData(manager.applyLikeToList(myPhotoAdapter.getData()));
                }
                if (photoAdapter != null) {
                    photoAdapter.setNewData(manager.applyLikeToList(photoAdapter.getData()));
                }
            }
        });
    }

    public final void initMyPhotoListener() {
        myPhotoAdapter.setCountListener(new MyPhotoListAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                String typeName = labelForType(myPhotoAdapter.getPage());
                // The label is updated only on the "我的" tab, so the "全部" label on the photo wall
                // is never overwritten.
                if (tabLayout.getCurrentTab() == 1) {
                    if (myPhotoAdapter.getCount() > 0) {
                        myPhotoTypeView.setText(String.format("%s(%d)", typeName, myPhotoAdapter.getCount()));
                    } else {
                        myPhotoTypeView.setText(typeName);
                    }
                }
            }
        });
    }

    /**
     * The photo wall always shows "全部". The "我的" tab shows the current type, with the count
     * appended when above zero, for example "公开(12)".
     */
    public final void refreshTypeLabel(boolean isPhotoWall) {
        if (isPhotoWall) {
            myPhotoTypeView.setText("全部");
        } else {
            String typeName = labelForType(myPhotoAdapter.getPage());
            myPhotoTypeView.setText(typeName);
            if (myPhotoAdapter.getCount() > 0) {
                myPhotoTypeView.setText(String.format("%s(%d)", typeName, myPhotoAdapter.getCount()));
            }
        }
    }

    /**
     * Type 1 and any unknown value both map to "全部".
     */
    public final String labelForType(int page) {
        switch (page) {
            case 3:
                return "私密";
            case 2:
                return "公开";
            case 1:
                return "全部";
            default:
                return "全部";
        }
    }

    public final void initTabListener() {
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    Analytics.submitEvent(getApplicationContext(), 100125, "点击量");
                    switchToPhotoWall(PhotoListActivity.this);
                } else {
                    Analytics.submitEvent(getApplicationContext(), 100127, "点击量");
                    switchToMyPhotos(PhotoListActivity.this);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Requires a non-empty list and a non-null photoAdapter. Both hold because loadFeedAds runs
     * only after photoAdapter is created and filters out empty results.
     */
    public final void showBannerAd(List ads) {
        initBanner();
        banner.update(ads);
        photoAdapter.setHeaderView(banner);
        // The banner's size comes from the first ad only; 9dp is then added as top and left
        // margins.
        LinearLayout.LayoutParams params = NativeAdUtil.createImageLayoutParams((NativeAdItem) ads.get(0));
        ViewGroup.MarginLayoutParams marginLayoutParams = params;
        marginLayoutParams.setMargins(DensityUtil.dp2px(9), DensityUtil.dp2px(9), 0, 0);
        banner.setLayoutParams(marginLayoutParams);
    }

    public final void showMyPhotoTab() {
        Analytics.submitEvent(getApplicationContext(), 100127, "进入量");
        myPhotoView.setVisibility(View.VISIBLE);
        photoWallView.setVisibility(View.GONE);
        // On the first visit the adapter is built and wired to the like manager. Later visits
        // reapply the current like state to the existing data instead of reloading it.
        if (myPhotoAdapter == null) {
            myPhotoAdapter = new MyPhotoListAdapter();
            myPhotoAdapter.setup(myPhotoView);
            myPhotoAdapter.setLikeListener(photoHelper);
            initMyPhotoListener();
        } else {
            myPhotoAdapter.setNewData(photoHelper.applyLikeToList(myPhotoAdapter.getData()));
        }
        refreshTypeLabel(false);
    }

    public final void showPhotoWallTab() {
        Analytics.submitEvent(getApplicationContext(), 100125, "进入量");
        photoWallView.setVisibility(View.VISIBLE);
        myPhotoView.setVisibility(View.GONE);
        if (photoAdapter == null) {
            photoAdapter = new PhotoListAdapter();
            photoAdapter.setup(photoWallView);
            photoAdapter.setLikeListener(photoHelper);
            loadFeedAds();
        } else {
            photoAdapter.setNewData(photoHelper.applyLikeToList(photoAdapter.getData()));
        }
        refreshTypeLabel(true);
        // Clears any menu icon, since the filter menu does not apply to the photo wall.
        myPhotoTypeView.setCompoundDrawables(null, null, null, null);
    }

    public static void switchToPhotoWall(PhotoListActivity activity) {
        activity.showPhotoWallTab();
    }

    public static void switchToMyPhotos(PhotoListActivity activity) {
        activity.showMyPhotoTab();
    }

    /**
     * Records a click event, using the current activity as context, before the default click
     * handling.
     */
    public static class BannerAdListener extends NativeAdUtil.DefaultNativeAdListener {
        private BannerAdListener() {
        }

        @Override
        public boolean onNordaRiaClickCallBack(String videourl, Object object) {
            Analytics.submitEvent(ActivityTracker.currentActivity(), 100165);
            return super.onNordaRiaClickCallBack(videourl, object);
        }
    }

}
