/*
 * Reacts to the game bridge's state changes and manages what surrounds the game view. onStarting
 * pushes initial device, weather and account data to the game, and onRunning sends two more
 * actions. Requests made before the view is shown wait in pendingRequests, one per action, and
 * flushRequests sends them in order once the view becomes visible. It also drives a photo-share
 * tab controller with its ShareStateEvent posts, a progress dialog shown before photo share opens,
 * and the host's onShow and onHide callbacks.
 */
package nordaria.game3;

import android.app.ProgressDialog;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.weather.PhotoShareActivity;
import com.ralrazo.game.GameManager;

import nordaria.account.AccountManager;
import nordaria.helper.DialogHelper;
import nordaria.queue.PendingRequest;
import nordaria.event.GameLoadEvent;
import nordaria.event.ShareStateEvent;
import org.greenrobot.eventbus.EventBus;
import nordaria.tabs.TabController;
import nordaria.util2.ActivityTracker;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class GameSession implements GameBridge2.GameStateListener {


    public interface GameSessionCallback
    {
        void onHide();
        void onShow();
    }

    public interface GameSessionListener{
        void onComplete();
    }

    public TabController photoShare;
    public ProgressDialog progressDialog;
    /**
     * Set by cancelShare, and cleared by applyShare and reset.
     */
    public boolean shareCancelled = false;
    public GameSessionListener listener;
    public GameSessionCallback callback;
    public boolean visible;
    /**
     * Holds at most one request per action, because queueRequest first removes any earlier request
     * for the same action, and newer requests go to the end.
     */
    public final List<PendingRequest> pendingRequests = new LinkedList<>();

    public GameSessionListener getListener() {
        return listener;
    }

    @Override
    public void onStarting() {
        // The data manager's enabled flag and city id feed the device-info and rain-card messages
        // below.
        CityWeatherData2 dm = GameManager.getInstance().getDataManager();

        GameBridge.sendGameData();
        GameBridge.sendNativeAction1204();
        GameBridge.sendNativeAction1();
        GameBridge.sendSoundSwitch();
        GameBridge.sendDeviceInfo(dm.isEnabled());
        GameBridge.sendHeightRate(CalendarApp.appContext);
        GameBridge.sendRainCardHeight(dm.getCityId());

        GameBridge.updateWeather24Hour();
        GameBridge.updateWeatherInfo();
        CalendarApp app = (CalendarApp) CalendarApp.appContext;
        // The update-state message is sent only when the app reports its game resources as
        // running.
        if(app.isGameResRunning()) {
            GameBridge.sendUpdateState(1);
        }

        // The user id is sent only for a logged-in account.
        if (AccountManager.getInstance().isLoggedIn()) {
            GameBridge.sendUserId();
        }
    }

    public void notifyReady()
    {
        if (this.callback != null) this.callback.onShow();
    }

    public void cancelShare()
    {
        if (photoShare == null) return;
        photoShare.setBottomBarVisible(false);
        EventBus.getDefault().post(new ShareStateEvent(false));
        shareCancelled = true;
    }

    public boolean isShareCancelled()
    {
        return this.shareCancelled;
    }

    @Override
    public void onRunning() {
        GameBridge.sendNativeAction16();
        GameBridge.sendAccelerateAward();
    }

    public void queueRequest(int action, Map<String, Object> data)
    {
        // Only the latest data for an action is kept. For example, queueing action 5 twice leaves
        // a single entry with the second map, placed after all the others.
        removeRequests(action);
        this.pendingRequests.add(new PendingRequest(action, data));
    }

    public boolean isVisible()
    {
        return this.visible;
    }
    public void flushRequests()
    {
        // Marks the view visible and posts the load event before sending, then empties the queue
        // and tells the callback to show last.
        this.visible = true;
        EventBus.getDefault().post(new GameLoadEvent());
        for (PendingRequest request : pendingRequests) {
            // Each request is sent with a null eventID under its stored action.
            GameBridge.sendNativeEvent(null, request.id, request.data);
        }
        pendingRequests.clear();
        this.notifyReady();
    }

    public void initPhotoShare(UIMainActivity mainActivity)
    {
        photoShare = new TabController();
        photoShare.bind(mainActivity);
    }

    public void hide() {
        this.visible = false;
    }

    public void reload()
    {
        // Restores the share bottom bar, hides the host and then stops the game resources.
        applyShare();
        notifyHide();
        CalendarApp.getInstance().stopGameRes();
    }

    public void reset() {
        visible = false;
        shareCancelled = false;
        this.pendingRequests.clear();
    }

    public void clearReferences()
    {
        this.listener = null;
        this.callback = null;
        this.photoShare = null;
    }

    public void removeRequests(int action){
        // An iterator lets entries be removed during the walk, and every entry with this id is
        // removed, not only the first.
        ListIterator<PendingRequest> iterator = this.pendingRequests.listIterator();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            if (request.id == action) {
                iterator.remove();
            }
        }
    }

    public void setListener(GameSessionListener listener)
    {
        this.listener = listener;
    }

    public void setCallback(GameSessionCallback callback)
    {
        this.callback = callback;
    }

    public void applyShare() {
        if (photoShare == null) return;
        shareCancelled = false;
        // ShareStateEvent(true) is posted only when the weather tab is checked, but the bottom bar
        // is shown in either case.
        if (photoShare.isWeatherChecked()) {
            EventBus.getDefault().post(new ShareStateEvent(true));
        }
        photoShare.setBottomBarVisible(true);
    }

    public void notifyHide()
    {
        if (this.callback != null) this.callback.onHide();
    }

    public void openPhotoShare(String photoPath, int isWeatherInfo) {
        // Dismisses and clears any dialog left by showProgress, so the next showProgress creates a
        // fresh one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        PhotoShareActivity.startPhotoShare(photoPath, isWeatherInfo);
    }

    public void showProgress() {
        // Only one dialog exists at a time, on the top activity. The user cannot cancel it, and it
        // stays up until openPhotoShare dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ActivityTracker.getTopActivity(), R.style.dialog);
            progressDialog.setMessage("请稍等片刻...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            DialogHelper.register(progressDialog);
        }
    }

    public void applyGame(int cityId)
    {
        // Stores the city id on the shared data manager before telling the game, so a later
        // onStarting sends the same id.
        GameManager.getInstance().getDataManager().setCityId(cityId);
        GameBridge.sendRainCardHeight(cityId);
    }

    public void setShareMode(int viewId)
    {
        if (photoShare == null) return;
        photoShare.selectTab(viewId);
        // Posts the weather-checked state of the tab that was just selected.
        EventBus.getDefault().post(new ShareStateEvent(photoShare.isWeatherChecked()));
    }
}
