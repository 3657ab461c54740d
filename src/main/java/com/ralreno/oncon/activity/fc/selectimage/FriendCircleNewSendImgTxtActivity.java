/*
 * Composes a friend circle post of text plus photos or, in record mode, one video with its
 * thumbnail, and publishes it. The draft lives in the static fields of FriendCircleSender (image
 * list, text, company map, last posted blog), so a later instance of this screen can rebuild it
 * after the album or camera screen takes over. Sending runs two background threads in turn:
 * uploadImages uploads each local file and collects the returned URLs, then publishBlog builds a
 * BlogItem and calls BlogApi.putBlog. Both threads report back only through handler message codes,
 * which stop the progress view, show a toast or close the screen on the main thread.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.BaseRequest;
import unnamed.BlogApi;
import unnamed.DeviceUtils;
import unnamed.FileTransferHelper;
import unnamed.FileUploader2;
import unnamed.FileUtil;
import unnamed.FriendCircleClient;
import unnamed.FriendCircleData;
import unnamed.ImageAdapter;
import unnamed.ImageUtil;
import unnamed.NetworkUtil;
import unnamed.PermissionCallback;
import unnamed.PhotoItem;
import unnamed.StoragePaths;
import unnamed.StringUtils3;
import unnamed.ApiResult;
import unnamed.BlogItem;
import unnamed.CameraFileHelper;
import unnamed.FriendCircleSender;

/**
 *  description: 新版好友圈发图文界面
 */
public class FriendCircleNewSendImgTxtActivity extends BaseActivity {

    /**
     * Checked by publishBlog before any network call; when isAvailable is false the handler gets
     * code 3 and nothing is sent.
     */
    public NetworkUtil sendController;

    public EditText contentEdit;// 内容
    public GridView imageGrid;
    public ImageAdapter imageAdapter;
    public TextView descText;
    public ImageView locationClearView;
    public TextView locationText;//位置
    public ActionPopup popupMenu;//加号弹出菜单

    /**
     * Path value that marks the trailing add-image cell rather than a photo. onResume appends such
     * an item, and the grid click, album count, upload loop and share launch compare paths against
     * it to tell it apart from real photos.
     */
    public String addImageTag = "plus";// 加号图片标识

    /**
     * Filled from the location picker result and reset to empty by the clear button; publishBlog
     * attaches a location only when longitude is non-empty.
     */
    public String city;
    public String longitude;
    public String latitude;
    public String locationName;

    /**
     * Primary company of the current user; setValues puts it into FriendCircleSender.companyMap
     * keyed by enterCode, and that map is passed to putBlog.
     */
    public CompanyData primaryCompany;
    public CompanyListHelper companyListHelper;

