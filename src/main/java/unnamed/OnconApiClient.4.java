package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.ralreno.onloc.net.NetConnectMan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步接口协议
 */
public class OnconApiClient {
	public Context context;
	public HttpClient2 httpClient;
	public static String sipHost = "sip.msgservice.example";
	public static int sipPort = 5091;
	public static String conferenceHost = "conference.im.msgservice.example";
	public static String imHost = "im.msgservice.example";
	public ApiClient2 requestLogger;
	
	public static String inviteUrlPrefix = "http://s.corpportal.example/vconference/invite/1b5764c3687efbdf?roomid=";
	// 服务接口
	public static String appCredentialUrl = "https://jk.corpportal.example/msg-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	public static String tokenUrl = "http://testapi.corpportal.example/msg-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static String fileGroupPath = "/group1/M00/";
	public NetworkUtil apiHandler;
	public String apiVersion = "1.0";
	
	
	/**
	 * 获取用户表情地址
	 */
	public String getExpressionUrl(String username) {
		JSONObject req = new JSONObject();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_expression_url");
			req.put("action", "request");
			req.put("mobile", username);
			
		} catch (JSONException e) {
		}

		// The request is still sent when a put above failed, because the JSONException is
		// swallowed and only the fields added before it go out.
		String jsonStr = postRequest(appCredentialUrl, "get_expression_url", apiVersion, req);
		String url = null;
		if (!StringUtils3.isEmpty(jsonStr)) {
			JSONObject jo = JsonUtils.parseObject(jsonStr);
			if (jo!=null&&!jo.isNull("url")) {
				String url1 = JsonUtils.getString(jo, "url");
				if (url1!=null&&url1.length()>0) {
					try {
						// The second request sends an empty UTF-8 body; only the URL taken from
						// the first response matters.
						byte[] bytes1 = "".getBytes("UTF-8");
						url = httpClient.post(url1,
								bytes1, 30000,
								"text/plain;charset=UTF-8");
						// The endpoint answers with newline-separated JSON objects; everything
						// before the first "{" is dropped, then the lines are wrapped as an array
						// under "response", e.g. "x{a}\n{b}" becomes {"response":[{a},{b}]}. If no
						// "{" is present, indexOf returns -1, substring throws, and the catch
						// returns whatever the post returned rather than null.
						int index1 = url.indexOf("{");
						url = url.substring(index1);
						url = "["+url+"]";
						url = url.replaceAll("\n", ",");
						url = "{\"response\":"+url+"}";
					} catch (Exception e) {
					}
				}
			}
		}
		// Null when the first response is empty, unparseable or lacks "url", or when the second
		// post fails before returning.
		return url;

	}
	

	/**
	 * 发送邀请短信
	 */
	public ApiResult putSendInvitation(String invitePerson,String invitedPerson,String inviteType) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", "2.0");
			req.put("id",newRequestId());
			req.put("type", "put_send_invitation");
			req.put("action", "request");
			req.put("invite_person", StringUtils3.formatNumber(invitePerson));
			req.put("invited_person", invitedPerson);
			req.put("invite_type", inviteType);
			req.put("appid", context.getPackageName());
			req.put("invite_manner", "1");
			req.put("client_type", "3");
			
			String jsonStr = postRequest(appCredentialUrl, "put_send_invitation", apiVersion, req);
			// Status "1" marks every local failure here: empty response, unparseable JSON or a
			// missing "status". Callers cannot tell these apart from a server status of "1".
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					// The whole response object is handed back so callers can read fields beyond
					// status and desc.
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	

	/**
	 * 开关查询接口
	 */
	public ApiResult querySwitch(String username,String switchType) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_switch_query");
			req.put("action", "request");
			req.put("username", username);
			req.put("switch_type", switchType);
			String jsonStr = postRequest(appCredentialUrl, "m1_switch_query", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	

	/**
	 * 群组消息下载
	 */
	public ApiResult downloadGroupMsg(String groupid,String startTime,String endTime,String filter_msgId) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "download_group_msg");
			req.put("action", "request");
			// Both the user and the session come from the current AccountData, not from the
			// arguments.
			req.put("username", AccountData.getInstance().getBindphonenumber());
			req.put("groupId", groupid);
			req.put("start_time", startTime);
			req.put("end_time", endTime);
			req.put("filter_msgId", filter_msgId);
			req.put("sessionId", AccountData.getInstance().getSessionId());
			
			String jsonStr = postRequest(appCredentialUrl, "download_group_msg", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					// Only the download link is returned, or "" when the response has no
					// "file_url"; messages are not parsed here.
					ar.setObjects(new Object[]{(jo.has("file_url") ? jo.getString("file_url") : "")});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	
	/**
	 * 检查昵称是否存在
	 */
	public ApiResult checkNickname(String username,String nickname) {
		
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_check_user_nickname");
			req.put("action", "request");
			req.put("mobile", username);
			req.put("nickname", nickname);
			req.put("appid", AppConfig.appId);
			
			String jsonStr = postRequest(appCredentialUrl, "m1_check_user_nickname", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					// JsonUtils.getString is used here, so a missing "desc" reaches setDesc as
					// whatever that helper returns rather than "".
					String status = JsonUtils.getString(jo, "status");
					String desc = JsonUtils.getString(jo, "desc");
					
					ar.setStatus(status);
					ar.setDesc(desc);
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	
	/**
	 * 绑定企业云平台账户
	 */
	public JSONObject bindOaccount(String username,String opt,String account,String passwordORakey) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("version", apiVersion);
			jo.put("id",newRequestId());
			jo.put("type", "m1_banding_oaccount");
			jo.put("mobile", username);
			jo.put("opt", opt);
			jo.put("account", account);
			// A null password switches the binding to the "akey" verification mode instead of
			// sending a password.
			if (passwordORakey==null) {
				jo.put("ver_code", "akey");
			}else {
				jo.put("ver_code", passwordORakey);
			}	
			// Returns null on any exception, including a failed or empty post whose body JsonUtils
			// cannot parse.
			return JsonUtils.parseObject(postRequest(appCredentialUrl, "m1_banding_oaccount", apiVersion, jo));
		} catch (Exception e) {
		}
		return null;
	}


	
	/**
	 * Builds the "id" field of every request body; a new Random is made per call.
	 */
	public int newRequestId() {
		Random rd = new Random();
		// Always a six-digit id from 100000 to 999999 inclusive, since nextInt(899999) yields
		// 0..899998. Ids are random, not sequential, so two requests can share one.
		int ranId = rd.nextInt(899999) + 100000;
		return ranId;
	}

	
	/**
	 * 获取部门和团队会议的对应关系
	 */
	public ApiResult getDepRoomRelation(String enterCode,String username,String allTeamFlag,String depid) {

		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_dep_room_relation");
			req.put("action", "request");
			req.put("entercode", enterCode);
			req.put("appid", AppConfig.appId);
			req.put("mobile", username);
			req.put("allflag", allTeamFlag);
			req.put("depid", depid);
			
			String jsonStr = postRequest(appCredentialUrl, "get_dep_room_relation", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					String list = "";
					// "list" is read as a string and re-parsed, so it works whether the server
					// sends a JSON array or an array encoded as text.
					list = jo.has("list") ? jo.getString("list") : "";
					if (!TextUtils.isEmpty(list)) {
						JSONArray list_array = JsonUtils.parseArray(
								list);
						if (list_array != null) {
							// Objects are set only for a non-empty list; an empty or missing list
							// leaves getObjects unset even when the status is set.
							if (list_array.length() > 0) {
								List<DepRoomRelationData> depRoomRelationDatas = new ArrayList<DepRoomRelationData>();
								for (int i = 0; i < list_array.length(); i++) {
									// getJSONObject throws on a non-object element, which aborts
									// the whole parse and drops entries already read.
									JSONObject jon = list_array
											.getJSONObject(i);
									DepRoomRelationData data = new DepRoomRelationData();
									data.depid = jon.has("dep_id") ? jon
											.getString("dep_id") : "";
									data.roomid = jon.has("roomid") ? jon
											.getString("roomid") : "";
									data.thdroomid = jon.has("thd_roomid") ? jon
											.getString("thd_roomid") : "";
									// Each relation is tagged with the requested enterprise code,
									// since the response items do not carry it.
									data.enter_code=enterCode;

									depRoomRelationDatas.add(data);
								}

								ar.setObjects(new Object[]{depRoomRelationDatas});

							}

						}

					}

				}

			}

			
		} catch (JSONException e) {
		}
		return ar;

	}

	
	/**
	 * 查询是否打开定位功能
	 */
	public ApiResult queryLocationAuthorize(String simid) {

		String url = NetConnectMan.HTTP_ADDRESS+ "/dataInterface/httpServer?action=locationAuthorizeQuery";
		JSONObject json = new JSONObject();
		try {
			json.put("imei",DeviceUtils.getImei(context));
			json.put("simId",StringUtils3.formatSimId(simid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult ar = sendRequest(url, json
				.toString());
		
		try {
			// Here a status of "1" from sendRequest is treated as success, the opposite of the
			// failure meaning "1" has in the postRequest methods.
			if (ar!=null&&"1".equals(ar.getStatus())) {
				// The raw body must be wrapped in a "response" object; otherwise objects stay
				// unset and the status alone is returned.
				JSONObject j=new JSONObject((String) ar.getResult());
				if (j.has("response")) {
					JSONObject jo=j.getJSONObject("response");
					
					String status = jo.has("status") ? jo.getString("status") : null;

					ar.setObjects(new Object[]{status});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ar;
	}
	
	/**
	 * 上报分享结果
	 */
	public ApiResult reportShareResult(String share_type,String url) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "report_share_result");
			req.put("action", "request");
			req.put("appid", AppConfig.appId);
			req.put("share_type", share_type);
			req.put("url", url);
			req.put("operator",  AccountData.getInstance().getBindphonenumber());
			String jsonStr = postRequest(appCredentialUrl, "report_share_result", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	/**
	 * upload files
	 */
	public ApiResult uploadFiles(String action, String paths) {
		
		ApiResult ar = new ApiResult();
		List<String> srcFilePaths = new ArrayList<String>();
		String BOUNDARY = "---------" + "7d4a6d158c9"; // 定义数据分隔线
		byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(); // 定义最后数据分隔线
		// Exactly one path is uploaded; the loop below still runs once per list entry, and each
		// part is named "file0", "file1" and so on by index.
		srcFilePaths.add(paths);
		try {
			URL url = new URL(action);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty("Charsert", "UTF-8");
			httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);
			OutputStream out = new DataOutputStream(httpConn.getOutputStream());
			for (int i = 0; i < srcFilePaths.size(); i++) {
				// 上传文件
				String srcPath = srcFilePaths.get(i);
				File file = new File(srcPath);
				StringBuilder sb = new StringBuilder();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data;");
				sb.append("name=\"file" + i + "\";");
				sb.append("filename=\"" + file.getName() + "\"" + "\r\n");
				sb.append("Content-Type:application/octet-stream");
				// The blank line (CRLF CRLF) ends the part headers; file bytes must start straight
				// after it.
				sb.append("\r\n" + "\r\n");
				byte[] data = sb.toString().getBytes();
				out.write(data);
				DataInputStream in = new DataInputStream(new FileInputStream(
						file));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
				// Each part's content ends with CRLF before the next boundary; endData then closes
				// the body with "--BOUNDARY--".
				out.write("\r\n".getBytes());
				in.close();
			}
			out.write(endData);
			out.flush();
			out.close();
			// 发送数据后读结果
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream in = httpConn.getInputStream();
				int bytes = 0;
				byte[] data_read = new byte[1024];
				while ((bytes = in.read(data_read)) != -1) {
					baos.write(data_read, 0, bytes);
				}
				data_read = baos.toByteArray();
				baos.close();
				// 服务器返回的具体数据
				String msg = new String( data_read, "UTF-8").trim();

				if (StringUtils3.isEmpty(msg)) {
					ar.setStatus("1");
				} else {

					JSONObject jo = JsonUtils.parseObject(msg);

					if (jo == null) {
						ar.setStatus("1");
					} else if (jo.isNull("code")) {
						ar.setStatus("1");
						ar.setDesc(msg);
					} else {
						ar.setStatus(jo.getString("code"));
						ar.setDesc(msg);
					}
				}
			}else {
				ar.setStatus("1");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ar;
	}

	
	/**
	 * 企业云请求
	 */
	public ApiResult checkSimidCorpno(String simid) {
		
		String url = NetConnectMan.HTTP_ADDRESS+ "/dataInterface/httpServer?action=checkSimidCorpno";
		JSONObject json = new JSONObject();
		try {
			json.put("imei",DeviceUtils.getImei(context));
			json.put("simid", simid);
			json.put("phoneSystem",  "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendRequest(url, json
				.toString());
	}
	
	/**
	 * 查询通知数
	 */
	public ApiResult getAppBadge(ArrayList<String> appidlist ,ArrayList<PersonAppData> mApps) {
		ApiResult ar = new ApiResult();
		JSONObject jo = new JSONObject();
	try {
		jo.put("version", apiVersion);
		jo.put("id", newRequestId());
		jo.put("type", "get_app_badge");
		jo.put("mobile", AccountData.getInstance().getBindphonenumber());
		jo.put("clientid", AppConfig.appId);
		// The enterprise code is always sent empty for badge queries.
		jo.put("entercode", "");
		jo.put("action", "request");
		JSONArray appidlist_array=new JSONArray();
		for (int i = 0; i < appidlist.size(); i++) {
			JSONObject appid_json=new JSONObject();
			appid_json.put("appid", appidlist.get(i));
			appidlist_array.put(appid_json);
		}
		jo.put("appidlist", appidlist_array);
		
		String jsonStr = postRequest(appCredentialUrl, "get_app_badge", apiVersion, jo);
		if (StringUtils3.isEmpty(jsonStr)) {
			ar.setStatus("1");
		} else {

			JSONObject jo1 = JsonUtils.parseObject(jsonStr);

			if (jo1 == null) {
				ar.setStatus("1");
			} else if (jo1.isNull("status")) {
				ar.setStatus("1");
			} else {
				ar.setStatus(jo1.getString("status"));
				ar.setDesc((jo1.has("desc") ? jo1.getString("desc") : ""));
				String jstr =jo1.has("appidlist")?jo1.getString("appidlist"):"";
				if (!TextUtils.isEmpty(jstr)) {
					JSONArray arrayjo1=JsonUtils.parseArray(jstr);
					if (arrayjo1!=null) {
						if (arrayjo1.length()>0) {
							for (int i = 0; i < arrayjo1.length(); i++) {
								JSONObject item=arrayjo1.getJSONObject(i);
								// getString throws when an item lacks "appid" or "badge", which
								// stops badge updates midway; apps updated before that keep their
								// new values.
								String appid=item.getString("appid");
								String badge =item.getString("badge");
								// Badges are written into the caller's mApps in place; the first
								// app with a matching id wins, and an unknown appid is ignored. A
								// null app_id on any entry throws and ends the loop.
								for (int j = 0; j < mApps.size(); j++) {
									if (mApps.get(j).app_id.equals(appid)) {
										mApps.get(j).appNotiNum=badge;
										break;
									}
								}
								
							}
						
						// The same mApps list is returned, and only when the server sent at least
						// one badge.
						ar.setObjects(new Object[]{mApps});
						
						}
					}
				
					
				}

			}

		}

		
	} catch (Exception e) {
	}
		return ar;

	}
	/**
	 * 开关打开接口
	 */
	public ApiResult switchTurn(String username,String switchType ,String turnType ) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_switch_turn");
			req.put("action", "request");
			req.put("username", username);
			req.put("switch_type", switchType);
			req.put("turn_type", turnType);
			
			String jsonStr = postRequest(appCredentialUrl, "m1_switch_turn", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}


	/**
	 * 获取分享规则接口
	 */
	public ApiResult getShareTemplate(String share_type) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_share_template");
			req.put("action", "request");
			req.put("appid", AppConfig.appId);
			req.put("share_type", share_type);
			req.put("operator", AccountData.getInstance().getBindphonenumber());
			
			String jsonStr = postRequest(appCredentialUrl, "get_share_template", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					if (jo.has("data")) {
						JSONObject data = jo.getJSONObject("data");
						if (data!=null) {
							ShareTemplateData temp =new ShareTemplateData() ;
							temp.title=data.has("title")? data.getString("title"): "";
							temp.content=data.has("content")? data.getString("content"): "";
							temp.url=data.has("url")? data.getString("url"): "";
							ar.setObjects(new Object[]{temp});
						}
						
					}
					
				}
			}

			
		} catch (JSONException e) {
		}
		return ar;

	}

	
	/**
	 * 查询我的会议（用户视频会议查询）
	 */
	public ApiResult queryMyReservation(String starttime, String endtime) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			// Unlike the other requests, the id is sent as a string.
			req.put("id",newRequestId()+"");
			req.put("type", "video_conf_querymyreservation");
			req.put("action", "request");
			req.put("optUser", AccountData.getInstance().getBindphonenumber());
			req.put("startTime", starttime);
			req.put("endTime", endtime);
			
			String jsonStr = postRequest(appCredentialUrl, "video_conf_querymyreservation", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					String status = JsonUtils.getString(jo, "status");
					String remark = JsonUtils.getString(jo, "desc");
					// The "datas" array is stored before status is set, so objects hold it even
					// when the server status reports failure.
					ar.setObjects(new Object[]{JsonUtils.getJSONArray(jo, "datas")});
					ar.setStatus(status);
					ar.setDesc(remark);
					
					
				}
			}

			
		} catch (JSONException e) {
		}
		return ar;
	}

	
	/**
	 * 获取企业Menu
	 */

	public ApiResult getCompanyMenus(String enter_code) {
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_company_menus");
			req.put("action", "request");
			req.put("mobile", AccountData.getInstance().getBindphonenumber());
			req.put("enter_code", enter_code);
			// The platform field combines "android@" with the app version name so the server can
			// pick menus per client version.
			req.put("platform", "android@"+getAppVersionName());

			String jsonStr = postRequest(appCredentialUrl, "get_company_menus", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					
					{
						EnterData enterData=new EnterData();
						enterData.enter_code=(jo.has("enter_code") ? jo.getString("enter_code") : "");
						// Objects are set only when the response has a "button" field; without one
						// callers get the status alone.
						if (jo != null && jo.has("button")) {
							String button = jo.getString("button");
							enterData.menus.addAll(MenuData.parseMenus(button));
							ar.setObjects(new Object[]{enterData});
						}
					}
				

				}

			}
		} catch (Exception e) {
			 Log.e(AppConfig.logTag, e.getMessage(), e);
		}
		return ar;

	}

}
