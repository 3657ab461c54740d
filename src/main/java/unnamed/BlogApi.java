/*
 * Builds JSON request bodies for feed operations (posting, deleting, sharing and listing posts),
 * sends each through sendRequest to OnconApiClient.appCredentialUrl with a task name and version
 * string, and turns the reply into an ApiResult. The four dispatch methods putBlog, shareBlog,
 * getSchoolBlogList and getMyBlogList compare a string in ApiVersions and either call the request
 * builders here or hand the work to a FriendCircleClient built with an empty callback. The two
 * list methods send the same request and parse response.object.result into BlogItem objects with
 * their photos, comments and likes. getBlogList returns those items as one flat page, while
 * getGroupedBlogList buckets them by a formatted creation date into BlogGroup objects. Post and
 * delete replies only fill the status, plus a feed id when the server returns one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the blog (feed) requests sent to OnconApiClient.appCredentialUrl; every method returns an
 * ApiResult whose status stays unset when the reply is empty or lacks the status field, so callers
 * must treat an unset status as failure.
 */
public class BlogApi extends BaseApi {

	/**
	 * Passes the application context on to BaseApi; the list methods read appContext to look up
	 * the app id and to format dates, and the dispatch methods hand it to FriendCircleClient.
	 */
	public BlogApi(Context appContext) {
		super(appContext);
	}

