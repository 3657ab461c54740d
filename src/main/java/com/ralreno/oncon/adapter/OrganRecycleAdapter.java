/*
 * Builds a RecyclerView list from a mixed item list: a search bar at the top, a company block, a
 * create-enterprise entry, shortcut rows, a recent-contacts title and recent chat rows.
 * getItemViewType classifies each item by position and class, onCreateViewHolder inflates one
 * layout per type, and onBindViewHolder fills the holder by its class. Taps on bars, blocks and
 * rows all pass through this adapter's onClick to the OnItemClickListener declared here, which the
 * other adapters in this package also use. Whether the company management area shows depends on
 * the manage preference and on a role looked up with a CompanyListHelper built for the account
 * username.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageType;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.IMManager;
import unnamed.StringUtils3;

public class OrganRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public ArrayList items;
    public OnItemClickListener listener = null;
    public CompanyListHelper companyHelper;//用于查询企业角色

    public OrganRecycleAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;

        // Created once here and reused for the role lookup on every company bind.
        companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search row, whatever object sits there, so items[0] is never
        // shown as data.
        if (position == 0) {//搜索
            return 1;
        }
        // Checks run in order: a List gives 2, the create-enterprise string 3, OrgShortData 9, the
        // my_recently string 4, ChatMessageType 5, and anything else falls back to 9, the shortcut
        // type. For example, the items placeholder, companyList, create text, shortcut, recent
        // title and chat give 1, 2, 3, 9, 4, 5.
        if (items.get(position) instanceof List) {//组织
            return 2;
        }
        if (items.get(position).equals(context.getString(R.string.community_create_enterprise))) {//创建企业
            return 3;
        }
        if (items.get(position) instanceof OrgShortData) {//快捷方式
            return 9;
        }
        if (items.get(position) instanceof String && TextUtils.equals((String) items.get(position), context.getString(R.string.my_recently))) {//最近联系人标题
            return 4;
        }
        if (items.get(position) instanceof ChatMessageType) {//最近联系人
            return 5;
        }
        return 9;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
            // The search bar, create entry and shortcut rows get the click handler only if a
            // listener is already set. setListener must therefore come before binding, or be
            // followed by notifyDataSetChanged, for those taps to arrive.
            if (listener != null) {
                searchViewHolder.searchBar.setOnClickListener(this);
            }
        } else if (holder instanceof OrgCompanyViewHolder) {
            OrgCompanyViewHolder companyViewHolder = (OrgCompanyViewHolder) holder;
            // A company entry is a list whose first element is the Orgnization shown; the
            // remaining elements count as other companies. A list of 4 therefore shows "(3)" after
            // the other_company text.
            ArrayList qyscData = (ArrayList) items.get(position);//从组织数据里获取企业信息

            companyViewHolder.nameView.setText(((Orgnization) qyscData.get(0)).real_name);
            companyViewHolder.countView.setText(context.getString(R.string.other_company) + "(" + (qyscData.size() - 1) + ")");
            // These three views get no position tag, so the listener tells them apart by the view
            // itself.
            companyViewHolder.zoneLayout.setOnClickListener(this);
            companyViewHolder.countView.setOnClickListener(this);
            companyViewHolder.manLayout.setOnClickListener(this);

            // An empty org_state hides the state icon. A value of "0" shows the
            // ic_frienddetail_enter_auth image, and any other value shows
            // ic_frienddetail_person_unauth.
            if (TextUtils.isEmpty(((Orgnization) qyscData.get(0)).org_state)) {
                companyViewHolder.stateView.setVisibility(View.GONE);
            } else {
                companyViewHolder.stateView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(((Orgnization) qyscData.get(0)).org_state, "0")) {
                    Log.c("状态1");
                    companyViewHolder.stateView.setImageResource(R.drawable.ic_frienddetail_enter_auth);
                } else {
                    companyViewHolder.stateView.setImageResource(R.drawable.ic_frienddetail_person_unauth);
                    Log.c("状态2");
                }
            }

            // The management area shows only when the manage preference is on and the role for
            // this company's enter_code contains "eip_admin" or "hrs_admin" as a substring, for
            // example "eip_admin;x". A null or empty role hides it.
            if(MyApplication.getApplicationInstance().preferences.isManageEnabled()){
                String role= companyHelper.findEipRole(((Orgnization) qyscData.get(0)).enter_code);
                if(!StringUtils3.isEmpty(role)&&(role.indexOf("eip_admin")!=-1 || role.indexOf("hrs_admin")!=-1)){
                    companyViewHolder.manLayout.setVisibility(View.VISIBLE);
                }else{
                    companyViewHolder.manLayout.setVisibility(View.GONE);
                }
            }else {
                companyViewHolder.manLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof CreateEnterpriseViewHolder) {
            CreateEnterpriseViewHolder createViewHolder = (CreateEnterpriseViewHolder) holder;
            if (listener != null) {
                createViewHolder.createLayout.setOnClickListener(this);
            }
        } else if (holder instanceof ShortcutViewHolder) {
            ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) holder;
            OrgShortData data = (OrgShortData) items.get(position);
            // txtResId and imgResId are resource ids resolved here, so each shortcut must carry
            // valid string and drawable ids.
            shortcutViewHolder.nameView.setText(context.getString(data.txtResId));
            shortcutViewHolder.iconView.setImageResource(data.imgResId);
            if (listener != null) {
                shortcutViewHolder.layout.setOnClickListener(this);
                shortcutViewHolder.layout.setTag(position);
            }
        } else if (holder instanceof CreateEnterpriseViewHolder) {
            RecentTitleViewHolder titleViewHolder = (RecentTitleViewHolder) holder;
        } else if (holder instanceof MemberViewHolder) {
            ChatMessageType data = (ChatMessageType) items.get(position);
            String name = "";
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            // Recent chat rows are clickable even when no listener is set, unlike shortcut rows,
            // and carry their position for the listener.
            memberViewHolder.layout.setOnClickListener(this);
            memberViewHolder.layout.setTag(position);

            // Group chats use the contact id as the group id, falling back to the groupchat string
            // and groupren image when IMManager knows no such group. P2P chats resolve the display
            // name through ContactNameResolver. Other kinds show an empty name.
            if (data.getChatKind() == ChatMessageType.ChatKind.GROUP) {
                GroupInfo group = IMManager.getInstance().getGroupInfo(data.getContactId());
                name = group != null ? group.getName() : context.getString(R.string.groupchat);
                if (group != null) {
                    memberViewHolder.headView.setGroupHead(data.getContactId(), group.getMembers4Head());
                } else {
                    memberViewHolder.headView.setImageResource(R.drawable.groupren);
                }

            } else if (data.getChatKind() == ChatMessageType.ChatKind.P2P) {
                name = ContactNameResolver.obtain(context).getDisplayName(data.getContactId());
                memberViewHolder.headView.setMobile(data.getContactId());
            }
            memberViewHolder.nameView.setText(name);
        }
    }

    /**
     * Common base for the holders here; it adds nothing beyond RecyclerView.ViewHolder.
     */
    public class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class SearchViewHolder extends BaseViewHolder2 {
        public RelativeLayout searchBar;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            searchBar = itemView.findViewById(R.id.search_bar);
        }
    }

    public class OrgCompanyViewHolder extends BaseViewHolder2 {
        public TextView nameView;
        public TextView countView;
        public ImageView stateView;
        public LinearLayout zoneLayout;
        public RelativeLayout manLayout;

        public OrgCompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.qy_name);
            TextView manView = itemView.findViewById(R.id.man);
            countView = itemView.findViewById(R.id.other_qy);
            stateView = itemView.findViewById(R.id.qy_state);
            zoneLayout = itemView.findViewById(R.id.zzjg);
            manLayout = itemView.findViewById(R.id.qy_man);
        }
    }

    public class CreateEnterpriseViewHolder extends BaseViewHolder2 {
        public RelativeLayout createLayout;

        public CreateEnterpriseViewHolder(@NonNull View itemView) {
            super(itemView);
            createLayout = itemView.findViewById(R.id.creat_qy);
        }
    }

    public class ShortcutViewHolder extends BaseViewHolder2 {
        public RelativeLayout layout;
        public ImageView iconView;
        public TextView nameView;

        public ShortcutViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.itemalyout);
            iconView = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.nametv);
        }
    }

    public class RecentTitleViewHolder extends BaseViewHolder2 {
        public RecentTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class MemberViewHolder extends BaseViewHolder2 {
        public RelativeLayout layout;
        public HeadImageView headView;
        public TextView nameView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.llx_layout);
            headView = itemView.findViewById(R.id.llx_head);
            nameView = itemView.findViewById(R.id.llx_name);
        }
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

    /**
     * Type numbers must match getItemViewType: 1 search, 2 company, 3 create, 9 shortcut, 4 recent
     * title, 5 recent chat. Any other type is only logged and no holder is built.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        if (viewType == 1) {//搜索
            Log.c("1buju");
            itemView = inflater.inflate(R.layout.layout_search, parent, false);
            return new SearchViewHolder(itemView);
        } else if (viewType == 2) {//组织
            Log.c("2buju");
            itemView = inflater.inflate(R.layout.layout_qyitem, parent, false);
            return new OrgCompanyViewHolder(itemView);
        } else if (viewType == 3) {//创建企业
            Log.c("3buju");
            itemView = inflater.inflate(R.layout.layout_creatqy, parent, false);
            return new CreateEnterpriseViewHolder(itemView);
        } else if (viewType == 9) {//快捷按钮
            Log.c("4buju");
            itemView = inflater.inflate(R.layout.layout_otheritem, parent, false);
            return new ShortcutViewHolder(itemView);
        } else if (viewType == 4) {//最近联系人
            Log.c("5buju");
            itemView = inflater.inflate(R.layout.layout_tittv, parent, false);
            return new RecentTitleViewHolder(itemView);
        } else if (viewType == 5) {
            Log.c("6buju");
            itemView = inflater.inflate(R.layout.layout_llx, parent, false);
            return new MemberViewHolder(itemView);
        } else {
            Log.c("meibuju");
        }

        return null;
    }

    /**
     * Callback used by these adapters; an implementation receives the tapped view and reads its
     * tag or id to find out what was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}
