package nordaria.installer;

import android.content.Context;
import android.os.AsyncTask;

public class PrepareInstallTask extends AsyncTask<String,Integer,Boolean> {

	public final UpdateInfo request;
	public final UpdateQueryCallback listener;
	public final Context context;
	
	public PrepareInstallTask(Context context, UpdateInfo request, UpdateQueryCallback listener) {
		this.context = context;
		this.request = request;
		this.listener = listener;
	}
	
	@Override
	public Boolean doInBackground(String...params) {
		UpdateHelper.requestUpdateInfo(context, request, null, null, 1);
		return true;
	}
	
	@Override
	public void onPostExecute(Boolean result) {
		UpdateHelper.checkUpdateMode(context, request, listener);
	}
}
