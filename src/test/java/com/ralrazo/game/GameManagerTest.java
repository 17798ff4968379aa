package com.ralrazo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.CalendarApp;

import nordaria.task2.ProtectServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The weather page creates the game once, under its cards at the game height, and the bridge follows the page's lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameManagerTest {
    private final GameManager manager = GameManager.getInstance();

    @After
    public void tearDown() {
        manager.releaseGame();
        manager.activity = null;
        manager.container = null;
    }

    @Test
    public void initGamePutsThePlayerViewUnderThePageAndHooksTheBridge() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
        ProtectServiceHelper.init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        manager.bindActivity(controller.get());
        FrameLayout container = new FrameLayout(controller.get());
        container.addView(new FrameLayout(controller.get()));

        manager.initGame(container);
        manager.initGame(container);

        assertEquals(2, container.getChildCount());
        assertSame(manager.game.getView(), container.getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
        assertEquals(manager.getGameHeight(), container.getChildAt(0).getLayoutParams().height);
        assertSame(manager.game, manager.callbacks.nativePlayer);
        assertNotNull(manager.game.engine.interfaces.get("jsActionOne"));
        assertTrue(manager.game.settings.keepAlive);

        controller.pause();
        assertEquals(3, manager.callbacks.state);
        assertTrue(manager.game.engine.paused);

        controller.destroy();
        assertEquals(null, manager.game);
        assertEquals(0, container.indexOfChild(container.getChildAt(0)));
        assertEquals(1, container.getChildCount());
    }
}
