/*
 * Collects tagged tasks that repair a user's avatar and nickname, then runs them. Running the
 * avatar task re-uploads an image taken from a source URL, and running the nickname task sends a
 * name update to the server. addAction fills a map that runActions then walks. Each recognised tag
 * starts an asynchronous request whose outcome is only logged, except that a successful avatar
 * upload also stores the returned URL through AccountManager.
 */
package nordaria.account;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.request.AvatarUploadRequest.AvatarUploadRequest;
import com.ralrazo.request.AvatarUploadRequest.AvatarUploadRequestParams;
import com.ralrazo.request.AvatarUploadRequest.AvatarUploadResult;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateRequest;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateRequestParams;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateResult;

import nordaria.util.BitmapUtil;
import nordaria.util.PhotoPickHelper;
import nordaria.util2.BitmapFileUtils;
import nordaria.util2.PathUtils;
import nordaria.calendar.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyFixer {
    /**
     * Keyed by tag, so adding the same tag again replaces its earlier content. Entries stay in the
     * map after runActions, so a second run repeats them.
     */
    public Map<String, String>  actions = new HashMap<>();
    public void addAction(String tag, String content) {
        // A null or empty tag or content is logged and dropped; TextUtils.isEmpty treats null as
        // empty.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(tag)) {
            Log.d("QZS", "addAction: " + tag);
            return;
        }
        actions.put(tag, content);
    }

    public void runActions() {
        // HashMap iteration order is unspecified, so the two tasks start in no fixed order; they
        // do not depend on each other. Tags other than the two known ones stay stored but are
        // ignored.
        for(Map.Entry<String,String> entry : actions.entrySet()) {
            String key = entry.getKey();
            if(TextUtils.equals(key, "FIX_THIRD_NICK_NAME")) {
                fixThirdPartyNickName(entry.getValue());
            } else if(TextUtils.equals(key, "FIX_THIRD_AVATAR")){
                fixThirdPartyAvatar(entry.getValue());
            }
        }
    }

    //修复第三方头像
    public final void fixThirdPartyAvatar(final String url) {
        // Decoding and saving run in the background; the upload is then posted to the worker
        // thread.
        TaskExecutor.runInBackground(new Runnable() {

            @Override
            public void run() {
                // When decodeImageSource returns null, the task only logs and no upload happens.
                Bitmap bitmap = BitmapUtil.decodeImageSource(url);
                if(bitmap != null) {
                    // A millisecond timestamp in the file name keeps repeated runs from
                    // overwriting each other's file, unless two runs start in the same
                    // millisecond.
                    final String filePath = PathUtils.joinPath(PhotoPickHelper.getPhotoDir(),
                            "/photoPick/" + System.currentTimeMillis() + ".jpg");
                    BitmapFileUtils.saveBitmapToFile(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                    TaskExecutor.runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            AvatarUploadRequest request = new AvatarUploadRequest();
                            AvatarUploadRequestParams params = new AvatarUploadRequestParams();
                            params.setFile(filePath);
                            request.requestBackground(params, new AvatarUploadRequest.AvatarUploadOnResponseListener() {
                                @Override
                                public void onRequestFail(AvatarUploadResult result) {
                                    Log.d("QZS", "fixThirdAvatar faild");
                                }

                                @Override
                                public void onRequestSuccess(AvatarUploadResult result) {
                                    // Stores the server's URL rather than the source URL, since
                                    // this local shadows the parameter, and only when the response
                                    // carries a non-empty URL; the success log is written either
                                    // way.
                                    if(result!= null && result.response != null && !TextUtils.isEmpty(result.response.url)){
                                        String url = result.response.url;
                                        AccountManager.getInstance().setUserAvatar(url);
                                    }
                                    Log.d("QZS", "fixThirdAvatar success");
                                }
                            });
                        }
                    });
                } else {
                    Log.d("QZS", "fixThirdAvatar bitmap downloadFaild");
                }
            }
        });

    }

    //修复第三方昵称
    public final void fixThirdPartyNickName(String nickName) {
        final UserNameUpdateRequest request = new UserNameUpdateRequest();
        final UserNameUpdateRequestParams params = new UserNameUpdateRequestParams();
        params.jsonPostParams.userName = nickName;
        // Only logs the outcome; no local state is updated with the new nickname.
        request.requestBackground(params, new UserNameUpdateRequest.UserNameUpdateOnResponseListener() {
            @Override
            public void onRequestSuccess(UserNameUpdateResult result) {
                Log.d("QZS", "fixThirdNickName success");
            }

            @Override
            public void onRequestFail(UserNameUpdateResult result) {
                Log.d("QZS", "fixThirdNickName faild");
            }
        });
    }
}
