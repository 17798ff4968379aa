/*
 * Turns a list of NewsCardInfo objects into weather-page card views and can add an extra footer
 * row for loading more. getItemViewType maps each card's style to one of nine view types,
 * createViewHolder builds the matching holder, and bindViewHolder fills it. Binding also sends
 * per-card show reports and a first-show report that is sent only once, while click handlers
 * remove ad cards or open the card's jump target. The adapter, its holders and the click paths
 * share the item list, the white-mode flag, the load-more flag and the last footer holder. Call
 * setWhiteMode and setItemClickListener before views are created, because holder constructors read
 * them.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.pnikosis.materialishprogress.ProgressWheel;

import nordaria.blur.AspectImageTarget;
import nordaria.blur.DrawableViewTarget;
import nordaria.blur.ImageLoader;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.download4.ViewExposureLogger;
import nordaria.helper.DisplayUtil;
import nordaria.listener.ItemAnalyticsObserver;
import nordaria.listener.ItemExposureListener;
import nordaria.news.NewsListAdapter2;
import nordaria.util4.UrlReporter;

import java.util.List;

/**
 * getView, getCount and getViewTypeCount serve a list-style adapter, while the holders extend
 * RecyclerView.ViewHolder and are kept in each root view's tag so a recycled row can get its
 * holder back. The class is its own click listener for holder roots and for ad close buttons.
 */
public class NewsListAdapter extends NewsListAdapter2 implements View.OnClickListener {

    /**
     * Used by reportFirstShow for analytics and by ViewHolderCard3 to convert dip to pixels;
     * onItemClicked uses the clicked view's context instead.
     */
    public Context context;

    /**
     * Built from the context in both constructors and handed to every holder for inflation.
     */
    public LayoutInflater inflater = null;

    /**
     * Read in createViewHolder: only holders built while this is non-null get the adapter as their
     * root click listener, so setting it later leaves existing rows without click handling.
     */
    public ItemExposureListener itemClickListener;

    /**
     * Latch for reportFirstShow. It is set before reportEnabled is checked, so a first show that
     * happens while reporting is disabled still uses up the one-time report.
     */
    public boolean reported = false;

    public boolean reportEnabled = true;

    /**
     * Read by isRemovableCard and every applyTheme. Changing it changes which cards are hidden as
     * well as the colours.
     */
    public boolean whiteMode = false;

    /**
     * Holds the most recent footer holder built by createViewHolder; the showLoading,
     * onLoadFinished, showLoadError and showNoMore methods act on it and do nothing while it is
     * null.
     */
    public ViewHolderLoadMoreCard loadMoreCard;

    /*
    * 是否增加加载更多的Item
    * */
    public boolean hasLoadMore = false;

    /**
     * Called at the end of every bindViewHolder with the bound position, including the footer row.
     */
    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public PositionListener positionListener;

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so removeCard and onDataLoaded
     * change the caller's list. No footer row is added.
     */
    public NewsListAdapter(Context context, List<NewsCardInfo> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        hasLoadMore = false;
    }