	/**
	 * 发布微博接口
	 * 
	 * @param phone
	 *            手机号码
	 * @param title
	 *            微博内容
	 * @param streams
	 *            微博图片上传的流数据
	 * @param authorityBlog
	 *            可见权限
	 * @param type
	 *            类型
	 * @param clubId
	 *            圈子ID
	 * @param selectCompanys
	 *            需要公开的分公司
	 * @return ApiResult 发布结果
	 */
	public ApiResult putUserBlog(String phone, String title,
			String streams, int authorityBlog, String type, String clubId, HashMap<String, CompanyData> selectCompanys) {
		// Created before any work so a result is always returned, even when building the body or
		// parsing the reply fails part way.
		ApiResult result = new ApiResult();
		JSONObject json = new JSONObject();
		// A failure while filling these fields is only logged; the request below is still sent
		// with whichever fields were put before the failure. Android's JSONObject.put drops the
		// key when the value is null, so a null phone, title or type means that key is simply
		// absent from the body.
		try {
			json.put("source", "android");
			json.put("version", "2.0");
			json.put("phone", phone);
			json.put("content", title);
			json.put("streams", streams);
			json.put("type", type);
			json.put("clubId", StringUtil2.toSafeString(clubId));
			// The visibility flag travels as a decimal string, so an authorityBlog of 1 is sent as
			// "1".
			json.put("authorityBlog", String.valueOf(authorityBlog));//是否公开的私密字段
		} catch (Exception e) {
			Log.a(AppConfig.TAG, e.getMessage(), e);
		}
		// This second try covers both the company list and the network reply, so a JSONException
		// in either ends the method with whatever status was set so far.
		try {
			// With no selected companies the server gets an empty string; otherwise it gets the
			// text of a JSON array of enterCode values. For example, two companies with codes A1
			// and B2 send "[\"A1\",\"B2\"]" as a single string value, in HashMap iteration order.
			if (selectCompanys != null && selectCompanys
					.size() > 0) {
				JSONArray companyCodes = new JSONArray();
				for (String key : selectCompanys.keySet()) {
					CompanyData company = selectCompanys
							.get(key.toString());
					// A null map value is skipped, so the array can hold fewer codes than the map
					// has keys.
					if (company != null) {
						companyCodes.put(company.enterCode);
					}
				}
				json.put("companylist", companyCodes.toString());
			} else {
				json.put("companylist", "");
			}
			// Uses task "put_user_blog" at version "2.0"; this older form reads the outcome from
			// response.result, whereas the circle variants read a top-level status.
			String jsonResult = sendRequest(
					OnconApiClient.appCredentialUrl, "put_user_blog",
					"2.0", json);	
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject rootJson = JsonUtil.parse(jsonResult);
				if (!rootJson.isNull("response")) {
					JSONObject responseJson = JsonUtil.getJsonObject(rootJson, "response");
					if (!responseJson.isNull("result")) {
						// Only the result code is kept; no data is attached to the result for this
						// request.
						result.setStatus(responseJson.getString("result"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 圈子-发布微博接口
	 * 
	 * @param phone
	 *            手机号码
	 * @param title
	 *            微博内容
	 * @param streams
	 *            微博图片上传的流数据（可选）
	 * @param videos
	 *            微博视频上传的流数据（可选）
	 * @param authorityBlog
	 *            可见权限
	 * @param resType
	 *            资源类型
	 * @param clubId
	 *            圈子ID
	 * @param selectCompanys
	 *            需要公开的分公司
	 * @param locationInfo
	 *            地址信息（可选）
	 * @return ApiResult 发布结果
	 */
	public ApiResult circlePutUserBlog(String phone, String title,
			String streams, String videos, int authorityBlog, String resType, String clubId, HashMap<String, CompanyData> selectCompanys, UI_ActivityLocationInfo locationInfo) {
		// Mirrors putUserBlog, but the body also carries id, action and type, and the reply is
		// read from top-level fields.
		ApiResult result = new ApiResult();
		JSONObject json = new JSONObject();
		try {
			// A fresh random id is put into each request body; the delete and list requests also
			// do this.
			json.put("id", BaseApi.randomId());
			json.put("action", "request");
			json.put("source", "android");
			json.put("version", "3.0");
			json.put("type", "put_user_blog");
			json.put("phone", phone);
			// The title key is always sent empty; the post text itself goes under content.
			json.put("title", "");
			json.put("content", title);
			// Image and video stream data are optional and are left out of the body entirely when
			// null or empty, rather than sent as empty strings.
			if (!TextUtils.isEmpty(streams)) {
				json.put("streams", streams);
			}
			json.put("resType", resType);
			json.put("clubId", StringUtil2.toSafeString(clubId));
			json.put("authorityBlog", String.valueOf(authorityBlog));//是否公开的私密字段
			//视频
			if(!TextUtils.isEmpty(videos)){
				json.put("videos", videos);
			}
			// 活动地址信息
			if (locationInfo != null) {
				JSONObject locationJson = new JSONObject();
				locationJson.put("longitude", locationInfo.longitude);
				locationJson.put("latitude", locationInfo.latitude);
				locationJson.put("locationContent", locationInfo.locationContent);
				locationJson.put("locationImg", locationInfo.locationImg);
				json.put("locationDetail", locationJson);
			}
		} catch (Exception e) {
			Log.a(AppConfig.TAG, e.getMessage(), e);
		}
		try {
			// Builds companylist the same way as putUserBlog: an empty string for no selection,
			// otherwise the text of an array of non-null enterCode values.
			if (selectCompanys != null && selectCompanys.size() > 0) {
				JSONArray companyCodes = new JSONArray();
				for (String key : selectCompanys.keySet()) {
					CompanyData company = selectCompanys.get(key.toString());
					if (company != null) {
						companyCodes.put(company.enterCode);
					}
				}
				json.put("companylist", companyCodes.toString());
			} else {
				json.put("companylist", "");
			}
			// Task "circle_put_user_blog" at version "3.0".
			String jsonResult = sendRequest(
					OnconApiClient.appCredentialUrl, "circle_put_user_blog",
					"3.0", json);
			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject rootJson = JsonUtil.parse(jsonResult);
				// Status and feedId are read independently. A reply such as
				// {"status":"0","feedId":"123"} gives status "0" and data ["123"], and a feedId is
				// kept even when the status signals failure.
				if (!rootJson.isNull("status")) {
					result.setStatus(rootJson.getString("status"));
				}
				if (!rootJson.isNull("feedId")) {
					result.setData(new Object[] { rootJson.getString("feedId") });
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除微博
	 * 
	 * @param feedId
	 *            微博id
	 * @param phone
	 *            手机号码
	 * @return ApiResult 删除结果
	 */
	public ApiResult deleteBlog(String feedId, String phone) {
		ApiResult result = new ApiResult();
		JSONObject json = new JSONObject();
		try {
			// The delete body carries request metadata plus a signature computed from a separate
			// field map.
			json.put("id", BaseApi.randomId());
			json.put("action", "request");
			json.put("type", "del_user_blog");
			json.put("source", "android");
			json.put("version", "2.0");
			json.put("phone", phone);
			json.put("feedId", feedId);
			json.put("isSign", "true");
			json.put("publicKey", "YOUR_PUBLIC_KEY");

			// The signature is computed over this map, not over the JSON body, so any field that
			// must be signed has to be put here as well as in json.
			Map<String, String> map = new HashMap<String, String>();
			map.put("source", "android");
			map.put("version", "1.0");
			map.put("feedId", feedId);
			map.put("phone", phone);
			map.put("isSign", "true");
			map.put("publicKey", "YOUR_PUBLIC_KEY");

			// SignUtil.sign turns the map and the secret into the text stored under sign; if
			// signing throws, the error is logged and the request still goes out without a sign
			// field.
			String signtext = SignUtil.sign(map,
					"YOUR_SIGN_SECRET");

			json.put("sign", signtext);
		} catch (Exception e) {
			Log.a(AppConfig.TAG, e.getMessage(), e);
		}
		try {
			// Task "circle_del_user_blog" at version "2.0"; only the top-level status of the reply
			// is used, and no data is attached.
			String jsonResult = sendRequest(OnconApiClient.appCredentialUrl,
					"circle_del_user_blog", "2.0", json);

			if (!TextUtils.isEmpty(jsonResult)) {
				JSONObject rootJson = JsonUtil.parse(jsonResult);
				if (!rootJson.isNull("status")) {
					String status = rootJson.getString("status");
					result.setStatus(status);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 圈子发布微博
	 * 
	 * @param phone
	 *            手机号码
	 * @param title
	 *            微博内容
	 * @param streams
	 *            微博图片上传的流数据
	 * @param videos
	 *            微博视频上传的流数据
	 * @param authorityBlog
	 *            可见权限
	 * @param resType
	 *            资源类型
	 * @param clubId
	 *            圈子ID
	 * @param selectCompanys
	 *            需要公开的分公司
	 * @param locationInfo
	 *            地址信息
	 * @return ApiResult 发布结果
	 */
	public ApiResult putBlog(String phone, String title,
			String streams, String videos, int authorityBlog, String resType, String clubId, HashMap<String, CompanyData> selectCompanys, UI_ActivityLocationInfo locationInfo) {
		// Only a putBlogVersion of exactly "2.0" takes the older path, which has no parameters for
		// videos or locationInfo, so those two are dropped there; every other value goes to
		// circlePutUserBlog.
		if (ApiVersions.putBlogVersion.equals("2.0")) {
			return putUserBlog(phone, title, streams, authorityBlog, resType, clubId, selectCompanys);
		} else {
			return circlePutUserBlog(phone, title, streams, videos, authorityBlog, resType, clubId, selectCompanys, locationInfo);
		}
	}

	/**
	 * 转发微博api接口
	 * 
	 * @param phone
	 *            手机号码
	 * @param icon
	 *            图片
	 * @param shareContent
	 *            转发的原有内容
	 * @param myContent
	 *            转发的内容
	 * @param shareType
	 *            转发的内容的微博类型
	 * @param link
	 *            转发的内容的链接
	 * @param location
	 *            转发的内容资源所在地址
	 * @param authorityBlog
	 *            可见权限
	 * @param selectCompanys
	 *            需要公开的分公司
	 * @return ApiResult 转发结果
	 */
	public ApiResult shareBlog(String phone, String icon, String shareContent,
			String myContent, String shareType, String link, String location,
			int authorityBlog, HashMap<String, CompanyData> selectCompanys) {
		// A shareBlogVersion of "1.0" hands the share to FriendCircleClient.shareToFriends, which
		// takes neither authorityBlog nor selectCompanys. Any other version posts through
		// shareCircleBlog here.
		if (ApiVersions.shareBlogVersion.equals("1.0")) {
			// The client gets an anonymous callback with no overrides; its shareToFriends return
			// value is passed back directly as this method's result.
			FriendCircleClient client = new FriendCircleClient(appContext,
					new HttpRequestSender.RequestCallback() {
					});
			return client.shareToFriends(phone, icon, shareContent, myContent,
					shareType, link, location);
		} else {
			return shareCircleBlog(phone, icon, shareContent, myContent,
					shareType, link, location, authorityBlog, selectCompanys);
		}
	}

	/**
	 * 圈子-转发微博api接口
	 * 
	 * @param phone
	 *            手机号码
	 * @param icon
	 *            图片
	 * @param shareContent
	 *            转发的原有内容
	 * @param myContent
	 *            转发的内容
	 * @param shareType
	 *            转发的内容的微博类型
	 * @param link
	 *            转发的内容的链接
	 * @param location
	 *            转发的内容资源所在地址
	 * @param authorityBlog
	 *            可见权限
	 * @param selectCompanys
	 *            需要公开的分公司
	 * @return ApiResult 是否转发成功
	 */
	public ApiResult shareCircleBlog(String phone, String icon,
			String shareContent, String myContent, String shareType,
			String link, String location, int authorityBlog,
			HashMap<String, CompanyData> selectCompanys) {
		// Builds the share request and reads response.result as the status, plus the shared object
		// when the share succeeded.
		ApiResult result = new ApiResult();
		try {
			JSONObject json = new JSONObject();
			json.put("source", "android");
			json.put("version", "2.0");
			// Null strings become empty strings so that every key is present in the body.
			// shareType is not defaulted, so a null shareType leaves that key out because put
			// drops null values.
			json.put("phone", phone == null ? "" : phone);
			json.put("icon", icon == null ? "" : icon);
			json.put("shareContent", shareContent == null ? "" : shareContent);
			json.put("myContent", myContent == null ? "" : myContent);
			json.put("shareType", shareType);
			json.put("link", link == null ? "" : link);
			json.put("location", location == null ? "" : location);
			json.put("authorityBlog", String.valueOf(authorityBlog));//是否公开的私密字段	
			try {
				// Same companylist encoding as the posting methods: an empty string when nothing
				// is selected, otherwise array text of the non-null enterCode values.
				if (selectCompanys != null && selectCompanys.size() > 0) {
					JSONArray companyCodes = new JSONArray();
					for (String key : selectCompanys.keySet()) {
						CompanyData company = selectCompanys.get(key.toString());
						if (company != null) {
							companyCodes.put(company.enterCode);
						}
					}
					json.put("companylist", companyCodes.toString());
				} else {
					json.put("companylist", "");
				}
				// Task "circle_share_user_blog" at version "2.0".
				String jsonResult = sendRequest(OnconApiClient.appCredentialUrl, "circle_share_user_blog", "2.0", json);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject rootJson = JsonUtil.parse(jsonResult);
					if (!rootJson.isNull("response")) {
						JSONObject responseJson = JsonUtil.getJsonObject(rootJson, "response");
						if (!responseJson.isNull("result")) {
							result.setStatus(responseJson.getString("result"));
							// Data is attached only when the result is "0" and object is present
							// and non-empty. For example,
							// {"response":{"result":"0","object":"42"}} yields status "0" with
							// data ["42"], while result "1" yields status "1" and no data.
							if ("0".equals(responseJson.getString("result")) && !responseJson.isNull("object") && !TextUtils.isEmpty(responseJson.getString("object"))) {
								result.setData(new Object[] { responseJson.getString("object") });
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 圈子-根据传递的参数获取微博列表
	 *
	 * @param phone
	 *            手机号码
	 * @param pageNo
	 *            页码
	 * @param readTime
	 *            查询时点
	 * @param pageSize
	 *            分页大小
	 * @return ApiResult 微博列表
	 */
	public ApiResult getBlogList(String phone, String pageNo, String readTime,
			int pageSize, String scope, String resType, String sort, String tag) {
		// Fetches one page of feed items and returns it as a BlogPage of BlogItem objects in the
		// order the server sent them.
		ApiResult result = new ApiResult();
		try {
			JSONObject json = new JSONObject();
			json.put("id", BaseApi.randomId());
			json.put("action", "request");
			json.put("source", "android");
			json.put("type", "get_user_blog");
			json.put("version", "4.0");
			json.put("phone", phone);
			// myphone is the bound phone number of the current account, read from the AccountData
			// singleton, and is sent alongside the phone argument.
			json.put("myphone", AccountData.getInstance().getBindphonenumber());
			json.put("pageNo", pageNo);
			// pageSize is sent as a string, for example 20 becomes "20"; pageNo and readTime are
			// passed through exactly as given.
			json.put("pageSize", String.valueOf(pageSize));
			json.put("readTime", readTime);
			// Each optional filter is sent only when it is non-empty, so passing "" leaves it out
			// of the request entirely.
			if(!TextUtils.isEmpty(scope)) {
				json.put("scope", scope);
			}
			if(!TextUtils.isEmpty(resType)) {
				json.put("resType", resType);
			}
			if(!TextUtils.isEmpty(sort)) {
				json.put("sort", sort);
			}
			if(!TextUtils.isEmpty(tag)) {
				json.put("tag", tag);
			}
			// The app id is read from the friendcircle.appid configuration key on every call.
			String appid = ConfigReader.getValue(appContext,
					"friendcircle.appid");
			json.put("appId", appid);

			String sendURL = OnconApiClient.appCredentialUrl;
			String taskType = "circle_get_user_blog";
			// Task "circle_get_user_blog" at version "4.0"; getGroupedBlogList sends exactly the
			// same request.
			String jsonResult = sendRequest(sendURL, taskType, "4.0", json);
			if (!StringUtil2.isEmptyString(jsonResult)) {
				JSONObject rootJson = JsonUtil.parse(jsonResult);
				// A response that is missing, JSON null, or the literal text "null" in any letter
				// case stops parsing and leaves the status unset.
				if (!rootJson.isNull("response")
						&& !"null".equalsIgnoreCase(rootJson
						.getString("response"))) {
					JSONObject responseJson = JsonUtil.getJsonObject(rootJson,
							"response");
					if (!responseJson.isNull("result")
							&& !"null".equalsIgnoreCase(responseJson
							.getString("result"))) {
						// A result of "0" sets status "0" before any parsing; any other result is
						// copied into the status with no data attached.
						if ("0".equals(responseJson.getString("result"))) {// 成功返回
							result.setStatus("0");
							// getString throws when object is missing, which ends the method
							// through the catch below with status already "0" and no data; the
							// same holds for the nested result key below.
							if (!responseJson.getString("object").equalsIgnoreCase(
									"null")) {
								JSONObject objectJson = JsonUtil
										.getJsonObject(responseJson, "object");
								if (!objectJson.getString("result")
										.equalsIgnoreCase("null")) {
									JSONArray resultArray = JsonUtil
											.getJsonArray(objectJson, "result");
									// A missing or empty result array still leaves status "0" with
									// no data attached, so callers must not assume a success
									// status always comes with a page.
									if (resultArray != null
											&& resultArray.length() > 0) {
										BlogPage blogPage = new BlogPage();
										List<BlogItem> items = new ArrayList<BlogItem>();
										for (int i = 0; i < resultArray
												.length(); i++) {
											// Each scalar field becomes an empty string when it is
											// missing or JSON null; note that content is filled
											// from the server's title key.
											BlogItem item = new BlogItem();
											JSONObject itemJson = resultArray
													.getJSONObject(i);
											item.id = itemJson.isNull("id") ? ""
													: itemJson.getString("id");
											item.resId = itemJson
													.isNull("resId") ? ""
													: itemJson
													.getString("resId");
											item.resType = itemJson
													.isNull("resType") ? ""
													: itemJson
													.getString("resType");
											item.content = itemJson
													.isNull("title") ? ""
													: itemJson
													.getString("title");
											item.userId = itemJson
													.isNull("userId") ? ""
													: itemJson
													.getString("userId");
											item.nickName = itemJson
													.isNull("nickName") ? ""
													: itemJson
													.getString("nickName");
											item.source = itemJson
													.isNull("source") ? ""
													: itemJson
													.getString("source");
											item.mobile = itemJson
													.isNull("mobile") ? ""
													: itemJson
													.getString("mobile");
											item.createTime = itemJson
													.isNull("createTime") ? ""
													: itemJson
													.getString("createTime");
											item.detail = itemJson
													.isNull("detail") ? ""
													: itemJson
													.getString("detail");
											item.likeNum = itemJson
													.isNull("likeNum") ? ""
													: itemJson
													.getString("likeNum");
											if (!itemJson.isNull("singer")) {
												itemJson.getString("singer");
											}
											if (!itemJson.isNull("commentNum")) {
												itemJson.getString("commentNum");
											}

											if (!itemJson.isNull("location")) {
												itemJson.getString("location");
											}
											item.link = itemJson
													.isNull("link") ? ""
													: itemJson.getString("link");
											item.icon = itemJson
													.isNull("icon") ? ""
													: itemJson.getString("icon");
											item.shareContent = itemJson
													.isNull("shareContent") ? ""
													: itemJson.getString("shareContent");
											if (!itemJson.isNull("shareType")) {
												itemJson.getString("shareType");
											}
											item.postType = itemJson
													.isNull("postType") ? ""
													: itemJson.getString("postType");
											item.type = itemJson
													.isNull("type") ? ""
													: itemJson
													.getString("type");
											if (!itemJson.isNull("tag")) {
												itemJson.getString("tag");
											}
											item.videos = itemJson
													.isNull("videos") ? ""
													: itemJson
													.getString("videos");
											if (!itemJson.isNull("songs")) {
												itemJson.getString("songs");
											}
											if (!itemJson.isNull("startTime")) {
												itemJson.getString("startTime");
											}
											if (!itemJson.isNull("endTime")) {
												itemJson.getString("endTime");
											}

											// 地址信息
											if (!itemJson.isNull("locationDetail") && !"null".equalsIgnoreCase(itemJson.getString("locationDetail"))) {
												JSONObject locationDetailJSON = JsonUtil.getJsonObject(itemJson, "locationDetail");
												if (locationDetailJSON != null) {
													UI_ActivityLocationInfo info = new UI_ActivityLocationInfo();
													info.longitude = locationDetailJSON.isNull("longitude") ? "" : locationDetailJSON.getString("longitude");
													info.latitude = locationDetailJSON.isNull("latitude") ? "" : locationDetailJSON.getString("latitude");
													info.locationContent = locationDetailJSON.isNull("locationContent") ? "" : locationDetailJSON.getString("locationContent");
													info.locationImg = locationDetailJSON.isNull("locationImg") ? "" : locationDetailJSON.getString("locationImg");
													item.location = info;
												}
											}
											//图片列表
											if (!itemJson.isNull("photoList") && !"null".equalsIgnoreCase(itemJson.getString("photoList"))) {
												JSONArray photosJson = JsonUtil.getJsonArray(
														itemJson, "photoList");
												if (photosJson != null
														&& photosJson.length() > 0) {
													List<PhotoItem> photos = new ArrayList<PhotoItem>();
													for (int j = 0; j < photosJson
															.length(); j++) {
														JSONObject photoObj = photosJson
																.getJSONObject(j);
														PhotoItem photo = new PhotoItem();
														photo.small = photoObj
																.isNull("small") ? ""
																: photoObj.getString("small");
														photo.mid = photoObj
																.isNull("mid") ? ""
																: photoObj.getString("mid");
														photo.src = photoObj
																.isNull("src") ? ""
																: photoObj.getString("src");
														photos.add(photo);
													}
													item.images = new ArrayList<PhotoItem>(photos);
												}
											}

											// 评论列表
											if (!itemJson.isNull("commentList") && !"null".equalsIgnoreCase(itemJson.getString("commentList"))) {
												JSONArray commentsJson = JsonUtil.getJsonArray(
														itemJson, "commentList");
												if (commentsJson != null
														&& commentsJson.length() > 0) {
													ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
													for (int j = 0; j < commentsJson
															.length(); j++) {
														JSONObject commentJson = commentsJson
																.getJSONObject(j);
														BlogComment comment = new BlogComment();

														comment.id = commentJson
																.isNull("id") ? ""
																: commentJson
																.getString("id");
														comment.type = commentJson
																.isNull("type") ? ""
																: commentJson
																.getString("type");
														comment.content = commentJson
																.isNull("content") ? ""
																: commentJson
																.getString("content");
														if (!commentJson
																.isNull("source")) {
															commentJson
																	.getString("source");
														}
														if (!commentJson
																.isNull("userId")) {
															commentJson
																	.getString("userId");
														}
														comment.mobile = commentJson
																.isNull("mobile") ? ""
																: commentJson
																.getString("mobile");
														if (!commentJson
																.isNull("commentTopicEntity")) {
															commentJson
																	.getString("commentTopicEntity");
														}

														comment.createTime = commentJson
																.isNull("createTime") ? ""
																: commentJson
																.getString("createTime");
														if (!commentJson
																.isNull("resId")) {
															commentJson
																	.getString("resId");
														}

														if (!commentJson
																.isNull("resUserId")) {
															commentJson
																	.getString("resUserId");
														}
														if (!commentJson
																.isNull("topicId")) {
															commentJson
																	.getString("topicId");
														}
														if (!commentJson
																.isNull("toUserId")) {
															commentJson
																	.getString("toUserId");
														}
														if (!commentJson
																.isNull("resType")) {
															commentJson
																	.getString("resType");
														}
														if (!commentJson
																.isNull("parentId")) {
															commentJson
																	.getString("parentId");
														}
														if (!commentJson
																.isNull("dynamicType")) {
															commentJson
																	.getString("dynamicType");
														}
														if (!commentJson
																.isNull("feedId")) {
															commentJson
																	.getString("feedId");
														}
														comment.toMobile = commentJson
																.isNull("toMobile") ? ""
																: commentJson
																.getString("toMobile");

														comments.add(comment);
													}
													item.comments = comments;
												}
											}
											// 点赞列表
											if (!itemJson.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(itemJson.getString("feedLikeUserList"))) {
												JSONArray likesJson = JsonUtil.getJsonArray(
														itemJson, "feedLikeUserList");
												if (likesJson != null
														&& likesJson.length() > 0) {
													ArrayList<BlogLike> likes = new ArrayList<BlogLike>();
													for (int j = 0; j < likesJson
															.length(); j++) {
														JSONObject likeJson = likesJson
																.getJSONObject(j);
														BlogLike like = new BlogLike();
														like.id = likeJson
																.isNull("id") ? ""
																: likeJson
																.getString("id");
														like.userId = likeJson
																.isNull("userId") ? ""
																: likeJson
																.getString("userId");
														like.feedId = likeJson
																.isNull("feedId") ? ""
																: likeJson
																.getString("feedId");
														like.nickname = likeJson
																.isNull("nickname") ? ""
																: likeJson
																.getString("nickname");
														like.createTime = likeJson
																.isNull("createTime") ? ""
																: likeJson
																.getString("createTime");
														like.phone = likeJson
																.isNull("phone") ? ""
																: likeJson
																.getString("phone");
														likes.add(like);
													}
													item.likes = likes;
												}
											}
											// Items are appended in array order, so the page keeps
											// the server's ordering.
											items.add(item);
										}
										// The whole page is wrapped as the single element of the
										// data array, which callers read as data[0].
										blogPage.setItems((List) items);
										result.setData(new Object[] { blogPage });
									}
								}
							}
						} else {
							result.setStatus(responseJson.getString("result"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.a(AppConfig.TAG, e.toString());
		}
		return result;
	}

	/**
	 * 圈子-根据传递的参数按日期分组获取微博列表
	 * 
	 * @param phone
	 *            手机号码
	 * @param pageNo
	 *            页码
	 * @param readTime
	 *            查询时点
	 * @param pageSize
	 *            分页大小
	 * @return ApiResult 分组后的微博列表
	 */
	public ApiResult getGroupedBlogList(String phone, String pageNo,
			String readTime, int pageSize, String scope, String resType,
			String sort, String tag) {
		// Sends the same request as getBlogList but groups the parsed items by the day they were
		// created and returns a page of BlogGroup objects instead of BlogItem objects.
		ApiResult result = new ApiResult();
		try {
			JSONObject json = new JSONObject();
			json.put("id", BaseApi.randomId());
			json.put("action", "request");
			json.put("source", "android");
			json.put("type", "get_user_blog");
			json.put("version", "4.0");
			json.put("phone", phone);
			json.put("myphone", AccountData.getInstance().getBindphonenumber());
			json.put("pageNo", pageNo);
			json.put("pageSize", String.valueOf(pageSize));
			json.put("readTime", readTime);
			if(!TextUtils.isEmpty(scope)) {
				json.put("scope", scope);
			}
			if(!TextUtils.isEmpty(resType)) {
				json.put("resType", resType);
			}
			if(!TextUtils.isEmpty(sort)) {
				json.put("sort", sort);
			}
			if(!TextUtils.isEmpty(tag)) {
				json.put("tag", tag);
			}
			String appid = ConfigReader.getValue(appContext,
					"friendcircle.appid");
			json.put("appId", appid);

			String sendURL = OnconApiClient.appCredentialUrl;
			String taskType = "circle_get_user_blog";
			String jsonResult = sendRequest(sendURL, taskType, "4.0", json);
			if (!StringUtil2.isEmptyString(jsonResult)) {
				JSONObject rootJson = JsonUtil.parse(jsonResult);
				if (!rootJson.isNull("response")
						&& !"null".equalsIgnoreCase(rootJson
								.getString("response"))) {
					JSONObject responseJson = JsonUtil.getJsonObject(rootJson,
							"response");
					if (!responseJson.isNull("result")
							&& !"null".equalsIgnoreCase(responseJson
									.getString("result"))) {
						if ("0".equals(responseJson.getString("result"))) {// 成功返回
							result.setStatus("0");
							if (!responseJson.getString("object")
									.equalsIgnoreCase("null")) {
								JSONObject objectJson = JsonUtil
										.getJsonObject(responseJson, "object");
								if (!objectJson.getString("result")
										.equalsIgnoreCase("null")) {
									JSONArray resultArray = JsonUtil
											.getJsonArray(objectJson, "result");
									if (resultArray != null
											&& resultArray.length() > 0) {
										BlogPage blogPage = new BlogPage();
										// LinkedHashMap keeps the date keys in the order first
										// seen, so the groups are built in server order before the
										// final sort.
										LinkedHashMap<String, ArrayList<BlogItem>> blogs = new LinkedHashMap<String, ArrayList<BlogItem>>();
										List<BlogGroup> groupItems = new ArrayList<BlogGroup>();
										for (int i = 0; i < resultArray
												.length(); i++) {
											// Fields are filled exactly as in getBlogList: missing
											// values become empty strings, content comes from
											// title, and location, photos, comments and likes are
											// attached when present.
											BlogItem item = new BlogItem();
											JSONObject itemJson = resultArray
													.getJSONObject(i);
											item.id = itemJson.isNull("id") ? ""
													: itemJson.getString("id");
											item.resId = itemJson
													.isNull("resId") ? ""
													: itemJson
															.getString("resId");
											item.resType = itemJson
													.isNull("resType") ? ""
													: itemJson
															.getString("resType");
											item.content = itemJson
													.isNull("title") ? ""
													: itemJson
															.getString("title");
											item.userId = itemJson
													.isNull("userId") ? ""
													: itemJson
															.getString("userId");
											item.nickName = itemJson
													.isNull("nickName") ? ""
													: itemJson
															.getString("nickName");
											item.source = itemJson
													.isNull("source") ? ""
													: itemJson
															.getString("source");
											item.mobile = itemJson
													.isNull("mobile") ? ""
													: itemJson
															.getString("mobile");
											item.createTime = itemJson
													.isNull("createTime") ? ""
													: itemJson
															.getString("createTime");
											item.detail = itemJson
													.isNull("detail") ? ""
													: itemJson
															.getString("detail");
											item.likeNum = itemJson
													.isNull("likeNum") ? ""
													: itemJson
															.getString("likeNum");
											if (!itemJson.isNull("singer")) {
												itemJson.getString("singer");
											}
											if (!itemJson.isNull("commentNum")) {
												itemJson.getString("commentNum");
											}

											if (!itemJson.isNull("location")) {
												itemJson.getString("location");
											}
											item.link = itemJson
													.isNull("link") ? ""
													: itemJson.getString("link");
											item.icon = itemJson
													.isNull("icon") ? ""
													: itemJson.getString("icon");
											item.shareContent = itemJson
													.isNull("shareContent") ? ""
													: itemJson.getString("shareContent");
											if (!itemJson.isNull("shareType")) {
												itemJson.getString("shareType");
											}
											item.postType = itemJson
													.isNull("postType") ? ""
													: itemJson.getString("postType");
											item.type = itemJson
													.isNull("type") ? ""
													: itemJson
															.getString("type");
											if (!itemJson.isNull("tag")) {
												itemJson.getString("tag");
											}
											item.videos = itemJson
													.isNull("videos") ? ""
													: itemJson
															.getString("videos");
											if (!itemJson.isNull("songs")) {
												itemJson.getString("songs");
											}
											if (!itemJson.isNull("startTime")) {
												itemJson.getString("startTime");
											}
											if (!itemJson.isNull("endTime")) {
												itemJson.getString("endTime");
											}

											// 地址信息
											if (!itemJson.isNull("locationDetail") && !"null".equalsIgnoreCase(itemJson.getString("locationDetail"))) {
												JSONObject locationDetailJSON = JsonUtil.getJsonObject(itemJson, "locationDetail");
												if (locationDetailJSON != null) {
													UI_ActivityLocationInfo info = new UI_ActivityLocationInfo();
													info.longitude = locationDetailJSON.isNull("longitude") ? "" : locationDetailJSON.getString("longitude");
													info.latitude = locationDetailJSON.isNull("latitude") ? "" : locationDetailJSON.getString("latitude");
													info.locationContent = locationDetailJSON.isNull("locationContent") ? "" : locationDetailJSON.getString("locationContent");
													info.locationImg = locationDetailJSON.isNull("locationImg") ? "" : locationDetailJSON.getString("locationImg");
													item.location = info;
												}
											}
											
											if (!itemJson.isNull("photoList") && !"null".equalsIgnoreCase(itemJson.getString("photoList"))) {												
												JSONArray photosJson = JsonUtil.getJsonArray(
														itemJson, "photoList");
												if (photosJson != null
														&& photosJson.length() > 0) {
													List<PhotoItem> photos = new ArrayList<PhotoItem>();
													for (int j = 0; j < photosJson
															.length(); j++) {
														JSONObject photoObj = photosJson
																.getJSONObject(j);
														PhotoItem photo = new PhotoItem();
														photo.small = photoObj
																.isNull("small") ? ""
																: photoObj.getString("small");
														photo.mid = photoObj
																.isNull("mid") ? ""
																: photoObj
																		.getString("mid");
														photo.src = photoObj
																.isNull("src") ? ""
																: photoObj
																		.getString("src");
														photos.add(photo);
													}
													item.images = new ArrayList<PhotoItem>(photos);
												}
											}

											if (!itemJson.isNull("commentList") && !"null".equalsIgnoreCase(itemJson.getString("commentList"))) {
												JSONArray commentsJson = JsonUtil.getJsonArray(
														itemJson, "commentList");
												if (commentsJson != null
														&& commentsJson.length() > 0) {
													ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
													for (int j = 0; j < commentsJson
															.length(); j++) {
														JSONObject commentJson = commentsJson
																.getJSONObject(j);
														BlogComment comment = new BlogComment();

														comment.id = commentJson
																.isNull("id") ? ""
																: commentJson
																		.getString("id");
														comment.type = commentJson
																.isNull("type") ? ""
																: commentJson
																		.getString("type");
														comment.content = commentJson
																.isNull("content") ? ""
																: commentJson
																		.getString("content");
														if (!commentJson
																.isNull("source")) {
															commentJson
																	.getString("source");
														}
														if (!commentJson
																.isNull("userId")) {
															commentJson
																	.getString("userId");
														}
														comment.mobile = commentJson
																.isNull("mobile") ? ""
																: commentJson
																		.getString("mobile");
														if (!commentJson
																.isNull("commentTopicEntity")) {
															commentJson
																	.getString("commentTopicEntity");
														}

														comment.createTime = commentJson
																.isNull("createTime") ? ""
																: commentJson
																		.getString("createTime");
														if (!commentJson
																.isNull("resId")) {
															commentJson
																	.getString("resId");
														}

														if (!commentJson
																.isNull("resUserId")) {
															commentJson
																	.getString("resUserId");
														}
														if (!commentJson
																.isNull("topicId")) {
															commentJson
																	.getString("topicId");
														}
														if (!commentJson
																.isNull("toUserId")) {
															commentJson
																	.getString("toUserId");
														}
														if (!commentJson
																.isNull("resType")) {
															commentJson
																	.getString("resType");
														}
														if (!commentJson
																.isNull("parentId")) {
															commentJson
																	.getString("parentId");
														}
														if (!commentJson
																.isNull("dynamicType")) {
															commentJson
																	.getString("dynamicType");
														}
														if (!commentJson
																.isNull("feedId")) {
															commentJson
																	.getString("feedId");
														}
														comment.toMobile = commentJson
																.isNull("toMobile") ? ""
																: commentJson
																		.getString("toMobile");

														comments.add(comment);
													}
													item.comments = comments;
												}
											}
											if (!itemJson.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(itemJson.getString("feedLikeUserList"))) {
												JSONArray likesJson = JsonUtil.getJsonArray(
														itemJson, "feedLikeUserList");
												if (likesJson != null
														&& likesJson.length() > 0) {
													ArrayList<BlogLike> likes = new ArrayList<BlogLike>();
													for (int j = 0; j < likesJson
															.length(); j++) {
														JSONObject likeJson = likesJson
																.getJSONObject(j);
														BlogLike like = new BlogLike();
														like.id = likeJson
																.isNull("id") ? ""
																: likeJson
																		.getString("id");
														like.userId = likeJson
																.isNull("userId") ? ""
																: likeJson
																		.getString("userId");
														like.feedId = likeJson
																.isNull("feedId") ? ""
																: likeJson
																		.getString("feedId");
														like.nickname = likeJson
																.isNull("nickname") ? ""
																: likeJson
																		.getString("nickname");
														like.createTime = likeJson
																.isNull("createTime") ? ""
																: likeJson
																		.getString("createTime");
														like.phone = likeJson
																.isNull("phone") ? ""
																: likeJson
																		.getString("phone");
														likes.add(like);
													}
													item.likes = likes;
												}
											}
											// Each item is bucketed under its createTime formatted
											// as a date; createTime must be a numeric millisecond
											// string, since an empty or non-numeric value makes
											// Long.parseLong throw NumberFormatException, which is
											// caught below and ends parsing with no data set.
											String date = DateFormatter.format(appContext,Long.parseLong(item.createTime));
											// Items that format to the same date share one bucket.
											// For example, three items where two fall on one day
											// and one on the previous day produce two buckets,
											// holding two items and one item.
											if (blogs.containsKey(date)) {
												ArrayList<BlogItem> arrItems = blogs
														.get(date);
												arrItems.add(item);
											} else {
												ArrayList<BlogItem> arrItems = new ArrayList<BlogItem>();
												arrItems.add(item);
												blogs.put(date, arrItems);
											}
										}
										if (blogs.size() > 0) {
											for (String key : blogs.keySet()) {
												String date = key.toString();
												ArrayList<BlogItem> groupItems2 = blogs
														.get(date);

												// Each bucket is sorted with TimeComparator before
												// the group is built, so the group's time comes from
												// whichever item sorts first.
												Collections.sort(groupItems2,
														new TimeComparator());

												if (groupItems2 != null
														&& groupItems2.size() > 0) {
													BlogGroup group = new BlogGroup();
													// The group takes its time from the first item after
													// sorting and its label from the formatted date key.
													group.setTime(groupItems2
															.get(0).createTime);
													group.setDate(date);
													group.setItems(groupItems2);

													groupItems.add(group);
												}
											}
										}
										// The finished groups are reordered by GroupComparator, so
										// the page order can differ from both the server's order
										// and the order in which dates were first seen.
										Collections.sort(groupItems,
												new GroupComparator());
										blogPage.setItems(groupItems);
										result.setData(new Object[] { blogPage });
									}
								}
							}
						} else {
							result.setStatus(responseJson.getString("result"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.a(AppConfig.TAG, e.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.a(AppConfig.TAG, e.toString());
		}
		return result;
	}

	/**
	 * 获取学校微博列表
	 * 
	 * @param phone
	 *            当前登录用户
	 * @param pageNo
	 *            页码
	 * @param readTime
	 *            查询时点
	 * @param pageSize
	 *            分页大小
	 * @return ApiResult 微博列表
	 */
	public ApiResult getSchoolBlogList(String phone, String pageNo,
			String readTime, int pageSize) {
		// A blogListVersion of "1.0" uses FriendCircleClient.getBlogList; any other value queries
		// scope "school" with resType "blog", and the empty sort and tag are then left out of the
		// request.
		if (ApiVersions.blogListVersion.equals("1.0")) {
			FriendCircleClient client = new FriendCircleClient(appContext,
					new HttpRequestSender.RequestCallback() {
					});
			return client.getBlogList(phone, pageNo, readTime, pageSize);
		} else {
			return getBlogList(phone, pageNo, readTime, pageSize, "school",
					"blog", "", "");
		}
	}

	/**
	 * 圈子-根据传递的参数获取我发布的微博列表
	 *
	 * @param phone
	 *            手机号码
	 * @param pageNo
	 *            页码
	 * @param readTime
	 *            查询时点
	 * @param pageSize
	 *            分页大小
	 * @return ApiResult 微博列表
	 */
	public ApiResult getMyBlogList(String phone, String pageNo,
			String readTime, int pageSize) {
		// A blogListVersion of "1.0" uses FriendCircleClient.getFeedList; otherwise scope "my"
		// goes through getGroupedBlogList, so this list arrives as BlogGroup objects, whereas the
		// school list arrives as plain BlogItem objects.
		if (ApiVersions.blogListVersion.equals("1.0")) {
			FriendCircleClient client = new FriendCircleClient(appContext,
					new HttpRequestSender.RequestCallback() {
					});
			return client.getFeedList(phone, pageNo, readTime, pageSize);
		} else {
			return getGroupedBlogList(phone, pageNo, readTime, pageSize, "my",
					"blog", "", "");
		}
	}

}
