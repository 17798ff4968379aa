/*
 * Presents the loading, empty and failed states of a content area as one overlay made of an icon,
 * a message and a retry button, and hides itself when loading ends. Each show method makes the
 * view visible, swaps the icon and text, shows the retry button only on failure, and then reports
 * a state code to the StateChangedListener: 1 loading, 2 hidden, 3 empty, 4 failed. Texts and
 * icons come first from defaults, then from optional XML attributes in init, then from the fluent
 * setters. A tap on the retry button goes through onRetry to the RetryListener.
 */
package com.ralrazo.UI.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.helper.AnimationUtil;
import nordaria.loading.LoadingView;
import nordaria.loading.RetryListener;
import nordaria.loading.StateChangedListener;

@Keep
public class LoadStateView extends FrameLayout implements LoadingView {
    /**
     * These are the fallback messages for the empty, failed and loading states and the retry
     * button label, used until attributes or setters replace them.
     */
    public static final String DEFAULT_EMPTY = "空空如也 ╮(╯-╰)╭";
    public static final String DEFAULT_FAILD = "加载失败 ╮(╯-╰)╭";
    public static final String DEFAULT_LOADING = "加载中（づ￣3￣）づ╭❤～";
    public static final String DEFAULT_RETRY = "重新加载";
    private ImageView imageView;
    private TextView textView, refreshBtn;
    private String emptyText = DEFAULT_EMPTY;
    private String loadingText = DEFAULT_LOADING;
    private String faildText = DEFAULT_FAILD;
    private String retryText = DEFAULT_RETRY;

    /**
     * These hold drawable resource ids; init assigns their defaults before any attribute can
     * override them.
     */
    private int emptyDrawable;
    private int loadingDrawable;
    private int faildDrawable;
    private int retryBgDrawable;
    private int bgDrawable;
    private StateChangedListener stateChangedListener;
    private RetryListener retryListener;

    private View layoutState;

    public LoadStateView(@NonNull Context context) {
        super(context);
        // Instances created in code pass null attributes, so init keeps every default.
        init(context, null, 0);
    }

    private void onRefreshClick(View v) {
        onRetry();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout must be inflated and initView run before the attribute block, because a
        // retry-text attribute is written straight to the button.
        LayoutInflater.from(context).inflate(R.layout.view_load_state, this);
        initView();
        if (isInEditMode())
            showLoading();

        emptyDrawable = R.drawable.weather_icon_state_request_failed;
        loadingDrawable = R.drawable.weather_icon_state_request_loading;
        faildDrawable = R.drawable.weather_icon_state_request_failed;
        retryBgDrawable = R.drawable.guide_btn_permision;
        bgDrawable = R.drawable.guide_bg_permission;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadStateView);
            // Styleable indices as read here are 0 background, 1 empty icon, 2 empty text, 3
            // failed icon, 4 failed text, 5 loading icon, 6 loading text, 7 retry background and 8
            // retry text. Texts change only when present, while getResourceId falls back to the
            // current default.
            if (typedArray.hasValue(2))
                emptyText = typedArray.getString(2);

            emptyDrawable = typedArray.getResourceId(1, emptyDrawable);

            if (typedArray.hasValue(6))
                loadingText = typedArray.getString(6);

            loadingDrawable = typedArray.getResourceId(5, loadingDrawable);

            if (typedArray.hasValue(4))
                faildText = typedArray.getString(4);

            faildDrawable = typedArray.getResourceId(3, faildDrawable);

            if (typedArray.hasValue(8)) {
                retryText = typedArray.getString(8);
                // Without this attribute, the button keeps the text the inflated layout gives it,
                // and retryText is only stored.
                refreshBtn.setText(retryText);
            }


            retryBgDrawable = typedArray.getResourceId(7, retryBgDrawable);
            bgDrawable = typedArray.getResourceId(0, bgDrawable);
            typedArray.recycle();
        }
        // Both backgrounds are applied here, as are later calls to setBgDrawable,
        // setRetryBgDrawable and setRetryText; icons and state texts are only stored and take
        // effect on the next show call.
        refreshBtn.setBackgroundResource(retryBgDrawable);
        layoutState.setBackgroundResource(bgDrawable);
    }


    private void initView() {
        imageView = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_tip);
        refreshBtn = (TextView) findViewById(R.id.refresh_btn);
        layoutState = findViewById(R.id.layout_state);
        refreshBtn.setOnClickListener(this::onRefreshClick);
    }

    @Override
    public void hiddenLoading() {
        // Any view animation on the icon is stopped before the whole overlay is hidden with GONE,
        // so it no longer takes space.
        imageView.clearAnimation();
        setVisibility(GONE);

        if (stateChangedListener != null)
            stateChangedListener.onStateChanged(2);
    }

    /**
     * Reached from the retry button click; it does nothing when no RetryListener is set.
     */
    public void onRetry() {
        if (retryListener != null)
            retryListener.onRetry();
    }

    public LoadStateView setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
        layoutState.setBackgroundResource(bgDrawable);
        return this;
    }

    /**
     * Like the other icon and state-text setters, this only stores the value, so a state already
     * on screen keeps its content until its show method runs again.
     */
    public LoadStateView setEmptyDrawable(int emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
        return this;
    }

    public LoadStateView setEmptyText(String emptyText) {
        this.emptyText = emptyText;
        return this;
    }

    public LoadStateView setFaildDrawable(int faildDrawable) {
        this.faildDrawable = faildDrawable;
        return this;
    }

    public LoadStateView setFaildText(String faildText) {
        this.faildText = faildText;
        return this;
    }

    public LoadStateView setLoadingDrawable(int loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
        return this;
    }

    public LoadStateView setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public LoadStateView setRetryBgDrawable(int retryBgDrawable) {
        this.retryBgDrawable = retryBgDrawable;
        refreshBtn.setBackgroundResource(retryBgDrawable);
        return this;
    }

    @Override
    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public LoadStateView setRetryText(String retryText) {
        this.retryText = retryText;
        refreshBtn.setText(retryText);
        return this;
    }

    @Override
    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    public void showEmpty() {
        showEmpty(emptyText);
    }

    public void showFaild() {
        showFaild(faildText);
    }

    @Override
    public void showLoading() {
        showLoading(loadingText);
    }


    public void showEmpty(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(emptyDrawable);
        textView.setText(text);
        refreshBtn.setVisibility(GONE);
        if (stateChangedListener != null)
            stateChangedListener.onStateChanged(3);
    }

    @Override
    public void showFaild(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(faildDrawable);
        textView.setText(text);
        // Only the failed state makes the retry button visible, so a tap can reach onRetry only
        // while this state is shown.
        refreshBtn.setVisibility(VISIBLE);
        if (stateChangedListener != null)
            stateChangedListener.onStateChanged(4);
    }

    public void showLoading(String text) {
        setVisibility(VISIBLE);
        imageView.setImageResource(loadingDrawable);
        // The drawable is handed to AnimationUtil.start after setImageResource, so it acts on the
        // loading icon just set rather than the previous one.
        AnimationUtil.start(imageView.getDrawable());
        textView.setText(text);
        refreshBtn.setVisibility(GONE);
        if (stateChangedListener != null)
            stateChangedListener.onStateChanged(1);
    }


    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

}
