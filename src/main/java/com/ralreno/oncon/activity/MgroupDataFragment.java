package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMManager;

/**
 * 我的群聊列表：可按群名搜索，点击进入群聊；搜索时返回键先清除搜索。
 */
public class MgroupDataFragment extends DealOnBackBaseFragment {

    public SearchBar searchBar;
    /**
     * The one list the adapter reads. showGroups refills it in place, so the adapter keeps its
     * reference.
     */
    public List<SIXmppGroupInfo> groups = new ArrayList<SIXmppGroupInfo>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.groupdata_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                // ViewHolder is abstract, so an empty subclass is enough here.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final SIXmppGroupInfo group = groups.get(position);
                ((TextView) holder.itemView).setText(group.name);
                // The listener is set on every bind, because a recycled row would otherwise open
                // the group it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), IMGroupMessageListActivity.class);
                        intent.putExtra("data", group.groupid);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        recyclerView.setAdapter(adapter);
        searchBar = (SearchBar) view.findViewById(R.id.search);
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void clear() {
                resetSearch();
            }

            @Override
            public void search() {
                // Set before showing results, so that onResume does not replace them with the full
                // list.
                searching = true;
                showGroups(new ArrayList<SIXmppGroupInfo>(IMManager.getInstance().searchGroups(searchBar.editText.getText().toString())));
            }
        };
    }

    /** Shown again on each return, so that groups dissolved, left or joined meanwhile are seen as they are. */
    @Override
    public void onResume() {
        super.onResume();
        // While a search is shown, coming back to this page keeps its results.
        if (!searching) {
            showGroups(IMManager.getInstance().getAllGroupInfos());
        }
    }

    public void showGroups(List<? extends SIXmppGroupInfo> list) {
        // Cleared and refilled rather than replaced, because the adapter holds this list.
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetSearch() {
        searching = false;
        searchBar.reset();
        showGroups(IMManager.getInstance().getAllGroupInfos());
    }
}
