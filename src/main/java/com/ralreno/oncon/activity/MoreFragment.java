package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * "更多"页签：当前账号，以及个人资料、朋友圈（自己的个人空间）、我的收藏、设置入口。
 */
public class MoreFragment extends BaseFragment {

    /** Cache of the More page's function list, cleared when the locale changes. */
    public static final String cacheKey = "more_fragment_funcs";
    /** Cache of the custom app groups that AppDataSync fetches for this page. */
    public static final String CUSTOM_CACHE_KEY = "more_fragment_custom_groups";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // All four entries send their clicks to this fragment's onClick.
        view.findViewById(R.id.more_self_info).setOnClickListener(this);
        view.findViewById(R.id.more_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.more_collections).setOnClickListener(this);
        view.findViewById(R.id.more_setting).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountData account = AccountData.getInstance();
        ((TextView) getView().findViewById(R.id.more_account)).setText(account.getUsername());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.more_self_info) {
            startActivity(new Intent(getActivity(), MngSelfInfoActivity.class));
        } else if (id == R.id.more_friend_circle) {
            // Opens the user's own space: the bound phone number is the domain mobile and the
            // username is the name.
            Intent intent = new Intent(getActivity(), UI_MyDomainActivity.class);
            intent.putExtra("domain_mobile", AccountData.getInstance().getBindphonenumber());
            intent.putExtra("domain_name", AccountData.getInstance().getUsername());
            startActivity(intent);
        } else if (id == R.id.more_collections) {
            startActivity(new Intent(getActivity(), MyCollectionsActivity.class));
        } else if (id == R.id.more_setting) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }
}
