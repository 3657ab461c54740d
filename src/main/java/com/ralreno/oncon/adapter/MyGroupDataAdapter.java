/*
 * Shows chat groups in a RecyclerView, one row per group with its head image and name. In select
 * mode each row also has a check mark, whose state comes from the hosting
 * ContactMsgCenterActivity2. Each bound row is tagged with its position and sends taps to this
 * adapter's onClick, which passes the tapped view to the listener set through setListener. Callers
 * swap data with updateGroups, which redraws every row.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

public class MyGroupDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public List<SIXmppGroupInfo> groups;
    public OrganRecycleAdapter.OnItemClickListener listener = null;

    public boolean selectMode;//选人
    public ContactMsgCenterActivity2 activity;

    public MyGroupDataAdapter(Context context, List<SIXmppGroupInfo> groups, boolean selectMode) {
        this.context = context;
        this.groups = groups;
        this.selectMode = selectMode;
        // Select mode needs the hosting activity for hideChooser and isChosen, so the context
        // passed in must then be a ContactMsgCenterActivity2 or this cast throws
        // ClassCastException.
        if (selectMode) {
            activity = (ContactMsgCenterActivity2) this.context;
        }
    }

    /**
     * Replaces the list reference and redraws all rows; a null list gives zero rows through
     * getItemCount.
     */
    public void updateGroups(List<SIXmppGroupInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        SIXmppGroupInfo group = groups.get(position);
        groupViewHolder.headView.setGroupHead(group.groupid, group.getMembers4Head());
        groupViewHolder.nameView.setText(group.name);
        // Check mark outcomes: outside select mode, or in select mode with the activity's
        // hideChooser set, it is hidden. Otherwise it shows on or off by whether the activity
        // reports this group id as chosen. Every branch sets visibility, so a recycled row never
        // keeps another group's check.
        if (selectMode) {
            if (activity.hideChooser) {
                groupViewHolder.checkView.setVisibility(View.GONE);
            } else {
                groupViewHolder.checkView.setVisibility(View.VISIBLE);
                if (activity.isChosen(groups.get(position).groupid)) {
                    groupViewHolder.checkView.setImageResource(R.drawable.btn_check_on_new);
                } else {
                    groupViewHolder.checkView.setImageResource(R.drawable.btn_check_off_new);
                }
            }
        } else {
            groupViewHolder.checkView.setVisibility(View.GONE);
        }
        // The listener receives only the view, so it reads the row index back from this tag; for
        // example, tag 2 means groups.get(2).
        groupViewHolder.layout.setTag(position);
        groupViewHolder.layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so other handlers on the view still see
     * it.
     */
    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view);
        }
        return false;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.layout_llx, parent, false);

        return new GroupViewHolder(itemView);
    }

    public void setListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public HeadImageView headView;
        public TextView nameView;
        public ImageView checkView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llx_layout);
            headView = itemView.findViewById(R.id.llx_head);
            nameView = itemView.findViewById(R.id.llx_name);
            checkView = itemView.findViewById(R.id.chooser);
        }
    }
}
