/*
 * Drives an error and loading panel in an Activity. bind looks up the panel views and registers
 * this object as the button's click listener; it must run before the other methods, which
 * dereference those views. addFailure and addLoading record an index in failedCodes and show the
 * panel with a failed or loading icon. clearFailure drops the index and hides the panel once no
 * index remains. While loading, animHandler animates the button's drawable after 1 second and then
 * every 3 seconds, until hide or showFailure removes the pending message.
 */
package nordaria.weather5;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.helper.AnimationUtil;

import java.util.HashSet;
import java.util.Set;

public class ErrorStateView implements View.OnClickListener {

    public View errorLayout;
    public ImageView addCityButton;
    public TextView errorTip;
    public Set<Integer> failedCodes = new HashSet<>();

    public void bind(Activity activity) {
        errorLayout = activity.findViewById(R.id.error_layout);

        addCityButton = (ImageView) activity.findViewById(R.id.add_city_btn);
        errorTip = (TextView) activity.findViewById(R.id.error_tip);

        addCityButton.setOnClickListener(this);
    }

    public void clearFailure(int index) {
        // Set has only remove(Object), so the int is boxed and removed by value; a List here would
        // remove by position instead.
        failedCodes.remove(index);
        if (failedCodes.isEmpty()) {
            hide();
        }
    }

    public interface RetryCallback {
        void onRetry();
    }

    public RetryCallback retryCallback;

    public void setRetryCallback(RetryCallback callback) {
        retryCallback = callback;
    }

    public void addFailure(int index, String tipText) {
        failedCodes.add(index);
        showFailure(tipText);
    }

    public void addLoading(int index, String tipText) {
        failedCodes.add(index);
        showLoading(tipText);
    }

    public final void hide() {
        animHandler.removeMessages(0);
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * instances must be created on a Looper thread.
     */
    public Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (addCityButton == null)
                return;
            AnimationUtil.animate(addCityButton.getDrawable());
            animHandler.sendEmptyMessageDelayed(0, 3000);
        }

    };

    public final void showFailure(String tipText) {
        animHandler.removeMessages(0);
        errorLayout.setVisibility(View.VISIBLE);
        addCityButton.setImageResource(R.drawable.weather_icon_state_request_failed);
        errorTip.setText(tipText);
    }

    public final void showLoading(String tipText) {
        animHandler.removeMessages(0);
        animHandler.sendEmptyMessageDelayed(0, 1000);
        errorLayout.setVisibility(View.VISIBLE);
        addCityButton
                .setImageResource(R.drawable.weather_icon_state_request_loading);
        errorTip.setText(tipText);
        addCityButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Retry runs only while index 0 is recorded; clicks with other indexes do nothing.
        if (failedCodes.contains(0)) {
            if (retryCallback != null) {
                retryCallback.onRetry();
            }
        }
    }
}
