/*
 * Builds a face (sticker) picker panel for a chat and sends picks through per-page grid adapters.
 * `initView` inflates the layout, loads face categories for the logged-in account, adds a special
 * trailing entry and fills the category bar. `bind` stores the chat target and input box, then
 * calls `loadPages`. `loadPages` splits the selected category into pages, each a `GridView` with
 * its own `FaceGridAdapter` and an indicator dot. `bind` must run before a normal category click,
 * because `loadPages` reads `chatType`. Tapping the special entry fetches more categories instead
 * of rebuilding pages.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.ChatMessageType;
import unnamed.FaceGridAdapter;
import unnamed.FaceTypeAdapter;
import unnamed.ImServiceHolder;
import unnamed.KeyboardUtil;
import unnamed.StringUtils3;

public class IMMessageFaceBar extends LinearLayout
{

	public ViewPager faceViewPager;// 表情ViewPager
	public HorizontialListView typeBar; // 表情类型列表
	public LinearLayout pointerBar; // 页面指示

	public FaceHelper faceHelper;

	public List<SIXmppMessage> messages;
	
	public String chatId;
	public ChatMessageType.ChatKind chatType;
	
	public ArrayList<GifFaceData> faces;
	public FaceTypeAdapter typeAdapter;
	public FaceGridAdapter faceAdapter;

	public int pageCount;
	public ArrayList<View> pageViews = new ArrayList<View>();
	public EditText inputEdit;
	
	public FaceGridAdapter.FaceGroupListener faceGroupListener;
	
	public IMMessageFaceBar(Context context)
	{
		super(context);

		initView();
	}

	public IMMessageFaceBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	@SuppressLint("NewApi")
	public IMMessageFaceBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initView();
	}

	//////////////////// ui events //////////////////////

	public void show()
	{
		int ret = MyApplication.getApplicationInstance().preferences.getKeyboardHeight();
		
		if (ret <= 0) {
			ret = KeyboardUtil.MIN_PHONE_KEYBOARD_HEIGHT_PX;
		}

		// Hides the soft keyboard for `inputEdit`, which `bind` sets, so the panel takes its
		// place.
		KeyboardUtil.hideSoftInput((Activity) getContext(), inputEdit);
		setVisibility(View.VISIBLE);
	}

	public void hide(boolean showKeyboard)
	{
		if (isShown()) {
			setVisibility(View.GONE);
			if (showKeyboard) {
				// Brings the keyboard back only when the panel was actually on screen and the
				// caller asks for it.
				KeyboardUtil.showSoftInput((Activity) getContext(), inputEdit, false);
			}
		}
	}
	
	public void setFaceGroupLister(FaceGridAdapter.FaceGroupListener listener){
		faceGroupListener = listener;
	}

	/**
	 * UI相关 <br>
	 * 
	 * 
	 */

	public final void initView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_facebar, this);
		setBackgroundColor(getResources().getColor(R.color.im_bg_inputbar));

		// The helper is obtained for the current account's username, so face lists are per
		// account.
		faceHelper = faceHelper.getInstance(AccountData.getInstance().getUsername());
		
		// Must run before the type adapter is built, since that adapter is given `faces`.
		initFaces();
		
		faceViewPager = (ViewPager) findViewById(R.id.vPager);
		pointerBar = (LinearLayout) findViewById(R.id.vPager_pointer);
		typeBar = (HorizontialListView) findViewById(R.id.typeSearchBar_typeBar);

		if (typeAdapter == null) {
			typeAdapter = new FaceTypeAdapter(getContext(), faces);
		}
		// Starts on the first category, which `loadPages` pages as 20 per page with 7 columns.
		typeAdapter.setSelectedPosition(0);
		typeBar.setAdapter(typeAdapter);
		
		typeBar.setOnItemClickListener(typeClickListener);
	}
	
	private void initFaces(){
		// If the lookup returns null, `faces` stays null and no special entry is added.
		faces = faceHelper.findClassCountByType("1");
		if (faces != null) {
			// This marker entry sits last in the category bar; clicking it triggers the remote
			// load in `typeClickListener`.
			GifFaceData data = new GifFaceData();
			data.isSpec = true;
			faces.add(data);
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int pager)
		{
			// Highlights only the dot at the selected index. It relies on `pointerBar` holding
			// `pageCount` image children, as `loadPages` builds them.
			for (int i = 0; i < pageCount; i++) {
				if (pager == i) {
					((ImageView) pointerBar.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_s);
				} else {
					((ImageView) pointerBar.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_n);
				}
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	//////////////////// events//////////////////////

	public AdapterView.OnItemClickListener typeClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Selection is updated first so that `loadPages` pages the newly clicked category.
			typeAdapter.setSelectedPosition(position);
			// 特殊表情
			GifFaceData d = typeAdapter.getFaceList().get(position);
			if (d.isSpec) {
				
				// The request is made only when the account has a bound phone number, which is
				// also the request's argument.
				if (!StringUtils3.isEmpty(AccountData.getInstance().getBindphonenumber())) {
					new AccountRequest2(getContext(), new AccountRequest2.ApiResultCallback() {
						
						@Override
						public void finish(ApiResult result) {
							if (result != null) {
								ArrayList<GifFaceData> fs = (ArrayList<GifFaceData>) result.getData();
								// Size is taken before removal. Example: `faces` [A, B, spec]
								// gives size 3; with `fs` [C], spec is removed, C is added and a
								// new spec is appended, giving [A, B, C, spec]. If `fs` is null,
								// `faces` is unchanged.
								int size = faces.size();
								// 先去掉末尾的特殊表情项，追加新表情后再放回末尾
								if (size > 0 && fs != null) {
									faces.remove(size - 1);
								}
								if (fs != null) {
									for (GifFaceData f: fs) {
										faces.add(f);
									}
								}
								if (size > 0 && fs != null) {
									GifFaceData data = new GifFaceData();
									data.isSpec = true;
									faces.add(data);
								}
								// The callback only changes the list and posts the bar refresh to
								// `handler`; face pages are not rebuilt here.
								handler.post(refreshTask);
							}
						}
					}).loadSpecFaces(AccountData.getInstance().getBindphonenumber());
				}
			} else {
				// Pages are rebuilt before notifying, so the bar redraws with the new selection.
				loadPages();
				typeAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Bound to the looper of the thread that creates the view, so `refreshTask` runs there.
	 */
	public final Handler handler = new Handler();
	
	public final Runnable refreshTask = new Runnable() {
		
		@Override
		public void run() {
			if (typeAdapter != null) {
				typeAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public void notifyFaceChanged(){
		// Only the adapter of the last page built by `loadPages` is notified, because
		// `faceAdapter` is overwritten once per page.
		faceAdapter.notifyDataSetChanged();
	}
	
	public void bind(ChatMessageType.ChatKind chatType, String chatId, List<SIXmppMessage> messages, EditText inputEdit) {
		this.chatType = chatType;
		this.chatId = chatId;
		this.messages = messages;
		this.inputEdit = inputEdit;
		// Builds pages right away for the category selected in `initView` (position 0).
		loadPages();
	}

	public final void loadPages()
	{
		int faceType = typeAdapter.getSelectedPosition();
		
		// The category's `class_name` picks which faces are loaded and is passed to each page
		// adapter.
		String class_name = ((GifFaceData) typeAdapter.getItem(faceType)).class_name;
		
		ArrayList<GifFaceData> classes = faceHelper.findByClassNameAndNoClass(class_name);

		// 表情分页的结果集合
		ArrayList<GifFaceData> data = null;

		// 默认表情每页20个，其他类型每页8个
		if (typeAdapter.getSelectedPosition() == 0) {
			// Ceiling division. Example: 45 faces gives 45/20 = 2, plus 1 for the remainder, so 3
			// pages.
			pageCount = classes.size() / 20 + (classes.size() % 20 > 0 ? 1 : 0);
		} else {
			GifFaceData d = new GifFaceData();
			d.isSpec = true;
			// Other categories get a special item appended as their last grid cell. Example: 15
			// faces plus 1 makes 16, which is exactly 2 pages of 8.
			classes.add(d);
			pageCount = classes.size() / 8 + (classes.size() % 8 > 0 ? 1 : 0);
		}

		LayoutParams pointerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pointerParams.leftMargin = 13;
		
		// Old pages and dots are dropped so a rebuild doesn't stack onto the previous category.
		pageViews.clear();
		pointerBar.removeAllViews();

		for (int i = 0; i < pageCount; i++) {

			// ---------------------------------------------------填装表情
			data = new ArrayList<GifFaceData>();

			if (typeAdapter.getSelectedPosition() == 0) {
				// The last page takes the remainder. With 45 faces and i = 2, 60 > 45, so 45 - 40
				// = 5 faces.
				int signCount = (i + 1) * 20 > classes.size() ? classes.size() - i * 20 : 20;
				for (int j = 0; j < signCount; j++) {
					data.add(classes.get(i * 20 + j));
				}
			} else {
				int signCount = (i + 1) * 8 > classes.size() ? classes.size() - i * 8 : 8;
				for (int j = 0; j < signCount; j++) {
					data.add(classes.get(i * 8 + j));
				}
			}
			// -----------------------------------------给gridview设置数据
			GridView gridView = new GridView(getContext());

			// The chat kind is matched to the thread type by ordinal position. Group chats get a
			// group chat session, while P2P and BATCH both get a one-to-one chat session.
			if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
				faceAdapter = new FaceGridAdapter(getContext(), class_name, data, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.GROUP, typeAdapter.getSelectedPosition(), inputEdit, faceGroupListener);
				faceAdapter.setGroupChat(ImServiceHolder.getInstance().getGroupChatManager().createChat(chatId));
				faceAdapter.setTargetId(chatId);
			} else if (SIXmppThreadInfo.Type.P2P.ordinal() == chatType.ordinal()) {
				faceAdapter = new FaceGridAdapter(getContext(), class_name, data, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.P2P, typeAdapter.getSelectedPosition(), inputEdit, faceGroupListener);
				faceAdapter.setChat(ImServiceHolder.getInstance().getChatManager().createChat(chatId));
				faceAdapter.setTargetId(chatId);
			} else if (SIXmppThreadInfo.Type.BATCH.ordinal() == chatType.ordinal()) {
				faceAdapter = new FaceGridAdapter(getContext(), class_name, data, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.BATCH, typeAdapter.getSelectedPosition(), inputEdit, faceGroupListener);
				faceAdapter.setChat(ImServiceHolder.getInstance().getChatManager().createChat(chatId));
				faceAdapter.setTargetId(chatId);
			}
			
			gridView.setAdapter(faceAdapter);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(0));
			if (typeAdapter.getSelectedPosition() == 0) {
				// Seven columns for 20 items make three rows; four columns for 8 items make two.
				gridView.setNumColumns(7);
			} else {
				gridView.setNumColumns(4);
			}
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp10));
			gridView.setVerticalFadingEdgeEnabled(false);
			gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			gridView.setGravity(Gravity.CENTER);
			gridView.setVerticalScrollBarEnabled(false);

			pageViews.add(gridView);

			// ------------------------------填装页扭
			ImageView turnPoint = new ImageView(getContext());
			turnPoint.setLayoutParams(new LayoutParams(4, 4));

			// The first dot starts selected, matching `setCurrentItem(0)` below.
			if (i == 0) {
				turnPoint.setLayoutParams(pointerParams);
				turnPoint.setImageResource(R.drawable.ic_view_page_pointer_s);
			} else {
                turnPoint.setLayoutParams(pointerParams);
				turnPoint.setImageResource(R.drawable.ic_view_page_pointer_n);
			}
			pointerBar.addView(turnPoint);
		}

		faceViewPager.setAdapter(new MyPagerAdapter(pageViews));
		faceViewPager.setCurrentItem(0);
		// Keeps the dots in step with swipes through `onPageSelected`.
		faceViewPager.setOnPageChangeListener(pageChangeListener);
	}
}
