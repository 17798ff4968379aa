package nordaria.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fling in a list holds back the loads it starts; the list at rest loads them. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsStartedDuringAFlingWaitUntilTheListRests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        ImageView image = new ImageView(activity);

        ImageLoader.onVisibilityChanged(list, 2);
        ImageLoader.withView(image).load("https://img.example/pet.png").into(image);
        assertEquals(1, ImageLoader.targetRequests.size());

        ImageLoader.onVisibilityChanged(list, 0);
        assertTrue(ImageLoader.targetRequests.isEmpty());
    }
}
