package com.ralreno.oncon.app.im.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioRecordTouchListener;
import unnamed.CallLauncher;
import unnamed.ChatCleaner;
import unnamed.ChatMessageType;
import unnamed.FaceGridAdapter;
import unnamed.KeyboardUtil;
import unnamed.PublicAccountManager;
import unnamed.StringUtils3;

/**
 * 聊天底部输入栏：文字/语音切换、表情面板、更多面板、公众号菜单，发送文字消息
 */
public class IMMessageInputBar extends LinearLayout implements View.OnClickListener {

	public EditText inputEdit;
	public Button recordButton, sendButton;
	public TextView voiceButton;
	public GridView menuGrid;
	public IMMessageFaceBar faceBar;
	public IMMessageMoreBtnBar moreBar;
	public View panelView, extraPanelView; // 表情面板、更多面板
	public View contentView;
	public IMMessageListView listView;
	public PublicAccountManager publicAccountController;
	public CallLauncher sipController;

	public ChatMessageType.ChatKind chatType;
	/**
	 * groupBizCode is handed to the more panel only inside bind, so setGroupBizCode must be called
	 * before bind.
	 */
	public String chatId, name, groupBizCode = "";
	public List<SIXmppMessage> messages;
	public boolean voiceMode = false;
	/**
	 * Members picked through the @ list. At send time only those whose name is still in the text
	 * are mentioned.
	 */
	public ArrayList<AtData> atDataList = new ArrayList<AtData>();

	public IMMessageInputBar(Context context) {
		super(context);
		initView();
	}

