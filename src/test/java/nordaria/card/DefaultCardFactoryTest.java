package nordaria.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainIndexCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The weather page's cards, made from home-page items as CityWeatherPage makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultCardFactoryTest {

    private static final String HOURS = "{\"type\":300,\"cityCode\":\"101010100\",\"condition\":\"晴\","
            + "\"temp\":{\"height\":31,\"low\":22},\"items\":[{\"name\":\"现在\",\"time\":\"14:00\",\"type\":0,"
            + "\"climate\":1,\"dayType\":0,\"temp\":30},{\"name\":\"15时\",\"time\":\"15:00\",\"type\":0,"
            + "\"climate\":1,\"dayType\":0,\"temp\":31}]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Items as the home-page request turns the server's JSON into them. */
    private static List<Items> parse(String items) {
        CityWeatherPageRequest request = new CityWeatherPageRequest();
        request.loadResponse("{\"result\":{\"cityCode\":\"101010100\",\"items\":[" + items + "]}}");
        return ((CityWeatherPageResult) request.result).response.result.itemsList;
    }

    @Test
    public void makesOneCardPerItemTypeInServerOrder() {
        List<Items> items = parse(HOURS
                + ",{\"type\":702,\"newsTab\":[]}"
                + ",{\"type\":140,\"humidity\":\"40%\",\"visibility\":\"10 km\",\"sun\":{\"sunrise\":\"05:12:00\",\"sunset\":\"19:40:00\"}}"
                + ",{\"type\":200,\"cityCode\":\"101010100\",\"future\":{\"items\":[]}}");
        LinearLayout container = new LinearLayout(activity);

        ArrayList<WeatherCard> cards = new DefaultCardFactory().createCards(activity, items, container);

        // 702 (video) has no card on the weather page.
        assertEquals(3, cards.size());
        assertTrue(cards.get(0) instanceof MainTwentyFourthWeatherCard);
        assertTrue(cards.get(1) instanceof MainIndexCard);
        assertTrue(cards.get(2) instanceof MainDaysWeatherCard);
        for (WeatherCard card : cards) {
            assertNotNull(card.getView());
            assertNull(card.getView().getParent());
        }
        TextView visibility = cards.get(1).getView().findViewById(R.id.tvVisible);
        assertEquals("能见度 10km", visibility.getText().toString());
    }

    @Test
    public void releasedCardLeavesItsContainer() {
        DefaultCardFactory factory = new DefaultCardFactory();
        FrameLayout root = new FrameLayout(activity);
        WeatherCard card = factory.createCard(activity, parse(HOURS).get(0), root);
        root.addView(card.getView());

        factory.releaseCard(card);

        assertEquals(0, root.getChildCount());
        assertNull(factory.createCard(activity, null, root));
    }

    @Test
    public void hoursCardShowsTodaysHighAndLowAndClearsThemWithoutTemperatures() {
        MainTwentyFourthWeatherCard card = (MainTwentyFourthWeatherCard) new DefaultCardFactory()
                .createCard(activity, parse(HOURS).get(0), new LinearLayout(activity));
        TextView high = card.getView().findViewById(R.id.tvHeighTemp);
        TextView low = card.getView().findViewById(R.id.tvLowTemp);
        assertEquals("31°", high.getText().toString());
        assertEquals("22°", low.getText().toString());
        assertEquals("101010100", card.cityCode);

        card.bindData(parse("{\"type\":300,\"cityCode\":\"101280101\",\"items\":[]}").get(0));

        assertEquals("", high.getText().toString());
        assertEquals("", low.getText().toString());
        assertSame(card.rootView, card.getView());
    }
}
