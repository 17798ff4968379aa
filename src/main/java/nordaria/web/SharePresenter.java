/*
 * Controls a share button and an optional share task from the current page URL. attach binds the
 * button and applies the host's URL. updateShareState shows the button when shareType is above 0
 * and sharing is not disabled, then picks a task from the URL parameters and either updates or
 * resets it. A click goes to the current task when there is one, otherwise straight to share,
 * which opens the share popup with a rewritten URL.
 */
package nordaria.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.share.ShareContent;
import nordaria.weather2.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter implements View.OnClickListener {

    public interface ShareHost {
        Activity getActivity();

        String getUrl();
    }

    /**
     * Tasks are cached by key, so a task created once is reused, with its state, on later URLs.
     */
    public final Map<String, ShareTask> tasks = new HashMap<>();
    public ImageView shareButton;
    public ShareTask task;
    public ShareHost host;

    /**
     * Renames id to shareId and model to shareModel when present, so a URL with id=5&model=a
     * carries shareId=5 and shareModel=a.
     */
    public static String addShareParams(String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        String id = urlBuilder.getString("id");
        if (!TextUtils.isEmpty(id)) {
            urlBuilder.removeParam("id");
            urlBuilder.putParam("shareId", id);
        }
        String model = urlBuilder.getString("model");
        if (!TextUtils.isEmpty(model)) {
            urlBuilder.removeParam("model");
            urlBuilder.putParam("shareModel", model);
        }
        return urlBuilder.toString();
    }

    public void attach(ShareHost host) {
        this.host = host;
        bindShareButton(host.getActivity());
        updateShareState(host.getUrl());
    }

    public void bindShareButton(Activity activity) {
        shareButton = activity.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onShareClick(v);
    }

    public final void onShareClick(View v) {
        if (task != null) {
            task.onShare(v, this);
        } else {
            share(v, null);
        }
    }

    public void share(View v, ShareContent shareInfo) {
        String url = host.getUrl();
        try {
            Activity context = host.getActivity();
            String tagId = context.getIntent().getStringExtra("tagId");
            url = addShareParams(url);
            // tagId from the launching intent is appended with &; if anything in this block
            // throws, the popup gets the URL as far as it was rewritten.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(tagId)) {
                url += "&tagId=" + tagId;
            }
        } catch (Exception ignore) {

        }
        SharePopupWindow.showPopup(v, url, shareInfo);
    }

    /**
     * Only EXTEND_SHARE_TASK produces a task; any other key returns null and nothing is cached.
     */
    public final ShareTask createTask(String key) {
        ShareTask task = null;
        if (TextUtils.equals(key, "EXTEND_SHARE_TASK")) {
            task = new WeatherShareTask();
        }
        if (task != null) {
            tasks.put(key, task);
            task.init(host);
        }
        return task;
    }

    public final void setCurrentTask(ShareTask task) {
        // Selecting the current task again does not reset it; switching resets the outgoing task
        // first.
        if (this.task == task) {
            return;
        }
        if (this.task != null) {
            this.task.reset();
        }
        this.task = task;
    }

    public final void updateTaskFromParams(UrlBuilder urlBuilder) {
        String key = null;
        // Without a taskAction parameter the key stays null and the current task is cleared.
        if (urlBuilder.hasParam("taskAction")) {
            key = "EXTEND_SHARE_TASK";
        }

        ShareTask task = null;
        if (!TextUtils.isEmpty(key)) {
            task = tasks.get(key);
            if (task == null) {
                task = createTask(key);
            }
        }

        setCurrentTask(task);
    }

    /**
     * Needs bindShareButton, run through attach, to have run first, since shareButton is null
     * before that.
     */
    public final void setShareVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isShareVisible() {
        return shareButton.getVisibility() == View.VISIBLE;
    }

    public final void applyTaskAction(UrlBuilder builder, boolean visible) {
        updateTaskFromParams(builder);
        if (task != null) {
            if (visible) {
                task.onTaskUpdate(builder);
            } else {
                task.reset();
            }
        }
    }

    public void updateShareState(String url) {
        // An empty URL leaves the button and the task as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlBuilder builder = new UrlBuilder(url);
        boolean shareVisible = builder.getInt("shareType", 0) > 0 && !AppConfig.GetInstance().DISABLE_SHARE;
        setShareVisible(shareVisible);
        applyTaskAction(builder, shareVisible);
    }

    public interface ShareTask {

        void init(ShareHost host);

        void onTaskUpdate(UrlBuilder url);

        void onShare(View v, SharePresenter presenter);

        void reset();
    }
}
