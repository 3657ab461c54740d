/*
 * Lists enterprises (Orgnization records) in a RecyclerView, one row per entry with its name, a
 * state icon and a management area. The management area appears only when the app's manage
 * preference is on and the signed-in user's role in that enterprise contains an admin marker. That
 * role is looked up through a CompanyListHelper built for the account username. Taps on the row
 * and on the management area both go to the shared listener, with the row position in the view
 * tag.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.List;

import unnamed.StringUtils2;
import unnamed.StringUtils3;

public class MyOtherCompanyAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public List<Orgnization> companies;
    public OrganRecycleAdapter.OnItemClickListener listener = null;
    public CompanyListHelper companyHelper;//用于查询企业角色

    public MyOtherCompanyAdapter(Context context, List<Orgnization> companies) {
        this.context = context;
        this.companies = companies;
        // Built once per adapter and reused for every role lookup during binding.
        companyHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    public void updateCompanies(List<Orgnization> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return companies != null ? companies.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OtherCompanyViewHolder companyViewHolder = (OtherCompanyViewHolder) holder;
        companyViewHolder.nameView.setText(companies.get(position).real_name);
        // The whole row and the management area get the same position tag and the same handler, so
        // the listener must tell them apart by the view it receives, for example by its id.
        companyViewHolder.rootLayout.setOnClickListener(this);
        companyViewHolder.rootLayout.setTag(position);
        companyViewHolder.manLayout.setOnClickListener(this);
        companyViewHolder.manLayout.setTag(position);

        // An empty org_state hides the icon. A value of "0" shows the ic_frienddetail_enter_auth
        // image, and any other value, such as "1", shows ic_frienddetail_person_unauth.
        if (StringUtils2.isEmpty(companies.get(position).org_state)) {
            companyViewHolder.stateView.setVisibility(View.GONE);
        } else {
            companyViewHolder.stateView.setVisibility(View.VISIBLE);
            if (companies.get(position).org_state.equals("0")) {
                companyViewHolder.stateView.setImageResource(R.drawable.ic_frienddetail_enter_auth);
            } else {
                companyViewHolder.stateView.setImageResource(R.drawable.ic_frienddetail_person_unauth);
            }
        }

        // The role is matched by substring, so a role string like "member,hrs_admin" shows the
        // management area. A null or empty role, or one with neither marker, hides it. Every
        // branch sets visibility, so recycled rows are reset.
        if(MyApplication.getApplicationInstance().preferences.isManageEnabled()){
            String role= companyHelper.findEipRole(companies.get(position).enter_code);
            if(!StringUtils3.isEmpty(role)&&(role.indexOf("eip_admin")!=-1 || role.indexOf("hrs_admin")!=-1)){
                companyViewHolder.manLayout.setVisibility(View.VISIBLE);
            }else{
                companyViewHolder.manLayout.setVisibility(View.GONE);
            }
        }else {
            companyViewHolder.manLayout.setVisibility(View.GONE);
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.layout_other_qy_item, parent, false);

        return new OtherCompanyViewHolder(itemView);
    }

    public void setListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public class OtherCompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView stateView;
        public RelativeLayout manLayout;
        public LinearLayout rootLayout;

        public OtherCompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.qy_name);
            stateView = itemView.findViewById(R.id.qy_state);
            manLayout = itemView.findViewById(R.id.qy_man);
            rootLayout = itemView.findViewById(R.id.root_LL);
            LinearLayout zzjgLayout = itemView.findViewById(R.id.zzjg);
        }
    }
}
