package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralreno.oncon.activity.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ChatMessageType;
import unnamed.ContactNameResolver;
import unnamed.ConversationComparator;
import unnamed.IMManager;
import unnamed.PublicAccountManager;
import unnamed.ThreadListAdapter;

/**
 * "消息"页签：IMADLinearLayout 里列出全部会话（IMManager 的会话表，按 ConversationComparator 排序），
 * 显示期间登记为 ChatListener，会话有变化就重新列出。点一行打开该会话，系统通知（901）打开通知列表；
 * 搜索框同常用联系人，点击打开联系人搜索。
 */
public class IMThreadListFragment extends BaseFragment implements IMManager.ChatListener, AdapterView.OnItemClickListener {

    public ArrayList<ChatMessageType> threads = new ArrayList<ChatMessageType>();
    public ThreadListAdapter adapter;
    /**
     * Tracks whether this fragment is registered, so listen() adds or removes the listener at most
     * once per change.
     */
    public boolean listening;
    /** 监听回调可能来自 IM 线程，列表只在主线程刷新 */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IMADLinearLayout layout = new IMADLinearLayout(getActivity(), null);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.searchBar.searchEdit.setVisibility(View.GONE);
        layout.searchBar.searchButton.setOnClickListener(this);
        ListView list = (ListView) layout.listLayout;
        adapter = new ThreadListAdapter(getActivity(), threads);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is resumed but hidden stays unregistered.
        listen(!isHidden());
    }

    @Override
    public void onPause() {
        listen(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        listen(!hidden);
    }

    /** 显示时登记并重新列出，隐藏或离开时注销 */
    public final void listen(boolean shown) {
        if (shown && !listening) {
            IMManager.getInstance().addChatListener(this);
            // Changes that arrived while unregistered were missed, so the list is rebuilt as soon
            // as listening starts.
            refresh();
        } else if (!shown && listening) {
            IMManager.getInstance().removeChatListener(this);
        }
        listening = shown;
    }

    @Override
    public void onThreadChanged(String uid) {
        // Removing the pending refresh before posting merges a burst of thread changes into one
        // refresh on the main thread.
        handler.removeCallbacks(refresher);
        handler.post(refresher);
    }

    public final void refresh() {
        // The adapter holds this same list, so it is refilled in place rather than replaced.
        threads.clear();
        threads.addAll(IMManager.getInstance().getThreadMap().values());
        Collections.sort(threads, new ConversationComparator());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        startActivity(new Intent(getActivity(), ContactSearchActivity.class));
        // Passing 0, 0 opens the search screen without a transition animation.
        getActivity().overridePendingTransition(0, 0);
    }

    /** 同组织页签的最近会话：公众号打开其资料，群聊带上未读数 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatMessageType thread = threads.get(position);
        Intent intent;
        // The system notice account is checked first, ahead of the chat kind.
        if (ContactNameResolver.systemNoticeAccount.equals(thread.getId())) {
            intent = new Intent(getActivity(), IMSysMessageListActivity.class);
        } else if (thread.getKind() == ChatMessageType.ChatKind.GROUP) {
            intent = new Intent(getActivity(), IMGroupMessageListActivity.class);
        } else if (thread.getKind() == ChatMessageType.ChatKind.BATCH) {
            intent = new Intent(getActivity(), IMBatchMessageListActivity.class);
        } else if (thread.getId().startsWith("gz")) {
            new PublicAccountManager(getActivity()).openAccount(thread.getId());
            return;
        } else {
            intent = new Intent(getActivity(), IMMessageListActivity.class);
        }
        intent.putExtra("data", thread.getId());
        // The thread's current unread count goes along, so the chat screen can offer to jump to
        // new messages.
        intent.putExtra("unreadMsgCount", thread.unreadCount.get());
        startActivity(intent);
    }
}
