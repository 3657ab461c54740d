/*
 * Shows one file, opening it if a non-empty copy exists and otherwise downloading it into a temp
 * folder. The path comes from the launching intent, or is built from the temp folder plus the
 * download URL; that built path must resolve inside the temp folder before a download starts.
 * Downloads run on plain threads tracked in a static map keyed by path, so while one runs, another
 * screen for the same path does not start a second. Progress and completion arrive as local
 * broadcasts in finishNoti, which posts to UiHandler to set the button to the downloading percent,
 * open or retry. The button's current text decides what a tap does.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import unnamed.FileIntentUtil;
import unnamed.AppSessionManager;
import unnamed.FileUtil;
import unnamed.ApiClient2;
import unnamed.StringUtils3;

public class FileShowActivity extends BaseActivity {
    public String fileName;
    public String filePath;
    public String downloadUrl;
    public UiHandler handler = new UiHandler();
    /**
     * Shared by all instances; an entry exists only while its thread runs, since the thread
     * removes it when it ends.
     */
    public static HashMap<String, Thread> downloadThreads = new HashMap<String, Thread>();
    public OnNotiReceiver downloadedReceiver;
    public OnNotiReceiver downloadingReceiver;
    /**
     * These labels double as state: onClick compares the button text against them to choose an
     * action.
     */
    public String openText = MyApplication.getApplicationInstance().getString(R.string.open_file);
    public String retryText = MyApplication.getApplicationInstance().getString(R.string.download_fail_retry);
    public String downloadingText = MyApplication.getApplicationInstance().getString(R.string.downloading);

    public TextView nameView;
    public TextView actionButton;

    @Override
    public void finishNoti(String action) {
        // The action string is split on the pipe into action, path and, for progress, two numbers;
        // events for any other path are ignored.
        String[] data = action.split("\\|");
        if(filePath.equals(data[1])) {
            if("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(data[0])) {
                handler.sendEmptyMessage(1);
            } else if("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(data[0])) {
                try {
                    DecimalFormat df = new DecimalFormat("0%");
                    // Progress is data[3] divided by data[2], shown as a whole percent; for
                    // example 512 over 2048 gives downloading(25%). A parse failure or a missing
                    // field switches the button to retry.
                    handler.obtainMessage(3, downloadingText + "(" + df.format(Float.parseFloat(data[3]) / Float.parseFloat(data[2])) + ")").sendToTarget();


                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.common_title_TV_left) {
            finish();
        } else if(id == R.id.fileshow_btn) {
            if(openText.equals(actionButton.getText())) {
                try {
                    Intent i = FileIntentUtil.getOpenFileIntent(filePath);
                    startActivity(i);
                } catch (Exception e) {
                    Log.printStackTrace(e);
                    this.toastToMessage(R.string.cant_open_file);
                }
            } else if(downloadingText.equals(actionButton.getText())) {
                // A tap while downloading does nothing.
                return;
            } else if(retryText.equals(actionButton.getText())) {
                startDownload();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_DOWNLOADED_FILE");
        downloadedReceiver = new OnNotiReceiver();
        downloadedReceiver.addListener("ONCON_DOWNLOADED_FILE", this);
        // One receiver per action, both delivering to this screen's finishNoti; both are
        // unregistered in onDestroy.
        AppSessionManager.registerLocalReceiver(this, downloadedReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("ONCON_DOWNLOADING_FILE");
        downloadingReceiver = new OnNotiReceiver();
        downloadingReceiver.addListener("ONCON_DOWNLOADING_FILE", this);
        AppSessionManager.registerLocalReceiver(this, downloadingReceiver, filter);
        Bundle bundle = this.getIntent().getExtras();
        downloadUrl = bundle.getString("url");
        fileName = bundle.getString("name");
        filePath = bundle.getString("path");

        this.setContentView(R.layout.fileshow);
        nameView = (TextView) findViewById(R.id.fileshow_name);
        nameView.setText(fileName);
        actionButton = (TextView) findViewById(R.id.fileshow_btn);

        boolean hasFile = false;

        File file = null;

        if(!StringUtils3.isEmpty(filePath)) {
            file = new File(filePath);
            // An existing file of zero length counts as missing.
            if(file.exists() && file.length() > 0) {
                hasFile = true;
            }
        }

        boolean inTempDir = true;
        if (!hasFile) {
            // Fallback path: the temp folder with the download URL string appended as is.
            filePath = SIXmppMessage.FILE_TEMP_DIC + downloadUrl;
            file = new File(filePath);
            // After canonicalizing, a path outside the temp folder, such as one whose URL holds ..
            // segments, is refused; no download starts and the button keeps its layout text.
            inTempDir = isInsideDir(String.valueOf(SIXmppMessage.FILE_TEMP_DIC), file);
            if(inTempDir && file.exists() && file.length() > 0) {
                hasFile = true;
            }
        }
        if (hasFile) {
            actionButton.setText(openText);
        } else {
            // A download starts only for a path inside the temp folder and a non-empty URL.
            if (inTempDir && !StringUtils3.isEmpty(downloadUrl)) {

                File parent = file.getParentFile();
                // Parent folders are created first so the download has somewhere to write.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
                startDownload();
            }
        }
    }

    private static boolean isInsideDir(String baseDir, File target) {
        // Walks from the canonical target up through each parent, returning true on reaching the
        // canonical base, which includes the target being the base itself; it returns false at the
        // top or on IOException.
        try {
            File base = new File(baseDir).getCanonicalFile();
            File current = target.getCanonicalFile();
            while (current != null) {
                if (current.equals(base)) {
                    return true;
                }
                current = current.getParentFile();
            }
        } catch (IOException e) {
            Log.printStackTrace(e);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        AppSessionManager.unregisterLocalReceiver(this, downloadedReceiver);
        AppSessionManager.unregisterLocalReceiver(this, downloadingReceiver);
        super.onDestroy();
    }

    public final void startDownload() {
        // The label switches to downloading even when a thread for this path is already running.
        actionButton.setText(downloadingText);
        if (!downloadThreads.containsKey(filePath)) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    String url = ApiClient2.buildDownloadUrl(downloadUrl);
                    try {
                        FileUtil.download(filePath, url);
                    } catch (Exception e) {
                        // The thread posts only failure; the open label is set when the downloaded
                        // broadcast for this path arrives.
                        handler.sendEmptyMessage(2);
                    } finally {
                        // The entry is removed on success or failure, so a later retry can start a
                        // new thread.
                        downloadThreads.remove(filePath);
                    }
                }
            };
            downloadThreads.put(filePath, t);
            t.start();
        }

    }

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // What 1 sets the open label, 2 sets retry, and 3 shows the progress text carried in
            // obj.
            switch(msg.what) {
                case 1: {
                    actionButton.setText(openText);
                    break;
                }
                case 2: {
                    actionButton.setText(retryText);
                    break;
                }
                case 3: {
                    actionButton.setText((String)msg.obj);
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