    /**
     * Read from the "isRecord" intent extra. When true, the first list item is treated as a
     * recorded video with its thumbnail, no add-image cell is appended, and success returns result
     * 17 without opening the share screen.
     */
    public boolean isRecord = false; // 如果是录音  结束后跳转到当前页面的话
    /**
     * Filled by the upload listeners on the upload thread and handed to the callback as this same
     * list; handler codes 1 and 4 empty it.
     */
    public ArrayList<String> uploadedUrls = new ArrayList<>();//上传成功后的url


    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main thread; the background threads use it to reach the UI. Codes: 0 published, 1
     * upload or publish failed, 2 nothing to publish, 3 no network, 4 no usable server result, 5
     * refresh grid, 6 refresh grid and visibility label.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success. The blog that publishBlog just stored in FriendCircleSender.blog is
                // passed back with result code 17 to the screen that started this one.
                case 0: {
                    stopPro(1L);
                    Intent intent = new Intent();
                    // 如果是录音发送 则直接跳转到朋友圈页面
                    if (FriendCircleSender.blog != null) {
                        if (isRecord) {
                            intent.putExtra("source_Dynamic", FriendCircleSender.blog);
                            setResult(17, intent);
                            finish();
                        } else {
                            // Outside record mode, if the WEIXIN or SINA platform is configured,
                            // the share screen is also opened with the blog; otherwise only the
                            // result is set.
                            if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()
                                    || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured()) {
                                Intent gotoShare = new Intent(FriendCircleNewSendImgTxtActivity.this, Fc_ShareActivity.class);
                                // When no photo was attached, the first entry is the add-image
                                // placeholder, so its marker path is not passed on as an image.
                                if (!addImageTag.equals(FriendCircleSender.images.get(0).path)) {
                                    gotoShare.putExtra("imagePath", FriendCircleSender.images.get(0).path);
                                }
                                gotoShare.putExtra("source_Dynamic", FriendCircleSender.blog);
                                startActivity(gotoShare);
                                intent.putExtra("source_Dynamic", FriendCircleSender.blog);
                                setResult(17, intent);
                            } else {
                                intent.putExtra("source_Dynamic", FriendCircleSender.blog);
                                setResult(17, intent);
                                finish();
                            }
                        }
                    }
                    // The draft is cleared on every success path, so the next compose screen
                    // starts empty.
                    FriendCircleSender.images.clear();
                    FriendCircleSender.reset();
                    finish();
                    finish();
                    break;
                }
                case 1:
                    stopPro(1L);
                    // Clearing stops URLs from this attempt from being sent again together with
                    // the next attempt's uploads.
                    uploadedUrls.clear();
                    toastToMessage(R.string.fc_imgtxt_send_fails);
                    break;
                case 2:
                    stopPro(1L);
                    toastToMessage(R.string.fc_imgtxt_content_cannotnull);
                    break;
                case 3:
                    stopPro(1L);
                    toastToMessage(R.string.fc_check_network);
                    break;
                case 4:
                    stopPro(1L);
                    uploadedUrls.clear();
                    toastToMessage(R.string.fc_server_is_bug);
                    break;
                case 5:
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    // Publish mode from preferences: 0 shows the fc_set_allpub text, 1 the
                    // fc_set_orgpub text, and any other value the fc_set_attention_pub text. The
                    // same value is sent as the mode to putBlog.
                    int publish = MyApplication.getApplicationInstance().preferences.getFcPublishMode();
                    if (publish == 0) {
                        descText.setText(getResources().getString(R.string.fc_set_allpub));
                    } else if (publish == 1) {
                        descText.setText(getResources().getString(R.string.fc_set_orgpub));
                    } else {
                        descText.setText(getResources().getString(R.string.fc_set_attention_pub));
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.getApplicationInstance().preferences.isLoggedIn()) {
            finish();// 注销状态
        }
        setContentView(R.layout.fc_activity_friendcircle_sendimgtxt);
        // Order matters: setValues needs companyListHelper from initController and the views from
        // initViews, and setListeners needs imageGrid and the popup.
        initController();// 初始化事件通信发送类
        initViews();  // 初始化布局
        setValues(); // 设置初始化值
        setListeners(); // 设置事件监听
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared draft before the default handling runs, so a discarded draft is
        // not restored later.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                clearAndFinish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化事件通信发送类
     */
    public void initController() {
        // Sets up the network check used by publishBlog and the company helper for the logged-in
        // username that setValues queries.
        sendController = new NetworkUtil(this);
        new FriendCircleClient(this, new BaseRequest.RequestCallback() {
            // 回调
        });
        new ApiResult();
        companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }


    /**
     * 初始化布局
     */
    public void initViews() {
        // 发表文字框
        contentEdit = (EditText) findViewById(R.id.friendcircle_sendtxt_content);
        // 图片列表
        imageGrid = (GridView) findViewById(R.id.friendcircle_sendtxt_gridview);
        // 选择可见
        descText = (TextView) findViewById(R.id.fc_set_des_tv);
        // 选择位置
        locationText = (TextView) findViewById(R.id.fc_set_location_tv);
        // 位置清空
        locationClearView = (ImageView) findViewById(R.id.fc_set_location_clear_iv);

        // 添加图片的弹出框
        popupMenu = new ActionPopup(this);
        // 从相册选择  回调
        popupMenu.addItem(R.string.publish_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();

                // The list ends with the add-image placeholder, so one is subtracted. With 3
                // photos the list has 4 entries, selectOldSize is 3, and the album may pick
                // maxSelectCount minus 3 more.
                int selectOldSize = FriendCircleSender.images.size() - 1;

                Intent intent = new Intent(FriendCircleNewSendImgTxtActivity.this, FriendCicleSelectImageActivity.class);
                intent.putExtra("need_select", FriendCicleSelectImageActivity.maxSelectCount - selectOldSize);
                intent.putExtra("showCamera", false);

                // Typed text is saved to the shared draft before this screen finishes, and
                // setValues puts it back into the edit box when a new instance starts.
                if (contentEdit != null && !StringUtils3.isEmpty(contentEdit.getText().toString())) {
                    FriendCircleSender.content = contentEdit.getText().toString();
                }
                startActivity(intent);
                finish();
            }
        }, false);

        // 拍照 回调
        popupMenu.addItem(R.string.im_camera,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        // The camera opens only after CAMERA permission is granted; a denial
                        // leaves the screen unchanged.
                        DeviceUtils.requestPermission(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(String[] permissions) {
                                Intent intent = new Intent(FriendCircleNewSendImgTxtActivity.this, CameraIMActivity.class);
                                intent.putExtra("isFC", true);
                                intent.putExtra("type", 257);
                                // The same text saving as in the album item, so the draft survives
                                // the switch to the camera screen.
                                if (contentEdit != null && !StringUtils3.isEmpty(contentEdit.getText().toString())) {
                                    FriendCircleSender.content = contentEdit.getText().toString();
                                }
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onDenied(String[] permissions) {
                            }
                        }, Manifest.permission.CAMERA);
                    }
                }, false);

        // 选择显示位置
        if (AppConfig.showLocation) {
            findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fc_set_location_ll).setVisibility(View.GONE);
        }

    }


    /**
     * 初始化事件监听
     */
    public void setListeners() {

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一张
                if (position == FriendCircleSender.images.size() - 1 && addImageTag.equals(FriendCircleSender.images.get(FriendCircleSender.images.size() - 1).path)) {
                    hideKeyboard(FriendCircleNewSendImgTxtActivity.this, contentEdit); // 隐藏键盘
                    if (!popupMenu.isShowing()) {
                        // The choose-or-shoot popup is anchored to the bottom centre of the root
                        // view and is not shown a second time while already open.
                        popupMenu.showAtLocation(findViewById(R.id.friendcircle_sendtxt_root), Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    // 弹出详细信息 可以将其删除
                    if (FriendCircleSender.images.size() >= 1 && FriendCircleSender.images != null) {
                        if (position < FriendCircleSender.images.size() && FriendCircleSender.images.get(position) != null) {
                            Intent picIntent = new Intent(getApplicationContext(), Fc_PicPreviewOrDeleteActivity.class);
                            picIntent.putExtra("position", position);
                            // The placeholder is removed from the shared list before the list is
                            // handed over, so the preview sees only photos and positions still
                            // match. onResume appends it again when this screen returns. With a
                            // single entry nothing is removed.
                            if (FriendCircleSender.images.size() > 1) {
                                // 去掉最后一个+号图片
                                if (FriendCircleSender.images.get(FriendCircleSender.images.size() - 1) != null && addImageTag.equals(FriendCircleSender.images.get(FriendCircleSender.images.size() - 1).path)) {
                                    FriendCircleSender.images.remove(FriendCircleSender.images.size() - 1);
                                }
                            }

                            picIntent.putExtra("imagelist", FriendCircleSender.images);
                            picIntent.putExtra("channel", "preview");
                            startActivity(picIntent);
                        }
                    }
                }
            }
        });
    }


    /**
     * 设置初始化值
     */
    public void setValues() {
        // The company map is rebuilt each time; with no primary company it stays empty.
        primaryCompany = companyListHelper.findPrimaryCompany();
        FriendCircleSender.companyMap.clear();
        if (primaryCompany != null)
            FriendCircleSender.companyMap.put(primaryCompany.enterCode, primaryCompany);

        String content = FriendCircleSender.content;
        if (!StringUtils3.isEmpty(content)) {
            contentEdit.setText(content);
        }

        // Shared images are appended to the draft list and capped at 9: from 12 shared paths only
        // the first 9 are taken, from 5 all 5.
        ArrayList<FriendCircleData> share_images = getSharedImages();
        if (share_images != null) {
            if (share_images.size() < 9) {
                FriendCircleSender.images.addAll(share_images);
            } else {
                for (int i = 0; i < 9; i++) {
                    FriendCircleSender.images.add(share_images.get(i));
                }
            }
        }

        // Read before the adapter is built; onResume uses it to decide whether to add the
        // placeholder cell.
        isRecord = getIntent().getBooleanExtra("isRecord", false);

        // The adapter gets the shared list itself, so later changes to FriendCircleSender.images
        // show after notifyDataSetChanged.
        imageAdapter = new ImageAdapter(this, FriendCircleSender.images);
        imageGrid.setAdapter(imageAdapter);

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            // Request 1 returns a photo written to the camera path; the thumbnail call uses that
            // path as both source and target. If the file is missing, a failure toast is shown and
            // nothing is added.
            if (requestCode == 1) { // 发起点击图库或点击拍摄
                String dbImagePath = CameraFileHelper.getCameraImagePath();
                File file = new File(dbImagePath);
                if (file.exists()) {
                    ThumbnailUtils.createImageThumbnail(dbImagePath, dbImagePath, 1, false);
                }
                if (!file.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
                final FriendCircleData item = new FriendCircleData();
                item.fromCamera = true;
                item.path = dbImagePath;
                FriendCircleSender.images.add(item);
                handler.sendEmptyMessage(5);
            }
            // Request 20010 only needs a grid refresh, since the list it works on is the shared
            // one.
            if (requestCode == 20010) {
                imageAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(5);
            }
        }
        // 返回选择的位置
        if (10087 == resultCode && requestCode == 1001) {
            longitude = intent.getStringExtra("longitude");
            latitude = intent.getStringExtra("latitude");
            intent.getStringExtra("addr");
            city = intent.getStringExtra("city");
            locationName = intent.getStringExtra("name");
            // The label shows the city and place name joined by a middle dot, and the clear icon
            // appears so the choice can be undone.
            locationText.setText(city + "·" + locationName);
            locationClearView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {// 左上角
            clearAndFinish();
        } else if (id == R.id.common_title_TV_right) {// 右上角
            // A progress view covers the root until a handler message stops it.
            startPro(R.id.friendcircle_sendtxt_root);
            // The list also holds the add-image placeholder, so this branch is taken whenever the
            // grid shows any cell. The upload skips the placeholder, and when no URL was collected
            // the callback's else branch publishes text only.
            if (FriendCircleSender.images.size() > 0) {
                //先将图片上传
                uploadImages(new ImageUrlCallback() {
                    @Override
                    public void linkImgUrl(ArrayList<String> strings) {
                        if (strings != null && strings.size() > 0) {
                            // Record mode sends two URLs separately: strings.get(0) becomes the
                            // image JSON array and strings.get(1) the thumbs array. The second is
                            // then removed, so the blog's photo list holds only the first. The
                            // thumbnail upload is started before the video upload.
                            if (isRecord && strings.size() > 1) {
                                JSONArray imgs = new JSONArray();
                                imgs.put(strings.get(0));
                                JSONArray thumbs = new JSONArray();
                                thumbs.put(strings.get(1));
                                strings.remove(1);
                                publishBlog(strings, imgs.toString(), thumbs.toString());
                            } else {
                                // Every URL goes into one JSON array, so two URLs give
                                // ["u1","u2"], and the same list also becomes the blog's photo
                                // items.
                                JSONArray jsonImages = new JSONArray();
                                for (int i = 0; i < strings.size(); i++) {
                                    jsonImages.put(strings.get(i));
                                    Log.d(AppConfig.logTag, "imagepath(" + i + ")=" + strings.get(i));
                                }
                                publishBlog(strings, jsonImages.toString(), "");
                            }
                        } else {
                            publishBlog(null, "", "");
                        }
                    }
                });
            } else {
                publishBlog(null, "", "");
            }
        } else if (id == R.id.frientcircle_set_ll) {// 好友圈设置界面
            startActivity(new Intent(FriendCircleNewSendImgTxtActivity.this,
                    Fc_SetActivity.class));
        } else if (id == R.id.fc_set_location_ll) {//跳转到选择位置界面
            // Request 1001 matches the location branch in onActivityResult.
            startActivityForResult(new Intent(this, LocInfoActivity.class), 1001);
        } else if (id == R.id.fc_set_location_clear_iv) {
            locationText.setText(R.string.fc_set_location);
            locationClearView.setVisibility(View.GONE);
            // An empty longitude makes publishBlog send no location.
            longitude = "";
            latitude = "";
            city = "";
            locationName = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any placeholder still at the end is taken off first, so it can be appended again after
        // any restored images and appears only once.
        if (FriendCircleSender.images.size() > 0) {
            if (FriendCircleSender.images.get(FriendCircleSender.images.size() - 1) != null
                    && addImageTag.equals(FriendCircleSender.images.get(FriendCircleSender.images.size() - 1).path)) {
                FriendCircleSender.images.remove(FriendCircleSender.images.size() - 1);
            }
        }
        if (FriendCircleSender.pendingCount() > 0) {
            FriendCircleSender.restoreImages(FriendCircleSender.images);
        }
        // With maxSelectCount photos there is no placeholder, so no more can be added; with a
        // limit of 9 and 9 photos the grid has 9 cells. In record mode the placeholder is never
        // added.
        if (FriendCircleSender.images.size() < FriendCicleSelectImageActivity.maxSelectCount && !isRecord) { // 不超过最多上传
            FriendCircleData item = new FriendCircleData();
            item.path = addImageTag;
            item.addTag = true;
            FriendCircleSender.images.add(item);
        }
        FriendCircleSender.reset();
        // Code 6 refreshes the grid and the visibility label from the stored publish mode.
        handler.sendEmptyMessage(6);
    }

    /**
     * Drops the whole shared draft, images included, before closing; used by the back key and the
     * left title button.
     */
    public void clearAndFinish() {
        FriendCircleSender.reset();
        FriendCircleSender.images.clear();
        finish();
    }

    // 获取分享来的图片
    public final ArrayList<FriendCircleData> getSharedImages() {
        // Returns a list only for a share extra with result 23 and a MIME type starting with
        // "image/". Each shared path becomes one item carrying the shared original-quality flag.
        // Anything else returns null, which setValues skips; an empty path array gives an empty
        // list.
        Intent intent = getIntent();
        ArrayList<FriendCircleData> images = new ArrayList<>();
        ExtraShareData extraShareData = (ExtraShareData) intent.getSerializableExtra("extraShareData");
        if (extraShareData != null
                && extraShareData.result == 23
                && !TextUtils.isEmpty(extraShareData.mimeType)
                && extraShareData.mimeType.startsWith("image/")) {

            for (String imagePath : extraShareData.picUrls) {
                FriendCircleData item = new FriendCircleData();
                item.path = imagePath;
                item.original = extraShareData.original_isSelected;
                images.add(item);
            }
            return images;
        }

        return null;
    }


    /**
     * =================================================================================================
     * 异步任务
     * =================================================================================================
     **/

    /**
     * 上传图片的回调
     */
    public interface ImageUrlCallback {
        /**
         * Called on the upload thread, not the main thread, and receives uploadedUrls itself
         * rather than a copy.
         */
        public void linkImgUrl(ArrayList<String> imgUrls);  // 上传成功后的返回值
    }

    /**
     * 上传图片的异步任务
     */
    public void uploadImages(final ImageUrlCallback callback) {

        // Runs off the main thread. failed is a one-element array so the anonymous upload
        // listeners can set it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean[] failed = {false};
                if (FriendCircleSender.images.size() > 0) {
                    // Record mode uses only the first list item: its thumbnail is uploaded first,
                    // then its video.
                    if (isRecord) {
                        final boolean isOriginal = FriendCircleSender.images.get(0).original;
                        final String thumbPath = FriendCircleSender.images.get(0).thumbPath;  // 缩略图上传在前
                        String videoPath;  // 原视频路径
                        // With no stored video path, the path is derived from the thumbnail path,
                        // so ".../Thumbnail/a.jpg" becomes ".../Video/a.mp4".
                        if (TextUtils.isEmpty(FriendCircleSender.images.get(0).videoPath))
                            videoPath = FriendCircleSender.images.get(0).thumbPath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
                        else
                            videoPath = FriendCircleSender.images.get(0).videoPath;

                        //视频文件缩略图路径检测
                        File file = new File(thumbPath);
                        // A missing thumbnail is generated from the video before it is uploaded.
                        if (!file.exists()) {
                            ImageUtil.generateThumbnail(videoPath, thumbPath);
                        }


                        FileTransferHelper helper = new FileTransferHelper();
                        helper.upload(thumbPath, isOriginal, new FileTransferHelper.UploadListener() {
                            @Override
                            public void onUploadFinish(boolean success, String fileUrl) {
                                // Each uploaded file is copied into a local cache named by its
                                // returned URL: thumbnails and photos under friendCircleDir, the
                                // video under tempDir.
                                if (success) {
                                    uploadedUrls.add(fileUrl);
                                    //复制到缓存目录
                                    FileUtil.copyFile(thumbPath, StoragePaths.friendCircleDir + fileUrl, true);
                                } else {
                                    failed[0] = true;
                                }
                            }
                        }, "");

                        // Unless original quality was chosen, the video is compressed into the
                        // temp directory and that copy is the one uploaded.
                        if (!isOriginal) {
                            videoPath = ThumbnailUtils.createCompressVideo(FriendCircleNewSendImgTxtActivity.this, videoPath, IMDataDB.FILE_TEMP_DIC);
                        }

                        final String finalVideoPath = videoPath;
                        FileUploader2 videoUploader = new FileUploader2();
                        videoUploader.upload(finalVideoPath, isOriginal, new FileUploader2.UploadCallback() {
                            @Override
                            public void onUploadFinish(boolean success, String url) {
                                if (success) {
                                    uploadedUrls.add(url);
                                    FileUtil.copyFile(finalVideoPath, StoragePaths.tempDir + url, true);
                                } else {
                                    failed[0] = true;
                                }
                            }
                        }, "");
                    } else {
                        // Null items, null paths and the add-image placeholder are skipped, so
                        // only real photos are uploaded, in list order.
                        for (int k = 0; k < FriendCircleSender.images.size(); k++) {
                            if (FriendCircleSender.images.get(k) != null) {
                                if (FriendCircleSender.images.get(k).path != null
                                        && !addImageTag.equals(FriendCircleSender.images.get(k).path)) {
                                    final boolean isOriginal = FriendCircleSender.images.get(k).original;
                                    final String localImagePath = FriendCircleSender.images.get(k).path;

                                    FileTransferHelper helper = new FileTransferHelper();
                                    helper.upload(FriendCircleSender.images.get(k).path, isOriginal, new FileTransferHelper.UploadListener() {
                                        @Override
                                        public void onUploadFinish(boolean success, String fileUrl) {
                                            if (success) {
                                                uploadedUrls.add(fileUrl);
                                                //复制到缓存目录
                                                FileUtil.copyFile(localImagePath, StoragePaths.friendCircleDir + fileUrl, true);
                                            } else {
                                                failed[0] = true;
                                            }
                                        }
                                    }, "");
                                }
                            }
                        }
                    }
                    //上传完成
                    if (failed[0]) {
                        // A single failed upload reports code 1 and nothing is published.
                        handler.sendEmptyMessage(1);
                    } else {
                        // Reached only when no listener set failed; the callback then decides how
                        // the URLs are split for publishing.
                        callback.linkImgUrl(uploadedUrls);
                    }

                }
            }
        }).start();
    }


    /**
     * 发布逻辑
     *
     * @param imgs    上传成功的图片地址
     * @param imgJson 图片地址的JSON数组
     * @param thumbs  录像时第二个地址的JSON数组，否则为空
     */
    public void publishBlog(final ArrayList<String> imgs, final String imgJson, final String thumbs) {
        // Runs off the main thread and reports only through handler codes: 0 success, 1 rejected,
        // 2 empty post, 3 no network, 4 no result code.
        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           if (sendController.isAvailable()) {
                               String content = contentEdit.getText().toString();
                               // Publishing is refused only when the text is blank after trimming
                               // and no uploaded image address was passed in.
                               if (TextUtils.isEmpty(content.trim()) && (imgs == null || imgs.size() <= 0)) {
                                   handler.sendEmptyMessage(2);  // 空
                               } else {
                                   // 封装数据
                                   FriendCircleSender.blog = null;
                                   // A new BlogItem takes the shared slot, and handler code 0
                                   // later reads it from there to return it or share it.
                                   if (FriendCircleSender.blog == null) {
                                       FriendCircleSender.blog = new BlogItem();
                                   }
                                   // 设置一些参数
                                   FriendCircleSender.blog.phoneNumber = AccountData.getInstance().getBindphonenumber();
                                   FriendCircleSender.blog.content = content.trim();
                                   // The timestamp is the current time in milliseconds as a
                                   // decimal string.
                                   FriendCircleSender.blog.timestamp = String.valueOf(System.currentTimeMillis());
                                   if (imgs != null && imgs.size() > 0) {
                                       ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
                                       for (int i = 0; i < imgs.size(); i++) {
                                           System.out.println("photo_up_suc_list.get(" + i + ")=" + imgs.get(i));
                                           PhotoItem item = new PhotoItem();
                                           // Empty URLs are left out, so the photo list can be
                                           // shorter than imgs. Each URL serves as the small,
                                           // mid and src address.
                                           if (!StringUtils3.isEmpty(imgs.get(i))) {
                                               item.small = imgs.get(i);
                                               item.mid = imgs.get(i);
                                               item.src = imgs.get(i);
                                               photoList.add(item);
                                           }
                                       }
                                       FriendCircleSender.blog.images = photoList;
                                   }
                                   // thumbs is non-empty only in record mode, where it holds a
                                   // one-element JSON array.
                                   if (!TextUtils.isEmpty(thumbs))
                                       FriendCircleSender.blog.thumbs = thumbs;

                                   // 地理位置
                                   if (TextUtils.isEmpty(longitude)) {
                                       // The location text is city and place name joined by a
                                       // middle dot; the location image is left empty.
                                       FriendCircleSender.blog.locationInfo = null;
                                   } else {
                                       FriendCircleSender.blog.locationInfo = new UI_ActivityLocationInfo();
                                       FriendCircleSender.blog.locationInfo.latitude = latitude;
                                       FriendCircleSender.blog.locationInfo.longitude = longitude;
                                       FriendCircleSender.blog.locationInfo.locationContent = city + "·" + locationName;
                                       FriendCircleSender.blog.locationInfo.locationImg = "";
                                   }

                                   // The same preference value that sets the visibility label in
                                   // handler code 6.
                                   int mode = MyApplication.getApplicationInstance().preferences.getFcPublishMode();

                                   // 调用网络接口发布
                                   ApiResult apiResult = new BlogApi(
                                           FriendCircleNewSendImgTxtActivity.this).putBlog(
                                           AccountData.getInstance().getBindphonenumber(),
                                           content.trim(),
                                           StringUtils3.nullToEmpty(imgJson),
                                           StringUtils3.nullToEmpty(thumbs),
                                           mode,
                                           "blog",
                                           "",
                                           FriendCircleSender.companyMap,
                                           FriendCircleSender.blog.locationInfo);
                                   // 0 成功
                                   if (apiResult != null && apiResult.resultCode() != null) {
                                       // "0" means success; the data, when present, is the new
                                       // blog id, stored on the shared blog before code 0 hands it
                                       // on.
                                       if (apiResult.resultCode().equals("0")) {
                                           if (apiResult.data() != null) {
                                               FriendCircleSender.blog.id = (String) apiResult.data();
                                           }
                                           // 回调 上传成功
                                           handler.sendEmptyMessage(0);
                                       } else {
                                           handler.sendEmptyMessage(1); //失败
                                       }
                                   } else {
                                       // A null result or a null code counts as a server error,
                                       // code 4, which also empties uploadedUrls.
                                       handler.sendEmptyMessage(4); //服务器操作错误
                                   }
                               }
                           } else {
                               // Without network neither the blog nor the request is built.
                               handler.sendEmptyMessage(3); //检查网络
                           }
                       }
                   }

        ).

                start();

    }

}
