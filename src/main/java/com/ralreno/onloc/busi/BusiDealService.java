package com.ralreno.onloc.busi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.preferences.PreferencesMan;
import com.ralreno.onloc.receiver.LocationRule;
import com.ralreno.onloc.receiver.OnLocService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppSessionManager;
import unnamed.DeviceUtils;
import unnamed.EventCallback;
import unnamed.LogModule;
import unnamed.OnconApiClient;

/**
 * 处理服务器推送的位置业务指令：取规则/模板/公告等存到本地，取消或立即上报位置，上报日志和手机状态。
 * 接口都在 NetConnectMan.HTTP_ADDRESS 的 httpServer 上，按 imei 请求，返回 code "1" 为成功。
 */
public class BusiDealService {
    public Context context;

    public BusiDealService(Context context) {
        this.context = context;
    }

    /** 请求 action 接口，成功时把返回内容存到本地 key 下 */
    public NetInterfaceStatusDataStruct fetch(String action, String key) {
        JSONObject params = new JSONObject();
        try {
            params.put("imei", DeviceUtils.getImei(context));
        } catch (JSONException e) {
            return new NetInterfaceStatusDataStruct("0", e.getMessage());
        }
        ApiResult res = new OnconApiClient(context).sendRequest(NetConnectMan.actionUrl(action), params.toString());
        if ("1".equals(res.getStatus()) && res.getData() instanceof String) {
            PreferencesMan.getInstance(context).putString(key, (String) res.getData());
        }
        return new NetInterfaceStatusDataStruct(res.getStatus(), res.getDescription());
    }

    public NetInterfaceStatusDataStruct dealLocRule() {
        ApiResult res = new OnconApiClient(context).getLocationRule();
        if ("1".equals(res.getStatus()) && res.getData() instanceof LocationRule) {
            PreferencesMan.getInstance(context).putString("loc_rule", ((LocationRule) res.getData()).locationRuleStr);
            AppSessionManager.startLocationService(context);
        }
        return new NetInterfaceStatusDataStruct(res.getStatus(), res.getDescription());
    }

    public void dealLocCancel() {
        PreferencesMan.getInstance(context).putString("loc_rule", "");
        AppSessionManager.stopLocationServices(context);
    }

    public void dealLocImmediate() {
        context.startService(new Intent(context, OnLocService.class));
    }

    public boolean dealCustTemplate() {
        return "1".equals(fetch("customerTemplateGet", "customer_template").getStatus());
    }

    public NetInterfaceStatusDataStruct dealInfoCollTemplate() {
        return fetch("infoCollTemplateGet", "info_coll_template");
    }

    public NetInterfaceStatusDataStruct dealCustomerInfoValidate() {
        return fetch("customerInfoValidateGet", "customer_info_validate");
    }

    public void dealNoticeGet() {
        fetch("noticeGet", "notice");
    }

    public boolean dealNewAttendance() {
        return "1".equals(fetch("attendanceRuleGet", "attendance_rule").getStatus());
    }

    public boolean dealproductGroupGet() {
        return "1".equals(fetch("productGroupGet", "product_group").getStatus());
    }

    public boolean dealProductDirectorTemplate() {
        return "1".equals(fetch("productDirectorTemplateGet", "product_director_template").getStatus());
    }

    /** 上报位置模块的运行日志 */
    public void dealMobileLogPost() {
        AnalyticsAgent.reportRecord(context, LogModule.ONLOC, new EventCallback() {
            @Override
            public void afterUpload(int status, List<String> fileNames) {
            }
        });
    }

    /** 上报手机状态：网络类型 */
    public void uploadMobileStatus() {
        try {
            NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            JSONObject params = new JSONObject();
            params.put("imei", DeviceUtils.getImei(context));
            params.put("network", ni == null ? "none" : ni.getTypeName());
            new OnconApiClient(context).sendRequest(NetConnectMan.actionUrl("mobileStatusUpload"), params.toString());
        } catch (JSONException e) {
            com.ralreno.core.util.Log.error(e);
        }
    }
}
