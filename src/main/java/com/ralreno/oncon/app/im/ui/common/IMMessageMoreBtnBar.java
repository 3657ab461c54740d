/*
 * Builds and runs the paged panel of extra chat actions shown below the chat input bar.
 * setChatContext chooses the button set from the chat kind and room type. That set is either fixed
 * parallel arrays of icon and label resources, or BizFuncData records read through
 * MsgMoreFuncHelper by a business code. It then fills pageViews with four-column GridViews of up
 * to eight buttons each, adds one pointer dot per page and hands the pages to the ViewPager. Taps
 * go to btnItemClickListener on icon pages or funcItemClickListener on record pages, which start
 * pickers, the camera, location, files, calls, payments or web apps from the hosting Activity.
 * show2 and hide swap the panel with the soft keyboard and report to a
 * MoreBtnBarVisibilityListener; the input view, input bar and call launcher must be set before the
 * taps and calls that use them.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.SnapPicImageActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketGroupActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import java.util.ArrayList;

import unnamed.IMManager;
import unnamed.KeyboardUtil;
import unnamed.LiveInfo;
import unnamed.AppConfig;
import unnamed.ChatActionHelper;
import unnamed.CallLauncher;
import unnamed.PermissionCallback;
import unnamed.DeviceUtils;
import unnamed.AppManager;
import unnamed.LoadingDialog2;
import unnamed.LiveManager;
import unnamed.MoreBtnItem;
import unnamed.StringUtils3;
import unnamed.ChatMessageType;
import unnamed.FriendCircleSender;
import unnamed.MoreBtnAdapter;

public class IMMessageMoreBtnBar extends FrameLayout  {

	public ViewPager pager;
	public LinearLayout pointerContainer;
	/**
	 * Number of pager pages, computed as the item count divided by eight and rounded up by
	 * whichever load method ran last; onPageSelected and both build methods loop over exactly this
	 * many pages.
	 */
	public int pageCount;
	/**
	 * Pages handed to MyPagerAdapter, in pager order; the build methods append to it and nothing
	 * in this class removes entries.
	 */
	public ArrayList<View> pageViews = new ArrayList<View>();

	// 自定义的弹出框类
	public LoadingDialog2 progressDialog;
	/**
	 * Scratch holder for the button item being built; it is reassigned for every button and read
	 * only while that button is set up.
	 */
	public MoreBtnItem currentBtn;

	public ChatMessageType.ChatKind chatType;
	public String chatId;
	public String contactName;

	public ChatActionHelper helper;

	/**
	 * Parallel to labelResIds: entry k of each array is the icon and label of the same button, so
	 * any load method must keep both arrays the same length and order.
	 */
	public Integer[] iconResIds = new Integer[] {
		R.drawable.btn_im_image,
		R.drawable.btn_im_photo,
		R.drawable.btn_im_sip,
		R.drawable.btn_im_location,
		R.drawable.btn_im_file };

	public Integer[] labelResIds = new Integer[] {
			R.string.im_photo,
			R.string.im_camera,
			R.string.im_videophone,
			R.string.location, R.string.file_msg };

	/**
	 * Reads the business-function records for the logged-in account; it is created in initViews
	 * from the current username.
	 */
	public MsgMoreFuncHelper funcHelper;
	public ArrayList<BizFuncData> bizFuncs;
	/**
	 * Chooses which build method setChatContext runs: true builds pages from bizFuncs, false
	 * builds them from the icon arrays.
	 */
	public boolean isBizMode = false;

	public int sidePadding;
	public int topPadding;
	public MoreBtnBarVisibilityListener visibilityListener;

	public EditText inputView;
	public IMMessageInputBar inputBar;
	public CallLauncher sipController;

	/**
	 * Keeps the pointer dots in step with the pager: the dot whose index equals the selected page
	 * gets the selected drawable and every other dot gets the normal one. It casts each child of
	 * pointerContainer to ImageView, so only the dots added by the build methods may live there.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < pageCount; i++) {
				if (index == i)
					((ImageView) pointerContainer.getChildAt(i)).setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
				else
					((ImageView) pointerContainer.getChildAt(i)).setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * Handles taps on icon pages. The item id is read as the icon's drawable resource id and
	 * compared with each known icon, so the order of buttons on a page does not matter. Each
	 * branch either starts an Activity for a result on the hosting Activity, which must therefore
	 * be an Activity, or passes the chat id and name to the call launcher.
	 */
	public AdapterView.OnItemClickListener btnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			final int resId = (int) id;
			// Resets the shared static state of FriendCircleSender before opening the picker, so
			// that selections and text from an earlier use are not carried into this chat.
			if (resId == R.drawable.btn_im_image) {
				// 图片
				FriendCircleSender.prepare();
				FriendCircleSender.selectedItems.clear();
				FriendCircleSender.text = "";
				Intent intent = new Intent(getContext(),
						FriendCicleSelectImageActivity.class);
				intent.putExtra("channel", "im");
				intent.putExtra("showCamera", false);
				intent.putExtra("canSelectImageAndVideo", true);
				((Activity) getContext()).startActivityForResult(intent, 20010);

			} else if (resId == R.drawable.btn_im_photo) {
				// 摄影机
				DeviceUtils.requestPermissions(new PermissionCallback() {
					@Override
					public void onPermissionGranted(String[] deniedList) {
						Intent intent = new Intent(getContext(), CameraIMActivity.class);
						((Activity) getContext()).startActivityForResult(intent, 20102);
					}

					@Override
					public void onDenied(String[] deniedList) {

					}
				}, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
			} else if (resId == R.drawable.btn_im_location) {
				// 位置
				Intent intent = new Intent(getContext(), LocInfoActivity.class);
				((Activity) getContext()).startActivityForResult(intent, 10086);
			} else if (resId == R.drawable.btn_im_sip) {
				//视频电话
				sipController.startSipCall(contactName, chatId);
			} else if (resId == R.drawable.btn_im_intercom) {
				//对讲
				sipController.startIntercom(contactName, chatId, chatType);
			} else if (resId == R.drawable.btn_im_video_conf) {
				//电话会议
				sipController.startVideoConf(contactName, chatId);
			} else if (resId == R.drawable.btn_im_music) {
				// 音乐

			} else if (resId == R.drawable.btn_im_file) {
				// 文件
				((Activity) getContext()).startActivityForResult(new Intent(getContext(), FileSelectActivity.class), 10020);
			} else if (resId == R.drawable.btn_im_face) {
				// 显示表情框
				inputBar.faceBar.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
				inputBar.faceBar.loadPages();
			} else if (resId == R.drawable.btn_im_blog) {
				// 博客
				openCircleSpace();
			} else if (resId == R.drawable.btn_im_luckypacket) {
				// 红包
				if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
					Intent intent = new Intent(getContext(),
							LuckyPacketGroupActivity.class);
					intent.putExtra("data", chatId);
					((Activity) getContext()).startActivityForResult(intent, 20020);
				} else {
					Intent intent = new Intent(getContext(),
							LuckyPacketPersonActivity.class);
					intent.putExtra("data", chatId);
					((Activity) getContext()).startActivityForResult(intent, 20030);
				}
			} else if (resId == R.drawable.btn_im_transfer) {
				// 转账
				if (SIXmppThreadInfo.Type.GROUP.ordinal() != chatType.ordinal()) {
					Intent intent = new Intent(
							getContext(),
							TransferPersonActivity.class);
					intent.putExtra("data", chatId);
					((Activity) getContext()).startActivityForResult(intent, 20030);
				}
			}
		}

	};

	/**
	 * Handles taps on record pages. It maps the tapped cell back to its record and dispatches on
	 * the record's appid; any appid not listed opens the record as a web app.
	 */
	public AdapterView.OnItemClickListener funcItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// 一页最多8个图标
			final int index = pager.getCurrentItem() * 8 + pos;
			switch (bizFuncs.get(index).appid) {
				case "yx_appid0729154701":
					FriendCircleSender.prepare();
					FriendCircleSender.selectedItems.clear();
					FriendCircleSender.text = "";
					Intent intent = new Intent(getContext(), FriendCicleSelectImageActivity.class);
					intent.putExtra("channel", "im");
					intent.putExtra("showCamera", false);
					intent.putExtra("canSelectImageAndVideo", true);
					((Activity) getContext()).startActivityForResult(intent, 20010);
					break;
				case "yx_appid0729154702":
					DeviceUtils.requestPermissions(new PermissionCallback() {
						@Override
						public void onPermissionGranted(String[] deniedList) {
							Intent intent = new Intent(getContext(), CameraIMActivity.class);
							((Activity) getContext()).startActivityForResult(intent, 20102);
						}

						@Override
						public void onDenied(String[] deniedList) {

						}
					}, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
					break;
				case "yx_appid0729154703":
					sipController.startVideoConf(contactName, chatId);
					break;
				case "yx_appid0729154704":
					Intent intent1 = new Intent(getContext(), LocInfoActivity.class);
					((Activity) getContext()).startActivityForResult(intent1, 10086);
					break;
				case "yx_appid0729154705":

					((Activity) getContext()).startActivityForResult(new Intent(getContext(), FileSelectActivity.class), 10020);
					break;
				case "yx_appid0729154706":
					sipController.startIntercom(contactName, chatId, chatType);
					break;
				case "yx_appid0729154707":
					helper.start();
					break;
				case "yx_appid0729154708":
					// 图片
					((Activity) getContext()).startActivityForResult(new Intent(getContext(), SnapPicImageActivity.class), 10010);
					break;
				case "yx_appid2019031109554495802":
					openSpaceFrom(IMMessageMoreBtnBar.this);
					break;
				case "yx_appid2019031110062739702"://红包
					if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
						Intent intent2 = new Intent(getContext(),
								LuckyPacketGroupActivity.class);
						intent2.putExtra("data", chatId);
						((Activity) getContext()).startActivityForResult(intent2, 20020);
					} else {
						Intent intent2 = new Intent(getContext(),
								LuckyPacketPersonActivity.class);
						intent2.putExtra("data", chatId);
						((Activity) getContext()).startActivityForResult(intent2, 20030);
					}
					break;
				case "yx_appid2019031110070144502"://转账
					if (SIXmppThreadInfo.Type.GROUP.ordinal() != chatType.ordinal()) {
						Intent intent2 = new Intent(
								getContext(),
								TransferPersonActivity.class);
						intent2.putExtra("data", chatId);
						((Activity) getContext()).startActivityForResult(intent2, 20030);
					}
					break;
				case "yx_appid2019031216444715002":
					sipController.startSipCall(contactName, chatId);
					break;
				case "yx_appid2019103014071166202":
					// The live entry does nothing unless live support is enabled in AppConfig;
					// otherwise it opens with the group id set to the current chat id.
					if(AppConfig.liveEnabled){
						LiveInfo liveInfo = new LiveInfo();
						liveInfo.groupId = chatId;
						LiveManager.getInstance().openWithPermission(getContext(), liveInfo);
					}
					break;
				default:
					openBizAppFrom(IMMessageMoreBtnBar.this, bizFuncs.get(index));
					break;
			}
		}
	};

	/**
	 * Static relay so the anonymous listener can call openBizApp on a given bar.
	 */
	public static void openBizAppFrom(IMMessageMoreBtnBar bar, BizFuncData app) {
		bar.openBizApp(app);
	}

	public static void openSpaceFrom(IMMessageMoreBtnBar bar) {
		bar.openCircleSpace();

	}

	/**
	 * Handles two message codes on the thread it is bound to: 301 dismisses the loading dialog if
	 * it is showing, and 1000 puts the String carried in msg.obj into the input view.
	 */
	public class MoreBtnBarHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 301:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 1000:
					String result = (String) msg.obj;
					inputView.setText(result);
					break;
				default:
					break;
			}
		}
	}

	public IMMessageMoreBtnBar(Context context) {
		super(context);
		// The handler instance is created but no reference is kept, so nothing in this class posts
		// to it.
		new MoreBtnBarHandler();
		initViews();
	}

	public IMMessageMoreBtnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		new MoreBtnBarHandler();
		initViews();
	}

	public IMMessageMoreBtnBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		new MoreBtnBarHandler();
		initViews();
	}

	/**
	 * Inflates the panel layout into this view, then looks up the pager and pointer strip; the
	 * findViewById calls and applyPadding depend on that inflation having happened first. The host
	 * context is cast to BaseActivity, so the panel can only be created inside a BaseActivity.
	 */
	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_morebtnbar, this);
		setBackgroundColor(getResources().getColor(R.color.im_bg_inputbar));

		pager = findViewById(R.id.vPager);
		pointerContainer = findViewById(R.id.vPager_pointer);
		progressDialog = new LoadingDialog2(getContext());

		helper = new ChatActionHelper((BaseActivity) getContext());
		funcHelper = new MsgMoreFuncHelper(AccountData.getInstance().getUsername());

		new AppManager(
				MyApplication.getApplicationInstance());

		applyPadding();
	}


	/**
	 * Centres the grid horizontally by splitting the spare screen width between both sides; for
	 * example, a 1080 px screen and a 960 px grid width give (1080 - 960) / 2 = 60 px on each
	 * side.
	 */
	public final void applyPadding() {
		sidePadding = (BaseActivity.screenWidth - getResources()
				.getDimensionPixelSize(R.dimen.msg_more_gv_width)) / 2;
		topPadding = getResources().getDimensionPixelSize(R.dimen.msg_more_gv_padding_top);
		pager.setPadding(sidePadding, topPadding, sidePadding, 0);
	}

	/**
	 * Splits the icon arrays into pages of eight and builds one grid and one pointer dot per page.
	 * It must run after a load method has set the arrays and pageCount.
	 */
	public final void buildIconPages() {
		for (int i = 0; i < pageCount; i++) {
			// The last page takes the remainder: with 10 icons, page 0 gets 8 and page 1 gets 10 -
			// 8 = 2.
			int count = ((i + 1) * 8 > iconResIds.length) ? (iconResIds.length - i * 8) : 8;
			ArrayList<MoreBtnItem> pageList = new ArrayList<MoreBtnItem>();

			for (int j = 0; j < count; j++) {
				currentBtn = new MoreBtnItem();
				currentBtn.setIconRes(iconResIds[i * 8 + j]);
				currentBtn.setTextRes(labelResIds[i * 8 + j]);

				// Camera and intercom buttons are dropped when AppConfig disables them, so a page
				// can hold fewer cells than count; pageCount and the dots are not recomputed.
				if (currentBtn.getIconRes() == R.drawable.btn_im_photo) {
					// 摄影按钮受配置控制
					if (AppConfig.cameraEnabled)
						pageList.add(currentBtn);
				}else if (currentBtn.getIconRes() == R.drawable.btn_im_intercom) {
					// 对讲按钮受配置控制
					if (AppConfig.intercomEnabled)
						pageList.add(currentBtn);
				}else {
					pageList.add(currentBtn);
				}
			}

			GridView pageView = new GridView(getContext());
			pageView.setAdapter(new MoreBtnAdapter(getContext(), pageList, false));
			pageView.setOnItemClickListener(btnItemClickListener);
			pageView.setCacheColorHint(0);
			pageView.setSelector(new ColorDrawable(0));
			pageView.setNumColumns(4);
			pageView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			pageView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.msg_more_gv_vertical_spacing_height));
			pageView.setVerticalFadingEdgeEnabled(false);
			pageViews.add(pageView);

			ImageView iv = new ImageView(getContext());
			int pointW = getResources().getDimensionPixelSize(R.dimen.msg_more_gv_pointer_item_w);
			// The first dot starts in the selected state to match pager item 0; later dots get a
			// left margin that spaces them apart.
			if (i == 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						pointW, pointW);
				iv.setLayoutParams(params);
				iv.setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						pointW, pointW);
				params.leftMargin = getResources().getDimensionPixelSize(R.dimen.msg_more_gv_pointer_item_marginleft);
				iv.setLayoutParams(params);
				iv.setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
			}
			pointerContainer.addView(iv);
		}
	}

	/**
	 * Same paging as buildIconPages, but each cell takes its logo and name from a BizFuncData
	 * record, and taps go to funcItemClickListener. When bizFuncs is null or empty, no pages or
	 * dots are added.
	 */
	public final void buildBizPages() {
		if (bizFuncs != null && bizFuncs.size() > 0) {
			for (int i = 0; i < pageCount; i++) {

				int count = ((i + 1) * 8 > bizFuncs.size()) ? (bizFuncs.size() - i * 8) : 8;
				ArrayList<MoreBtnItem> pageList = new ArrayList<MoreBtnItem>();

				for (int j = 0; j < count; j++) {

					BizFuncData biz = bizFuncs.get(i * 8 + j);
					currentBtn = new MoreBtnItem();
					currentBtn.logo = biz.app_logo;
					currentBtn.text = biz.app_name;
					pageList.add(currentBtn);
				}

				GridView pageView = new GridView(getContext());
				pageView.setAdapter(new MoreBtnAdapter(getContext(), pageList, true));
				pageView.setOnItemClickListener(funcItemClickListener);
				pageView.setCacheColorHint(0);
				pageView.setSelector(new ColorDrawable(0));

				pageView.setNumColumns(4);
				pageView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				pageView.setVerticalSpacing(getResources().getDimensionPixelSize(
						R.dimen.msg_more_gv_vertical_spacing_height));
				pageView.setVerticalFadingEdgeEnabled(false);

				pageViews.add(pageView);

				ImageView iv = new ImageView(getContext());
				int pointW = getResources().getDimensionPixelSize(R.dimen.msg_more_gv_pointer_item_w);
				if (i == 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							pointW, pointW);
					iv.setLayoutParams(params);
					iv.setImageResource(R.drawable.app_im_msg_more_pointers_s_bg);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							pointW, pointW);
					params.leftMargin = getResources()
							.getDimensionPixelSize(R.dimen.msg_more_gv_pointer_item_marginleft);
					iv.setLayoutParams(params);
					iv.setImageResource(R.drawable.app_im_msg_more_pointers_n_bg);
				}
				pointerContainer.addView(iv);
			}

		}
	}


	public void setMoreBtnBarVisibilityChangeListener(
			MoreBtnBarVisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}



	public void setInputBar(IMMessageInputBar inputBar) {
		this.inputBar = inputBar;
	}

	public void setInputView(EditText inputView) {
		this.inputView = inputView;
	}

	/**
	 * Acts only while the panel is on screen, so repeated calls notify the listener at most once
	 * per showing. Passing true also asks KeyboardUtil to bring the keyboard back for the input
	 * view.
	 */
	public void hide(boolean keyboard) {
		if (isShown()) {
			setVisibility(View.GONE);
			if (keyboard)
				KeyboardUtil.showKeyboard((Activity) getContext(), inputView, false);
			if (visibilityListener != null)
				visibilityListener.onHide();
		}
	}

	/**
	 * Hides the soft keyboard before showing the panel, so the two do not stack, and then tells
	 * the listener. The saved keyboard height is checked, but the value read is not used.
	 */
	public void show2() {
		if (MyApplication.getApplicationInstance().preferences.getKeyboardHeight() <= 0) {
			int keyboardHeight = KeyboardUtil.keyboardHeight;
		}
		KeyboardUtil.hideKeyboard((Activity) getContext(), inputView);
		setVisibility(View.VISIBLE);
		if (visibilityListener != null)
			visibilityListener.onShow();
	}

	public void setName(String name) {
		this.contactName = name;
	}

	public void setSIPController(CallLauncher controller) {
		this.sipController = controller;
	}

	/**
	 * 菜单
	 *
	 * @param chatType
	 *            类型 群 个人
	 * @param chatId
	 *            ID
	 * @param contactName
	 *            名称
	 * @param roomType
	 *            群类型
	 */
	public void setChatContext(final ChatMessageType.ChatKind chatType, String chatId,
							   String contactName, boolean isNetMsg, String roomType
	) {
		this.chatType = chatType;
		this.chatId = chatId;
		this.contactName = contactName;

		// For groups, an empty room type gives the default icons, and each of three known room
		// types maps to a business code looked up in the database. The code sets isBizMode to true
		// before the lookup, so a failed lookup that falls back to loadDefaultIcons can turn it
		// back to false.
		if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
			if (TextUtils.isEmpty(roomType)) {
				loadDefaultIcons();
			} else {
				isBizMode = true;
				if (roomType.equals(SIXmppGroupInfo.roomType_1)) {
					setNetGroupBtnIfExist("100");
				} else if (roomType.equals(SIXmppGroupInfo.roomType_2)) {
					setNetGroupBtnIfExist("200");
				} else if (roomType.equals(SIXmppGroupInfo.roomType_3)) {
					setNetGroupBtnIfExist("300");
				} else {
					loadDefaultIcons();
				}
			}

		} else if (SIXmppThreadInfo.Type.BATCH.ordinal() == chatType.ordinal()) {
			// 群发消息：只有图片、位置、文件
			isBizMode = false;

			ArrayList<Integer> defaultList = new ArrayList<Integer>();
			ArrayList<Integer> defaultName_list = new ArrayList<Integer>();
			defaultList.add(R.drawable.btn_im_image);
			defaultName_list.add(R.string.im_photo);

			defaultList.add(R.drawable.btn_im_location);
			defaultName_list.add(R.string.location);

			defaultList.add(R.drawable.btn_im_file);
			defaultName_list.add(R.string.file_msg);

			// 一页是8个
			iconResIds = new Integer[defaultList.size()];
			defaultList.toArray(iconResIds);
			labelResIds = new Integer[defaultName_list.size()];
			defaultName_list.toArray(labelResIds);
			// Three icons give 3 / 8 = 0 full pages plus 1 page for the remainder, so one page.
			pageCount = iconResIds.length / 8
					+ (iconResIds.length % 8 > 0 ? 1 : 0);

		} else {
			// Any kind other than group or batch uses business code 700, falling back to the
			// one-to-one icon set when no records exist.
			isBizMode = true;
			setNetP2PBtnIfExist("700");
		}

		// isBizMode is read only after the branches above, so it reflects whether records were
		// found or a fallback ran.
		if (isBizMode)
			buildBizPages();
		else
			buildIconPages();


		pager.setAdapter(new MyPagerAdapter(pageViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(pageChangeListener);

	}

	/**
	 * Default group icons: image, camera, location and file, plus video conference when video
	 * calls are enabled. It also turns isBizMode off so the icon build runs.
	 */
	public final void loadDefaultIcons() {
		isBizMode = false;

		ArrayList<Integer> defaultList = new ArrayList<Integer>();
		ArrayList<Integer> defaultName_list = new ArrayList<Integer>();
		defaultList.add(R.drawable.btn_im_image);
		defaultName_list.add(R.string.im_photo);

		defaultList.add(R.drawable.btn_im_photo);
		defaultName_list.add(R.string.im_camera);

		defaultList.add(R.drawable.btn_im_location);
		defaultName_list.add(R.string.location);

		defaultList.add(R.drawable.btn_im_file);
		defaultName_list.add(R.string.file_msg);

		if (AppConfig.videoCallEnabled) {
			defaultList.add(R.drawable.btn_im_video_conf);
			defaultName_list.add(R.string.im_video_conf);
		}

		// 一页是8个
		iconResIds = new Integer[defaultList.size()];
		defaultList.toArray(iconResIds);
		labelResIds = new Integer[defaultName_list.size()];
		defaultName_list.toArray(labelResIds);
		pageCount = iconResIds.length / 8
				+ (iconResIds.length % 8 > 0 ? 1 : 0);
	}

	/**
	 * Loads records for the given business code. With at least one record, only pageCount is set
	 * and isBizMode is left as the caller set it; with none, it falls back to the default group
	 * icons.
	 */
	private void setNetGroupBtnIfExist(String roomType) {
		bizFuncs = funcHelper.findAllByBizCode(roomType);
		if (bizFuncs != null && bizFuncs.size() > 0) {
			// Rounds up: 9 records give 9 / 8 = 1 plus 1 for the remainder, so 2 pages.
			pageCount = bizFuncs.size() / 8
					+ (bizFuncs.size() % 8 > 0 ? 1 : 0);
		} else {
			// 没有按钮时加载默认按钮
			loadDefaultIcons();
		}
	}

	private void setNetP2PBtnIfExist(String roomType) {
		bizFuncs = funcHelper.findAllByBizCode(roomType);

		if (bizFuncs != null && bizFuncs.size() > 0) {
			pageCount = bizFuncs.size() / 8
					+ (bizFuncs.size() % 8 > 0 ? 1 : 0);
		} else {
			// 没有按钮时加载默认按钮
			loadP2PIcons();
		}
	}

	/**
	 * One-to-one icon set. Video call, lucky packet and transfer appear only when their AppConfig
	 * flags are on, so the list holds between 4 and 7 buttons and always fits on one page.
	 */
	public final void loadP2PIcons() {

		isBizMode = false;

		ArrayList<Integer> defaultList = new ArrayList<Integer>();
		ArrayList<Integer> defaultName_list = new ArrayList<Integer>();
		defaultList.add(R.drawable.btn_im_image);
		defaultName_list.add(R.string.im_photo);
		defaultList.add(R.drawable.btn_im_photo);
		defaultName_list.add(R.string.im_camera);
		if (AppConfig.videoCallEnabled) {
			defaultList.add(R.drawable.btn_im_sip);
			defaultName_list.add(R.string.im_videophone);
		}
		defaultList.add(R.drawable.btn_im_location);
		defaultName_list.add(R.string.location);
		defaultList.add(R.drawable.btn_im_file);
		defaultName_list.add(R.string.file_msg);
		if (AppConfig.luckyPacketEnabled) {
			defaultList.add(R.drawable.btn_im_luckypacket);
			defaultName_list.add(R.string.im_luckypacket);
		}
		if (AppConfig.transferEnabled) {
			defaultList.add(R.drawable.btn_im_transfer);
			defaultName_list.add(R.string.transfer);
		}

		// 一页是8个

		iconResIds = new Integer[defaultList.size()];
		defaultList.toArray(iconResIds);
		labelResIds = new Integer[defaultName_list.size()];
		defaultName_list.toArray(labelResIds);
		pageCount = iconResIds.length / 8
				+ (iconResIds.length % 8 > 0 ? 1 : 0);

	}

	/**
	 * Opens the record in WebAppActivity with its name as the title and a PersonAppData copy that
	 * includes the current chat id.
	 */
	public final void openBizApp(BizFuncData app) {
		Intent intent = new Intent(getContext(), WebAppActivity.class);
		PersonAppData appdata = toPersonAppData(app);
		intent.putExtra("title", app.app_name);
		intent.putExtra("app", appdata);
		getContext().startActivity(intent);
	}

	/**
	 * Opens the group's space page in a web view, asking to start a new topic. The query marker is
	 * chosen by whether the URL already contains '?' after its first character: page?x=1 becomes
	 * page?x=1&sId=newtopic, and page becomes page?sId=newtopic. An empty URL shows a failure
	 * toast instead.
	 */
	public final void openCircleSpace() {
		String url = IMManager.getInstance().getGroupInfo(chatId).mspaceUrl;
		if (!StringUtils3.isEmpty(url)) {
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.putExtra("title", getContext().getString(R.string.cicle_space));
			if (url.indexOf("?") > 0) {
				intent.putExtra("url", url + "&sId=newtopic");
			} else {
				intent.putExtra("url", url + "?sId=newtopic");
			}
			getContext().startActivity(intent);
		} else {
			Toast.makeText(getContext(), R.string.cicle_space_open_fail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the record field by field into the form WebAppActivity receives, and adds the current
	 * chat id as groupId.
	 */
	public final PersonAppData toPersonAppData(BizFuncData app) {
		PersonAppData appdata = new PersonAppData();
		appdata.app_id = app.appid;
		appdata.app_name = app.app_name;
		appdata.app_type = app.app_type;
		appdata.platform = app.platform;
		appdata.app_install_url = app.install_url;
		appdata.app_load_url = app.load_url;
		appdata.app_transact_key = app.transact_key;
		appdata.app_logo_url = app.app_logo;
		appdata.app_packagename = app.packagename;
		appdata.app_version = app.app_version;
		appdata.groupId = chatId;
		return appdata;

	}

	/**
	 * Callback told when the panel is shown by show2 or hidden by hide.
	 */
	public static interface MoreBtnBarVisibilityListener {

		void onShow();

		void onHide();

	}

}
