package nordaria.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** ActivityTracker follows the real activity lifecycle once AppContext is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivityTrackerTest.App.class)
public class ActivityTrackerTest {

    /** An application that, like CalendarApp, listens for foreground and background. */
    public static class App extends Application implements AppContext.StateListener {
        final List<String> states = new ArrayList<>();

        @Override
        public void onAppForeground(Activity activity) {
            states.add("foreground");
        }

        @Override
        public void onAppBackground(Activity activity) {
            states.add("background");
        }
    }

    @Test
    public void topActivityFollowsStartAndBack() {
        App app = (App) RuntimeEnvironment.getApplication();
        AppContext.register(app);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertSame(second.get(), ActivityTracker.getTopActivity());
        assertEquals(2, ActivityTracker.getActivities().size());

        // Back from the second screen: it finishes and the first one resumes.
        second.get().finish();
        assertSame(first.get(), ActivityTracker.getTopActivity());
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        assertEquals(1, ActivityTracker.getActivities().size());
        assertSame(first.get(), ActivityTracker.getCurrentActivity());

        first.pause().stop();
        first.destroy();
        assertEquals(0, ActivityTracker.getActivities().size());
        assertEquals(app, ActivityTracker.getContext());
        assertEquals("[foreground, background]", app.states.toString());
    }

    @Test
    public void perActivityCallbackIsReadyAtOnceAndHearsOnlyItsActivity() {
        AppContext.register(RuntimeEnvironment.getApplication());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        final List<String> heard = new ArrayList<>();
        ActivityTracker.registerCallback(screen.get(), new AppContext.LifecycleCallbackAdapter() {
            @Override
            public void onActivityReady(Activity activity) {
                heard.add("ready");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                heard.add("destroyed");
            }
        });
        assertEquals("[ready]", heard.toString());

        other.pause().stop().destroy();
        screen.pause().stop().destroy();
        assertEquals("[ready, destroyed]", heard.toString());
    }

    @Test
    public void aTabsContentIsReadyAtOnce() {
        AppContext.register(RuntimeEnvironment.getApplication());
        ActivityController<ActivityGroup> screen = Robolectric.buildActivity(ActivityGroup.class).setup();
        ActivityGroup group = screen.get();
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = group.getPackageName();
        shadowOf(group.getPackageManager()).addOrUpdateActivity(info);
        group.getLocalActivityManager().startActivity("tab", new Intent(group, Activity.class));
        final List<String> heard = new ArrayList<>();
        ActivityTracker.registerCallback(group.getLocalActivityManager().getActivity("tab"), new AppContext.LifecycleCallbackAdapter() {
            @Override
            public void onActivityReady(Activity activity) {
                heard.add("ready");
            }
        });
        assertEquals("[ready]", heard.toString());
        screen.pause().stop().destroy();
    }
}
