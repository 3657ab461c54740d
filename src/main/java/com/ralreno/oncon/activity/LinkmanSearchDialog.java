package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.LinkManListAdapter;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;

import unnamed.LinkManManager;

/**
 * 常用联系人搜索框：按备注或号码搜索，点击结果打开联系人详情。
 */
public class LinkmanSearchDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the group list layout, which provides the recycler view and search bar looked up
        // below.
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.groupdata_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no results. Friends appear only after a search.
        recyclerView.setAdapter(new LinkManListAdapter(getContext(), new ArrayList<LinkManFriend>()));
        final SearchBar searchBar = (SearchBar) view.findViewById(R.id.search);
        searchBar.init();
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                // Clearing swaps in an empty adapter. It does not show all friends.
                recyclerView.setAdapter(new LinkManListAdapter(getContext(), new ArrayList<LinkManFriend>()));
            }

            @Override
            public void search() {
                // The keyword is trimmed. Each search builds a new adapter from a fresh
                // LinkManManager.
                String keyword = searchBar.editText.getText().toString().trim();
                recyclerView.setAdapter(new LinkManListAdapter(getContext(),
                        new LinkManManager(getContext()).searchFriends(keyword)));
            }
        };
    }
}
