package nordaria.handler;

import nordaria.award.AwardCountHandler;
import nordaria.boxcoin.BoxCoinAwardTask;
import nordaria.buyequipment.BuyEquipmentTask;
import nordaria.clipboard.ClipboardWriteHandler;
import nordaria.coin.GoldCoinSumHandler;
import nordaria.config.AppConfigHandler;
import nordaria.equipment.EquipmentListRequest;
import nordaria.equipment2.EquipmentCategoryRequestHandler;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameLoadCompleteHandler;
import nordaria.game2.GameRestartHandler;
import nordaria.game4.DownloadSpriteHandler;
import nordaria.gamesave.SaveGameHandler;
import nordaria.gametab.TabSwitchHandler;
import nordaria.goldcoin.GoldCoinSumTask;
import nordaria.grantpermission.GrantPermissionHandler;
import nordaria.htmldialog.ShowHtmlDialogHandler;
import nordaria.leave.LeaveClothesHandler;
import nordaria.login3.LoginRequest2;
import nordaria.scan.ScanDirectoryRequest;
import nordaria.sprite.SpriteInfoUploader;
import nordaria.userinfo.UserInfoHandler;
import nordaria.weather.WeatherHandler;
import nordaria.weather4.WeatherUpdateHandler;
import nordaria.weatherwarn.WeatherWarnHandler;
import nordaria.wish.ShowWishH5ShareHandler;
import nordaria.clothes.EnterClothesHandler;
import nordaria.popad.ShowPopAdHandler;
import nordaria.takephoto.TakePhotoBeginHandler;
import nordaria.takephoto.TakePhotoHandler;
import nordaria.topad.ShowTopAdHandler;
import nordaria.weathershare.ShowWeatherShareHandler;

import nordaria.actionreport.UserActionReportHandler;
import nordaria.aqi.ShowAirQualityHandler;
import nordaria.boxfirst.BoxForFirstHandler;
import nordaria.bugly.GameBuglyReportHandler;
import nordaria.equipment.GetEquipmentListHandler;
import nordaria.gameversion.GameVersionHandler;
import nordaria.jumpurl.JumpUrlHandler;
import nordaria.pay.PayHandler;
import nordaria.photopick.PhotoPickHandler;
import nordaria.rewardad.PlayRewardVideoHandler;
import nordaria.shareurl.GameShareUrlHandler;

import java.util.HashMap;

/**
 * The handlers of the game's requests, keyed by the action each one answers.
 */
public class RequestHandlerRegistry {

    public static HashMap<Integer, BaseGameHandler> getHandlers() {
        BaseGameHandler[] all = {
                new SaveGameHandler(),
                new GameLoadCompleteHandler(),
                new SpriteInfoUploader(),
                new DownloadSpriteHandler(),
                new ShowHtmlDialogHandler(),
                new ScanDirectoryRequest(),
                new GameRestartHandler(),
                new GrantPermissionHandler(),
                new ClipboardWriteHandler(),
                new AppConfigHandler(),
                new EquipmentCategoryRequestHandler(),
                new EquipmentListRequest(),
                new BuyEquipmentTask(),
                new WeatherUpdateHandler(),
                new WeatherWarnHandler(),
                new WeatherHandler(),
                new ShowWishH5ShareHandler(),
                new GoldCoinSumHandler(),
                new GoldCoinSumTask(),
                new BoxCoinAwardTask(),
                new AwardCountHandler(),
                new UserInfoHandler(),
                new LoginRequest2(),
                new LeaveClothesHandler(),
                new TabSwitchHandler(),
                new BoxForFirstHandler(),
                new GameBuglyReportHandler(),
                new GameShareUrlHandler(),
                new GameVersionHandler(),
                new GetEquipmentListHandler(),
                new JumpUrlHandler(),
                new PayHandler(),
                new PhotoPickHandler(),
                new PlayRewardVideoHandler(),
                new ShowAirQualityHandler(),
                new UserActionReportHandler(),
                new EnterClothesHandler(),
                new TakePhotoBeginHandler(),
                new TakePhotoHandler(),
                new ShowWeatherShareHandler(),
                new ShowTopAdHandler(),
                new ShowPopAdHandler(),
        };
        HashMap<Integer, BaseGameHandler> handlers = new HashMap<>();
        for (BaseGameHandler handler : all) {
            handlers.put(handler.getAction(), handler);
        }
        return handlers;
    }
}
