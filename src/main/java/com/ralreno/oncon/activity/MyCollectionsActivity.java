/*
 * Shows the signed-in user's saved items (text, image, location and voice) from a per-user
 * database table, and lets the user search, open, add and delete them. The ArrayList collections
 * is handed to the list adapter, so in-place edits followed by notifyDataSetChanged refresh the
 * list. Saving a captured image and the handler's reload instead replace both the list and the
 * adapter. Adding text, voice or location opens another screen and finishes this one. Pictures are
 * picked or taken through PhotoHelper and come back through onActivityResult, which saves them
 * here. When AppConfig.collectionUpdated is set, onResume posts a reload through the handler,
 * which holds the activity by a weak reference.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.CollectMenuPopup;
import unnamed.ContactNameResolver;
import unnamed.EmojiHelper;
import unnamed.ImageUtil;
import unnamed.MyCollAdapter;
import unnamed.OnconApiClient;
import unnamed.PhotoHelper;
import unnamed.StringUtils3;

/**
 * 我的收藏
 */
public class MyCollectionsActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * Read by onKeyDown: in state 1 the back key restores the full list instead of closing the
     * screen.
     */
    private int searchState = 0;//0：正常显示,1:搜索显示
    private EditText searchEdit;

    private ImageView searchCancelView;//清空
    private ListView listView;
    private MyCollAdapter adapter;
    private ContactNameResolver contactHelper;
    private MyCollHelper dbHelper;
    private ArrayList<MyCollData> collections;
    private ArrayList<String> digits;
    /**
     * A single message object is reused for every captured image; each save overwrites its id,
     * sender, time, type and paths before inserting it.
     */
    private SIXmppMessage pendingMessage;// 拍照信息
    private CollectMenuPopup popupMenu;// 收藏菜单
    private ActionPopup actionSheet;// 下方的菜单
    private AlertDialog.Builder dialogBuilder;// 长按弹出菜单
    /**
     * subMenuItems keeps only the first two entries of the media menu, so the long-press dialog
     * reports which as 0 (delete one) or 1 (delete all), the two cases deleteMessages acts on.
     */
    private String[] subMenuItems, menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
        // 创建数据库以及数据表
        dbHelper = new MyCollHelper(AccountData.getInstance().getUsername());
        // 数字
        digits = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            digits.add(Integer.toString(i));
        }

        listView = (ListView) findViewById(R.id.mycoll_lv);
        pendingMessage = new SIXmppMessage();
        // 菜单
        dialogBuilder = new AlertDialog.Builder(this);
        menuItems = getResources().getStringArray(R.array.msg_media_item_menu);
        subMenuItems = new String[] { menuItems[0], menuItems[1] };

        // The adapter is only created when the query returns a list, yet the search, delete and
        // resume code below uses collections and adapter without null checks.
        collections = dbHelper.queryAllMessageOfThread();
        if (collections != null) {
            adapter = new MyCollAdapter(this, collections);
            listView.setAdapter(adapter);
        }
        contactHelper = ContactNameResolver.obtain(this);
        searchEdit = (EditText) findViewById(R.id.search_word);
        searchEdit.setHint(R.string.search);
        searchCancelView = (ImageView) findViewById(R.id.search_bar_cancel);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text, so emptying it by any
                // means hides the button again.
                if (StringUtils3.isEmpty(s.toString())) {
                    searchCancelView.setVisibility(View.GONE);
                } else {
                    searchCancelView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(this);

        setListener();
    }

    private void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    long id) {
                // The adapter's view type picks the detail screen: 0 text, 1 image, 2 location, 3
                // voice, and any other type does nothing. The position indexes collections, which
                // during a search holds only the matches, so the clicked row and the data passed
                // on stay aligned.
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                case 0:// 文本
                    Intent intent = new Intent(MyCollectionsActivity.this, MyCollTextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", collections.get(position).from);// 发送人
                    if (collections.get(position).groupName != null
                            || !"".equals(collections.get(position).groupName)) {
                        bundle.putString("groupname", collections.get(position).groupName);//群名
                    }
                    String title = collections.get(position).title;
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("title", title);//标题
                    }
                    bundle.putString("textdetail", collections.get(position).textContent);
                    bundle.putString("time", collections.get(position).time + "");
                    bundle.putString("colltime", collections.get(position).collTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 1:// 图片
                    intent = new Intent(MyCollectionsActivity.this, Fc_ImageBatchShowActivity.class);
                    bundle = new Bundle();
                    bundle.putString("filepath", collections.get(position).imagePath);
                    String fileid = collections.get(position).imageFileId;
                    // A file id without the group path prefix gets it added, so "abc" becomes
                    // OnconApiClient.fileGroupPath + "abc"; an id that already starts with it, or
                    // an empty one, is passed unchanged.
                    if (!TextUtils.isEmpty(fileid)
                            && !fileid.startsWith(OnconApiClient.fileGroupPath)) {
                        fileid = OnconApiClient.fileGroupPath + fileid;
                    }
                    bundle.putString("fileid", fileid);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    break;
                case 2:// 位置信息
                    // The split location text is used as address at index 0, longitude at index 1
                    // and latitude at index 2.
                    String[] str = EmojiHelper.splitLocation(collections.get(position).textContent);
                    Intent locIntent = new Intent(MyCollectionsActivity.this,
                            LocationQueryActivity.class);
                    locIntent.putExtra("LONGITUDE", str[1]);
                    locIntent.putExtra("LATITUDE", str[2]);
                    locIntent.putExtra("ADDRESS", str[0]);
                    startActivity(locIntent);
                    break;
                case 3:// 语音信息多转移
                    intent = new Intent(MyCollectionsActivity.this, MyCollVoiceActivity.class);
                    bundle = new Bundle();
                    bundle.putString("from", collections.get(position).from);// 发送人
                    bundle.putString("groupname", collections.get(position).groupName);// 所属群名
                    bundle.putString("audiopath", collections.get(position).voicePath);// 语音路径
                    bundle.putString("audioFileId", collections.get(position).voiceFileId);// 语音fileId
                    bundle.putString("time", collections.get(position).time + "");
                    bundle.putString("colltime", collections.get(position).collTime);
                    // Besides the separate fields above, the whole record is also passed on, cast
                    // to Serializable.
                    bundle.putSerializable("myCollData", (Serializable) collections.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared builder gets a new click listener on each long press, so the dialog
                // it shows acts on the row pressed last.
                dialogBuilder.setItems(subMenuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMessages(which, position, 0);
                    }
                });
                dialogBuilder.show();
                // Returning true consumes the long press, so no item click is delivered for the
                // same touch.
                return true;
            }
        });

    }

    // PopupClick
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add menu is closed before any choice is handled.
            popupMenu.dismiss();
            int id = v.getId();
            if (id == R.id.mycoll_textmenu) {// 文字收藏
                Intent intent = new Intent(MyCollectionsActivity.this,
                        MyCollAddTextActivity.class);
                startActivity(intent);
                // Text, voice and location additions finish this screen, so the list is queried
                // afresh in onCreate when it is opened again.
                finish();
            } else if (id == R.id.mycoll_picmenu) {// 图片收藏
                // The picture choice keeps this screen alive, since the gallery (request 2) and
                // the camera (request 1) return their results to onActivityResult here.
                actionSheet = new ActionPopup(MyCollectionsActivity.this);
                actionSheet.addItem(R.string.from_image, new View.OnClickListener() {
                    public void onClick(View v) {
                        PhotoHelper.pickFromGallery(MyCollectionsActivity.this, 2);
                        actionSheet.dismiss();
                    }
                }, false);
                actionSheet.addItem(R.string.camera, new View.OnClickListener() {
                    public void onClick(View v) {
                        PhotoHelper.takePhoto(MyCollectionsActivity.this, 1);
                        actionSheet.dismiss();
                    }
                }, false);
                actionSheet.showAtLocation(findViewById(R.id.common_title_TV_right),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.mycoll_voicemenu) {// 录音收藏
                toastToMessage(R.string.will_coll_pic);
                Intent intent = new Intent(MyCollectionsActivity.this, MycollAddVoiceActivity.class);
                startActivity(intent);
                finish();
            } else if (id == R.id.mycoll_locmenu) {
                Intent locIntent = new Intent(MyCollectionsActivity.this,
                        LocationQueryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("COLL", "COLL");
                locIntent.putExtras(bundle);
                startActivity(locIntent);
                finish();
            }

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {// 返回
            finish();
        } else if (id == R.id.common_title_TV_right) {// 添加收藏+
            // A new popup is built on each tap of the title's right button, with its items wired
            // to popupClickListener.
            popupMenu = new CollectMenuPopup(this, popupClickListener);
            popupMenu.showAtLocation(findViewById(R.id.common_title_TV_right),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.search_button) {
            // 搜索
            doSearch();
        } else if (id == R.id.search_bar_cancel) {
            // 点击后清空搜索
            clearSearch();
            searchCancelView.setVisibility(View.GONE);
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard that the search box opened.
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Resets to normal state and refills the same list object in place, so the current adapter
     * shows the full set after notifyDataSetChanged. Setting empty text also hides the clear
     * button through the TextWatcher.
     */
    private void clearSearch() {
        searchState = 0;
        searchEdit.setText("");
        collections.clear();
        collections.addAll(dbHelper.queryAllMessageOfThread());
        adapter.notifyDataSetChanged();
    }

    private void doSearch() {
        // The keyword is trimmed; a blank keyword only shows a toast and leaves the list
        // unchanged.
        String keyWord = StringUtils3.trim(searchEdit.getText().toString());
        if (!StringUtils3.isEmpty(keyWord)) {
            collections.clear();
            ArrayList<MyCollData> temp = dbHelper.queryAllMessageOfThread();
            if (temp != null && temp.size() > 0) {
                for (MyCollData msg : temp) {
                    String from = msg.from;
                    String nick = contactHelper.getDisplayName(from);
                    // An item matches when its sender id or display name contains the keyword;
                    // otherwise only text items are checked against their body. For example, the
                    // keyword "13" keeps any item from "13800000000" whatever its type, while an
                    // image from another sender is dropped. The content type is stored as the
                    // string form of the enum ordinal, hence the string comparison.
                    if (from.indexOf(keyWord) >= 0 || nick.indexOf(keyWord) >= 0) {
                        collections.add(msg);
                    } else if (("" + SIXmppMessage.ContentType.TYPE_TEXT.ordinal())
                            .equals(msg.contentType)) {
                        if (msg.textContent.indexOf(keyWord) >= 0) {
                            collections.add(msg);
                        }
                    }
                }
            }
            // Search state is set even when nothing matched, so the back key then restores the
            // full list.
            searchState = 1;
            adapter.notifyDataSetChanged();
            if (collections.size() <= 0) {
                toastToMessage(R.string.no_search_data);
            }
        } else {
            toastToMessage(R.string.no_search_word);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = null;
        // Gallery results arrive with request 2, as used by the picture action sheet, or with
        // 1002, and need the returned Intent to carry the image URI.
        if ((requestCode == 2 || requestCode == 1002)
                && data != null) {
            Uri uri = null;
            //适配4.4及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uri = data.getData();
                filePath = ImageUtil.getPath(MyCollectionsActivity.this, uri);
            } else {
                uri = data.getData();
                if (uri.toString().startsWith("file:///")) {
                    filePath = uri.toString().substring("file://".length());
                } else if (uri.toString().startsWith("content://com.alensw.PicFolder")) {
                    filePath = uri.toString().substring(43);
                } else {
                    filePath = getPathFromUri(uri);
                }
            }
            if (filePath == null) {
                toastToMessage("获取图片失败");
                return;
            }
            File f = new File(filePath);
            if (!f.exists()) {
                toastToMessage("获取图片失败");
                return;
            }
            // The image is stored under a path from PhotoHelper.getSavePath. A ".png" name is
            // switched to ".jpg" (for example "x.png" becomes "x.jpg") before createImageThumbnail
            // writes there from the picked file.
            String savePath = PhotoHelper.getSavePath(filePath);
            if (f.exists()) {
                if (savePath.endsWith(".png")) {
                    savePath = savePath.substring(0, savePath.length() - 4) + ".jpg";
                }
                ThumbnailUtils.createImageThumbnail(savePath, filePath, 1, true);
                pendingMessage.id = UUID.randomUUID().toString();
                pendingMessage.from = AccountData.getInstance().getBindphonenumber();
                pendingMessage.time = System.currentTimeMillis();
                pendingMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
                pendingMessage.thumbnailFileId = savePath;
                pendingMessage.imagePath = savePath;
                // imageFileId gets the text from the last dot on, e.g. ".jpg" for "/sd/x.jpg".
                pendingMessage.imageFileId = savePath.substring(savePath.lastIndexOf("."));
                // After the insert, the old list is emptied and then list and adapter are replaced
                // with a fresh query, so the new item appears.
                dbHelper.insertMessage("", false, pendingMessage);
                collections.removeAll(collections);
                collections = dbHelper.queryAllMessageOfThread();
                adapter = new MyCollAdapter(this, collections);
                listView.setAdapter(adapter);
                toastToMessage(R.string.coll_success);
            }
        } else if (requestCode == 1 || requestCode == 1001) {
            filePath = PhotoHelper.getCameraPhotoPath();
            File file = new File(filePath);
            if (file.exists()) {
                // The photo path is given as both target and source of the thumbnail call.
                ThumbnailUtils.createImageThumbnail(filePath, filePath, 1, true);
                pendingMessage.id = UUID.randomUUID().toString();
                pendingMessage.from = AccountData.getInstance().getBindphonenumber();
                pendingMessage.time = System.currentTimeMillis();
                pendingMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
                pendingMessage.thumbnailFileId = filePath;
                pendingMessage.imagePath = filePath;
                pendingMessage.imageFileId = filePath.substring(filePath.lastIndexOf("."));
                dbHelper.insertMessage("", false, pendingMessage);
                collections.removeAll(collections);
                collections = dbHelper.queryAllMessageOfThread();
                adapter = new MyCollAdapter(this, collections);
                listView.setAdapter(adapter);
                toastToMessage(R.string.coll_success);
            }
            // When the camera produced no file, only a toast is shown and nothing is saved.
            if (!file.exists()) {
                toastToMessage(getString(R.string.no_take_pictures));
            }
        }
    }

    private void deleteMessages(int which, int position, int deletemode2) {
        // which comes from the two-item long-press dialog. Position indexes the current, possibly
        // filtered, list, so deleting one item removes the same record from the database and from
        // the view without a reload.
        MyCollData msg = collections.get(position);
        switch (which) {
        case 0: // 删除该条消息
            dbHelper.deleteMessage(msg.id);
            collections.remove(position);
            adapter.notifyDataSetChanged();
            break;

        case 1: // 删除所有消息
            // Deleting all clears the table and empties the list in place, even while a search is
            // shown.
            dbHelper.deleteAllMessage();
            collections.removeAll(collections);
            adapter.notifyDataSetChanged();
            break;
        default: // 取消操作
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen in normal state and only restores the full list in search
        // state; every path returns false.
        switch (searchState) {
        case 0:
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return false;
            }
            break;
        case 1://搜索
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                clearSearch();
                return false;
            }
            break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.collectionUpdated == true) {
            // The list is emptied at once, and the reload is posted from a worker thread. The
            // handler was created with the activity on the UI thread, so the query and adapter
            // swap run there.
            collections.removeAll(collections);
            adapter.notifyDataSetChanged();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 消息处理
     */
    private MyCollectionsHandler handler = new MyCollectionsHandler(this);

    /**
     * Holds the activity weakly so pending messages do not keep a closed screen in memory; a
     * message arriving after the activity has been collected is dropped.
     */
    private static class MyCollectionsHandler extends Handler {
        WeakReference<MyCollectionsActivity> activityRef;

        public MyCollectionsHandler(MyCollectionsActivity activity) {
            activityRef = new WeakReference<MyCollectionsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCollectionsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case 1000:
                if (activity.searchEdit != null) {
                    String key = (String) msg.obj;
                    // Message 1000 puts the string from msg.obj into the search box, replacing any
                    // text there.
                    activity.searchEdit.setText("");
                    activity.searchEdit.setText(key);
                }
                break;
            case 1001:// 收藏后更新数据
                // The reload replaces list and adapter and resets the flag, so later resumes do
                // not reload again unless it is set anew.
                activity.collections = activity.dbHelper.queryAllMessageOfThread();
                activity.adapter = new MyCollAdapter(activity, activity.collections);
                activity.listView.setAdapter(activity.adapter);
                activity.toastToMessage(R.string.coll_success);
                AppConfig.collectionUpdated = false;
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the search box, including the IME search key, runs the search and
        // is consumed.
        if (v.getId() == R.id.search_word) {
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * Resolves a content URI by querying all columns and reading column index 1 of the first row.
     * Returns null for a null URI, a null cursor or no rows, and closes the cursor in the other
     * cases.
     */
    private String getPathFromUri(Uri contentUri) {
        String fileName = null;
        if (contentUri == null) {
            return null;
        }
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            fileName = cursor.getString(1);
        }

        if (cursor != null) {
            cursor.close();
        }
        return fileName;
    }
}
