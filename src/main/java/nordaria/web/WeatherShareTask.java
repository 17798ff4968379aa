/*
 * Share task that shows a reward prompt for a page's taskAction and remembers which actions were
 * shared. onTaskUpdate stores the URL parameters and shows the prompt, inflated once from the
 * ViewStub found in init, unless the action is empty or already shared; only the shareWeather
 * action fills in the reward text. onShare waits for login, shares through the presenter, then
 * records the action and hides the prompt.
 */
package nordaria.web;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.ralrazo.UI.R;

import nordaria.account.AccountManager;
import nordaria.share.ShareContent;
import nordaria.weather2.UrlBuilder;

import java.util.HashSet;
import java.util.Set;

public class WeatherShareTask implements SharePresenter.ShareTask {

    public static final String[] REWARD_NAMES = {"水滴", "补签卡", "衣服", "徽章"};

    public UrlBuilder params;

    public String taskAction;

    public ViewStub stub;
    public View view;
    public TextView titleView;

    /**
     * Kept across reset, so an action shared once stays hidden for as long as this task lives.
     */
    public final Set<String> shownTasks = new HashSet<>();

    @Override
    public void init(SharePresenter.ShareHost host) {
        stub = host.getActivity().findViewById(R.id.vs_share_pop);
    }

    public final void showView() {
        // ViewStub.inflate works only once, so the inflated view is kept and reused.
        if (view == null) {
            inflateView();
        }
        view.setVisibility(View.VISIBLE);
        if (isWeatherTask()) {
            showReward();
        }
    }

    public final void inflateView() {
        view = stub.inflate();
        titleView = view.findViewById(R.id.tv_content);
    }

    public final boolean isWeatherTask() {
        return TextUtils.equals("shareWeather", taskAction);
    }

    public final void hideView() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShare(View anchor, SharePresenter presenter) {
        AccountManager.getInstance().runAfterLogin(() -> doShare(presenter, anchor));
    }

    private void doShare(SharePresenter presenter, View anchor) {
        ShareContent shareInfo = buildShareInfo();
        presenter.share(anchor, shareInfo);
        markShown();
    }

    public ShareContent buildShareInfo() {
        ShareContent shareInfo = null;
        if (isWeatherTask()) {
            // Non-weather actions pass null content to the presenter's share.
            shareInfo = ShareContent.ofErrorCode(100168);
        }
        return shareInfo;
    }

    public void markShown() {
        shownTasks.add(taskAction);
        hideView();
    }

    public final void showReward() {
        int awardType = params.getInt("awardType", 0);
        int awardCount = params.getInt("awardCount", 0);
        // Type 0 shows an icon and then the count; other types below REWARD_NAMES.length use the
        // table, so type 2 with count 5 gives 分享领衣服5; larger types get a generic label.
        if (awardType == 0) {
            SpanUtils utils = SpanUtils.with(titleView);
            utils.append("分享领");
            utils.appendImage(R.drawable.setting_icon_recharge_water, 2);
            utils.append("" + awardCount);
            utils.create();
        } else if (awardType < REWARD_NAMES.length) {
            titleView.setText("分享领" + REWARD_NAMES[awardType] + awardCount);
        } else {
            titleView.setText("分享领取奖励");
        }
    }

    @Override
    public void onTaskUpdate(UrlBuilder params) {
        taskAction = params.getString("taskAction");
        this.params = params;
        if (TextUtils.isEmpty(taskAction) || shownTasks.contains(taskAction)) {
            hideView();
        } else {
            showView();
        }
    }

    @Override
    public void reset() {
        hideView();
        params = null;
        taskAction = null;
    }

}
