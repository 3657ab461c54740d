/*
 * Browses folders on external storage, starting at its root, and returns the path of a tapped file
 * to the caller. currentPath names the folder to list, and loadFiles fills the shared fileItems
 * list that the adapter shows, with folders first and files after them. Entering a folder or going
 * up sets currentPath and posts a message to FileHandler, which updates the path label, reloads
 * and refreshes the list on the main thread. Back and the left buttons walk up one level at a time
 * and close the screen once the label shows the root.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FileSelectAdapter;
import unnamed.FileUtil;

public class FileSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public TextView pathView;
    public String currentPath;
    public ArrayList<HashMap<String, Object>> fileItems = new ArrayList<HashMap<String,Object>>();
    public FileSelectAdapter adapter;
    public ListView fileList;
    /**
     * Read once when the class loads; it is both the starting folder and the point where going up
     * closes the screen.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public FileHandler handler = new FileHandler();


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.common_title_TV_left || id == R.id.app_im_file_select_path_bak) {
            // The displayed label, not currentPath, decides where we are, and the comparison
            // ignores case.
            if(!pathView.getText().toString().equalsIgnoreCase(rootPath)) {
                File cur = new File(pathView.getText().toString());
                File parent = cur.getParentFile();
                currentPath = parent.getAbsolutePath();
                // Messages 1 and 2 are handled identically; 1 is posted when going up, 2 when
                // entering a folder.
                handler.sendEmptyMessage(1);
            } else {
                finish();
            }
        } else if(id == R.id.common_title_TV_right) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_im_file_select);
        pathView = (TextView) this.findViewById(R.id.app_im_file_select_path);
        pathView.setText(rootPath);
        fileList = (ListView)this.findViewById(R.id.app_im_file_select_list);

        initList();

    }

    public final void initList() {
        currentPath = rootPath;
        loadFiles();

        adapter = new FileSelectAdapter(this, fileItems);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(this);
    }

    public final void loadFiles() {
        File[] files = null;
        try {
            // A null array, whether from an unlistable folder or a caught exception, leaves
            // fileItems unchanged and shows an error toast.
            files = FileUtil.listFiles(new File(currentPath));
        } catch (Throwable e) {
            Log.printStackTrace(e);
        }
        if(files == null) {
            toastToMessage(R.string.sd_card_read_err);
        } else {
            ArrayList<HashMap<String, Object>> dirs_tmp = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> files_tmp = new ArrayList<HashMap<String, Object>>();

            for(File file : files) {
                // Folders whose own listing returns null are left out, so only folders that can be
                // listed can be entered.
                if(file.isDirectory() && file.listFiles() != null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Each entry is a map with keys name, path and type; onItemClick reads path
                    // and type back.
                    map.put("name", file.getName());
                    map.put("path", file.getPath());
                    map.put("type", FileSelectAdapter.FileType.DIR);
                    dirs_tmp.add(map);
                } else if(file.isFile()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", file.getName());
                    map.put("path", file.getPath());
                    map.put("type", FileSelectAdapter.FileType.FILE);
                    files_tmp.add(map);
                }
            }
            // Cleared and refilled in place rather than replaced, because the adapter holds this
            // same list.
            fileItems.clear();
            fileItems.addAll(dirs_tmp);
            fileItems.addAll(files_tmp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a tapped position beyond the current list.
        if(fileItems != null && fileItems.size() > position) {
            if(fileItems.get(position).get("type") == FileSelectAdapter.FileType.DIR) {
                currentPath = (String)fileItems.get(position).get("path");
                handler.sendEmptyMessage(2);
            } else if(fileItems.get(position).get("type") == FileSelectAdapter.FileType.FILE) {
                Intent intent = new Intent();
                // The chosen file's path goes back to the caller as the path extra with RESULT_OK.
                intent.putExtra("path", (String)fileItems.get(position).get("path"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if(!pathView.getText().toString().equalsIgnoreCase(rootPath)) {
                File cur = new File(pathView.getText().toString());
                File parent = cur.getParentFile();
                currentPath = parent.getAbsolutePath();
                handler.sendEmptyMessage(1);
            } else {
                finish();
            }
            // Back is always consumed, so the screen closes only through the root check above.
            return true;
        }
        return false;
    }

    public class FileHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Both cases run the same reload on the main thread, where the handler was created.
            switch(msg.what) {
                case 1: {
                    pathView.setText(currentPath);
                    loadFiles();
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    pathView.setText(currentPath);
                    loadFiles();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
