/*
 * Shows the contact list in a RecyclerView with letter section headers, a side index bar and
 * pull-to-refresh. A listener registered with LinkManManager receives loaded, added, updated and
 * deleted friends. Each change edits the friends list, re-sorts it, refreshes the adapter and
 * rebuilds the index letters. The list object is created once and shared by reference with the
 * adapter and the section decoration, so it is only changed in place and never replaced. The
 * listener is removed and the manager released in onDestroy.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.LinkManListAdapter;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.SectionItemDecoration;
import com.ralreno.oncon.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.LinkManManager;
import unnamed.ScreenUtil;

public class LinkManFragment extends Fragment implements View.OnClickListener,
        SideIndexBar.OnIndexChangedListener {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public LinkManListAdapter listAdapter;
    /**
     * The adapter and SectionItemDecoration hold this same instance; assigning a new list would
     * leave them drawing the old one.
     */
    public List<LinkManFriend> friends;

    public LinearLayout searchLayout;
    public TextView overlayView;
    public SideIndexBar sideIndexBar;

    public LinkManManager linkManManager;

    /**
     * Every callback ignores events until the fragment is attached and initViews has created
     * listAdapter. Friends are matched by mobile number, ignoring letter case.
     */
    public LinkManManager.FriendListener friendListener = new LinkManManager.FriendListener() {

        @Override
        public void onFriendDeleted(final LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (isAdded() && listAdapter != null) {
                LinkManFriend oldOne = null;
                // Linear search that stops at the first match; a deletion for a number not in the
                // list changes nothing.
                for (LinkManFriend item : friends) {
                    if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                        oldOne = item;
                        break;
                    }
                }
                if (oldOne != null) {
                    friends.remove(oldOne);
                    linkManManager.sortFriends(friends);
                    listAdapter.notifyDataSetChanged();
                    sideIndexBar.setIndexItems(linkManManager.getSections(friends));
                }
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (isAdded() && listAdapter != null) {
                LinkManFriend oldOne = null;
                for (LinkManFriend item : friends) {
                    if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                        oldOne = item;
                        break;
                    }
                }
                if (oldOne != null) {
                    // Only remark and pinyin are copied onto the existing entry. The list is
                    // re-sorted because a new pinyin can move the entry to another section.
                    oldOne.remark = friend.remark;
                    oldOne.pinyin = friend.pinyin;
                    linkManManager.sortFriends(friends);
                    listAdapter.notifyDataSetChanged();
                    sideIndexBar.setIndexItems(linkManManager.getSections(friends));
                }
            }
        }

        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            if (isAdded() && listAdapter != null) {
                LinkManFriend oldOne = null;
                for (LinkManFriend item : friends) {
                    if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                        oldOne = item;
                        break;
                    }
                }
                // An existing mobile blocks the add, so a number that differs only in letter case
                // from one already listed is not added twice.
                if (oldOne == null) {
                    friends.add(friend);
                    linkManManager.sortFriends(friends);
                    listAdapter.notifyDataSetChanged();
                    sideIndexBar.setIndexItems(linkManManager.getSections(friends));
                }
            }
        }

        @Override
        public void onFriendsLoaded(List<LinkManFriend> items) {
            if (isAdded() && listAdapter != null) {
                // A null result leaves the list as it is and only stops the refresh spinner.
                if (items == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Cleared and refilled in place so the adapter and decoration keep seeing the same
                // list object.
                friends.clear();
                friends.addAll(items);
                linkManManager.sortFriends(friends);
                listAdapter.notifyDataSetChanged();
                sideIndexBar.setIndexItems(linkManManager.getSections(friends));
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    };

    public static LinkManFragment newInstance() {
        LinkManFragment fragment = new LinkManFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any views exist; events arriving before initViews are dropped by the
        // listAdapter null check.
        LinkManManager.addListener(friendListener);
        linkManManager = new LinkManManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflating through a ContextThemeWrapper applies DefaultLinkManTheme to this fragment's
        // views without changing the host activity's theme.
        LayoutInflater mInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.DefaultLinkManTheme));
        rootView = mInflater.inflate(R.layout.fragment_link_man, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LinkManManager.removeListener(friendListener);
        linkManManager.onRelease();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, because the adapter and section decoration receive this list
        // at construction.
        initFriends();
        initViews();
        // First load; results arrive asynchronously through onFriendsLoaded. The swipe refresh
        // calls the same method with true as the second argument.
        linkManManager.refreshFriends(false, false);
    }

    public final void initFriends() {
        friends = new ArrayList<>();
    }

    public final void initViews() {
        refreshLayout = rootView.findViewById(R.id.srl);
        recyclerView = rootView.findViewById(R.id.lm_link_man_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Inserted at index 0 so the section decoration comes before the divider added next.
        recyclerView.addItemDecoration(new SectionItemDecoration(getActivity(), friends), 0);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_linkman));
        recyclerView.addItemDecoration(divider);
        listAdapter = new LinkManListAdapter(getActivity(), friends);
        listAdapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        searchLayout = rootView.findViewById(R.id.lm_linkman_search);
        searchLayout.setOnClickListener(this);
        overlayView = rootView.findViewById(R.id.lm_overlay);
        sideIndexBar = rootView.findViewById(R.id.lm_side_index_bar);
        sideIndexBar.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight((Context) getActivity()));
        // The overlay shows the touched letter, and index changes arrive in onIndexChanged.
        sideIndexBar.setOverlayTextView(overlayView).setOnIndexChangedListener(this);

        rootView.findViewById(R.id.common_title_TV_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), SearchAddLinkmanActivity.class);
                        getContext().startActivity(intent);
                    }
                });
        rootView.findViewById(R.id.common_title_TV_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped again in onFriendsLoaded, including when the result is
                // null.
                linkManManager.refreshFriends(false, true);
            }
        });
    }

    @Override
    public void onIndexChanged(String letter, int position) {
        // Scrolling uses only the letter; the bar's position argument is ignored.
        listAdapter.scrollToSection(letter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lm_linkman_search) {
            LinkmanSearchDialog dialog = new LinkmanSearchDialog();
            dialog.show(getChildFragmentManager(), LinkmanSearchDialog.class.getSimpleName());
        }
    }
}
