package com.ralrazo.host;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting (robolectric.properties): Robolectric's own TabActivity/TabHost shadows hand out an
 * empty TabHost whose tabs start nothing, and its ActivityThread cannot start an activity inside
 * another. Here TabActivity and TabHost run as on a device, and the LocalActivityManager starts each
 * tab's activity through Robolectric, as a child of the tab activity, and hands it the lifecycle.
 */
public final class RealTabs {

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        @RealObject
        LocalActivityManager real;
        private final Map<String, ActivityController<? extends android.app.Activity>> started = new LinkedHashMap<>();
        private String current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends android.app.Activity> child = started.get(id);
            if (child == null) {
                child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), intent);
                android.app.Activity parent = ReflectionHelpers.getField(real, "mParent");
                ReflectionHelpers.setField(child.get(), "mParent", parent);
                // Robolectric's getParent() reads the shadow's parent.
                Shadows.shadowOf(child.get()).setParent(parent);
                child.create().start().postCreate(null);
                started.put(id, child);
            }
            if (resumed && !id.equals(current)) {
                pauseCurrent();
            }
            current = id;
            if (resumed) {
                child.resume();
            }
            return child.get().getWindow();
        }

        @Implementation
        protected android.app.Activity getActivity(String id) {
            ActivityController<? extends android.app.Activity> child = started.get(id);
            return child == null ? null : child.get();
        }

        @Implementation
        protected android.app.Activity getCurrentActivity() {
            return current == null ? null : getActivity(current);
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (current != null) {
                started.get(current).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            pauseCurrent();
            resumed = false;
        }

        @Implementation
        protected void dispatchStop() {
            for (ActivityController<? extends android.app.Activity> child : started.values()) {
                child.stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends android.app.Activity> child : started.values()) {
                child.destroy();
            }
            started.clear();
            current = null;
        }

        private void pauseCurrent() {
            if (resumed && current != null) {
                started.get(current).pause();
            }
        }
    }
}
