package nordaria.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ralrazo.UI.weather.view.card.Aqi24HourCard;
import com.ralrazo.UI.weather.view.card.HomepageBannerCard;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainIndexCard;
import com.ralrazo.UI.weather.view.card.MainNewsGroupCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.UI.weather.view.card.MainWeatherIndex;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UI.weather.view.card.SdkAdBannerCard;
import com.ralrazo.UI.weather.view.card.SdkAdNoticeCard;
import com.ralrazo.UI.weather.view.card.ShortTermRainFallCard;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the card by the item's type (10001 is the AQI converter's hourly card); a
 * HomepageBannerCard.AdItem2 gets the banner card. Items of other types get no card.
 */
public class DefaultCardFactory implements CardFactory {
    public final List<WeatherCard> liveCards = new ArrayList<>();

    public WeatherCard newCard(Items item) {
        if (item instanceof HomepageBannerCard.AdItem2) {
            return new HomepageBannerCard();
        }
        switch (item.type) {
            case 111:
                return new NewWeatherCard();
            case 120:
                return new ShortTermRainFallCard();
            case 130:
                return new MainAqiCard();
            case 10001:
                return new Aqi24HourCard();
            case 140:
                return new MainIndexCard();
            case 141:
                return new MainWeatherIndex();
            case 200:
                return new MainDaysWeatherCard();
            case 300:
                return new MainTwentyFourthWeatherCard();
            case 600:
                return new SdkAdBannerCard();
            case 602:
                return new SdkAdNoticeCard();
            case 701:
                return new MainNewsGroupCard();
            default:
                return null;
        }
    }

    @Override
    public WeatherCard createCard(Context context, Items item, ViewGroup parent) {
        if (item == null) {
            return null;
        }
        WeatherCard card = newCard(item);
        if (card != null) {
            card.createView(context, parent);
            card.bindData(item);
            liveCards.add(card);
        }
        return card;
    }

    @Override
    public ArrayList<WeatherCard> createCards(Context context, List<Items> items, ViewGroup parent) {
        ArrayList<WeatherCard> cards = new ArrayList<>();
        for (Items item : items) {
            WeatherCard card = createCard(context, item, parent);
            if (card != null) {
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public void releaseCard(WeatherCard card) {
        if (card != null) {
            liveCards.remove(card);
            card.release();
        }
    }

    @Override
    public void recycle(List<WeatherCard> cards) {
        if (cards == null) {
            return;
        }
        for (WeatherCard card : cards) {
            releaseCard(card);
        }
    }

    @Override
    public void releaseAll() {
        for (WeatherCard card : new ArrayList<>(liveCards)) {
            card.release();
        }
        liveCards.clear();
    }
}
