package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * 部门页列表：文字项为分组标题，部门项可进入下级，员工项可选择（已选的行显示为选中）。
 * 行点击交给 OrganRecycleAdapter.OnItemClickListener，被点的 llx_layout 的 tag 是行号。
 */
public class DeprtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    /**
     * Mixes String headers with DepartmentData and MemberData rows.
     */
    public List items;
    public OrganRecycleAdapter.OnItemClickListener listener;

    public DeprtAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings are type 0 headers; everything else is type 1 and uses the row layout.
        return items.get(position) instanceof String ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            TextView title = new TextView(context);
            // 8 dp in pixels, so density 3 gives 24 px; the left side gets double.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            title.setPadding(pad * 2, pad, pad, pad);
            title.setBackgroundColor(0xFFEEEEEE);
            view = title;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_llx, parent, false);
        }
        // Holds no fields, since onBindViewHolder looks the views up on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView).setText((String) item);
            return;
        }
        View layout = holder.itemView.findViewById(R.id.llx_layout);
        HeadImageView head = holder.itemView.findViewById(R.id.llx_head);
        TextView name = holder.itemView.findViewById(R.id.llx_name);
        // The tag is the position at bind time, which the click listener reads back.
        layout.setTag(position);
        layout.setOnClickListener(this);
        if (item instanceof DepartmentData) {
            name.setText(((DepartmentData) item).deptname);
            head.setImageResource(R.drawable.groupren);
            // Cleared because rows are recycled and may have been selected member rows.
            layout.setSelected(false);
        } else if (item instanceof MemberData) {
            MemberData member = (MemberData) item;
            name.setText(member.name);
            head.setMobile(member.mobile);
            // Selection shows only when the host is ContactMsgCenterActivity2; any other host
            // shows none.
            layout.setSelected(context instanceof ContactMsgCenterActivity2
                    && ((ContactMsgCenterActivity2) context).isSelected(member.mobile));
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view);
        }
    }
}
