/*
 * Runs as an Android service that owns one download manager and one song lookup helper, both
 * created in onCreate. Work arrives two ways: bound clients call the binder, and started intents
 * carry an int "type" extra that onStartCommand maps to a manager call. Both paths use the same
 * downloadManager field. A type 8 command swaps that field for a new instance, and onDestroy stops
 * the manager and clears the field.
 */
package com.galdetec.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.DownloadSongsHelper;

import unnamed.AppConfig;
import unnamed.DownloadManager;
import unnamed.IDownloadService;

public class DownloadService extends Service {
	
	public DownloadManager downloadManager;
	
	public DownloadSongsHelper songsHelper;
	
	/**
	 * addTask and startManage read the manager through getDownloadManager at call time, so after a
	 * type 8 command they reach the replacement manager.
	 */
	public class DownloadBinder extends IDownloadService.Stub {
		
        @Override
		public void pauseTask(String contentUrl) throws RemoteException {
		}

		@Override
		public void resumeTask(String contentUrl) throws RemoteException {
		}

		@Override
		public void cancelTask(String contentUrl) throws RemoteException {
		}

		@Override
		public void addTask(final DownloadData appInfo) throws RemoteException {
			DownloadService.getDownloadManager(DownloadService.this).addDownload(appInfo);
		}

		@Override
		public void startManage() throws RemoteException {
			DownloadService.getDownloadManager(DownloadService.this).startDownloads();
		}
	}

	/**
	 * Returns the instance's manager, which is null after onDestroy.
	 */
	public static DownloadManager getDownloadManager(DownloadService downloadService){
		return downloadService.downloadManager;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new DownloadBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The manager exists before any command or bind reaches the service, since onCreate runs
		// first.
		downloadManager = new DownloadManager(this);
		songsHelper = new DownloadSongsHelper("");
	}
	
	@Override
	public void onDestroy() {
		Log.a("DownloadTask", "doing ..... .... .... ");
		// Running downloads are stopped before the reference is dropped.
		downloadManager.stopDownloads();
		downloadManager = null;
		stopSelf(1);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // The service returns START_STICKY, so the system may restart it with a null intent. That
        // intent, and any intent without this exact action, falls straight through to the return.
        if(intent!=null){
            if(intent.getAction()!=null){
                if(intent.getAction().equals("com.galdetec.download.services.IDownloadService")){
                    // A missing "type" extra reads as -1 and, like any unlisted value, matches no
                    // case.
                    switch (intent.getIntExtra("type",-1)){
                        case 3:
                            // Starting is skipped while the manager already runs, and the state is
                            // logged instead.
                            if(!downloadManager.isRunning()){
                                downloadManager.startDownloads();
                                System.out.println("!running");
                            }else{
                                downloadManager.logState();
                                System.out.println("running");
                            }
                            break;
                        case 8:
                            downloadManager.stopDownloads();
                            // After a type 8 a fresh manager replaces the stopped one, so later
                            // commands, binder calls and onDestroy still find a manager.
                            downloadManager = new DownloadManager(this);
                            break;
                        case 9:
                            downloadManager.pauseAll();
                            break;
                        case 7:
                            // Blank URLs are ignored, and a task already running for the URL is
                            // not added again, so repeated type 7 intents for one URL do not queue
                            // duplicates.
                            DownloadData appinfo = intent.getParcelableExtra("download_data");
                            if(!TextUtils.isEmpty(appinfo.FileURL)){
                                if(!downloadManager.isTaskRunning(appinfo.FileURL)){
                                    downloadManager.addDownload(appinfo);
                                }
                            }
                            break;
                        case 4:
                            String strPause = intent.getStringExtra("url");
                            if(!TextUtils.isEmpty(strPause)){
                                downloadManager.pauseTaskByUrl(strPause);
                            }
                            break;
                        case 6:
                            try{
                                String erl = intent.getStringExtra("url");
                                if(!TextUtils.isEmpty(erl)){
                                    // A paused task is resumed in place; otherwise the song is
                                    // looked up by URL in the helper and queued as a new download.
                                    // Anything thrown here is logged by its message and the
                                    // command is dropped, so the service keeps running.
                                    if(downloadManager.isPaused(erl)){
                                        downloadManager.resumeTaskByUrl(erl);
                                    }else {
                                        DownloadData data = songsHelper.getSongByURL(erl);
                                        downloadManager.addDownload(data);
                                    }
                                }
                            }catch (Throwable e){
                                Log.a(AppConfig.LOG_TAG,e.getMessage());
                            }
                            break;
                        case 5:
                            String strCancel = intent.getStringExtra("url");
                            if(!TextUtils.isEmpty(strCancel)){
                            	downloadManager.cancelTask(strCancel);
                            }
                            break;
                        case 11:
                            downloadManager.logState();
                            break;
                    }
                }
            }
        }
        
        return START_STICKY;
	}
}
