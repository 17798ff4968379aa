/*
 * Builds intents for the photo screens and starts them. Most builders return null for a null
 * context, and each start method returns quietly when its intent is null. Extras carry photo and
 * user ids, a like count, or a flag that opens the list on the mine tab.
 */
package nordaria.photo2;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.photo.PhotoDetailActivity;
import com.ralrazo.UI.photo.PhotoLikeListActivity;
import com.ralrazo.UI.photo.PhotoListActivity;
import com.ralrazo.UI.photo.PhotoMsgListActivity;
import com.ralrazo.UI.photo.UserPhotoHomeActivity;

public class PhotoIntents {

	// 相册列表页
	public static Intent newPhotoListIntent(Context context) {
		if (context == null) 
			return null;
		return new Intent(context, PhotoListActivity.class);	
	}
	
	// 用户的相册首页
	public static Intent newUserPhotoHomeIntent(Context context, long uid) {
		// Delegates to the activity's own factory. The null check in startUserPhotoHome guards
		// whatever that factory returns.
		return UserPhotoHomeActivity.createIntent(context, uid);
	}
	
	public static void startUserPhotoHome(Context context, long uid) {
		Intent intent = newUserPhotoHomeIntent(context, uid);
		if (intent == null) 
			return;
		context.startActivity(intent);
	}
	
	// 图片详情页
	public static Intent newPhotoDetailIntent(Context context, long photoId, long userId) {
		if (context == null) 
			return null;
		
		Intent intent = new Intent(context, PhotoDetailActivity.class);	
		// These string keys must match the names the detail screen reads the longs under.
		intent.putExtra("KEY_DETAIL_USERID", userId);
		intent.putExtra("KEY_DETAIL_PHOTOID", photoId);
		
		return intent;
	}
	
	public static void startPhotoDetail(Context context, long photoId, long userId) {
		Intent intent = newPhotoDetailIntent(context, photoId, userId);
		if (intent == null) 
			return;
		context.startActivity(intent);
	}
	
	// 消息列表页
	public static Intent newMsgListIntent(Context context) {
		if (context == null) {
			return null;
		}
		return new Intent(context, PhotoMsgListActivity.class);	
	}
	
	public static void startMsgList(Context context) {
		Intent intent = newMsgListIntent(context);
		if (intent == null) 
			return;
		context.startActivity(intent);
	}
	
	// 相册列表页-我的图片tab
	public static Intent newMinePhotoListIntent(Context context) {
		if (context == null) 
			return null;
		Intent i = new Intent(context, PhotoListActivity.class);	
		// This is the same PhotoListActivity as newPhotoListIntent, told apart only by this
		// boolean extra.
		i.putExtra("intent_data_key_jump_to_mine", true);
		return i;
	}
	
	public static void startMinePhotoList(Context context) {
		Intent intent = newMinePhotoListIntent(context);
		if (intent == null) 
			return;
		context.startActivity(intent);
	}
	
	// 照片喜欢列表
	public static Intent newLikeListIntent(Context context, long photoId, int likeCount) {
		if (context == null) 
			return null;
		// No start method exists for this screen, so callers launch the returned intent
		// themselves. Note that count is stored as an int while photoId is a long.
		Intent intent = new Intent(context, PhotoLikeListActivity.class);
		intent.putExtra("photoId", photoId);
		intent.putExtra("count", likeCount);
		return intent;
	}
}
