/*
 * Attaches an offset listener to each AppBarLayout that is a direct child of a CoordinatorLayout
 * root, after disabling the host's controller, and passes the callback a scroll distance measured
 * from the head view's starting position.
 */
package nordaria.appbar;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import nordaria.host.CoordinatorHost;
import nordaria.callback.ScrollCallback;

public class CoordinatorHelper {
    public static void setupAppBarLayouts(View rootView, CoordinatorHost host, final ScrollCallback callback){
        try {
            if(rootView instanceof CoordinatorLayout){
                host.getController().setEnabled(false);
                ViewGroup cl= (ViewGroup) rootView;
                for (int i=cl.getChildCount()-1;i>=0;i--){
                    View child=cl.getChildAt(i);
                    if(child instanceof AppBarLayout){
                        AppBarLayout appBarLayout= (AppBarLayout) child;
                        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                if(callback==null) return;
                                CoordinatorLayout coordinator= (CoordinatorLayout) appBarLayout.getParent();
                                // The head is the app bar's first dependent view, or null when it
                                // has none.
                                View head=coordinator.getDependents(appBarLayout).size()>0?
                                        coordinator.getDependents(appBarLayout).get(0):null;
                                //初始位置处的滚动距离
                                int dist=head!=null?head.getHeight()-appBarLayout.getHeight():0;
                                // With a 600-pixel head, a 200-pixel app bar and an offset of
                                // -100, dist is 400 and the callback gets 100-400 = -300.
                                verticalOffset=Math.abs(verticalOffset)-dist;
                                callback.onScroll(verticalOffset);
                            }
                        });
                    }
                }
            }
        }catch (Throwable e){
            // Any Throwable stops the setup partway and is only printed.
            e.printStackTrace();
        }
    }
}
