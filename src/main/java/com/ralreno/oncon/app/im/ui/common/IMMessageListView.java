package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Collections;
import java.util.List;

import unnamed.IMManager;
import unnamed.MessageComparator;

/**
 * 聊天消息列表：停在底部时新消息自动滚到底，否则累计新消息数并由 IMMessageMsgPop 提示
 */
public class IMMessageListView extends ListView implements AbsListView.OnScrollListener {

	public String threadId;
	public List<SIXmppMessage> messages;
	public IMMessageMsgPop newMsgPop;
	public int newMsgCount = 0;
	/**
	 * This starts true so that messages arriving before any scroll event still scroll into view.
	 */
	public boolean atBottom = true;
	public boolean scrollOnRefresh = true;

	public IMMessageListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public IMMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setThread(String threadId, List<SIXmppMessage> messages) {
		this.threadId = threadId;
		this.messages = messages;
		scrollOnRefresh = true;
		// 进入会话时载入本地的聊天记录
		if (messages.isEmpty()) {
			messages.addAll(IMManager.getInstance().getAllMessagesOfThread(threadId));
		}
	}

	public void bindMessages(String threadId, List<SIXmppMessage> messages) {
		setThread(threadId, messages);
	}

	public void loadMessages(String threadId, List<SIXmppMessage> messages) {
		setThread(threadId, messages);
	}

	public void setNewMsgPop(IMMessageMsgPop pop) {
		this.newMsgPop = pop;
		pop.setOnClickListener(v -> scrollToBottom());
	}

	/** 进入会话时的未读数，超过一屏时提示 */
	public void setUnreadMsgCount(int count) {
		// The prompt appears only above 10 unread messages, so 11 shows it and 10 does not.
		if (newMsgPop != null && count > 10) {
			newMsgPop.show(count);
		}
	}

	/** 自己发出的消息：刷新后滚到底 */
	public void prepareAppend() {
		scrollOnRefresh = true;
	}

	public void notifyMessageAdded() {
		prepareAppend();
		refresh();
	}

	public void onReceiveMessage(String threadId, SIXmppMessage message) {
		// This only sets the flags; the caller must still call refresh() for anything to move.
		if (atBottom) {
			scrollOnRefresh = true;
		} else {
			newMsgCount++;
			if (newMsgPop != null) {
				newMsgPop.show(newMsgCount);
			}
		}
	}

	public void appendMessage(String from, SIXmppMessage message) {
		onReceiveMessage(threadId, message);
	}

	public void refresh() {
		// 合并新消息时顺序会乱，显示前按时间排序
		if (messages != null) {
			// Sorting happens in place, on the list shared with the input bar and the adapter.
			Collections.sort(messages, new MessageComparator());
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		// The flag is one-shot. The scroll goes to the last row, count - 1, or to 0 when the
		// adapter is empty or missing.
		if (scrollOnRefresh) {
			scrollOnRefresh = false;
			setSelection(adapter == null ? 0 : Math.max(0, adapter.getCount() - 1));
		}
	}

	public void refreshList() {
		refresh();
	}

	public void scrollToBottom() {
		newMsgCount = 0;
		if (newMsgPop != null) {
			newMsgPop.hide();
		}
		scrollOnRefresh = true;
		refresh();
	}

	public void release() {
		// After release, refresh skips sorting because messages is null.
		setOnScrollListener(null);
		newMsgPop = null;
		messages = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 20 plus 10 visible >= 30 total counts as at the bottom. Reaching the
		// bottom clears the new-message count.
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atBottom && newMsgCount > 0) {
			newMsgCount = 0;
			if (newMsgPop != null) {
				newMsgPop.hide();
			}
		}
	}
}
