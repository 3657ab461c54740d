/*
 * Shows a list of friend-circle images and videos as swipeable pages and, on the "preview"
 * channel, lets the user delete the current item. onCreate binds the views, and initData reads the
 * intent extras and posts loadTask. loadTask rebuilds every page from imageList and resets the
 * adapter. Later changes come back through the shared handler: message 0 shows a limit toast, 1
 * shows the selection counter, and 2 refreshes the page counter. Deleting an item also removes its
 * match from the static FriendCircleSender.selectedList, so other screens that read that list see
 * the change.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.application.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.FriendCircleData;
import unnamed.AppConfig;
import unnamed.StringUtils3;
import unnamed.FriendCircleSender;

/**
 * Implements the page-change listener itself so that position and the "n/total" label follow
 * swipes; the onClick override is assumed to receive the back and done clicks.
 */
public class Fc_PicPreviewOrDeleteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * 适配器
     */
    public ViewPageAdapter adapter;
    /**
     * 照片总数
     */
    public int total;
    /**
     * 当前索引
     */
    public int position;
    /**
     * 显示资源文件的数组
     */
    public List<View> views;
    /**
     * pager
     */
    public ViewPager viewPager;
    /**
     * 多图选择 还可以选择的最大图片数
     */
    public int needSelect;
    /**
     * 渠道 来源
     */
    public String channel = "";
    /**
     * 用于展示list中的图片
     */
    public List<FriendCircleData> imageList;
    /**
     * 完成
     */
    public TextView doneButton;
    /**
     * 预览的num
     */
    public TextView previewNumTv;
    /**
     * 是否是与学校交互
     */
    public boolean isSchool;

    /**
     * Releases each page view after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the cast or from release is swallowed, so destroying the screen never
        // throws from here.
        try {
            if (views != null) {
                for (View view : views) {
                    ((Fc_LocalImageView) view).release();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key only finishes the screen; unlike the title back button, it never
        // sets a result, even when isSchool is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // For the school flow, the possibly edited imageList goes back to the caller as
            // "dataList". The result intent's component is looked up by class name at runtime, and
            // a missing class only produces a toast.
            if (isSchool) {
                try {
                    Intent schoolintent = new Intent(Fc_PicPreviewOrDeleteActivity.this, Class.forName(MyApplication.schoolResultClassName));
                    schoolintent.putExtra("dataList", (Serializable) imageList);
                    setResult(RESULT_OK, schoolintent);
                    finish();
                } catch (Exception e) {
                    toastToMessage("类不存在!");
                }

            } else {
                finish();
            }
        } else if (id == R.id.done) {
            // "preview" asks for confirmation and deletes; "btn_im_image" just returns OK. Any
            // other channel opens the compose screen before returning OK.
            if ("preview".equals(channel) || "btn_im_image".equals(channel)) {
                if ("preview".equals(channel)) {
                    // The positive button is labelled cancel and only dismisses; the negative
                    // button, labelled confirm, performs the deletion.
                    new AlertDialog.Builder(Fc_PicPreviewOrDeleteActivity.this)
                            .setTitle(getString(R.string.memo))
                            .setPositiveButton(Fc_PicPreviewOrDeleteActivity.this.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(Fc_PicPreviewOrDeleteActivity.this.getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // With no pages built there is nothing to delete, so
                                            // confirming simply closes the screen.
                                            if (views.size() == 0) {
                                                finish();
                                                return;
                                            }
                                            // The page index is mapped to the imageList entry that
                                            // produced that page in loadTask.
                                            FriendCircleData data = imageList.get(listIndexOfPage(position));
                                            if (data != null) {
                                                // Only the first matching selected entry is removed.
                                                // Videos are matched on videoPath and images on
                                                // path.
                                                for (int i = 0; i < FriendCircleSender.selectedList.size(); i++) {
                                                    FriendCircleData data1 = FriendCircleSender.selectedList.get(i);
                                                    if (data1 != null) {
                                                        if (data.isVideo()) {
                                                            if (data.videoPath.equals(data1.videoPath)) {
                                                                FriendCircleSender.selectedList.remove(i);
                                                                break;
                                                            }
                                                        } else {
                                                            if (FriendCircleSender.selectedList.get(i).path.equals(data.path)) {
                                                                FriendCircleSender.selectedList.remove(i);
                                                                break;
                                                            }
                                                        }

                                                    }
                                                }

                                                // imageList is shared with every Fc_LocalImageView
                                                // through setData, so the removal is seen by the old
                                                // pages too until loadTask replaces them.
                                                imageList.remove(data);
                                                // Detaches the old page views so that the rebuilt
                                                // adapter starts from an empty pager.
                                                viewPager.removeAllViews();
                                            }
                                            // Keeps position inside the remaining range. Deleting
                                            // the last of three items at position 2 leaves
                                            // imageList with 2 entries; views still holds 3, so
                                            // this line keeps 2, and the next check lowers it to
                                            // 1.
                                            position = position == views.size() ? position - 1 : position;
                                            if (position == imageList.size()) {
                                                position--;
                                            }
                                            // Once the last item is gone, the screen closes
                                            // instead of rebuilding an empty pager; the school
                                            // flow again returns the now empty list.
                                            if (imageList != null && imageList.size() <= 0) {
                                                if (isSchool) {
                                                    try {
                                                        Intent schoolintent = new Intent(Fc_PicPreviewOrDeleteActivity.this, Class.forName(MyApplication.schoolResultClassName));
                                                        schoolintent.putExtra("dataList", (Serializable) imageList);
                                                        setResult(RESULT_OK, schoolintent);
                                                        finish();
                                                    } catch (Exception e) {
                                                        toastToMessage("类不存在!");
                                                    }

                                                } else {
                                                    finish();
                                                }
                                                return;
                                            }

                                            // The rebuild is posted, so it runs after this click
                                            // handler returns. Message 2 is queued after it, so
                                            // the counter and notifyDataSetChanged see the new
                                            // views.
                                            handler.post(loadTask);
                                            handler.sendEmptyMessage(2);
                                        }
                                    })
                            .setMessage(getString(R.string.fc_detele_select_image)).show();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {

                // Every channel except "preview" and "btn_im_image" continues to the compose
                // screen. It then reports OK so the caller can close too.
                Intent intent = new Intent(Fc_PicPreviewOrDeleteActivity.this, FriendCircleNewSendImgTxtActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_image_preview_or_select);
        // With a translucent status bar, a placeholder view is shown and the title bar is made
        // taller so the content is not hidden under the status bar.
        if (AppConfig.translucentStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            LinearLayout title_layout = (LinearLayout) findViewById(R.id.title_layout);
            title_layout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }
        doneButton = (TextView) findViewById(R.id.done);
        previewNumTv = (TextView) findViewById(R.id.preview_image_num_tv);
        viewPager = (ViewPager) findViewById(R.id.content);
        findViewById(R.id.select_image_rl).setVisibility(View.GONE);
        // doneButton must already be bound here because initData restyles it directly. viewPager
        // is needed later when loadTask runs.
        initData();
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    public final void initData() {
        // Expects extras for "imagelist", "position", "need_select", "channel" and "isSchool". The
        // getExtras() calls assume a bundle is present.
        imageList = (List<FriendCircleData>) getIntent().getSerializableExtra("imagelist");
        position = getIntent().getExtras().getInt("position");
        needSelect = getIntent().getExtras().getInt("need_select");
        channel = getIntent().getExtras().getString("channel");
        isSchool = getIntent().getExtras().getBoolean("isSchool");
        // Outside the preview channel the button becomes a finish button. In preview it shows the
        // remove icon and keeps its layout text.
        if (!"preview".equals(channel)) {
            doneButton.setBackgroundResource(R.drawable.fc_but_finish_bg);
            doneButton.setText(getResources().getString(R.string.fc_message_finish));
        } else if ("preview".equals(channel)) {
            doneButton.setBackgroundResource(R.drawable.fc_select_image_remove);
        }
        // The counter starts from the global selected count. The list is filled by a posted task,
        // so both run after onCreate returns.
        handler.obtainMessage(1, String.valueOf(FriendCircleSender.getSelectedCount())).sendToTarget();
        handler.post(loadTask);
    }

    /**
     * 填充数据
     */
    public Runnable loadTask = new Runnable() {

        // Rebuilds every page from imageList in list order, so page indexes skip entries that
        // produce no view. An empty or null list leaves the previous pages in place.
        @Override
        public void run() {
            if (imageList != null && imageList.size() > 0) {
                total = imageList.size();
                // On the first load, a leading placeholder entry shifts the incoming position down
                // by one, so that the index counts real items only; e.g. position 3 becomes 2.
                if (views == null && imageList.get(0) != null && imageList.get(0).placeholder) {
                    position = position - 1;
                }
                // A new list replaces views on every run. Because views is then non-null, the
                // placeholder shift above happens only on the first load.
                views = new ArrayList<View>();
                View view;
                for (int i = 0; i < total; i++) {
                    FriendCircleData image = imageList.get(i);
                    // An entry gets an image page when it has a path, or else a video page when it
                    // is a video. Other entries get no page, which is why listIndexOfPage must map
                    // pages back to list indexes.
                    if (image != null && !StringUtils3.isEmpty(image.path)) {
                        view = new Fc_LocalImageView(Fc_PicPreviewOrDeleteActivity.this);
                        ((Fc_LocalImageView) view).setData(imageList, i, needSelect, channel);
                        ((Fc_LocalImageView) view).setImageLimitListener(new Fc_LocalImageView.ImageLimitListener() {

                        });
                        ((Fc_LocalImageView) view).setTextcallback(new Fc_PicPreviewOrSelectActivity.TextCallback() {
                            @Override
                            public void onSelectNumChanged(int addnum) {
                                handler.obtainMessage(1, String.valueOf(addnum)).sendToTarget();

                            }

                            @Override
                            public void onLimitReached() {
                                handler.obtainMessage(0).sendToTarget();
                            }
                        });
                        views.add(view);
                    } else {
                        if (image.isVideo()) {
                            final VideoPlayerContainer videoplayerTextureView = new VideoPlayerContainer(Fc_PicPreviewOrDeleteActivity.this);
                            // Video pages start playing as soon as they are built, not when they
                            // are selected.
                            playVideo(videoplayerTextureView, image.videoPath);
                            views.add(videoplayerTextureView);
                        } else {
                            System.out.println("未加入VIEW：" + i + "   " + image.toString());
                        }
                    }
                }
                // Clamps a start index past the last page. With no pages it becomes -1, which the
                // next check skips.
                if (position >= views.size()) {
                    position = views.size() - 1;
                }
                // Only the selected image page is told to show at build time; other pages show
                // when onPageSelected reaches them.
                if (position >= 0 && views.get(position) instanceof Fc_LocalImageView) {
                    ((Fc_LocalImageView) views.get(position)).show();
                }
                previewNumTv.setText((position + 1) + "/" + views.size());
                adapter = new ViewPageAdapter(views);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
            }
        }
    };

    /**
     * Ignores indexes outside 0..total-1, where total counts list entries rather than pages. It
     * only acts when the page really changed, so reselecting the same page does no work.
     */
    @Override
    public void onPageSelected(int index) {
        if (index < 0 || index > total - 1) {
            return;
        }
        if (position != index) {
            View temp = views.get(index);
            if (temp instanceof Fc_LocalImageView) {
                ((Fc_LocalImageView) temp).show();
            }
            position = index;
            previewNumTv.setText((position + 1) + "/" + views.size());
        }

    }

    /**
     * Built with the no-argument constructor, so it runs messages on the thread that creates the
     * activity. All view updates from pages and from the delete flow pass through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from a page's onLimitReached and shows the maximum image count.
                case 0:
                    String montent = String.format(getResources().getString(R.string.fc_message_limit_num),
                            FriendCicleSelectImageActivity.maxImageNum);
                    toastToMessage(montent);
                    break;
                case 1:
                    String addData = (String) msg.obj;
                    int currentNum = imageList != null ? imageList.size() : 0;
                    // The count arrives as a decimal string; an empty string counts as 0. Outside
                    // the preview channel the label shows the selected count against needSelect
                    // instead of "n/total".
                    int addnum = StringUtils3.isEmpty(addData) ? 0 : Integer.parseInt(addData);
                    if (!"preview".equals(channel)) {
                        String result = String.format(getResources().getString(R.string.fc_message_select_imagenum),
                                addnum, needSelect);
                        previewNumTv.setText(result);
                    }

                    break;
                // Message 2 follows a deletion and refreshes the "n/total" label from the rebuilt
                // views.
                case 2:
                    previewNumTv.setText((position + 1) + "/" + views.size());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * Returns the imageList index of the entry that produced the given page, counting only entries
     * that loadTask turns into a page. For [no path, A, video V, B], page 2 counts A=0, V=1 and
     * B=2, so it returns 3.
     */
    private int listIndexOfPage(int page) {
        int count = -1;
        for (int i = 0; i < imageList.size(); i++) {
            FriendCircleData image = imageList.get(i);
            if (image != null && (!StringUtils3.isEmpty(image.path) || image.isVideo())) {
                count++;
                if (count == page) {
                    return i;
                }
            }
        }
        // If no entry matches, the page number itself is returned unchanged.
        return page;
    }

    /**
     * Starts playback on the container and, from the completion callback, calls itself with the
     * same view and URL, so each video loops until the view is released. Exceptions thrown while
     * starting are printed, not passed on.
     */
    public void playVideo(VideoPlayerContainer videoplayerTextureView, final String playurl) {
        try {
            // 播放结束后重新播放
            videoplayerTextureView.play(playurl, new VideoPlayerContainer.OnCompletionListener() {

                @Override
                public void onCompletion() {
                    playVideo(videoplayerTextureView, playurl);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