	public IMMessageInputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public final void initView() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.im_message_input_bar, this);
		setBackgroundColor(getResources().getColor(R.color.im_bg_inputbar));
		inputEdit = (EditText) findViewById(R.id.im_input_edit);
		recordButton = (Button) findViewById(R.id.im_message__button_record);
		sendButton = (Button) findViewById(R.id.im_input_send);
		voiceButton = (TextView) findViewById(R.id.im_input_voice);
		menuGrid = (GridView) findViewById(R.id.im_input_menu);
		faceBar = (IMMessageFaceBar) findViewById(R.id.im_input_facebar);
		moreBar = (IMMessageMoreBtnBar) findViewById(R.id.im_input_morebar);
		// These fields are the same views as faceBar and moreBar.
		panelView = faceBar;
		extraPanelView = moreBar;
		voiceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		findViewById(R.id.im_input_face).setOnClickListener(this);
		findViewById(R.id.im_input_more).setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 群聊中输入@时选择要@的成员
				if (count == 1 && s.charAt(start) == '@'
						&& SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
					Intent intent = new Intent(getContext(), IMGroupMemberListActivity.class);
					intent.putExtra("groupId", chatId);
					((Activity) getContext()).startActivityForResult(intent, 10000);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is shown only while there is text.
				sendButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	/**
	 * This must be set before bind, since bind reads it when building the public account menu.
	 */
	public void setPublicAccountController(PublicAccountManager controller) {
		this.publicAccountController = controller;
	}

	public void setSIPController(CallLauncher controller) {
		this.sipController = controller;
		moreBar.setSIPController(controller);
	}

	public void setGroupBizCode(String code) {
		this.groupBizCode = code;
	}

	public void setFaceGroupLister(FaceGridAdapter.FaceGroupListener listener) {
		faceBar.setFaceGroupLister(listener);
	}

	public void setListView(IMMessageListView listView) {
		this.listView = listView;
	}

	public void setName(String name) {
		this.name = name;
		moreBar.setName(name);
	}

	/**
	 * Call bind after the setters: it passes name, chat and groupBizCode to the panels and
	 * replaces the record button's touch listener.
	 */
	public void bind(ChatMessageType.ChatKind chatType, String chatId, String name, List<SIXmppMessage> messages, boolean isNetMsg) {
		this.chatType = chatType;
		this.chatId = chatId;
		this.name = name;
		this.messages = messages;
		faceBar.bind(chatType, chatId, messages, inputEdit);
		moreBar.setInputBar(this);
		moreBar.setInputView(inputEdit);
		moreBar.setChatContext(chatType, chatId, name, isNetMsg, groupBizCode);
		recordButton.setOnTouchListener(new AudioRecordTouchListener(getContext(), this, chatId, chatType));
		refreshPublicAccountMenu();
	}

	public void init(ChatMessageType.ChatKind chatType, String chatId, String name, List<SIXmppMessage> messages, boolean isNetMsg) {
		bind(chatType, chatId, name, messages, isNetMsg);
	}

	/** 公众号聊天时显示其菜单 */
	public void refreshPublicAccountMenu() {
		// The menu is shown only with a controller, a public account chatId, and an account that
		// has menus.
		final PublicAccountData account = publicAccountController == null || !StringUtils3.isPublicAccount(chatId)
				? null : publicAccountController.findAccount(chatId);
		if (account == null || account.menus.isEmpty()) {
			menuGrid.setVisibility(View.GONE);
			return;
		}
		final ArrayList<String> names = new ArrayList<String>();
		for (MenuData m : account.menus) {
			names.add(m.name);
		}
		// There is one column per menu item, so three menus give three columns.
		menuGrid.setNumColumns(names.size());
		menuGrid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		menuGrid.setOnItemClickListener((parent, view, position, id) -> publicAccountController.showMenu(menuGrid,
				names.size(), view, account.menus.get(position), chatId));
		menuGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.im_input_voice) {
			if (voiceMode) {
				switchToTextMode();
			} else {
				// Entering voice mode hides the keyboard and the text field, and the record button
				// takes their place.
				voiceMode = true;
				collapseInput();
				inputEdit.setVisibility(View.GONE);
				recordButton.setVisibility(View.VISIBLE);
				voiceButton.setText(R.string.im_input_keyboard);
			}
		} else if (id == R.id.im_input_face) {
			// The face panel forces text mode and closes the more panel, so at most one panel
			// shows.
			switchToTextMode();
			moreBar.setVisibility(View.GONE);
			if (faceBar.isShown()) {
				faceBar.hide(true);
			} else {
				faceBar.show();
			}
		} else if (id == R.id.im_input_more) {
			// The more panel closes the face panel but leaves voice mode as it is.
			faceBar.setVisibility(View.GONE);
			if (moreBar.isShown()) {
				moreBar.hide(true);
			} else {
				moreBar.show2();
			}
		} else if (id == R.id.im_input_send) {
			sendText();
		} else if (id == R.id.im_input_edit) {
			// Tapping the text field closes both panels so only the keyboard shows.
			faceBar.setVisibility(View.GONE);
			moreBar.setVisibility(View.GONE);
		}
	}

	public final void sendText() {
		String text = inputEdit.getText().toString();
		// Whitespace-only text or a missing chat sends nothing and leaves the text in place.
		if (TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(chatId)) {
			return;
		}
		SIXmppMessage m;
		if (SIXmppThreadInfo.Type.GROUP.ordinal() == chatType.ordinal()) {
			ArrayList<String> atMembers = new ArrayList<String>();
			for (AtData at : atDataList) {
				// A mention whose name was deleted from the text is dropped. The list is cleared
				// after every group send.
				if (text.contains(at.memberName)) {
					atMembers.add(at.membermobile);
				}
			}
			m = ChatCleaner.getInstance().getGroupChatService().createChat(chatId).sendTextMessage(text, atMembers);
			atDataList.clear();
		} else if (SIXmppThreadInfo.Type.BATCH.ordinal() == chatType.ordinal()) {
			m = OnconIMCore.getInstance().sendTextMessage(chatId, text, SIXmppThreadInfo.Type.BATCH);
		} else {
			m = ChatCleaner.getInstance().getChatService().createChat(chatId).sendTextMessage(text);
		}
		inputEdit.setText("");
		// The contains check keeps a message that is already in the list from being added twice.
		if (m != null && messages != null && !messages.contains(m)) {
			messages.add(m);
		}
		if (listView != null) {
			// Own messages always scroll to the bottom on this refresh.
			listView.prepareAppend();
			listView.refresh();
		}
	}

	public void switchToTextMode() {
		voiceMode = false;
		recordButton.setVisibility(View.GONE);
		inputEdit.setVisibility(View.VISIBLE);
		voiceButton.setText(R.string.im_input_voice);
	}

	public void showDraft() {
		switchToTextMode();
	}

	public String getText() {
		return inputEdit.getText().toString();
	}

	public void setText(String text) {
		inputEdit.setText(text);
	}

	public void setTextSelection(int index) {
		// An index past the end of the text is moved to the end.
		inputEdit.setSelection(Math.min(index, inputEdit.length()));
	}

	public int getTextSelection() {
		return inputEdit.getSelectionStart();
	}

	public void setAtDataList(ArrayList<AtData> atDataList) {
		this.atDataList = atDataList;
	}

	/** 插入@成员，替换刚输入的@ */
	public void insertAtText(int index, String text) {
		Editable edit = inputEdit.getText();
		// If the character just before index is '@', it is replaced. For example, "hi @" with
		// index 4 and "@Tom " becomes "hi @Tom ". Otherwise the text is inserted at index, kept
		// within 0..length.
		if (index > 0 && index <= edit.length() && edit.charAt(index - 1) == '@') {
			edit.replace(index - 1, index, text);
		} else {
			edit.insert(Math.max(0, Math.min(index, edit.length())), text);
		}
		switchToTextMode();
	}

	/** 收起键盘和面板 */
	public void collapseInput() {
		KeyboardUtil.hideSoftInput((Activity) getContext(), inputEdit);
	}

	/** 关闭面板，有面板被关闭时返回true */
	public boolean closeFacePanel() {
		// Returning true tells the caller that back was used to close a panel.
		if (faceBar.isShown() || moreBar.isShown()) {
			faceBar.setVisibility(View.GONE);
			moreBar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public boolean handleBackPressed() {
		return closeFacePanel();
	}

	public boolean handleBack() {
		return closeFacePanel();
	}

	public void enterCancelArea() {
		recordButton.setText(R.string.im_input_release_to_cancel);
	}

	public void leaveCancelArea() {
		recordButton.setText(R.string.im_input_release_to_send);
	}

	public void finishRecordInput() {
		recordButton.setText(R.string.im_input_hold_to_talk);
	}

	public void onResume() {
		refreshPublicAccountMenu();
	}

	public void onPause() {
		collapseInput();
	}

	public void resume() {
		onResume();
	}

	public void pause() {
		onPause();
	}
}
