package nordaria.card;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageRequest;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H9ScratchTest {
    @Test
    public void all() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CityWeatherPageRequest r = new CityWeatherPageRequest();
        r.loadResponse("{\"result\":{\"cityCode\":\"1\",\"items\":["
          + "{\"type\":111,\"todayCode\":1,\"temperature\":\"20\",\"isNight\":false,\"aqi\":{\"text\":\"优 30\"}},"
          + "{\"type\":130,\"cityCode\":\"1\",\"title\":\"空气质量预报\",\"description\":\"x\",\"items\":[{\"dateName\":\"今天\",\"date\":\"05/01\",\"title\":\"优\",\"aqi\":30,\"color\":\"#00E400\",\"dateStr\":\"2024-05-01\"},{\"dateName\":\"明天\",\"date\":\"05/02\",\"title\":\"良\",\"aqi\":60,\"color\":\"#FFFF00\",\"dateStr\":\"2024-05-02\"}]},"
          + "{\"type\":200,\"cityCode\":\"1\",\"future\":{\"items\":[{\"dateStr\":\"2024-05-01\",\"dateName\":\"今天\",\"temp\":{\"height\":25,\"low\":15},\"climate\":{\"id\":1,\"shortName\":\"晴\",\"name\":\"晴\"},\"nightClimate\":{\"id\":1,\"shortName\":\"晴\",\"name\":\"晴\"},\"winds\":{\"direction\":\"北风\",\"grade\":\"3级\"}},{\"dateStr\":\"2024-05-02\",\"dateName\":\"明天\",\"temp\":{\"height\":26,\"low\":16},\"climate\":{\"id\":2,\"shortName\":\"云\",\"name\":\"多云\"},\"nightClimate\":{\"id\":1,\"shortName\":\"晴\",\"name\":\"晴\"},\"winds\":{\"direction\":\"北风\",\"grade\":\"3级\"}}]}},"
          + "{\"type\":120,\"description\":\"未来两小时无雨\",\"precipitation\":[0,0,0],\"levels\":[0.1,0.5,1]},"
          + "{\"type\":141,\"title\":\"生活指数\",\"indices\":[{\"text\":\"适宜\",\"title\":\"穿衣\",\"icon\":\"\"}]}"
          + "]}}");
        java.util.List<CityWeatherPageResult.Response.Result.Items> items = ((CityWeatherPageResult) r.result).response.result.itemsList;
        LinearLayout c = new LinearLayout(a);
        a.setContentView(c);
        for (WeatherCard card : new DefaultCardFactory().createCards(a, items, c)) {
            System.out.println("H9DBG " + card + " view=" + card.getView());
            if (card.getView() != null) c.addView(card.getView());
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
