/*
 * Launches CwtKeepLocationActivity with values from the request's "params" packed into one
 * "initData" string. After the launch it reports status "1" and finishes the hosting activity. The
 * work runs on the UI thread of the web view's context, which must be an Activity. Each field is
 * written as key#value, fields are joined by "@", and a missing key contributes a single space as
 * its value. A JSONException while building the string or replying is answered with
 * returnFailResNew instead.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.CwtKeepLocationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCwtLocationJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        JSONObject obj = req.getJSONObject("params");
        final JSONObject finalJsonObject = obj;
        ((Activity) webView.getmContext()).runOnUiThread(() -> {
            Intent intent = new Intent(webView.getmContext(), CwtKeepLocationActivity.class);
            String str = "";
            try {
                // Example: params {"msisdn":"1","carId":"2"} gives "msisdn#1@carId#2@carNo#
                // @useId# @total_time# @total_mileage# @name# @return_url# ", with no "@" after
                // the last field.
                str += "msisdn#" + (finalJsonObject.has("msisdn") ? finalJsonObject.getString("msisdn") : " ") + "@";
                str += "carId#" + (finalJsonObject.has("carId") ? finalJsonObject.getString("carId") : " ") + "@";
                str += "carNo#" + (finalJsonObject.has("carNo") ? finalJsonObject.getString("carNo") : " ") + "@";
                str += "useId#" + (finalJsonObject.has("useId") ? finalJsonObject.getString("useId") : " ") + "@";
                str += "total_time#" + (finalJsonObject.has("total_time") ? finalJsonObject.getString("total_time") : " ") + "@";
                str += "total_mileage#" + (finalJsonObject.has("total_mileage") ? finalJsonObject.getString("total_mileage") : " ") + "@";
                str += "name#" + (finalJsonObject.has("name") ? finalJsonObject.getString("name") : " ") + "@";
                str += "return_url#" + (finalJsonObject.has("return_url") ? finalJsonObject.getString("return_url") : " ");
                intent.putExtra("initData", str);
                Log.debug("cwtIndata", str);
                ((Activity) webView.getmContext()).startActivity(intent);
                // The success reply goes out after startActivity and before finish, so the page
                // hears status "1" once the launch has been requested.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", "1");
                returnRes(jsonObject);
                ((Activity) webView.getmContext()).finish();
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    returnFailResNew();
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
    }
}
