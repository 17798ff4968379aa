package nordaria.paging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ralrazo.Widget.pulltorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import nordaria.loading.LoadingView;
import nordaria.loading.RetryListener;
import nordaria.loading.StateChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Paged lists (likes, messages, orders): the first page behind the loading view, the next ones on reaching the bottom while there are more. */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest implements PageLoader.PageCallback {
    private final List<Integer> requested = new ArrayList<>();
    private final List<String> states = new ArrayList<>();
    private PullRefreshLayout refreshLayout;
    private RetryListener retry;
    private ActivityController<Activity> controller;
    private LoadingView loadingView = new LoadingView() {
        public void showLoading() { states.add("loading"); }
        public void hiddenLoading() { states.add("hidden"); }
        public void setStateChangedListener(StateChangedListener listener) { }
        public void showFaild(String message) { states.add("failed"); }
        public void showEmpty() { states.add("empty"); }
        public void setRetryListener(RetryListener listener) { retry = listener; }
    };

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        refreshLayout = new PullRefreshLayout(activity);
        refreshLayout.addView(new View(activity));
        activity.setContentView(refreshLayout);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    public int getStartPage() { return 1; }
    public int getPageSize() { return 20; }
    public PullRefreshLayout getRefreshLayout() { return refreshLayout; }
    public LoadingView getLoadingView() { return loadingView; }
    public void loadPage(int pageIndex, int pageSize, PageLoader loader) { requested.add(pageIndex); }

    @Test
    public void loadsTheNextPageAtTheBottomUntilNoMoreArePromised() {
        PageLoader loader = new PageLoader(this);
        loader.loadFirstPage();
        loader.onSuccess(20, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(1, 2), requested);
        assertEquals(List.of("loading", "hidden"), states);

        loader.onSuccess(25, false);
        shadowOf(Looper.getMainLooper()).idle();
        refreshLayout.checkLoadMore();
        assertEquals(List.of(1, 2), requested);
    }

    @Test
    public void aFailedFirstPageShowsTheFailureAndRetriesFromTheStart() {
        PageLoader loader = new PageLoader(this);
        loader.loadFirstPage();
        loader.onFail();
        assertEquals("failed", states.get(states.size() - 1));

        retry.onRetry();
        loader.onSuccess(0, false);

        assertEquals(List.of(1, 1), requested);
        assertEquals("empty", states.get(states.size() - 1));
    }
}
