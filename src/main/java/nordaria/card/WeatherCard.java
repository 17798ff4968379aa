package nordaria.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;

/**
 * One card of the weather page, built for one home-page item. A card makes its view in
 * createView (as rootView or m_contentView), fills it in bindData and gives it up in release.
 */
public class WeatherCard {
    public Context context;
    public Context m_context;
    public View rootView;
    public View m_contentView;
    public Items data;

    public void createView(Context context, ViewGroup parent) {
        this.context = context;
        this.m_context = context;
    }

    public void bindData(Items data) {
        this.data = data;
    }

    /**
     * Cards that show an ad request it here; the others have none to load.
     */
    public void loadAd() {
    }

    /**
     * Called once the card has scrolled into sight: that is when its ad is wanted.
     */
    public void onExposed() {
        loadAd();
    }

    /**
     * The card's view: rootView, or m_contentView for cards that build that one; null for a card
     * without a view.
     */
    public View getView() {
        return rootView != null ? rootView : m_contentView;
    }

    /**
     * The laid-out height of the card's view; 0 before layout or without a view.
     */
    public int getHeight() {
        View view = getView();
        return view == null ? 0 : view.getHeight();
    }

    /**
     * Takes the view out of the container it was shown in, so that a new card can take its place.
     */
    public void release() {
        View view = getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        data = null;
    }
}
