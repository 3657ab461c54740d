/*
 * Maps a request's "func" name to a handler class and builds a fresh instance of that class by
 * reflection. The static table stores class names as strings. Some names come from class literals
 * in this package, while others are fully qualified names from other packages that are resolved
 * only at lookup time. create reads "func", finds the class name, loads the class and calls its
 * no-argument constructor. An unknown func, or any failure while loading or instantiating, yields
 * null, so callers must handle a null handler.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.widget.WebViewUI;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSHandlerFactory {
    /**
     * Public and mutable, so entries can be added or replaced at runtime; putting an existing key
     * replaces its class name but keeps the key's original position in the LinkedHashMap order.
     */
    public static LinkedHashMap<String, String> handlers = new LinkedHashMap<String, String>();

    static {
        handlers.put("getPerAppInfo", GetPerAppInfoJSHandler.class.getName());
        handlers.put("getBDMAC", GetBDMACJSHandler.class.getName());
        handlers.put("thirdPluginAuth", ThirdPluginAuthJSHandler.class.getName());
        handlers.put("thirdPluginWO", ThirdPluginWOJSHandler.class.getName());
        // A string name rather than a class literal means the class is not referenced at compile
        // time; if it is absent from the build, Class.forName fails at lookup and create returns
        // null for this func.
        handlers.put("thirdPluginBluetoothSimCardOP", "com.ralreno.core.util.js.handler.ThirdPluginBluetoothSimCardOPJSHandler");
        handlers.put("changeAccount", ChangeAccountJSHandler.class.getName());
        handlers.put("startAppCenterPage", StartAppCenterPageJSHandler.class.getName());
        handlers.put("recognizeBankCard", RecognizeBankCardJSHandler.class.getName());
        handlers.put("getDeviceInfo", GetDeviceInfoJSHandler.class.getName());
        handlers.put("getWXAuth", GetWXAuthJSHandler.class.getName());
        handlers.put("getWXUserInfo", GetWXUserInfoJSHandler.class.getName());
        handlers.put("setWebRotateAble", SetWebRotateAbleJSHandler.class.getName());
        handlers.put("openOnconApp", OpenOnconAppJSHandler.class.getName());

        handlers.put("EAccountSDKLogin", "com.ralreno.core.util.js.handler.EAccountSDKLoginJSHandler");
        handlers.put("jumpCallShow", "com.ralreno.rhtx.handler.JumpCallShowJSHandler");

        //增加关于支付插件需要的接口
        handlers.put("startOrderPayment", StartOrderPaymentJSHandler.class.getName());
        handlers.put("startOrderRefund", StartOrderRefundJSHandler.class.getName());

        handlers.put("getSRIDCard", "com.ralreno.cqyiqi.util.jshandler.StartSRreaderPageJSHandler");
        handlers.put("getKAERIDCard", "com.ralreno.cqyiqi.util.jshandler.StartKAERreaderPageJSHandler");
        handlers.put("selectBLEDevice", StartReadIDCardJSHandler.class.getName());
        handlers.put("getUMSDKAccesstoken", "com.ralreno.jxceo.util.jshandler.GetUMSDKAccesstokenJSHandler");
        handlers.put("getgetSessItemUrlWithAppActivated", "com.ralreno.cqyiqi.util.jshandler.GetUrlWithAppActivitedJsHandler");

        handlers.put("setAppBarBadge", SetAppBarBadgeJSHandler.class.getName());
        handlers.put("getPhoto2",GetPhoto2JSHandler.class.getName());
        handlers.put("openViewFromClass",OpenViewFromClassJSHandler.class.getName());
        handlers.put("switchEnterprises", SwitchEnterprisesJSHandler.class.getName());
        handlers.put("startScanBusinessCard", StartScanBusinessCardJSHandler.class.getName());
        handlers.put("getPhotosOrVideo",GetPthotOrVideoJSHander.class.getName());
        handlers.put("startCamera",SrartCameraJSHandler.class.getName());
        handlers.put("uploadFileList",UpLoadFileListJSHandler.class.getName());
        handlers.put("selectMyGroup",SelectMyGroupJSHandler.class.getName());
        handlers.put("previewImageOrVideo", previewImageOrVideoJSHandler.class.getName());
        handlers.put("readCardCMOS", "com.ralreno.jl.cmcccrm.utils.jshandler.ReadCardCMOSJSHandler");
        handlers.put("writeCardCMOS", "com.ralreno.jl.cmcccrm.utils.jshandler.WriteCardCMOSJSHandler");
        handlers.put("startMergePdf", "com.ralreno.utils.jshandler.StartMergePdfJSHandler");
        handlers.put("openCMAllMediaSDK", "com.ralreno.rhtx.handler.openCmallMediaJSHandler");
        handlers.put("getCurrentPosition", GetPositionJSHandler.class.getName());
        handlers.put("directopenCMAllMediaSDK", "com.ralreno.rhtx.handler.directOpenCmallMediaJSHandler");
        handlers.put("openCwtLocation", OpenCwtLocationJSHandler.class.getName());
    }

    public static BaseJSHandler create(WebViewUI webView, JSONObject req, JSONObject globalParams) throws JSONException {
        // getString throws JSONException when "func" is missing, so that case propagates out of
        // create instead of returning null.
        String func = req.getString("func");
        String clazz = handlers.get(func);
        // TextUtils.isEmpty covers both an unregistered func, where get returns null, and a func
        // registered with an empty string.
        if (!TextUtils.isEmpty(clazz)) {
            try {
                // Example: func "getCurrentPosition" maps to GetPositionJSHandler's name, which is
                // loaded and constructed here, while a func not in the table skips straight to
                // returning null.
                Class s = Class.forName(clazz);
                BaseJSHandler handler = (BaseJSHandler) s.newInstance();
                return handler;
            } catch (Throwable e) {
                Log.error(e);
            }
        }
        return null;
    }
}