    /**
     * Same as the two-argument constructor, but hasLoadMore adds one footer row after the cards.
     */
    public NewsListAdapter(Context context, List<NewsCardInfo> items, boolean hasLoadMore) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.hasLoadMore = hasLoadMore;
    }

    /**
     * Only gates the network and analytics calls in reportFirstShow; per-card show and click
     * reports ignore it.
     */
    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Adds one rule to the base rule: in white mode, every style 1 card is removable. Removable
     * cards get view type 7, which is an empty layout, and they skip show reporting.
     */
    @Override
    public boolean isRemovableCard(NewsCardInfo newsCardInfo) {
        if (super.isRemovableCard(newsCardInfo)) {
            return true;
        }

        return isWhiteMode() && newsCardInfo.style == 1;
    }

    /**
     * The base class handles the list first and sees it unchanged. Then a removable first card is
     * dropped, but only when at least one other card stays. For example, in white mode [style 1,
     * style 2] becomes [style 2], while a single style 1 card is kept.
     */
    @Override
    public void onDataLoaded(List<NewsCardInfo> newsCardInfos) {
        super.onDataLoaded(newsCardInfos);
        if (newsCardInfos != null && newsCardInfos.size() > 1) {
            NewsCardInfo card = newsCardInfos.get(0);
            if (isRemovableCard(card)) {
                newsCardInfos.remove(0);
            }
        }
    }

    /**
     * A null or empty list counts as zero cards, and the footer adds one. For example, 3 cards
     * with hasLoadMore give 4, and an empty list with hasLoadMore gives 1, which is only the
     * footer.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (items == null || items.size() == 0) {
            count = 0;
        } else {
            count = items.size();
        }
        if (hasLoadMore) {
            return count + 1;
        }
        return count;
    }

    /**
     * The footer position and an empty list both return null; any other position returns the card
     * at that index.
     */
    @Override
    public Object getItem(int position) {
        if (hasLoadMore && position == (getCount() - 1)) {
            return null;
        }
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The id is just the position, so ids shift when removeCard takes out an earlier card.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Mapping: footer is type 8, an empty list is type 4, a removable card is type 7, and any
     * other card is its style minus one. For example, style 2 gives type 1 (ViewHolderCard2) and
     * style 7 gives type 6 (hidden card).
     */
    @Override
    public int getItemViewType(int position) {
        if (hasLoadMore && position == (getCount() - 1)) {
            return 8;
        }

        if (items == null || items.size() <= 0) {
            Log.d("position---", "4");
            return 4;
        }

        NewsCardInfo card = items.get(position);
        // A style 0 card is rewritten to style 1 in the model itself, before the removable check.
        // So in white mode it becomes a removable card, and onItemClicked later treats it as style
        // 1.
        if (card.style == 0) {
            card.style = 1;
        }
        if (isRemovableCard(card)) {
            return 7;
        }
        return card.style - 1;
    }

    /**
     * Covers types 0 to 8 returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        BaseViewHolder holder;
        // reuse the holder stored in the recycled view's tag
        if (convertView != null && convertView.getTag() != null) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            // A null parent makes BaseViewHolder inflate the layout without a parent.
            holder = createViewHolder(null, viewType);
            convertView = holder.rootView;
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    /**
     * Works in two steps. First it reports shows for real, non-hidden cards; then it binds every
     * non-footer row. The footer holder is not rebound here, so its theme comes from its
     * constructor.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(hasLoadMore && position == (getCount() - 1))) {
            NewsCardInfo card = null;
            if (items != null && items.size() > 0) {
                card = items.get(position);
            }
            if (card != null && !isRemovableCard(card)) {
                // report show
                reportShow(card);

                // The first-show report can be turned off remotely through the "card_report"
                // config flag, which defaults to true; reportFirstShow itself allows only one
                // report per adapter.
                if (ConfigHelper.getInstance(holder.itemView.getContext()).getBoolean("card_report", true)) {
                    reportFirstShow();
                }
            }
        }

        if (!hasLoadMore || position < (getCount() - 1)) {
            NewsCardInfo card = null;
            if (items != null && items.size() > 0) {
                card = items.get(position);
            }
            // For an empty list the card is null; type 4, the holder chosen for that case, ignores
            // its argument.
            BaseViewHolder bvh = (BaseViewHolder) holder;
            bvh.bind(card);
            // onClick reads the stored position back from the root view's tag.
            bvh.position = position;

        }

        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    /**
     * The close button passed in carries its card as its tag, set in ViewHolderCard2.bind. The
     * card is found with indexOf, so the first equal card is removed. A missing tag, a null list
     * or a card that is not in the list leaves everything unchanged.
     */
    public final void removeCard(View v) {
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof NewsCardInfo)) {
            return;
        }

        NewsCardInfo card = (NewsCardInfo) v.getTag();
        if (items == null) {
            return;
        }
        int index = items.indexOf(card);
        if (index < 0) {
            return;
        }
        items.remove(index);
        // Refreshes the whole list so the rows after the removed card move up and get new
        // positions.
        notifyDataSetChanged();
    }

    /**
     * Types 6 and 7 share the empty hidden-card layout. Type 8 also replaces loadMoreCard, so the
     * footer methods always act on the newest footer. Close buttons get their own listener in
     * ViewHolderCard2.bind, so they do not depend on the check below.
     */
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        switch (viewType) {
            case 0:
                vh = new ViewHolderCard1(parent, inflater);
                break;

            case 1:
                vh = new ViewHolderCard2(parent, inflater);
                break;

            case 2:
                vh = new ViewHolderCard3(parent, inflater);
                break;

            case 3:
                vh = new ViewHolderCard4(parent, inflater);
                break;

            case 4:
                vh = new ViewHolderCard5(parent, inflater);
                break;

            case 7:
                vh = new ViewHolderHideCard(parent, inflater);
                break;

            case 6:
                vh = new ViewHolderHideCard(parent, inflater);
                break;

            case 8:
                vh = (loadMoreCard = new ViewHolderLoadMoreCard(parent, inflater));
                break;
            default:
                break;
        }
        if (getItemClickListener() != null) {
            vh.rootView.setOnClickListener(this);
        }
        return vh;
    }

    /**
     * Base for every row holder. It keeps the row's root view and the last bound position, and it
     * puts itself into the root view's tag.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        /**
         * Written by bindViewHolder for non-footer rows only, so a footer holder keeps its default
         * of 0.
         */
        public int position;

        public BaseViewHolder(ViewGroup parent, LayoutInflater inflater, int layout) {
            // When parent is null, LayoutInflater ignores the attach flag and returns the inflated
            // view; when a parent is given, the view is not attached, as the list needs.
            super(inflater.inflate(layout, parent, parent == null ? true : false));
            rootView = itemView;
            rootView.setTag(this);
        }

        public abstract void bind(NewsCardInfo card);
    }

    /**
     * Shows the empty null_item layout and binds nothing. It is used for removable cards (type 7)
     * and style 7 cards (type 6).
     */
    public class ViewHolderHideCard extends BaseViewHolder {

        public ViewHolderHideCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.null_item);
        }

        @Override
        public void bind(NewsCardInfo card) {
        }
    }


    /**
     * Header card with two alternative layouts: a left-aligned one with a top background and a
     * "more" label, and a centred one with its own text.
     */
    public class ViewHolderCard1 extends BaseViewHolder {
        public RelativeLayout cardLayout1;
        public RelativeLayout cardLayout2;
        public TextView topBackground;
        public TextView title;
        public TextView more;
        public TextView tvMore;
        public ImageView logo;

        public ViewHolderCard1(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_1);
            cardLayout1 = (RelativeLayout)rootView.findViewById(R.id.rv_new_card1);
            cardLayout2 = (RelativeLayout)rootView.findViewById(R.id.rv_new_card2);
            topBackground = (TextView) rootView.findViewById(R.id.weater_top_bg);
            title = (TextView) rootView.findViewById(R.id.title);
            more = (TextView) rootView.findViewById(R.id.more);
            tvMore = (TextView) rootView.findViewById(R.id.tv_more);
            logo = (ImageView) rootView.findViewById(R.id.logo);
        }

        /**
         * This holder has no applyTheme, so white mode does not change its colours.
         */
        @Override
        public void bind(NewsCardInfo card) {

            if (!TextUtils.isEmpty(card.title)) {
                title.setVisibility(View.VISIBLE);
                title.setText(card.title);
            } else {
                title.setVisibility(View.GONE);
            }

            if (more != null) {
                // Without a "more" block, the first layout and the top background are shown.
                if (card.more == null) {
                    more.setVisibility(View.GONE);
                    cardLayout2.setVisibility(View.GONE);
                    cardLayout1.setVisibility(View.VISIBLE);
                    topBackground.setVisibility(View.VISIBLE);
                } else {
                    // A centred "more" block switches to the second layout and puts its title into
                    // tvMore. A non-empty colour string is parsed with Color.parseColor; an empty
                    // one leaves tvMore's current colour.
                    if (card.more.isCenter){

                        topBackground.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                        cardLayout2.setVisibility(View.VISIBLE);
                        cardLayout1.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(card.more.title)) {
                            tvMore.setText(card.more.title);
                            tvMore.setVisibility(View.VISIBLE);
                            tvMore.setVisibility(View.VISIBLE);
                        } else {
                            tvMore.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(card.more.color)) {
                            tvMore.setTextColor(Color.parseColor(card.more.color));
                        }
                    }else{
                        topBackground.setVisibility(View.VISIBLE);
                        cardLayout2.setVisibility(View.GONE);
                        cardLayout1.setVisibility(View.VISIBLE);
                        tvMore.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(card.more.title)) {
                            more.setVisibility(View.VISIBLE);
                            more.setText(card.more.title);
                        } else {
                            more.setVisibility(View.GONE);
                        }
                    }
                }

                // The logo is loaded only inside the check for a non-null "more" view, with a
                // transparent placeholder and error image.
                if (!TextUtils.isEmpty(card.logo)) {
                    logo.setVisibility(View.VISIBLE);
                    ImageLoader loader = ImageLoader.withView(logo);
                    loader.noOverride();
                    loader.placeholderAndError(R.color.transparent);
                    loader.load(card.logo);
                    loader.intoTarget(new DrawableViewTarget(logo));
                } else {
                    logo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Article card with a title, body, optional image, source and time line, and an ad badge with
     * a close button.
     */
    public class ViewHolderCard2 extends BaseViewHolder {
        public TextView title;
        public TextView content;
        public TextView from;
        public TextView time;
        public ImageView image;
        public View bottomLayout;
        public ImageView adIcon;
        public ImageView closeButton; // 用于广告
        public View dividerLine;

        public ViewHolderCard2(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_2);

            title = (TextView) rootView.findViewById(R.id.title);
            content = (TextView) rootView.findViewById(R.id.content);
            from = (TextView) rootView.findViewById(R.id.from);
            time = (TextView) rootView.findViewById(R.id.time);
            image = (ImageView) rootView.findViewById(R.id.image);
            bottomLayout = rootView.findViewById(R.id.bottom_layout);
            adIcon = (ImageView) rootView.findViewById(R.id.ad_icon);
            closeButton = (ImageView) rootView.findViewById(R.id.ivClose);
            dividerLine = rootView.findViewById(R.id.ic_weather_item_line);

            applyTheme();
        }

        /**
         * Picks the white or the standard backgrounds and colours. It runs in the constructor and
         * again on every bind, so a recycled holder picks up a whiteMode change made after it was
         * created.
         */
        public final void applyTheme() {
            Resources resources = rootView.getResources();
            if (isWhiteMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                content.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                content.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(final NewsCardInfo card) {
            // Theming is applied again before the content is filled in.
            applyTheme();

            if (TextUtils.isEmpty(card.body)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(card.body);
            }

            dividerLine.setVisibility(View.VISIBLE);

            if (title != null) {
                if (TextUtils.isEmpty(card.text)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(card.text);
                }
            }

            // The image is first reset to transparent so a recycled row does not show the previous
            // card's picture while the new one loads. The image is loaded as an uncached bitmap
            // into an AspectImageTarget.
            if (image != null) {
                if (TextUtils.isEmpty(card.logo)) {
                    image.setVisibility(View.GONE);
                } else {
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.color.transparent);
                    ImageLoader loader = ImageLoader.withView(image);
                    loader.noCache();
                    loader.noOverride();
                    loader.asBitmap();
                    loader.load(card.logo);
                    loader.intoTarget(new AspectImageTarget(image));
                }
            }

            // from and time show the card's bottom left and right texts. A card without a bottom
            // block hides the whole line.
            if (bottomLayout != null) {
                if (card.bottom == null) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (from != null) {
                        from.setText(card.bottom.left);
                    }
                    if (time != null) {
                        time.setText(card.bottom.right);
                    }
                }
            }

            // An ad card with a logo hides the time and shows the ad icon and close button. The
            // close button carries the card as its tag so onClick can pass it to removeCard. Other
            // cards make the time visible again and hide both ad views.
            if (card.ad == null || card.ad.logo == null) {
                adIcon.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
                adIcon.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setTag(card);
                closeButton.setOnClickListener(NewsListAdapter.this);

                adIcon.setImageResource(R.color.transparent);
                ImageLoader loader = ImageLoader.withView(adIcon);
                loader.noOverride();
                loader.noCache();
                loader.load(card.ad.logo);
                loader.intoTarget(new DrawableViewTarget(adIcon));
            }

        }
    }

    /**
     * Image card: a title, a logo image whose height can follow the card's own aspect ratio, and a
     * line of ad text.
     */
    public class ViewHolderCard3 extends BaseViewHolder {
        public TextView title;
        public ImageView logo;
        public TextView adText;
        public TextView dividerLine;

        public ViewHolderCard3(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_3);

            title = (TextView) rootView.findViewById(R.id.title);
            logo = (ImageView) rootView.findViewById(R.id.logo);
            adText = (TextView) rootView.findViewById(R.id.tv_ad_text);
            dividerLine = (TextView) rootView.findViewById(R.id.ic_weather_item_line);

            applyTheme();
        }

        /**
         * Same idea as ViewHolderCard2.applyTheme: the constructor and every bind choose white or
         * standard colours, and here the title's background is set as well.
         */
        public final void applyTheme() {
            Resources resources = rootView.getResources();
            if (isWhiteMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setBackgroundResource(R.color.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                adText.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                adText.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(NewsCardInfo card) {
            applyTheme();

            dividerLine.setVisibility(View.VISIBLE);

            if (title != null) {
                if (TextUtils.isEmpty(card.text)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(card.text);
                }
            }

            // With a logo and size data, the image height is set so that width over height matches
            // ext. For example, a 1080 px screen at density 3 has 8 dp = 24 px, so width = 1080 -
            // 48 = 1032; an ext of 600x300 then gives height = 1032 / 600 * 300 = 516.
            if (!TextUtils.isEmpty(card.logo) && card.ext != null) {
                // scale the image height to the screen width minus the side margins
                float width = DeviceInfo.screenSize[0] - (DisplayUtil.dipToPixelsWithContext(context, 8.0f) * 2);
                int height = (int) (width / card.ext.width * card.ext.height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                logo.setLayoutParams(layoutParams);
                logo.setVisibility(View.VISIBLE);
                // FIT_XY stretches the picture into the computed box, so the ratio comes from the
                // layout height rather than from the image.
                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                logo.setImageResource(R.color.transparent);
                ImageLoader loader = ImageLoader.withView(logo);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load(card.logo);
                loader.into(logo);
            } else if (!TextUtils.isEmpty(card.logo)) {
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(R.color.transparent);
                ImageLoader loader = ImageLoader.withView(logo);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load(card.logo);
                loader.into(logo);
            } else {
                // With no logo, an empty URL is loaded so the image left over from a recycled row
                // is cleared, and the view is hidden.
                logo.setVisibility(View.GONE);
                ImageLoader loader = ImageLoader.withView(logo);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load("");
                loader.into(logo);
            }

            // The ad text is taken from the bottom block's left text and is hidden when that text
            // is missing or empty.
            if (card.bottom != null && !TextUtils.isEmpty(card.bottom.left)) {
                adText.setVisibility(View.VISIBLE);
                adText.setText(card.bottom.left);
            } else {
                adText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * News card with a title and a source and time line. It shows either one logo or a row of
     * several images, plus an optional ad icon.
     */
    public class ViewHolderCard4 extends BaseViewHolder {
        public TextView title;
        public TextView from;
        public TextView time;
        public ImageView logo;
        public ImageView adIcon;
        public TextView dividerLine;
        public ViewGroup imagesLayout;

        public ViewHolderCard4(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_4);

            title = (TextView) rootView.findViewById(R.id.title);
            from = (TextView) rootView.findViewById(R.id.from);
            time = (TextView) rootView.findViewById(R.id.time);
            logo = (ImageView) rootView.findViewById(R.id.logo);
            adIcon = (ImageView) rootView.findViewById(R.id.ad_icon);
            dividerLine = (TextView) rootView.findViewById(R.id.ic_weather_item_line);
            imagesLayout = (ViewGroup) rootView.findViewById(R.id.layoutImages);
            applyTheme();
        }

        /**
         * Reapplied on every bind, as in the other themed holders.
         */
        public final void applyTheme() {
            Resources resources = rootView.getResources();
            if (isWhiteMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_white));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_white));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_white);
            } else {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
                title.setTextColor(resources.getColor(R.color.news_item_title_text_color_new));
                from.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                time.setTextColor(resources.getColor(R.color.news_item_text_color_new));
                dividerLine.setBackgroundResource(R.color.weather_card_line_color_new);
            }
        }

        @Override
        public void bind(NewsCardInfo card) {

            applyTheme();

            if (card.isSohuCard()) Log.d("MSG_LOAD_START", String.valueOf(card.text));

            // An empty title is set to "" so text from a recycled row is not shown.
            if (!TextUtils.isEmpty(card.text)) {
                title.setText(card.text);
            } else {
                title.setText("");
            }

            if (card.bottom != null) {
                if (from != null) {
                    from.setText(card.bottom.left);
                }
                // The time is filled only for cards without an ad object; for an ad with a logo,
                // the ad block below clears it.
                if (card.ad == null && time != null) {
                    time.setText(card.bottom.right);
                }

            }

            // In multi-image mode, each child of layoutImages is cast to ImageView and loads the
            // URL at the same index. Children beyond the list load "" to clear. For example, 3
            // children and 2 URLs leave the third child empty. The single logo is hidden.
            if (card.imageExtra != null && card.imageExtra.size() > 0) {
                logo.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < imagesLayout.getChildCount(); i++) {
                    ImageView image = (ImageView) imagesLayout.getChildAt(i);
                    String imageUrl = "";
                    if (i < card.imageExtra.size()) {
                        imageUrl = card.imageExtra.get(i);
                    }
                    ImageLoader loader = ImageLoader.withView(image);
                    loader.noOverride();
                    loader.placeholderAndError(R.color.transparent);
                    loader.load(imageUrl);
                    loader.into(image);
                }
            } else if (TextUtils.isEmpty(card.logo)) {
                logo.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.GONE);
                //清空imageview
                ImageLoader loader = ImageLoader.withView(logo);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load("");
                loader.into(logo);
            } else {
                imagesLayout.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                ImageLoader loader = ImageLoader.withView(logo);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load(card.logo);
                loader.into(logo);
            }

            // 广告图
            if (card.ad != null && card.ad.logo != null) {
                time.setText("");
                adIcon.setVisibility(View.VISIBLE);
                ImageLoader loader = ImageLoader.withView(adIcon);
                loader.noOverride();
                loader.placeholderAndError(R.color.transparent);
                loader.load(card.ad.logo);
                loader.into(adIcon);
            } else {
                adIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Transparent placeholder row that binds nothing. It is used for style 5 cards and for type 4,
     * the empty-list type.
     */
    public class ViewHolderCard5 extends BaseViewHolder {

        public ImageView logo;

        public ViewHolderCard5(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.weather_card_5);

            logo = (ImageView) rootView.findViewById(R.id.logo);
            rootView.setBackgroundResource(R.color.transparent);
            logo.setBackgroundResource(R.color.transparent);
        }

        @Override
        public void bind(NewsCardInfo card) {
        }
    }

    /*
    * 视图holder
    * */
    public class ViewHolderLoadMoreCard extends BaseViewHolder {

        public ProgressWheel progressBar;

        public TextView hintText;

        public ViewHolderLoadMoreCard(ViewGroup parent, LayoutInflater inflater) {
            super(parent, inflater, R.layout.pull_load_default_footer);

            progressBar = (ProgressWheel) itemView.findViewById(R.id.pull_load_footer_progressbar);
            hintText = (TextView) itemView.findViewById(R.id.pull_load_footer_hint_textview);
            applyTheme();
        }

        @Override
        public void bind(NewsCardInfo card) {
            applyTheme();
        }

        /**
         * White mode uses the white card background, while standard mode leaves the footer
         * transparent; both set the hint colour on the wheel and the text.
         */
        public final void applyTheme() {
            Resources resources = rootView.getResources();
            if (isWhiteMode()) {
                rootView.setBackgroundResource(R.drawable.weather_card_bg_color_white);
                progressBar.setBarColor(resources.getColor(R.color.news_item_text_color_hint_white));
                hintText.setTextColor(resources.getColor(R.color.news_item_text_color_hint_white));
            } else {
                rootView.setBackgroundResource(R.color.transparent);
                progressBar.setBarColor(resources.getColor(R.color.news_item_text_color_hint_new));
                hintText.setTextColor(resources.getColor(R.color.news_item_text_color_hint_new));
            }
        }
    }

    /**
     * Close buttons are recognised by their id and remove their card. Any other view is a root
     * view whose tag is its holder, and the holder's stored position goes to the listener's
     * OnItemClickListener; -1 is passed when the tag is not a holder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            removeCard(v);
        } else {
            ItemExposureListener itemExposureListener = getItemClickListener();
            int position = -1;
            if (v.getTag() != null && v.getTag() instanceof BaseViewHolder) {
                position = ((BaseViewHolder) v.getTag()).position;
            }
            if (itemExposureListener != null && itemExposureListener.getOnItemClickListener() != null) {
                itemExposureListener.getOnItemClickListener().onItemClick(v, position);
            }
        }
    }

    public ItemExposureListener getItemClickListener() {
        return itemClickListener;
    }

    public boolean isWhiteMode() {
        return whiteMode;
    }

    /**
     * The flag is set first, so later calls return at once whatever the outcome. The request and
     * the analytics event are sent only if reporting is enabled at that moment.
     */
    public final void reportFirstShow() {
        if (!reported) {
            reported = true;
            if (reportEnabled) {
                UrlReporter.sendRequest("http://shortlink.example/IrEZF3");
                Analytics.submitEvent(context, 150504);
            }
        }
    }

    /**
     * A card is reported once, guarded by isShow. The flag is set only when the card has web view
     * html and an onShow value, so a card without them is checked again on every bind.
     */
    public final void reportShow(NewsCardInfo card) {
        if (card == null || card.isShow) {
            return;
        }

        if (card.webView != null && !TextUtils.isEmpty(card.webView.html) && !TextUtils.isEmpty(card.onShow)) {
            card.isShow = true;
            ViewExposureLogger.report(card.webView.html, card.onShow);
        }
    }

    /**
     * The click report is sent once per card and needs html and an onClick value, like reportShow.
     * reportStatistics runs on every call, even after the click was already reported.
     */
    public final void reportClick(NewsCardInfo card) {
        if (card != null && !card.isClick) {
            if (card.webView != null && !TextUtils.isEmpty(card.webView.html) && !TextUtils.isEmpty(card.onClick)) {
                card.isClick = true;
                ViewExposureLogger.report(card.webView.html, card.onClick);
            }
        }

        card.reportStatistics();
    }

    public void setItemClickListener(ItemExposureListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Turns a list position into a card and opens the card's target. lastVisibleItem minus a
     * positive topPadding, clamped at 0, gives the index; for example, 3 and 1 give card 2, and 0
     * and 2 give card 0. Nothing happens for an empty list or the footer.
     */
    public void onItemClicked(View view, int lastVisibleItem, int topPadding, final ItemAnalyticsObserver itemAnalyticsObserver) {

        Context context = view.getContext();
        if (items == null || items.size() == 0) {
            return;
        }

        // shift the clicked position by the leading offset
        int position = lastVisibleItem;
        if (topPadding > 0) {
            position = lastVisibleItem - topPadding;
        }
        if (position < 0) {
            position = 0;
        }

        /*无更多*/
        if (hasLoadMore && position == (getCount() - 1)) {
            return;
        }

        int style = items.get(position).style;
        String rubyUrl;

        // A style 1 card opens its "more" block's act, or an empty target without one; other
        // styles open the card's own act.
        if (1 == style) {
            if (items.get(position).more != null) rubyUrl = items.get(position).more.act;
            else rubyUrl = "";
        } else {
            rubyUrl = items.get(position).act;
        }

        String label = "";
        if (items.get(position).stat != null) {
            label = items.get(position).stat.label;
        }
        // Without an observer, the card reports its own label, choosing one of two ids for style 1
        // depending on whether it is card 0, and a third id for other styles. An observer gets the
        // style, the unadjusted lastVisibleItem and the stat label instead.
        if (itemAnalyticsObserver == null) {
            int reportID = style == 1 ? (position == 0 ? 140302 : 140303) : 470001;
            items.get(position).reportLabel(view.getContext(), reportID);
        } else {
            itemAnalyticsObserver.report(style, lastVisibleItem, label);
        }
        final NewsCardInfo week = items.get(position);

        // Navigation happens only when the card has no link. An intent that JumpUrlControl has
        // already consumed is not started.
        if (TextUtils.isEmpty(week.link)) {
            Intent intent = JumpUrlControl.buildJumpIntent(view.getContext(), rubyUrl);
            if (!JumpUrlControl.isConsumedIntent(intent)) {
                // tagId and navColor are added, and the action is reported, unless the target is
                // NewsListActivity.
                if (intent.getComponent() == null || !intent.getComponent().getClassName().equals("com.ralrazo.UI.news.NewsListActivity")) {
                    Reporter.getInstance().reportAction("D101");
                    intent.putExtra("tagId", week.tagId);
                    if (!TextUtils.isEmpty(week.navColor)) {
                        intent.putExtra("navColor", week.navColor);
                    }
                }
                // NEW_TASK is needed because the view's context may not be an Activity, and
                // starting an activity from another kind of context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // The click is reported whether or not navigation happened.
        reportClick(items.get(position));
    }

    public void setWhiteMode(boolean whiteMode) {
        this.whiteMode = whiteMode;
    }

    /**
     * Sets the footer height back to wrap_content, undoing onLoadFinished, and shows the wheel. It
     * leaves the hint text as it is.
     */
    public void showLoading() {
        if (loadMoreCard != null) {
            ViewGroup.LayoutParams layoutParams = loadMoreCard.rootView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadMoreCard.rootView.setLayoutParams(layoutParams);
            loadMoreCard.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Folds the footer away again once a load has ended; showLoading opens it.
     */
    public void onLoadFinished() {
        if (loadMoreCard != null) {
            ViewGroup.LayoutParams layoutParams = loadMoreCard.rootView.getLayoutParams();
            // A height of zero hides the footer while it stays in the list, so getCount and the
            // footer position stay the same.
            layoutParams.height = 0;
            loadMoreCard.rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the footer through showLoading, then swaps the wheel for the network-error hint text.
     */
    public void showLoadError() {
        if (loadMoreCard != null) {
            showLoading();
            loadMoreCard.progressBar.setVisibility(View.GONE);
            loadMoreCard.hintText.setText("网络错误，请求失败");
        }
    }

    /**
     * Like showLoadError, but it shows the no-more-messages string resource; the order of calls is
     * the same because showLoading does its own null check.
     */
    public void showNoMore() {
        showLoading();
        if (loadMoreCard != null) {
            loadMoreCard.progressBar.setVisibility(View.GONE);
            loadMoreCard.hintText.setText(R.string.pushmsg_center_no_more_msg);
        }
    }
}
