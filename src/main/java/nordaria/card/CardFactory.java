package nordaria.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the cards for home-page items and releases them again. The views of the cards it makes
 * are not yet added to the parent; the caller adds them.
 */
public interface CardFactory {

    /**
     * The card for the item's type, its view made for parent and bound to the item; null for an
     * item that has no card.
     */
    WeatherCard createCard(Context context, Items item, ViewGroup parent);

    /**
     * One card per item that has one, in the items' order.
     */
    ArrayList<WeatherCard> createCards(Context context, List<Items> items, ViewGroup parent);

    void releaseCard(WeatherCard card);

    void recycle(List<WeatherCard> cards);

    /**
     * Releases every card this factory made and has not released yet.
     */
    void releaseAll();
}
