/*
 * Calls the siteSearchByType service and turns its reply into a list of SiteInfo objects.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteSearchApi extends ApiClient2 {
	/**
	 * Read once from OnconApiClient.appCredentialUrl when the class loads, so later changes there
	 * are not picked up.
	 */
	public static String serviceUrl = OnconApiClient.appCredentialUrl;

	public SiteSearchApi(Context context) {
		super(context);
	}

	public ApiResult searchSitesByType(final SearchParams params) {
		ApiResult apiResult = new ApiResult();
		try {
			JSONObject request = buildBaseRequest("1.0", "siteSearchByType");
			JSONObject data = new JSONObject();
			data.put("orgNo", MyApplication.getApplicationInstance().preferences.getOrgNo());
			data.put("mobile", AccountData.getInstance().getBindphonenumber());
			data.put("typeId", params.typeId);
			data.put("size", params.size);
			data.put("searchContent", params.searchContent);
			data.put("lastContentId", params.lastContentId);
			data.put("currPage", params.currPage);
			request.put("data", data);
			// The request is sent without a token. The org number and bound phone number come from
			// application state, and the rest from params.
			apiResult = parseResponse(sendRequestWithoutToken(serviceUrl, "siteSearchByType", "1.0", request));
			if (apiResult.getData() != null) {
				JSONObject response = (JSONObject) apiResult.getData();
				JSONArray data2 = response.getJSONArray("data");
				List<SiteInfo> results = new ArrayList<SiteInfo>();
				for (int i = 0; i < data2.length(); ++i) {
					JSONObject item = data2.getJSONObject(i);
					SiteInfo result = new SiteInfo();
					result.parse(item);
					results.add(result);
				}
				// The list is wrapped as the single element of the objects array.
				apiResult.setObjects(new Object[] { results });
			}
		} catch (Exception e) {
			// Any failure, including a reply without a "data" array, sets status "1" and returns
			// the result built so far.
			apiResult.setStatus("1");
			Log.error(e);
		}
		return apiResult;
	}
}
