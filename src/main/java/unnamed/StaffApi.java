/*
 * Wraps enterprise-directory actions (companies, departments, members, hidden nodes and staff
 * details) as blocking calls to a JSON service. Most methods start from buildSourceRequest with a
 * version and an action type, add their fields, post through sendRequest to the app-credential URL
 * and turn the reply into a JSONObject with JsonUtils.b. listCompanies instead writes its JSON
 * text by hand and sends it with postEncrypted. getHideNodes and getStaffInfo go through
 * parseResponse and return an ApiResult with their parsed objects attached. Each action's type
 * string is passed to both the request builder and the send call, so the two must stay identical.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.enterprisecontact.HideNodes;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffApi extends ApiClient2 {

    /**
     * Used by every action here except createCompany, which passes "2.0"; the listCompanies body
     * writes 1.0 into its text directly, so changing this field does not change that text.
     */
    public String version = "1.0";

    public StaffApi(Context context) {
        super(context);
    }


    public JSONObject createCompany(String enter_name, String area_code, String enter_cert,
                                    String enter_cert_filetype, String enter_password, String industry_level1,
                                    String creator, String contact_email, String industry_level2) {

        // The send sits outside the try, so the request goes out even when a put fails; it then
        // lacks the fields after the failing one.
        JSONObject requestData = buildSourceRequest("2.0", "create_company");

        try {
            requestData.put("enter_name", enter_name);
            requestData.put("area_code", area_code);
            requestData.put("enter_cert", enter_cert);
            requestData.put("enter_cert_filetype", enter_cert_filetype);
            // The password parameter goes out under the key enter_passwd.
            requestData.put("enter_passwd", enter_password);
            requestData.put("industry_level1", industry_level1);
            requestData.put("industry_level2", industry_level2);
            requestData.put("contact_email", contact_email);
            requestData.put("creator", creator);
            // industry_code and contact_source are fixed values, not taken from the parameters.
            requestData.put("industry_code", "999999999999");
            requestData.put("contact_source", "CONTACT_SOURCE_ID");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "create_company", "2.0", requestData));
    }

    public JSONObject removeMember(String emp_id, String enter_code, String operator) {

        JSONObject requestData = buildSourceRequest(version, "remove_member");

        // result stays null when a put throws; the error message is logged and no request is sent.
        JSONObject result = null;
        try {
            requestData.put("emp_id", emp_id);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "remove_member", version, requestData));

        } catch (JSONException e) {
            Log.b(AppConfig.staffLogTag, e.getMessage());

        }
        return result;
    }

    public JSONObject removeDepartment(String dept_id, String enter_code, String operator, String operate_type) {

        JSONObject requestData = buildSourceRequest(version, "remove_deptment");

        // The send is inside the try, so a failing put means no request goes out.
        JSONObject result = null;
        try {
            requestData.put("dept_id", dept_id);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);
            requestData.put("operate_type", operate_type);

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "remove_deptment", version, requestData));

        } catch (JSONException e) {
            // not logged; null is returned
        }

        return result;
    }


    public JSONObject listCompanies(String phoneNumber) {

        StringBuilder sb = new StringBuilder();
        // Built as raw text with a fresh randomId(); only the phone number is escaped, by
        // JSONObject.quote, so a value such as 13"5 is written as "13\"5" and the text stays valid
        // JSON.
        sb.append("{\"id\":\"" + randomId() + "\",\"version\":\"1.0\",\"action\":\"request\"");
        sb.append(",\"type\":\"list_company\",\"mobile\":" + JSONObject.quote(phoneNumber) + "}");

        // Sent through postEncrypted rather than sendRequest, as JSON text instead of a
        // JSONObject.
        return JsonUtils.b(postEncrypted(OnconApiClient.appCredentialUrl, "list_company", version,
                sb.toString()));
    }


    public ApiResult getHideNodes(String mobile) {
        ApiResult r = new ApiResult();
        // The map is attached to r whenever the try reaches its end, so callers get an empty map
        // when r.e() is not "0" or the reply has no data.
        Map<String, ArrayList<HideNodes>> nodesMap = new HashMap<String, ArrayList<HideNodes>>();
        try {
            JSONObject requestData = buildSourceRequest(version, "get_hide_nodes");

            requestData.put("mobile", mobile);

            String json = sendRequest(OnconApiClient.appCredentialUrl, "get_hide_nodes", version,
                    requestData);

            r = parseResponse(json);

            // The reply is read only when r.e() equals "0" and r.d() is non-null; r.d() is cast to
            // JSONObject, so any other type throws ClassCastException, which is caught below.
            if ("0".equals(r.e())) {
                Object obj = r.d();
                if (null != obj) {

                    JSONObject ret = (JSONObject) obj;
                    if (null != ret && ret.has("data") && !ret.isNull("data")) {
                        JSONArray dataNodes = ret.getJSONArray("data");

                        if (null != dataNodes && dataNodes.length() > 0) {
                            int len = dataNodes.length();
                            for (int i = 0; i < len; i++) {

                                ArrayList<HideNodes> nodes = new ArrayList<HideNodes>();
                                // Each element is read with getString and parsed again, so it can
                                // be a nested object or a string holding one.
                                JSONObject nds = new JSONObject(dataNodes.getString(i));
                                String enter_id = nds.getString("enterId");

                                // getJSONArray throws when list is missing, which ends the whole
                                // loop: the exception is logged and r is returned without the map.
                                JSONArray nodeList = nds.getJSONArray("list");

                                if (null != nodeList && nodeList.length() > 0) {
                                    int listLen = nodeList.length();

                                    for (int j = 0; j < listLen; j++) {
                                        HideNodes node = HideNodes.parseFromJson(nodeList.getString(j));
                                        if (null != node) {
                                            nodes.add(node);
                                        }
                                    }
                                }

                                // Enterprises with no parseable nodes are left out, and a repeated
                                // enterId replaces the earlier entry. Example: data holding E1
                                // with two parseable nodes and E2 with none yields a map with E1
                                // mapped to its two nodes and no E2 entry.
                                if (nodes.size() > 0) {
                                    nodesMap.put(enter_id, nodes);
                                }
                            }
                        }
                    }
                }
            }
            r.a(new Object[]{nodesMap});
        } catch (Exception e) {
            // Any exception, including one from parseResponse, is logged, and r is returned as it
            // stood when the exception was thrown.
            Log.a(AppConfig.staffLogTag, e.getMessage(), e);
        }
        return r;
    }


    public JSONObject getAllDeptEmployees(String enter_code, String operator) {

        JSONObject requestData = buildSourceRequest(version, "get_all_dept_emp");

        JSONObject result = null;

        try {
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "get_all_dept_emp", version, requestData));

        } catch (JSONException e) {
            // not logged; null is returned
        }
        return result;
    }

    public ApiResult getStaffInfo(String target_mobile, String enter_id) {

        ApiResult r = new ApiResult();

        StaffInfo info = null;
        try {
            JSONObject requestData = buildSourceRequest(version, "get_staff_info");

           // The caller's own mobile comes from the bound phone number in AccountData, not from
           // the parameters.
           requestData.put("mobile", AccountData.getInstance().getBindphonenumber());
            requestData.put("targetMobile", target_mobile);
            requestData.put("enterId", enter_id);

            String json = sendRequest(OnconApiClient.appCredentialUrl, "get_staff_info", version, requestData);

            r = parseResponse(json);

            // info stays null unless r.e() is "0" and the reply carries a non-null data field,
            // whose value StaffInfo.parseFromJson reads as a string.
            if ("0".equals(r.e()) && r.d() != null) {
                Object obj = r.d();
                if (null != obj) {

                    JSONObject ret = (JSONObject) obj;
                    if (null != ret && ret.has("data") && !ret.isNull("data")) {

                        info = StaffInfo.parseFromJson(ret.getString("data"));
                    }
                }
            }

            // info is attached even when null, so callers must check it.
            r.a(new Object[]{info});
        } catch (Exception e) {
            Log.a(AppConfig.staffLogTag, e.getMessage(), e);
        }
        return r;
    }


    public JSONObject modifyDepartment(String dept_id, String dept_name, String dept_pid, String enter_code, String operator, String sort_no) {

        JSONObject requestData = buildSourceRequest(version, "modify_deptment");

        JSONObject result = null;

        try {
            requestData.put("dept_name", dept_name);
            requestData.put("dept_id", dept_id);
            requestData.put("dept_pid", dept_pid);
            requestData.put("sort_no", sort_no);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);
            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "modify_deptment", version, requestData));

        } catch (JSONException e) {
            // not logged; null is returned
        }

        return result;
    }

    public JSONObject addMembers(List<EnterpriseEmployee> add_members, String dept_id, String enter_code, String operator) {

        JSONObject requestData = buildSourceRequest(version, "add_member");

        JSONArray array = new JSONArray();

        JSONObject result = null;

        try {
            // The empty array is put into the request first; org.json keeps the reference, so
            // members added below still appear in the body.
            requestData.put("data", array);
            requestData.put("dept_id", dept_id);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);

            int index = 0;
            for (EnterpriseEmployee inner : add_members) {

                JSONObject temp = new JSONObject();
                temp.put("emp_name", inner.name);
                temp.put("emp_mobile", inner.mobile);
                temp.put("emp_sex", inner.sex);
                // emp_position is read from the field named postion.
                temp.put("emp_position", inner.postion);
                temp.put("emp_email", inner.email);
                temp.put("enter_id", inner.enterid);
                temp.put("sort_no", inner.sort_no);

                // index always equals the array's current length, so members are appended in list
                // order and an empty list sends an empty data array. A null list throws
                // NullPointerException, which only JSONException handling does not catch.
                array.put(index, temp);

                index++;
            }

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "add_member", version, requestData));

        } catch (JSONException e) {
            // not logged; null is returned
        }

        return result;
    }

    // 修改成员
    public JSONObject modifyMember(EnterpriseEmployee employee, String enter_code, String operator) {

        JSONObject requestData = buildSourceRequest(version, "modify_member");

        JSONObject result = null;

        try {
            requestData.put("emp_id", employee.empId);
            requestData.put("emp_name", employee.name);
            requestData.put("emp_mobile", employee.mobile);
            requestData.put("emp_sex", employee.sex);
            requestData.put("emp_position", employee.postion);
            requestData.put("emp_email", employee.email);
            requestData.put("enter_id", employee.enterid);
            requestData.put("sort_no", employee.sort_no);
            // The department is taken from the employee's parentId, not from a parameter.
            requestData.put("dept_id", employee.parentId);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "modify_member", version, requestData));

        } catch (JSONException e) {
            Log.b(AppConfig.staffLogTag, e.getMessage());
        }
        return result;
    }

    /**
     * Only the parent id, name and sort order describe the new department; no dept_id is sent.
     */
    public JSONObject createDepartment(String dept_name, String dept_pid, String enter_code, String operator, String sort_no) {

        JSONObject requestData = buildSourceRequest(version, "create_deptment");

        JSONObject result = null;

        try {
            requestData.put("dept_name", dept_name);
            requestData.put("dept_pid", dept_pid);
            requestData.put("sort_no", sort_no);
            requestData.put("enter_code", enter_code);
            requestData.put("operator", operator);

            result = JsonUtils.b(sendRequest(OnconApiClient.appCredentialUrl, "create_deptment", version, requestData));
        } catch (JSONException e) {
            // not logged; null is returned
        }

        return result;
    }
}
