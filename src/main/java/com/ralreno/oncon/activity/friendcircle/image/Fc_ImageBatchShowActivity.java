/*
 * Full-screen pager that shows one or more pictures, each in an Fc_NetImageView, with a
 * "current/total" title. onCreate binds the title and pager, then initPages reads the launch
 * extras, builds the page views, gives them to a ViewPageAdapter and starts loading the first page
 * shown. Later pages load only when onPageSelected lands on them, so currentIndex and pageCount,
 * both set in initPages, must be ready before paging starts. On destroy it sets result code 20 and
 * calls release on each page view.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiClient2;
import unnamed.CacheConstants;
import unnamed.PhotoItem;
import unnamed.StoragePaths;
import unnamed.StringUtils3;

public class Fc_ImageBatchShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	public ViewPager viewPager;
	public List<View> imageViews;
	public TitleView titleView;
	/**
	 * Starting page taken from the "position" extra and copied into currentIndex.
	 */
	public int position;
	public String fileId;
	public ViewPageAdapter adapter;

	/**
	 * Zero-based index of the page on screen; the title shows it plus one.
	 */
	public int currentIndex;
	/**
	 * Number of pages built in initPages; onPageSelected ignores indexes outside 0 to pageCount-1.
	 */
	public int pageCount;
	public ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
	public String filePath;
	public String webImageUrl;

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isHideStatusBar = true;
		setContentView(R.layout.activity_image_batch_show);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		titleView = findViewById(R.id.title);
		viewPager = findViewById(R.id.content);
		initPages();
		// The listener is attached after initPages, so the initial setCurrentItem triggers no
		// callback here; initPages loads the first page itself.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			setResult(20, new Intent());
		} catch (Exception e) {
		}
		try {
			if (imageViews != null) {
				for (View imageView : imageViews) {
					// The cast holds because initPages adds only Fc_NetImageView instances to
					// imageViews.
					Fc_NetImageView netImageView = (Fc_NetImageView) imageView;
					netImageView.release();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position >= 0 && position <= pageCount - 1) {
			// Reselecting the current page does nothing; a real move loads the new page and
			// updates the title, e.g. index 2 of 5 shows "3/5".
			if (currentIndex != position) {
				final Fc_NetImageView view = (Fc_NetImageView) imageViews.get(position);
				view.ensureDownloaded();
				currentIndex = position;
				titleView.setTitle((currentIndex + 1) + "/" + pageCount);
			}
		}
	}

	public final void initPages() {
		titleView.setBG(R.color.transparent);
		titleView.setTextShadow(1f, 0, 3f, R.color.title_center_text_color);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String items[] = getResources().getStringArray(R.array.batcheshow_image);

		Bundle bunlde = this.getIntent().getExtras();
		if (bunlde != null) {
			position = bunlde.getInt("position");
			photoList = (ArrayList<PhotoItem>) bunlde.getSerializable("photo_list");
			currentIndex = position;
			filePath = getIntent().getStringExtra("filepath");
			fileId = getIntent().getStringExtra("fileid");
			webImageUrl = bunlde.getString("webImage");
		} else {
			currentIndex = 0;
		}
		imageViews = new ArrayList<View>();
		// Source order: a "webImage" URL wins, then the photo list, then a single file given by
		// the "filepath" and "fileid" extras.
		if (TextUtils.isEmpty(webImageUrl)) {
			if (photoList != null && photoList.size() > 0) {
				pageCount = photoList.size();
				for (int i = 0; i < pageCount; i++) {
					Fc_NetImageView imageView = new Fc_NetImageView(this);
					PhotoItem photoItem = photoList.get(i);
					if (!StringUtils3.isEmpty(photoItem.src)) {
						// A relative src means a local copy under friendCircleDir and a remote
						// copy at imageBaseUrl + src. If the joined path leaves that directory,
						// e.g. through "../", load is skipped and the page stays blank.
						if (photoItem.src.indexOf("http://") == -1 && photoItem.src.indexOf("https://") == -1) {
							String localPath = StoragePaths.friendCircleDir + photoItem.src;
							if (isWithin(String.valueOf(StoragePaths.friendCircleDir), localPath)) {
								imageView.load(localPath, AppConfig.imageBaseUrl + photoItem.src, photoItem);
							}
						} else {
							String originalPicName = "";
							if (photoItem.src.lastIndexOf("/") != -1) {
								originalPicName = photoItem.src.substring(photoItem.src.lastIndexOf("/") + 1);
							}
							if (!StringUtils3.isEmpty(originalPicName)
									&& isWithin(String.valueOf(StoragePaths.picDir), StoragePaths.picDir + originalPicName)) {
								imageView.load(StoragePaths.picDir + originalPicName, photoItem.src,
										photoItem);
							}
						}
					}
					imageViews.add(imageView);
				}
			} else {
				// With no photo list, a single page shows the "filepath" file, downloaded from the
				// URL built from fileid.
				Fc_NetImageView imageView = new Fc_NetImageView(this);
				pageCount = 1;
				String url = ApiClient2.buildDownloadUrl(fileId);
				imageView.load2(filePath, url);
				imageViews.add(imageView);
			}
		} else {
			Fc_NetImageView view1 = new Fc_NetImageView(this);
			pageCount = 1;
			// With no "/" in the URL, lastIndexOf gives -1 and the whole URL becomes the cache
			// file name.
			String imgName = webImageUrl.substring(webImageUrl.lastIndexOf("/") + 1);
			String picPath = CacheConstants.picDir.concat(imgName);
			view1.load2(picPath, webImageUrl);
			imageViews.add(view1);
		}
		titleView.setTitle((currentIndex + 1) + "/" + pageCount);
		adapter = new ViewPageAdapter(imageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		// currentIndex must be below pageCount here, or get throws; only this page is loaded now.
		final Fc_NetImageView view = (Fc_NetImageView) imageViews.get(currentIndex);
		view.ensureDownloaded();

	}

	/**
	 * Resolves both paths canonically (removing ".." and following links) and requires the target
	 * to begin with the directory plus a separator. The directory itself does not count, and
	 * "/a/bc" is not within "/a/b"; a resolution failure returns false.
	 */
	private static boolean isWithin(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
