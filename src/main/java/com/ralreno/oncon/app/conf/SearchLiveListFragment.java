/*
 * Shows the conference entries that match a typed query and hands a tapped entry back to the group
 * member picker as an @-mention. The host may call bindQueryText and bindDatas in either order. A
 * query that arrives before the data is stored lowercased in query and applied when bindDatas
 * builds the adapter, while later queries go straight to the adapter's filter. The adapter keeps
 * its own items list, which each filter result replaces and which the click handler reads by
 * position. onCreateView must run before bindDatas, because bindDatas configures recyclerView.
 */
package com.ralreno.oncon.app.conf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMemberListActivity;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfEntry;

public class SearchLiveListFragment extends Fragment {
    /**
     * Saved in onAttach. The click handler casts it to IMGroupMemberListActivity, so a tap can
     * only return a result when the fragment is attached to that activity.
     */
    public Context context;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public SearchResultAdapter adapter;
    /**
     * Holds a lowercased query only while datas is still null; bindDatas applies it once the list
     * arrives.
     */
    public String query;
    /**
     * The full, unfiltered list; every filter pass runs against this list, not against the
     * adapter's current items.
     */
    public List<ConfEntry> datas;

    /**
     * Builds a fresh adapter on each call, and the adapter copies datas in its constructor, so
     * datas must be assigned first. If a query was stored earlier it is applied at once; otherwise
     * the whole list is shown.
     */
    public void bindDatas(List<ConfEntry> results) {
        this.datas = results;

        adapter = new SearchResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (query != null) {
            adapter.getFilter().filter(query);
        }
    }

    public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MemberViewHolder> implements Filterable {
        public List<ConfEntry> items = new ArrayList<ConfEntry>();

        public SearchResultAdapter() {
            // Starts as a full copy, so every entry is visible until the first filter result is
            // published.
            items.clear();
            items.addAll(datas);
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public HeadImageView headView;
            public MemberViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.member_name);
                headView = (HeadImageView) itemView.findViewById(R.id.member_head);
            }
        }

        @Override
        public Filter getFilter() {
            // Each call returns a new Filter; Android's Filter runs performFiltering off the UI
            // thread and publishResults back on it, so only publishResults touches items and
            // views.
            return new Filter() {
                // Keeps entries whose search key starts with the query or whose name contains it
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    List<ConfEntry> matches = new ArrayList<ConfEntry>();
                    for (ConfEntry cm : datas) {
                        // The constraint arrives lowercased from bindQueryText; for example, "li"
                        // keeps an entry whose searchKey begins with "li" or whose name contains
                        // "li".
                        if (cm.searchKey.startsWith(constraint.toString())
                                || cm.name.contains(constraint)) {
                            matches.add(cm);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.count = matches.size();
                    results.values = matches;
                    return results;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    items.clear();
                    items.addAll((ArrayList<ConfEntry>) results.values);
                    // INVISIBLE rather than GONE keeps the empty view's layout space when results
                    // exist.
                    if (results.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).name);
            holder.headView.setMobile(items.get(position).mobile);
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.group_member_list_item, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured here, because this
                    // holder is rebound to different rows as the list scrolls or refilters.
                    int pos = holder.getAdapterPosition();
                    String mobile = items.get(pos).mobile;
                    // The name comes from the row's displayed text, which onBindViewHolder set
                    // from the entry's name; for example, "Ann" becomes "@Ann " with a trailing
                    // space.
                    String name = ((TextView) view.findViewById(R.id.member_name)).getText().toString();
                    AtData atData = new AtData();
                    atData.membermobile = mobile;
                    atData.memberName = "@" + name + " ";
                    Intent intent = new Intent();
                    // The host receives result code 10001 with the AtData under "atData" and is
                    // then finished.
                    intent.putExtra("atData", atData);
                    ((IMGroupMemberListActivity) context).setResult(
                            10001,
                            intent);
                    ((IMGroupMemberListActivity) context).finish();
                }
            });

            return holder;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_contact, container, false);
        emptyView = (TextView) root.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) root.findViewById(R.id.recy);
        return root;
    }

    /**
     * Once data is bound, empty or null text is ignored and the last filter result stays on
     * screen. Before data is bound, text must not be null, because it is lowercased directly.
     */
    public void bindQueryText(String text) {
        if (datas == null) {
            query = text.toLowerCase();
        } else if (!TextUtils.isEmpty(text)) {
            adapter.getFilter().filter(text.toLowerCase());
        }
    }
}
