package com.ralreno.oncon.activity.fc.selectimage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;

import unnamed.FriendCircleData;
import unnamed.FriendCircleSender;

/**
 * 从相册选图（extra "canSelectImageAndVideo" 时也可选视频），最多 "need_select" 张。
 * The choice goes to FriendCircleSender's pending items and the screen returns RESULT_OK; called
 * from the friend circle's post screen, it opens that screen again.
 */
public class FriendCicleSelectImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * maxImageNum takes this value when the class loads, so a later change to maxSelectCount does
     * not change it.
     */
    public static int maxSelectCount = 9;
    public static int maxImageNum = maxSelectCount;

    public ArrayList<FriendCircleData> media = new ArrayList<FriendCircleData>();
    public ArrayList<FriendCircleData> selected = new ArrayList<FriendCircleData>();
    public int needSelect;
    public BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_cicle_select_image);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.select_image_title));
        // Without "need_select" the limit is maxSelectCount, 9 unless changed.
        needSelect = getIntent().getIntExtra("need_select", maxSelectCount);
        // Pictures load before videos, so the grid lists all pictures newest first and then all
        // videos newest first, not merged by date.
        load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        if (getIntent().getBooleanExtra("canSelectImageAndVideo", false)) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public Object getItem(int position) {
                return media.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is a third of the grid's width tall; a 1080 px grid gives 360 px
                // cells.
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                FriendCircleData item = media.get(position);
                // load sets videoPath for videos and path for pictures, so the path matching the
                // item's kind is loaded.
                Glide.with(FriendCicleSelectImageActivity.this).load(item.isVideo() ? item.videoPath : item.path).into(view);
                // Selected items are dimmed to 40% opacity.
                view.setAlpha(selected.contains(item) ? 0.4f : 1f);
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.select_image_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        showCount();
    }

    /** Adds the device's pictures (or videos), newest first. */
    public void load(Uri uri, boolean video) {
        // Only the DATA column is asked for, so column 0 below is the file path; rows come newest
        // first.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor adds nothing, and the grid shows whatever is already loaded.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            FriendCircleData item = new FriendCircleData();
            if (video) {
                item.videoPath = cursor.getString(0);
            } else {
                item.path = cursor.getString(0);
            }
            media.add(item);
        }
        cursor.close();
    }

    public void showCount() {
        ((TextView) findViewById(R.id.select_image_done)).setText(getString(R.string.select_image_done, selected.size(), needSelect));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendCircleData item = media.get(position);
        // A tap on a selected item deselects it. A new item is added only below needSelect;
        // otherwise a toast names the limit.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < needSelect) {
            selected.add(item);
        } else {
            toastToMessage(String.format(getString(R.string.fc_message_limit_num), needSelect));
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.select_image_done) {
            // Replaces any earlier pending items instead of adding to them.
            FriendCircleSender.selectedItems.clear();
            FriendCircleSender.selectedItems.addAll(selected);
            // The friend circle's post screen closed itself when it opened this one (it names no channel), so it is opened again.
            if (getIntent().getStringExtra("channel") == null) {
                startActivity(new Intent(this, FriendCircleNewSendImgTxtActivity.class));
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
