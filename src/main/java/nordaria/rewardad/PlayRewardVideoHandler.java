package nordaria.rewardad;

import com.ralrazo.ad.RewardVideoAdController;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.PlayRewardVideo.PlayRewardVideoParams;
import com.ralrazo.game.protocol.PlayRewardVideo.PlayRewardVideoResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util2.ActivityTracker;

/**
 * Plays the reward video ad the game asks for: status 0 once the reward is earned, 1 when no ad
 * could be shown.
 */
public class PlayRewardVideoHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1104;
    }

    @Override
    public PlayRewardVideoParams parseParams(String json) {
        return gson.fromJson(json, PlayRewardVideoParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        RewardVideoAdController controller = new RewardVideoAdController(ActivityTracker.getCurrent());
        controller.setListener(new RewardAdLoadingListener() {
            @Override
            public void onAdPresent(RewardVideoAdController ad) {
                super.onAdPresent(ad);
                ad.show();
            }

            @Override
            public void onReward(RewardVideoAdController ad) {
                callback.onResult(new PlayRewardVideoResult());
            }

            @Override
            public void onAdFailed(RewardVideoAdController ad, String errorMsg) {
                super.onAdFailed(ad, errorMsg);
                PlayRewardVideoResult result = new PlayRewardVideoResult();
                result.status = 1;
                callback.onResult(result);
            }

            @Override
            public void onAdDismissed(RewardVideoAdController ad) {
            }
        });
        controller.loadAd(((PlayRewardVideoParams) params).adId);
    }
}
