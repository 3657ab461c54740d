package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppManager;
import unnamed.AppSyncManager;

/**
 * 应用中心：列出本企业下当前用户的应用，点击后由 AppManager 打开。
 * Opening the tab fetches the user's apps from the server (AppSyncManager) and lists them again when they arrive.
 */
public class AppCenterNewFragment extends BaseFragment implements AdapterView.OnItemClickListener, AppSyncManager.SyncListener {

    public AppManager appManager;
    public List<PersonAppData> apps;
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_center_new, container, false);
        ListView listView = (ListView) view.findViewById(R.id.app_center_list);
        listView.setEmptyView(view.findViewById(R.id.app_center_empty));
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        appManager = new AppManager(getActivity());
        // Registered before the sync starts so an early result still reaches onSync; it is removed
        // in onDestroy.
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_WEB_APP", this);
        AppSyncManager.startSync(false);
        return view;
    }

    @Override
    public void onSync() {
        // The list is redrawn on the UI thread, and only while the fragment still has an activity
        // and is added.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        showApps();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lists the locally stored apps at once; onSync lists them again when the server data
        // arrives.
        showApps();
    }

    public void showApps() {
        // Apps are read for the current enterprise code and employee id, so an enterprise switch
        // shows on the next call.
        apps = appManager.getAppHelper().findAllPersonApp(MyApplication.getApplicationInstance().preferences.getEnterCode(),
                MyApplication.getApplicationInstance().preferences.getEmpId());
        adapter.clear();
        for (PersonAppData app : apps) {
            adapter.add(app.app_name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes apps because showApps fills the adapter in the same order.
        PersonAppData app = apps.get(position);
        // A packaged web app is downloaded first; openApp would download it without a listener, which the
        // downloader needs. This way shows the progress and opens the app once it is unpacked.
        if ("web".equals(app.app_type) && appManager.hasPathInInstallUrl(app)) {
            appManager.openAppByIdWithUrl(null, app.app_id, "");
        } else {
            appManager.openApp(app, null);
        }
    }

    @Override
    public void onDestroy() {
        MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_WEB_APP", this);
        appManager.release();
        super.onDestroy();
    }
}
