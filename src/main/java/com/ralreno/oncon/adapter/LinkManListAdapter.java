package com.ralreno.oncon.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * 联系人列表：每行头像和备注名（没有备注时显示手机号），点击打开联系人详情；
 * 侧边索引选中字母时滚到该分组的第一项。
 */
public class LinkManListAdapter extends RecyclerView.Adapter<LinkManListAdapter.Holder> {

    public Context context;
    public List<LinkManFriend> friends;
    public LinearLayoutManager layoutManager;

    public LinkManListAdapter(Context context, List<LinkManFriend> friends) {
        this.context = context;
        this.friends = friends;
    }

    /**
     * Must be called before scrollToSection, which scrolls through this manager.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Scrolls to the first friend whose section equals the letter, so friends are expected to be
     * grouped by section. With no match nothing scrolls. Offset 0 puts that row at the top.
     */
    public void scrollToSection(String section) {
        for (int i = 0; i < friends.size(); i++) {
            if (TextUtils.equals(section, friends.get(i).getSection())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_llx, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final LinkManFriend friend = friends.get(position);
        // A null or empty remark falls back to the mobile number. The same text is passed on to
        // the detail page.
        final String name = TextUtils.isEmpty(friend.remark) ? friend.mobile : friend.remark;
        holder.nameView.setText(name);
        holder.headView.setMobile(friend.mobile);
        // Set on every bind so a recycled row opens the friend it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberData member = new MemberData();
                member.mobile = friend.mobile;
                member.name = name;
                Intent intent = new Intent(context, ContactDetailActivity.class);
                intent.putExtra("memberToDetail", member);
                context.startActivity(intent);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public HeadImageView headView;
        public TextView nameView;

        public Holder(View itemView) {
            super(itemView);
            // Both ids must exist in layout_llx.
            headView = itemView.findViewById(R.id.llx_head);
            nameView = itemView.findViewById(R.id.llx_name);
        }
    }
}
