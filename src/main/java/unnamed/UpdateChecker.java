/*
 * Checks a version service for an app update off the main thread and hands the answer to
 * UpdateManager. Background checks start an UpdateTask with the caller's mode. Foreground checks
 * first show a loading dialog on the current activity, or only a toast when MyApplication.inited
 * is set. Once the task finishes, the dialog is closed and UpdateManager acts only if it reports
 * an update.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

public class UpdateChecker {
	
	public UpdateManager listener;
	public Context context ;
	public boolean checking = false;
	public LoadingDialog2 progressDialog;
	// 单例模式
	public static UpdateChecker instance;
	/**
	 * The instance is created lazily on the first call and then reused.
	 */
	public static UpdateChecker getInstance(){
		if(instance == null){
			instance = new UpdateChecker();
		}
		return instance;
	}
	public UpdateChecker(){
		context = MyApplication.getApplicationInstance().getApplicationContext();
	}
	//后台检查
	public void checkUpdateInBackground(int type){
		// The request is skipped while checking is true, and an exception from starting the task
		// is ignored.
		if(!checking){
			checking = true;
			try {
				new UpdateTask(type).execute();
			} catch (Exception e) {}
		}
	}
	
	// 前台检查方法
	public void checkUpdate() {
		// 判断是否后台更新
		if(MyApplication.inited){
			Toast.makeText(context, context.getString(R.string.app_updateing_tip), Toast.LENGTH_LONG).show();
		}else{
			// 显示进度条
			Activity ma = null;
			ma = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();
			if (ma != null) {
				// Without a current activity no new dialog is made, and an earlier dialog object,
				// if any, is reused.
				progressDialog = new LoadingDialog2(ma);
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage(context.getString(R.string.checking));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
			// 检查更新
			new UpdateTask(0).execute();
		}
	}

	public class UpdateTask extends AsyncTask<Void, Void, VersionUtils> {

		public int mode = 0;

		public UpdateTask(int mode) {
			this.mode = mode;
		}

		@Override
		public VersionUtils doInBackground(Void... params) {
			String release = Build.VERSION.RELEASE;
			String version = AppConfig.appVersion;
			String versionService = AppConfig.versionServiceUrl;
			String appName = AppConfig.appName;
			String mobile = AppConfig.mobile;
			// An empty mobile is sent when no account exists or the account has no bound phone
			// number.
			if(AccountData.getInstance() == null || TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
				mobile = "";
			}
			// The version is sent as the app version, then "@", then the Android release string.
			UpdateRequest request = new UpdateRequest(mobile, appName,version+"@"+release);

			HttpConnection connection = HttpClientFactory.create(versionService);
			connection.setTimeout(5000);

			Log.debug(AppConfig.logTag,"升级输入参数="+request.toString());

			request.response(connection.send(request.toString()));
			VersionUtils info = (VersionUtils)request.getResult();
			if (info != null) {
				Log.debug(AppConfig.logTag,"升级输出参数="+info.toString());
			}
			return info;
		}

		@Override
		public void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPostExecute(VersionUtils result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// This runs on the main thread. The result may be null and is still passed on.
			listener = UpdateManager.getInstance(context);
			listener.setUpdateInfo(result);
			if (listener.hasUpdate()) {
				listener.checkUpdate(mode);
			}
		}

	}
}
