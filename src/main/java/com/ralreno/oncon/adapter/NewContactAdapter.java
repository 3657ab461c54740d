/*
 * Renders a mixed list of plain strings and CurrentData recent contacts in a RecyclerView. The
 * string equal to the my_recently resource becomes a title row, other strings become text option
 * rows, and each CurrentData becomes a contact row with a group or person head and a name.
 * getItemViewType picks the type per item, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills option and contact rows by holder class. Those rows carry their position
 * as a tag and send taps to the shared OnItemClickListener. updateItems swaps the list and the
 * check flag together and redraws everything.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.ChatMessageType;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.IMManager;

public class NewContactAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public ArrayList items;
    public OrganRecycleAdapter.OnItemClickListener listener = null;
    /**
     * When true, contact rows hide their check mark; when false, they show it.
     */
    public boolean showCheckbox = true;

    public NewContactAdapter(Context context, ArrayList items, boolean showChecked) {
        this.context = context;
        this.items = items;
        this.showCheckbox = showChecked;
    }

    public void setListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns 3 for the my_recently title string, 1 for any other string, 2 for CurrentData and 0
     * for anything else. For example, a list of "Groups", the my_recently text and a CurrentData
     * gives 1, 3, 2. The title is compared with the resource text for the current locale, so the
     * string in items must match it exactly.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            if (TextUtils.equals((String) items.get(position), context.getString(R.string.my_recently))) {
                return 3;//标题
            } else {
                return 1;//选项
            }
        } else if (items.get(position) instanceof CurrentData) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TextItemViewHolder) {
            TextItemViewHolder itemViewHolder = (TextItemViewHolder) holder;
            itemViewHolder.nameView.setText((String) items.get(position));
            itemViewHolder.layout.setTag(position);
            itemViewHolder.layout.setOnClickListener(this);
        } else if (holder instanceof ContactViewHolder) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            CurrentData data = (CurrentData) items.get(position);

            // Check state comes from the host activity's isChosen, keyed by the contact's mobile
            // field. When the context is not a ContactMsgCenterActivity2, the mark is made visible
            // but its image is left as the layout or an earlier bind set it.
            if (showCheckbox) {
                contactViewHolder.checkView.setVisibility(View.GONE);
            } else {
                contactViewHolder.checkView.setVisibility(View.VISIBLE);
                if (context instanceof ContactMsgCenterActivity2) {
                    if (((ContactMsgCenterActivity2) context).isChosen(((CurrentData) items.get(position)).mobile)) {
                        contactViewHolder.checkView.setImageResource(R.drawable.btn_check_on_new);
                    } else {
                        contactViewHolder.checkView.setImageResource(R.drawable.btn_check_off_new);
                    }
                }
            }

            String name = "";
            // For groups, mobile holds the group id. A group IMManager knows gives its name and
            // member heads; an unknown one falls back to the groupchat string and the groupren
            // image. For P2P, mobile is the contact id handed to ContactNameResolver for the
            // display name. Any other kind keeps the empty name.
            if (data.mType == ChatMessageType.ChatKind.GROUP) {
                GroupInfo group = IMManager.getInstance().getGroupInfo(data.mobile);
                name = group != null ? group.getName() : context.getString(R.string.groupchat);
                if (group != null) {
                    contactViewHolder.headView.setGroupHead(data.mobile, group.getMembers4Head());
                } else {
                    contactViewHolder.headView.setImageResource(R.drawable.groupren);
                }

            } else if (data.mType == ChatMessageType.ChatKind.P2P) {
                name = ContactNameResolver.obtain(context).getDisplayName(data.mobile);
                contactViewHolder.headView.setMobile(data.mobile);
            }
            contactViewHolder.nameView.setText(name);
            // The tag lets the listener map the tapped view back to items.get(position).
            contactViewHolder.layout.setTag(position);
            contactViewHolder.layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view);
        }
        return false;
    }

    /**
     * Types 1, 2 and 3 map to the option, contact and title layouts, matching the numbers
     * getItemViewType returns.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        if (viewType == 1) {//选项
            itemView = inflater.inflate(R.layout.layout_otheritem, parent, false);
            return new TextItemViewHolder(itemView);
        } else if (viewType == 2) {
            Log.c("6buju");
            itemView = inflater.inflate(R.layout.layout_llx, parent, false);
            return new ContactViewHolder(itemView);
        } else if (viewType == 3) {//标题
            itemView = inflater.inflate(R.layout.layout_tittv, parent, false);
            return new TitleViewHolder(itemView);
        }
        return null;
    }

    public void updateItems(ArrayList items, boolean showCheckbox) {
        this.items = items;
        this.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public HeadImageView headView;
        public TextView nameView;
        public ImageView checkView;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llx_layout);
            headView = itemView.findViewById(R.id.llx_head);
            nameView = itemView.findViewById(R.id.llx_name);
            checkView = itemView.findViewById(R.id.chooser);
        }
    }

    public class TextItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView iconView;
        public TextView nameView;

        public TextItemViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.itemalyout);
            iconView = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.nametv);
            // The icon is hidden once, when the holder is created, because option rows show only
            // text and binding never touches the icon.
            iconView.setVisibility(View.GONE);
        }
    }
}
