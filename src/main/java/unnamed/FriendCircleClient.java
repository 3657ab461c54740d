/*
 * Talks to a social feed service for one phone number: it fetches feed pages, posts and deletes
 * comments, likes and unlikes posts, reads and changes follow relations, reads and updates a cover
 * image, shares links, and lists album pictures. Each call fills a parameter map, signs it with
 * SIGN_KEY through SignUtil, and adds the result under "sign". It then sends the request in one of
 * three ways: as a form post through sendRequest and HttpRequestSender, as raw JSON bytes through
 * HttpClient, or as an encrypted payload through ApiClient2 via postText and postRequest. The JSON
 * reply is parsed into an ApiResult holding a code string and an optional one-element data array.
 * The comment, like, unlike and delete-comment calls each have v1, v2 and v3 variants, and
 * StoragePaths version strings pick one at call time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-call state beyond its collaborators, so one instance can serve many calls; a call's
 * failure is reported only through the ApiResult code, or through a null or unparsed reply for the
 * follow calls.
 */
public class FriendCircleClient {
	/**
	 * Sent in clear as the publicKey parameter of every signed request, and covered by the
	 * signature because it is put into the map before signing.
	 */
	private static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
	/**
	 * Only ever passed to SignUtil.sign as the signing secret; it is never itself put into a
	 * parameter map or JSON body.
	 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Used to read the app id config, to format group dates and to supply the package name.
	 */
	public Context context;
	/**
	 * Carries form posts for sendRequest; it receives the same callback in its constructor and
	 * again on each call.
	 */
	public HttpRequestSender requestSender;
	/**
	 * Used only by addCommentV1 and shareToFriends, which post a JSON body as bytes instead of a
	 * form or an encrypted payload.
	 */
	public HttpClient httpClient;
	public HttpRequestSender.RequestCallback callback;
	/**
	 * Serves two roles: postRequest sends encrypted payloads through its post method, and
	 * sendRequest hands every non-empty form reply to its logResponse.
	 */
	public ApiClient2 encoder;

	/**
	 * The handler passed here becomes both the sender's own callback and the per-call callback
	 * that sendRequest forwards.
	 */
	public FriendCircleClient(Context context, HttpRequestSender.RequestCallback handler) {
		this.context = context;
		this.callback = handler;
		this.requestSender = new HttpRequestSender(handler);
		this.httpClient = new HttpClient();
		new NetworkUtil(this.context);
		this.encoder = new ApiClient2(context);
	}

	/**
	 * nextInt(899999) yields 0 to 899998, so the result runs from 100000 to 999998 and always has
	 * six digits. A new Random is created on each call and the ids are not checked for uniqueness.
	 * The v2 and v3 calls put this id into both the signed map and the JSON body.
	 */
	public int generateId() {
		Random r = new Random();
		return r.nextInt(899999) + 100000;
	}

	/**
	 * Returns one of three results: the raw reply body; null when the sender returns nothing or
	 * throws; or a localized "address is empty" message when the address is rejected. Callers that
	 * test only for emptiness will hand that message text to the JSON parser as if it were a
	 * reply.
	 */
	public final String sendRequest(String address, Map<String, String> parasMap, int timeoutMillis, String requestMethod) {
		String out = "";
		// The fixed literal is rejected the same way as a null or empty address; both lead to the
		// localized message instead of a network call.
		if (!TextUtils.isEmpty(address) && ! address.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
			Log.debug(address);
			try {
				// Any exception is swallowed here, so out keeps its initial "" and the check below
				// turns it into null.
				out = requestSender.sendRequest(address, parasMap, timeoutMillis, requestMethod, this.callback);
			} catch (Exception e) {
				// 请求失败时按空响应处理
			}

			if (StringUtils3.isEmpty(out)) {
				// Returns null rather than "", so callers must handle a null reply; the list
				// methods do this through StringUtils3.isEmpty and the v1 like calls through
				// TextUtils.isEmpty.
				return null;
			}

			// Only non-empty replies reach the encoder's logger; failed and empty calls leave no
			// log entry here.
			encoder.logResponse(out);
		} else {
			out = MyApplication.getApplicationInstance().getResources().getString(R.string.net_address_is_empty);
		}
		return out;
	}

	/*
	 * 准备朋友圈数据，按日期分组，准备好可以直接显示
	 */
	// 获取朋友圈列表
	public ApiResult getFeedList(String phone, String pageNumber, String readTime, int pageSize) {
		// rs starts with no code and no data, and every early return hands it back in that state
		// unless a code was already set. On success the data is a single BlogPage whose items are
		// BlogGroup objects, one per formatted date, with the newest group first.
		ApiResult rs = new ApiResult();
		try {
			// type "my" marks this as the grouped feed; getBlogList uses the same endpoint but
			// sends rtype "blog" instead.
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("phone", phone);
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("pageNo", pageNumber);
			paras.put("pageSize", String.valueOf(pageSize));
			paras.put("readTime", readTime);
			paras.put("type", "my");

			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			// The app id comes from the config key and, like the other entries, must be in the map
			// before signing so that it is covered by the signature.
			paras.put("appId",  ConfigReader.getConfig(context, "friendcircle.appid"));
			// The signature is computed over every entry placed so far; sign is added afterwards,
			// so it is not part of its own input.
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/feed/list4followerByPhone.json";

			// Form post with a 30000 ms timeout; the reply is null when the sender fails, which
			// the next check catches.
			String jsonStr = sendRequest(address, paras, 30000, "post");
			if (StringUtils3.isEmpty(jsonStr)) {
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			// The server may send the text "null" instead of a JSON null, so both forms are
			// treated as an absent response.
			if (!json.isNull("response") && !"null".equalsIgnoreCase(json.getString("response"))) {
				JSONObject resObj = JsonUtils.getObject(json, "response");
				if (!resObj.isNull("result") && !"null".equalsIgnoreCase(resObj.getString("result"))){
					// Only result "0" counts as success; any other result is copied into the code
					// in the else branch, with no data.
					if ("0".equals(resObj.getString("result"))) {//获取动态list成功
						rs.setCode("0");
						// getString throws if "object" is missing altogether; the outer catch then
						// logs it and rs keeps code "0" with no data.
						if(resObj.getString("object").equalsIgnoreCase("null")){
							return rs;
						}
						JSONObject object = JsonUtils.getObject(resObj, "object");
						// When the page holder's own "result" is the text "null", the call still
						// succeeds with code "0" but carries no page.
						if (object.getString("result").equalsIgnoreCase("null")){
							return rs;
						}

						JSONArray temp = JsonUtils.getArray(object, "result");
						// An empty result array also ends with code "0" and no data, so callers
						// cannot tell "no posts" from "object was null".
						if (null != temp && temp.length() > 0) {
							BlogPage page = new BlogPage();
							// A LinkedHashMap keeps groups in first-seen order, but the final sort
							// by date decides the order the caller sees.
							LinkedHashMap<String, ArrayList> blogMaps = new LinkedHashMap<String, ArrayList>();
							ArrayList<BlogGroup> blogList = new ArrayList<BlogGroup>();

							for (int i = 0; i < temp.length(); i++) {
								BlogItem item = new BlogItem();
								JSONObject tempItem = temp.getJSONObject(i);

								// isNull is true both for a JSON null and for a missing key, so
								// every such field becomes "" rather than null or an exception.
								item.id = tempItem.isNull("id") ? "" : tempItem.getString("id");
								item.resId = tempItem.isNull("resId") ? "" : tempItem.getString("resId");
								item.resType = tempItem.isNull("resType") ? "" : tempItem.getString("resType");
								// The post text is read from the "title" key, not from a "content"
								// key.
								item.content = tempItem.isNull("title") ? "" : tempItem.getString("title");
								item.userId = tempItem.isNull("userId") ? "" : tempItem.getString("userId");
								item.nickName = tempItem.isNull("nickName") ? "" : tempItem.getString("nickName");
								item.source = tempItem.isNull("source") ? "" : tempItem.getString("source");
								item.mobile = tempItem.isNull("mobile") ? "" : tempItem.getString("mobile");
								item.createTime = tempItem.isNull("createTime") ? "" : tempItem.getString("createTime");
								item.detail = tempItem.isNull("detail") ? "" : tempItem.getString("detail");
								item.likeNum = tempItem.isNull("likeNum") ? "" : tempItem.getString("likeNum");
								if (!tempItem.isNull("singer")) {
									tempItem.getString("singer");
								}
								if (!tempItem.isNull("commentNum")) {
									tempItem.getString("commentNum");
								}
								if (!tempItem.isNull("location")) {
									tempItem.getString("location");
								}
								item.link = tempItem.isNull("link") ? "" : tempItem.getString("link");
								item.icon = tempItem.isNull("icon") ? "" : tempItem.getString("icon");
								item.shareContent = tempItem.isNull("shareContent") ? "" : tempItem.getString("shareContent");
								if (!tempItem.isNull("shareType")) {
									tempItem.getString("shareType");
								}
								item.postType = tempItem.isNull("postType") ? "" : tempItem.getString("postType");
								item.type = tempItem.isNull("type") ? "" : tempItem.getString("type");

								// images stays unset, not empty, when the list is null, the text
								// "null" or has no entries; consumers must allow for a null list.
								if (!tempItem.isNull("photoList") && !"null".equalsIgnoreCase(tempItem.getString("photoList"))) {
									JSONArray photoList = JsonUtils.getArray(tempItem, "photoList");
									if (null != photoList && photoList.length() > 0) {
										ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
										// Each photo keeps three URL sizes; a missing size becomes
										// "".
										for (int j = 0; j < photoList.length(); j++) {
											JSONObject obj = photoList.getJSONObject(j);
											PhotoItem photo = new PhotoItem();
											photo.small = obj.isNull("small") ? "" : obj.getString("small");
											photo.mid = obj.isNull("mid") ? "" : obj.getString("mid");
											photo.src = obj.isNull("src") ? "" : obj.getString("src");
											photos.add(photo);
										}
										item.images = photos;
									}
								}
								// Comments follow the same rule as photos: item.comments is set
								// only when at least one comment is present.
								if (!tempItem.isNull("commentList") && !"null".equalsIgnoreCase(tempItem.getString("commentList"))) {
									JSONArray commentList = JsonUtils.getArray(tempItem, "commentList");
									if (null != commentList && commentList.length() > 0) {
										ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
										for (int j = 0; j < commentList.length(); j++) {
											JSONObject obj = commentList.getJSONObject(j);
											BlogComment comment = new BlogComment();

											// Of the comment's keys, only id, type, content,
											// mobile, createTime and toMobile are copied into the
											// BlogComment.
											comment.id = obj.isNull("id") ? "" : obj.getString("id");
											comment.type = obj.isNull("type") ? "" : obj.getString("type");
											comment.content = obj.isNull("content") ? "" : obj.getString("content");
											if (!obj.isNull("source")) {
												obj.getString("source");
											}
											if (!obj.isNull("userId")) {
												obj.getString("userId");
											}
											comment.mobile = obj.isNull("mobile") ? "" : obj.getString("mobile");
											if (!obj.isNull("commentTopicEntity")) {
												obj.getString("commentTopicEntity");
											}
											comment.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
											if (!obj.isNull("resId")) {
												obj.getString("resId");
											}
											if (!obj.isNull("resUserId")) {
												obj.getString("resUserId");
											}
											if (!obj.isNull("topicId")) {
												obj.getString("topicId");
											}
											if (!obj.isNull("toUserId")) {
												obj.getString("toUserId");
											}
											if (!obj.isNull("resType")) {
												obj.getString("resType");
											}
											if (!obj.isNull("parentId")) {
												obj.getString("parentId");
											}
											if (!obj.isNull("dynamicType")) {
												obj.getString("dynamicType");
											}
											if (!obj.isNull("feedId")) {
												obj.getString("feedId");
											}
											comment.toMobile = obj.isNull("toMobile") ? "" : obj.getString("toMobile");
											comments.add(comment);
										}
										item.comments = comments;
									}
								}
								// Like entries fill item.likes only when the list holds at least
								// one entry; each entry keeps id, userId, feedId, nickname,
								// createTime and phone.
								if (!tempItem.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(tempItem.getString("feedLikeUserList"))) {
									JSONArray feedLikeUserList = JsonUtils.getArray(tempItem, "feedLikeUserList");
									if (null != feedLikeUserList && feedLikeUserList.length() > 0) {
										ArrayList<BlogLike> likes = new ArrayList<BlogLike>();
										for (int j = 0; j < feedLikeUserList.length(); j++) {
											JSONObject obj = feedLikeUserList.getJSONObject(j);
											BlogLike like = new BlogLike();
											like.id = obj.isNull("id") ? "" : obj.getString("id");
											like.userId = obj.isNull("userId") ? "" : obj.getString("userId");
											like.feedId = obj.isNull("feedId") ? "" : obj.getString("feedId");
											like.nickname = obj.isNull("nickname") ? "" : obj.getString("nickname");
											like.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
											like.phone = obj.isNull("phone") ? "" : obj.getString("phone");
											likes.add(like);
										}
										item.likes = likes;
									}
								}

								// 按日期分组
								String group = DateFormatter.formatDate(context, Long.parseLong(item.createTime));
								// createTime is parsed with Long.parseLong just above, so an item
								// whose createTime is "" or not numeric throws
								// NumberFormatException. The outer catch then discards the whole
								// page, leaving code "0" and no data. Items whose timestamps
								// format to the same text, for example two posts from the same
								// day, share one list.
								if (blogMaps.containsKey(group)) {
										blogMaps.get(group).add(item);
								} else {
									ArrayList<BlogItem> timelineList = new ArrayList<BlogItem>();
									timelineList.add(item);

									blogMaps.put(group, timelineList);
								}
							}
							if (blogMaps.size() > 0) {
								// Each group's list is sorted in place, so the BlogGroup built
								// next receives the sorted list itself.
								for (Object key : blogMaps.keySet()) {
									String groupKey = key.toString();
									ArrayList<BlogItem> subTimelineList = blogMaps.get(groupKey);
									// FeedTimeComparator orders by createTime text in descending
									// order, so index 0 afterwards holds the newest item of the
									// group.
									Collections.sort(subTimelineList, new FeedTimeComparator());

									if (null != subTimelineList && subTimelineList.size() > 0) {
										BlogGroup gp = new BlogGroup();
										// The group's date is the newest item's createTime string,
										// and GroupComparator compares these strings to order the
										// groups.
										gp.setDate(subTimelineList.get(0).createTime);
										gp.setKey(groupKey);
										gp.setItems(subTimelineList);
										blogList.add(gp);
									}
								}
							}
							// Groups are ordered newest first. For example, groups whose newest
							// items have createTime "1700000000000" and "1690000000000" come out
							// in that order.
							Collections.sort(blogList, new GroupComparator());
							page.setItems(blogList);
							// Data is a one-element array wrapping the page; callers must read
							// element 0 and cast it to BlogPage.
							rs.setData(new Object[]{page});
						}
					} else {
						rs.setCode(resObj.getString("result"));
					}
				}
			}
		} catch (Exception e) {
			// Failures are both printed and logged under AppConfig.logTag; rs keeps whatever code
			// had been set before the exception.
			e.printStackTrace();
			Log.error(AppConfig.logTag, e.toString());
		}
		return rs;
	}

	// 获取朋友圈列表，不分组
	public ApiResult getBlogList(String phone, String pageNumber, String readTime, int pageSize) {
		// Parses each item exactly as getFeedList does but skips date grouping and sorting, so the
		// page's items are BlogItem objects in the order the server sent them.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("publicKey", PUBLIC_KEY);
			// rtype "blog" takes the place of getFeedList's type "my" on the same endpoint; the
			// rest of the map matches apart from entry order, which does not matter in a HashMap.
			paras.put("rtype", "blog");
			paras.put("phone", phone);
			paras.put("pageNo", pageNumber);
			paras.put("pageSize", String.valueOf(pageSize));
			paras.put("readTime", readTime);
			paras.put("isSign", "true");
			paras.put("appId",  ConfigReader.getConfig(context, "friendcircle.appid"));
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/feed/list4followerByPhone.json";

			String jsonStr = sendRequest(address, paras, 30000, "post");
			// The nested conditions mirror getFeedList's early returns: an empty reply, a missing
			// or "null" response and a missing or "null" result all leave rs untouched.
			if (!StringUtils3.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				if (!json.isNull("response") && !"null".equalsIgnoreCase(json.getString("response"))) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result") && !"null".equalsIgnoreCase(resObj.getString("result"))) {
						if ("0".equals(resObj.getString("result"))) {
							rs.setCode("0");
							// As in getFeedList, code "0" is already set, so a "null" object still
							// yields success with no data.
							if (!resObj.getString("object").equalsIgnoreCase("null")) {
								JSONObject object = JsonUtils.getObject(resObj, "object");
								if (!object.getString("result").equalsIgnoreCase("null")) {
									JSONArray temp = JsonUtils.getArray(object, "result");
									if (null != temp && temp.length() > 0) {
										BlogPage page = new BlogPage();
										ArrayList<BlogItem> items = new ArrayList<BlogItem>();
										for (int i = 0; i < temp.length(); i++) {
											BlogItem item = new BlogItem();
											JSONObject tempItem = temp.getJSONObject(i);

											item.id = tempItem.isNull("id") ? "" : tempItem.getString("id");
											item.resId = tempItem.isNull("resId") ? "" : tempItem.getString("resId");
											item.resType = tempItem.isNull("resType") ? "" : tempItem.getString("resType");
											item.content = tempItem.isNull("title") ? "" : tempItem.getString("title");
											item.userId = tempItem.isNull("userId") ? "" : tempItem.getString("userId");
											item.nickName = tempItem.isNull("nickName") ? "" : tempItem.getString("nickName");
											item.source = tempItem.isNull("source") ? "" : tempItem.getString("source");
											item.mobile = tempItem.isNull("mobile") ? "" : tempItem.getString("mobile");
											item.createTime = tempItem.isNull("createTime") ? "" : tempItem.getString("createTime");
											item.detail = tempItem.isNull("detail") ? "" : tempItem.getString("detail");
											item.likeNum = tempItem.isNull("likeNum") ? "" : tempItem.getString("likeNum");
											if (!tempItem.isNull("singer")) {
												tempItem.getString("singer");
											}
											if (!tempItem.isNull("commentNum")) {
												tempItem.getString("commentNum");
											}
											if (!tempItem.isNull("location")) {
												tempItem.getString("location");
											}
											item.link = tempItem.isNull("link") ? "" : tempItem.getString("link");
											item.icon = tempItem.isNull("icon") ? "" : tempItem.getString("icon");
											item.shareContent = tempItem.isNull("shareContent") ? "" : tempItem.getString("shareContent");
											if (!tempItem.isNull("shareType")) {
												tempItem.getString("shareType");
											}
											item.postType = tempItem.isNull("postType") ? "" : tempItem.getString("postType");
											item.type = tempItem.isNull("type") ? "" : tempItem.getString("type");

											if (!tempItem.isNull("photoList") && !"null".equalsIgnoreCase(tempItem.getString("photoList"))) {
												JSONArray photoList = JsonUtils.getArray(tempItem, "photoList");
												if (null != photoList && photoList.length() > 0) {
													ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
													for (int j = 0; j < photoList.length(); j++) {
														JSONObject obj = photoList.getJSONObject(j);
														PhotoItem photo = new PhotoItem();
														photo.small = obj.isNull("small") ? "" : obj.getString("small");
														photo.mid = obj.isNull("mid") ? "" : obj.getString("mid");
														photo.src = obj.isNull("src") ? "" : obj.getString("src");
														photos.add(photo);
													}
													item.images = photos;
												}
											}
											if (!tempItem.isNull("commentList") && !"null".equalsIgnoreCase(tempItem.getString("commentList"))) {
												JSONArray commentList = JsonUtils.getArray(tempItem, "commentList");
												if (null != commentList && commentList.length() > 0) {
													ArrayList<BlogComment> comments = new ArrayList<BlogComment>();
													for (int j = 0; j < commentList.length(); j++) {
														JSONObject obj = commentList.getJSONObject(j);
														BlogComment comment = new BlogComment();

														comment.id = obj.isNull("id") ? "" : obj.getString("id");
														comment.type = obj.isNull("type") ? "" : obj.getString("type");
														comment.content = obj.isNull("content") ? "" : obj.getString("content");
														if (!obj.isNull("source")) {
															obj.getString("source");
														}
														if (!obj.isNull("userId")) {
															obj.getString("userId");
														}
														comment.mobile = obj.isNull("mobile") ? "" : obj.getString("mobile");
														if (!obj.isNull("commentTopicEntity")) {
															obj.getString("commentTopicEntity");
														}
														comment.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
														if (!obj.isNull("resId")) {
															obj.getString("resId");
														}
														if (!obj.isNull("resUserId")) {
															obj.getString("resUserId");
														}
														if (!obj.isNull("topicId")) {
															obj.getString("topicId");
														}
														if (!obj.isNull("toUserId")) {
															obj.getString("toUserId");
														}
														if (!obj.isNull("resType")) {
															obj.getString("resType");
														}
														if (!obj.isNull("parentId")) {
															obj.getString("parentId");
														}
														if (!obj.isNull("dynamicType")) {
															obj.getString("dynamicType");
														}
														if (!obj.isNull("feedId")) {
															obj.getString("feedId");
														}
														comment.toMobile = obj.isNull("toMobile") ? "" : obj.getString("toMobile");
														comments.add(comment);
													}
													item.comments = comments;
												}
											}
											if (!tempItem.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(tempItem.getString("feedLikeUserList"))) {
												JSONArray feedLikeUserList = JsonUtils.getArray(tempItem, "feedLikeUserList");
												if (null != feedLikeUserList && feedLikeUserList.length() > 0) {
													ArrayList<BlogLike> likes = new ArrayList<BlogLike>();
													for (int j = 0; j < feedLikeUserList.length(); j++) {
														JSONObject obj = feedLikeUserList.getJSONObject(j);
														BlogLike like = new BlogLike();
														like.id = obj.isNull("id") ? "" : obj.getString("id");
														like.userId = obj.isNull("userId") ? "" : obj.getString("userId");
														like.feedId = obj.isNull("feedId") ? "" : obj.getString("feedId");
														like.nickname = obj.isNull("nickname") ? "" : obj.getString("nickname");
														like.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
														like.phone = obj.isNull("phone") ? "" : obj.getString("phone");
														likes.add(like);
													}
													item.likes = likes;
												}
											}
											// Items are appended in array order; unlike
											// getFeedList, createTime is not parsed here, so a
											// blank timestamp does not abort the page.
											items.add(item);
										}
										page.setItems(items);
										rs.setData(new Object[]{page});
										// Returning here or falling through to the end gives the
										// same rs; the early return only skips the remaining
										// checks.
										return rs;
									}
								}
							}
						} else {
							// A non-zero server result is passed through as the code, with no
							// data.
							rs.setCode(resObj.getString("result"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.error(AppConfig.logTag, e.toString());
		}
		return rs;
	}

	/**
	 * Inner class with a raw Comparator, so the casts fail with ClassCastException if the list
	 * holds anything but BlogItem. The comparison is on strings, which matches numeric order only
	 * while timestamps have equal length: "999" sorts above "1000".
	 */
	public class FeedTimeComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			BlogItem o1 = (BlogItem) a;
			BlogItem o2 = (BlogItem) b;

			// compare(a, b) returns o2 against o1, so the later timestamp sorts first. For a at
			// "1700000000000" and b at "1690000000000" the result is negative, which puts a first.
			return o2.createTime.compareTo(o1.createTime);
		}
	}

	/**
	 * Orders BlogGroup objects by the date string that getFeedList copies from each group's newest
	 * item, newest first, using the same string comparison as FeedTimeComparator.
	 */
	public class GroupComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			BlogGroup o1 = (BlogGroup) a;
			BlogGroup o2 = (BlogGroup) b;

			return o2.getDate().compareTo(o1.getDate());
		}
	}


	/**
	 * 添加评论
	 */
	public ApiResult addComment(String phone, String resId, String resType, String resUserId, String feedId, String comment) {
		// The version string is read on each call: "1.0" selects v1, "2.0" selects v2, and any
		// other value, including an unknown one, selects v3. A null version string would throw
		// from equals before any request is made.
		ApiResult result = null;
		if (StoragePaths.commentApiVersion.equals("1.0")) {//1.0
			result = addCommentV1(phone, resId, resType, resUserId, feedId, comment);
		} else if (StoragePaths.commentApiVersion.equals("2.0")) {//2.0
			result = addCommentV2(phone, resId, resType, resUserId, feedId, comment);
		}else{
			result = addCommentV3(phone, resId, resType, resUserId, feedId, comment);
		}
		return result;
	}
	public ApiResult addCommentV1(String phone, String resId, String resType, String resUserId, String feedId, String comment){
		// The map here exists to compute the signature. The request itself is a JSON object
		// mirroring the map, posted as bytes through httpClient rather than as a form or encrypted
		// payload.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("comment", comment);
			paras.put("rtype", resType);
			paras.put("rid", resId);
			paras.put("pid", resUserId);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("feedType", "friendsCircle");
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("source", "android");
			jsonObj.put("version", "1.0");
			jsonObj.put("comment", comment);
			jsonObj.put("rtype", resType);
			jsonObj.put("rid", resId);
			jsonObj.put("pid", resUserId);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("feedType", "friendsCircle");
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			// The JSON's sign value is computed by SignUtil from paras as it stands here, after
			// the sign entry above was added to the map.
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));

			String address = AppConfig.apiBaseUrl + "/comment/add22.json";
			// getBytes() uses the platform default charset, which is UTF-8 on Android and matches
			// the declared content type.
			String jsonStr = httpClient.postBytes(address, jsonObj
					.toString().getBytes(), 30000,
					"text/plain;charset=UTF-8");
			// An empty reply leaves rs with no code at all, unlike the v2 and v3 calls, which set
			// "1".
			if (StringUtils3.isEmpty(jsonStr)) {
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json.isNull("response") || "null".equalsIgnoreCase(json.getString("response"))) {
				return rs;
			}
			JSONObject resObj = JsonUtils.getObject(json, "response");
			if (resObj.isNull("result") || "null".equalsIgnoreCase(resObj.getString("result"))) {
				return rs;
			}
			// The server result is copied into the code before the object is read, so a failed
			// result that still carries an object also yields a parsed comment.
			rs.setCode(resObj.getString("result"));
			// getString runs before isNull, so a reply with no "object" key throws; the catch
			// below then returns rs with only the code set.
			if("null".equalsIgnoreCase(resObj.getString("object")) || resObj.isNull("object")){
				return rs;
			}

			JSONObject obj = JsonUtils.getObject(resObj, "object");
			BlogComment comment1 = new BlogComment();
			// Only id, type, content, createTime, mobile and toMobile end up in the returned
			// comment.
			comment1.id = obj.isNull("id") ? "" : obj.getString("id");
			if (!obj.isNull("topicId")) {
				obj.getString("topicId");
			}
			comment1.type = obj.isNull("type") ? "" : obj.getString("type");
			comment1.content = obj.isNull("content") ? "" : obj.getString("content");
			if (!obj.isNull("source")) {
				obj.getString("source");
			}
			if (!obj.isNull("module")) {
				obj.getString("module");
			}
			if (!obj.isNull("belongId")) {
				obj.getString("belongId");
			}
			if (!obj.isNull("userId")) {
				obj.getString("userId");
			}
			if (!obj.isNull("nickName")) {
				obj.getString("nickName");
			}
			if (!obj.isNull("commentAvatar")) {
				obj.getString("commentAvatar");
			}
			if (!obj.isNull("resId")) {
				obj.getString("resId");
			}
			if (!obj.isNull("resType")) {
				obj.getString("resType");
			}
			if (!obj.isNull("resUserId")) {
				obj.getString("resUserId");
			}
			comment1.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
			if (!obj.isNull("toUserId")) {
				obj.getString("toUserId");
			}
			if (!obj.isNull("toNickName")) {
				obj.getString("toNickName");
			}
			if (!obj.isNull("parentId")) {
				obj.getString("parentId");
			}
			if (!obj.isNull("dynamicType")) {
				obj.getString("dynamicType");
			}
			if (!obj.isNull("feedId")) {
				obj.getString("feedId");
			}
			comment1.mobile = obj.isNull("mobile") ? "" : obj.getString("mobile");
			comment1.toMobile = obj.isNull("toMobile") ? "" : obj.getString("toMobile");

			// Data is a one-element array holding the BlogComment echoed back by the server, ready
			// to be added to the post's list.
			rs.setData(new Object[]{comment1});
		} catch (Exception e) {
			// Unlike the list methods, failures here are only printed to the stack trace, not
			// written to Log.
			e.printStackTrace();
		}
		return rs;
	}
	public ApiResult addCommentV2(String phone, String resId, String resType, String resUserId, String feedId, String comment){
		// The same values as v1 are sent, plus id, action and type fields. The JSON is encrypted
		// by ApiClient2 under the operation name "add_user_comment", and the URL is signed over
		// that ciphertext.
		ApiResult rs = new ApiResult();
		try {
			// A single id is generated and reused, so the signed map (as text) and the JSON body
			// (as a number) carry the same value.
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "add_user_comment");
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("comment", comment);
			paras.put("rtype", resType);
			paras.put("rid", resId);
			paras.put("pid", resUserId);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("feedType", "friendsCircle");
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();


			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "add_user_comment");
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("comment", comment);
			jsonObj.put("rtype", resType);
			jsonObj.put("rid", resId);
			jsonObj.put("pid", resUserId);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("feedType", "friendsCircle");
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			// The operation name passed to encryptJson must match the one passed to
			// buildSignedUrl, because the URL is built over this exact ciphertext.
			String data = ApiClient2.encryptJson("add_user_comment", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "add_user_comment", "2.0", data);

			// postText posts the ciphertext with a 30000 ms timeout through the encoder.
			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				// From here on, an empty reply, an unparsable reply and a missing status all give
				// code "1", so callers see a failure rather than an empty code.
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			// The v2 and v3 replies carry their outcome in a top-level "status" field instead of
			// response.result as in v1.
			rs.setCode(json.getString("status"));
			// As in v1, a missing "object" key makes getString throw before isNull is reached; rs
			// then keeps the status code already set.
			if("null".equalsIgnoreCase(json.getString("object")) || json.isNull("object")){
				return rs;
			}

			JSONObject obj = JsonUtils.getObject(json, "object");
			BlogComment comment1 = new BlogComment();
			comment1.id = obj.isNull("id") ? "" : obj.getString("id");
			if (!obj.isNull("topicId")) {
				obj.getString("topicId");
			}
			comment1.type = obj.isNull("type") ? "" : obj.getString("type");
			comment1.content = obj.isNull("content") ? "" : obj.getString("content");
			if (!obj.isNull("source")) {
				obj.getString("source");
			}
			if (!obj.isNull("module")) {
				obj.getString("module");
			}
			if (!obj.isNull("belongId")) {
				obj.getString("belongId");
			}
			if (!obj.isNull("userId")) {
				obj.getString("userId");
			}
			if (!obj.isNull("nickName")) {
				obj.getString("nickName");
			}
			if (!obj.isNull("commentAvatar")) {
				obj.getString("commentAvatar");
			}
			if (!obj.isNull("resId")) {
				obj.getString("resId");
			}
			if (!obj.isNull("resType")) {
				obj.getString("resType");
			}
			if (!obj.isNull("resUserId")) {
				obj.getString("resUserId");
			}
			comment1.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
			if (!obj.isNull("toUserId")) {
				obj.getString("toUserId");
			}
			if (!obj.isNull("toNickName")) {
				obj.getString("toNickName");
			}
			if (!obj.isNull("parentId")) {
				obj.getString("parentId");
			}
			if (!obj.isNull("dynamicType")) {
				obj.getString("dynamicType");
			}
			if (!obj.isNull("feedId")) {
				obj.getString("feedId");
			}
			comment1.mobile = obj.isNull("mobile") ? "" : obj.getString("mobile");
			comment1.toMobile = obj.isNull("toMobile") ? "" : obj.getString("toMobile");

			// The returned comment holds the same six fields as in v1.
			rs.setData(new Object[]{comment1});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	public ApiResult addCommentV3(String phone, String resId, String resType, String resUserId, String feedId,
			String comment){
		// Same shape as v2 except for the operation name "circle_add_user_comment" and the payload
		// version "3.0".
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "circle_add_user_comment");
			paras.put("source", "android");
			paras.put("version", "3.0");
			paras.put("comment", comment);
			paras.put("rtype", resType);
			paras.put("rid", resId);
			paras.put("pid", resUserId);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("feedType", "friendsCircle");
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();


			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "circle_add_user_comment");
			jsonObj.put("source", "android");
			jsonObj.put("version", "3.0");
			jsonObj.put("comment", comment);
			jsonObj.put("rtype", resType);
			jsonObj.put("rid", resId);
			jsonObj.put("pid", resUserId);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("feedType", "friendsCircle");
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_add_user_comment", jsonObj);
			// buildSignedUrl receives "2.0" here, the same value as in the v2 call, while the
			// encrypted payload's own version field says "3.0".
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_add_user_comment", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));
			if("null".equalsIgnoreCase(json.getString("object")) || json.isNull("object")){
				return rs;
			}

			JSONObject obj = JsonUtils.getObject(json, "object");
			BlogComment comment1 = new BlogComment();
			comment1.id = obj.isNull("id") ? "" : obj.getString("id");
			if (!obj.isNull("topicId")) {
				obj.getString("topicId");
			}
			comment1.type = obj.isNull("type") ? "" : obj.getString("type");
			comment1.content = obj.isNull("content") ? "" : obj.getString("content");
			if (!obj.isNull("source")) {
				obj.getString("source");
			}
			if (!obj.isNull("module")) {
				obj.getString("module");
			}
			if (!obj.isNull("belongId")) {
				obj.getString("belongId");
			}
			if (!obj.isNull("userId")) {
				obj.getString("userId");
			}
			if (!obj.isNull("nickName")) {
				obj.getString("nickName");
			}
			if (!obj.isNull("commentAvatar")) {
				obj.getString("commentAvatar");
			}
			if (!obj.isNull("resId")) {
				obj.getString("resId");
			}
			if (!obj.isNull("resType")) {
				obj.getString("resType");
			}
			if (!obj.isNull("resUserId")) {
				obj.getString("resUserId");
			}
			comment1.createTime = obj.isNull("createTime") ? "" : obj.getString("createTime");
			if (!obj.isNull("toUserId")) {
				obj.getString("toUserId");
			}
			if (!obj.isNull("toNickName")) {
				obj.getString("toNickName");
			}
			if (!obj.isNull("parentId")) {
				obj.getString("parentId");
			}
			if (!obj.isNull("dynamicType")) {
				obj.getString("dynamicType");
			}
			if (!obj.isNull("feedId")) {
				obj.getString("feedId");
			}
			comment1.mobile = obj.isNull("mobile") ? "" : obj.getString("mobile");
			comment1.toMobile = obj.isNull("toMobile") ? "" : obj.getString("toMobile");

			rs.setData(new Object[]{comment1});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 点赞
	public ApiResult likeFeed(String phone, String feedId){
		// The version is read from likeApiVersion on each call: "1.0" selects v1, "2.0" selects
		// v2, and anything else selects v3.
		ApiResult rs = null;
		if(StoragePaths.likeApiVersion.equals("1.0")){
			rs = likeFeedV1(phone, feedId);
		}else if(StoragePaths.likeApiVersion.equals("2.0")){
			rs = likeBlogV2(phone,feedId);
		}else {
			rs = likeBlogV3(phone,feedId);
		}

		return rs;
	}
	// 点赞: v1:
	// A用户点赞B用户的朋友圈
	public ApiResult likeFeedV1(String phone, String feedId) {
		// Form post through sendRequest; only the server result is kept as the code, and no data
		// is returned.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/like/feedLike.json";

			String jsonStr = sendRequest(address, paras, 30000, "post");
			// TextUtils.isEmpty also treats the null that sendRequest returns on failure as empty,
			// leaving rs with no code.
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				// Unlike the list calls, this does not reject a response that is the text "null";
				// such a reply fails in getObject or later and is caught below.
				if (!json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	// 点赞: v2:
	// A用户点赞B用户的朋友圈
	public ApiResult likeBlogV2(String phone, String feedId) {
		// Encrypted like request for operation "like_user_blog"; as with the other encrypted
		// calls, empty replies, unparsable replies and a missing status all become code "1".
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "like_user_blog");
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "like_user_blog");
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("like_user_blog", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "like_user_blog", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			// Only the status is returned; no like record is parsed from the reply.
			rs.setCode(json.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	// 点赞: v3:
	// A用户点赞B用户的朋友圈
	public final ApiResult likeBlogV3(String phone, String feedId) {
		// Same flow as v2 with operation "circle_like_user_blog" and payload version "3.0"; the
		// URL is built with "2.0".
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "circle_like_user_blog");
			paras.put("source", "android");
			paras.put("version", "3.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "circle_like_user_blog");
			jsonObj.put("source", "android");
			jsonObj.put("version", "3.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_like_user_blog", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_like_user_blog", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}


	/**
	 * Fixes the timeout at 30000 ms and the content type at UTF-8 plain text for every encrypted
	 * call in this class.
	 */
	public String postText(String url, String data) {
		String out = postRequest(url, data, 30000, "text/plain;charset=UTF-8");
		return out;
	}

	public String postRequest(String url, String data, int timeout, String contentType) {
		// The initial "" is overwritten at once, so the caller receives whatever encoder.post
		// returns; callers check it with an emptiness test before parsing.
		String out = "";
		out = encoder.post(url, data, timeout, contentType);
		return out;
	}

	// 取消点赞
	public ApiResult cancelFeedLike(String phone, String feedId){
		// Dispatch keyed on cancelLikeApiVersion, with the same "1.0", "2.0", otherwise-v3 rule as
		// the like calls.
		ApiResult rs = null;
		if(StoragePaths.cancelLikeApiVersion.equals("1.0")){
			rs = cancelFeedLikeV1(phone, feedId);
		}else if(StoragePaths.cancelLikeApiVersion.equals("2.0")){
			rs = cancelFeedLikeV2(phone,feedId);
		}else {
			rs = cancelFeedLikeV3(phone,feedId);
		}
		return rs;
	}
	// 取消点赞：v1:
	public ApiResult cancelFeedLikeV1(String phone, String feedId) {
		// Form-post variant on the cancel-like endpoint; the code is set only when the reply has a
		// response with a result.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/like/cancelFeedLike.json";

			String jsonStr = sendRequest(address, paras, 30000, "post");
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				if (!json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	// 取消点赞：v2:
	public ApiResult cancelFeedLikeV2(String phone, String feedId) {
		// Encrypted cancel under operation "cancel_user_like"; failures follow the same code "1"
		// rules as the v2 like call.
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "cancel_user_like");
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "cancel_user_like");
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("cancel_user_like", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "cancel_user_like", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 取消点赞：v3:
	public final ApiResult cancelFeedLikeV3(String phone, String feedId) {
		// Same as v2 under operation "circle_cancel_user_like" with payload version "3.0"; the URL
		// still says "2.0".
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "circle_cancel_user_like");
			paras.put("source", "android");
			paras.put("version", "3.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("feedId", feedId);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "circle_cancel_user_like");
			jsonObj.put("source", "android");
			jsonObj.put("version", "3.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("feedId", feedId);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_cancel_user_like", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_cancel_user_like", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 删除评论
	public ApiResult deleteComment(String commentId, String phone) {
		// Arguments come in the order comment id, then phone, unlike the feed calls, which take
		// the phone first; the version string picks v1, v2 or v3 as in addComment.
		ApiResult rs = null;
		if (StoragePaths.deleteCommentApiVersion.equals("1.0")) {
			rs = deleteCommentV1(commentId, phone);
		} else if (StoragePaths.deleteCommentApiVersion.equals("2.0")) {
			rs = deleteCommentV2(commentId, phone);
		}else{
			rs = deleteCommentV3(commentId, phone);
		}
		return rs;
	}
	public ApiResult deleteCommentV1(String commentId, String phone) {
		// Form-post delete; the result code is copied through and an empty reply leaves rs without
		// a code.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("commentId", commentId);
			paras.put("phone", phone);
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/comment/delete2.json";

			String jsonStr = sendRequest(address, paras, 30000, "post");
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				if (!json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	public ApiResult deleteCommentV2(String commentId, String phone) {
		// Encrypted delete under operation "del_user_comment"; only the status comes back.
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "del_user_comment");
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("commentId", commentId);
			paras.put("phone", phone);
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);


			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "del_user_comment");
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("commentId", commentId);
			jsonObj.put("phone", phone);
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("del_user_comment", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "del_user_comment", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}
	public ApiResult deleteCommentV3(String commentId, String phone) {
		// Encrypted delete under operation "circle_del_user_comment" with payload version "3.0";
		// the URL is built with "2.0".
		ApiResult rs = new ApiResult();
		try {
			int id = generateId();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("id", id+"");
			paras.put("action", "request");
			paras.put("type", "circle_del_user_comment");
			paras.put("source", "android");
			paras.put("version", "3.0");
			paras.put("commentId", commentId);
			paras.put("phone", phone);
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);


			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("action", "request");
			jsonObj.put("type", "circle_del_user_comment");
			jsonObj.put("source", "android");
			jsonObj.put("version", "3.0");
			jsonObj.put("commentId", commentId);
			jsonObj.put("phone", phone);
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_del_user_comment", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_del_user_comment", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json == null) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			if (json.isNull("status")) {
				rs.setCode("1");// 返回失败。
				return rs;
			}
			rs.setCode(json.getString("status"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/*
	 * 动态关系相关接口
	 */
	// 查看与某人的关系
	public ApiResult getRelation(String fromPhone, String toPhone) {
		// Form post whose code is copied from response.result. Data is set only when the result is
		// "0" and the object is non-empty.
		ApiResult rs = new ApiResult();
		try {

			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "1.0");
			paras.put("phone", fromPhone);
			paras.put("toPhone", toPhone);
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/feed/getRelation.json";

			String jsonStr = sendRequest(address, paras, 30000, "post");
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				if (!json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
						if ("0".equals(resObj.getString("result")) && !resObj.isNull("object") && !TextUtils.isEmpty(resObj.getString("object"))) {
							// org.json's getString turns a non-string object into its JSON text,
							// so the caller receives the relation as one string whatever its JSON
							// type.
							rs.setData(new Object[]{resObj.getString("object")});
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 关注用户
	public JSONObject followUser(String phone, String beFollow) {
		// Only the followed number is normalized; the caller's own phone is sent as given.
		beFollow = StringUtils3.normalizePhone(beFollow);

		// Here the phones go in as fromPhone and toPhone, while getRelation uses phone and
		// toPhone.
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("source", "android");
		paras.put("version", "1.0");
		paras.put("publicKey", PUBLIC_KEY);
		paras.put("fromPhone", phone);
		paras.put("toPhone", beFollow);
		paras.put("isSign", "true");
		String sign = SignUtil.sign(paras, SIGN_KEY);
		paras.put("sign", sign);

		String address = AppConfig.apiBaseUrl + "/feed/follow.json";

		// Nothing in this method catches exceptions, so a failure in signing or parsing reaches
		// the caller.
		String jsonStr = sendRequest(address, paras, 30000, "post");
		// The reply is parsed as is, so the null that sendRequest returns on failure, or its
		// "address empty" message text, is passed straight to JsonUtils.parseObject.
		JSONObject jsonObj = JsonUtils.parseObject(jsonStr);
		return jsonObj;
	}

	// 取消关注
	public JSONObject cancelFollow(String phone, String beCanceledFollow) {
		// Mirrors followUser on the cancel-follow endpoint: the target is normalized, no catch is
		// present and the parsed reply is returned raw.
		beCanceledFollow = StringUtils3.normalizePhone(beCanceledFollow);

		Map<String, String> paras = new HashMap<String, String>();
		paras.put("source", "android");
		paras.put("version", "1.0");
		paras.put("publicKey", PUBLIC_KEY);
		paras.put("fromPhone", phone);
		paras.put("toPhone", beCanceledFollow);
		paras.put("isSign", "true");
		String sign = SignUtil.sign(paras, SIGN_KEY);
		paras.put("sign", sign);

		String address = AppConfig.apiBaseUrl + "/feed/cancelFollow.json";

		String jsonStr = sendRequest(address, paras, 30000, "post");
		JSONObject jsonObj = JsonUtils.parseObject(jsonStr);
		return jsonObj;
	}

	// 关注数与粉丝数
	public ApiResult getFollowCount(String phone) {
		// Sent encrypted with operation "circle_get_follow_count", but the reply is read through
		// the response.result envelope, not the top-level status field used by the v2 like calls.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("phone", phone);
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phone", phone);
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_get_follow_count", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_get_follow_count", "2.0", data);

			String jsonStr = postText(address, data);
			if (StringUtils3.isEmpty(jsonStr)) {
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			// If parseObject returned null, this call throws and the catch leaves rs without a
			// code.
			if (!json.isNull("response") && !"null".equalsIgnoreCase(json.getString("response"))) {
				JSONObject resObj = JsonUtils.getObject(json, "response");
				// A missing or "null" result returns rs with no code, while a missing response
				// falls through to code "1" below.
				if (resObj.isNull("result") || "null".equalsIgnoreCase(resObj.getString("result"))) {
					return rs;
				}
				// Any result other than "0" is returned as the code with no data.
				if (!"0".equals(resObj.getString("result"))) {
					rs.setCode(resObj.getString("result"));
					return rs;
				}
				FollowCount count = new FollowCount();
				rs.setCode("0");
				// The count object is attached even when the reply has no object, so a success may
				// carry a FollowCount whose fields were never set.
				if (!resObj.isNull("object")) {
					JSONObject object = JsonUtils.getObject(resObj, "object");
					if (!object.isNull("followingCount")) {
						// followingCount becomes attentionCount and followerCount becomes
						// fansCount. For example, an object
						// {"followingCount":"12","followerCount":"30"} yields "12" and "30".
						count.attentionCount = object.getString("followingCount");
					}
					if (!object.isNull("followerCount")) {
						count.fansCount = object.getString("followerCount");
					}
				}
				rs.setData(new Object[]{count});
				return rs;
			}
			// Reached only when the response is missing or the text "null", and marks the call as
			// failed.
			rs.setCode("1");// 返回失败。
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/*
	 * 封面相关
	 */
	// 查找封面
	public ApiResult getCoverInfo(String phone) {
		// Encrypted lookup under operation "circle_find_cover". The code is copied from
		// response.result, and data is a single CoverInfo holding only the url.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_find_cover", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_find_cover", "2.0", data);

			String jsonStr = postText(address, data);
			if (TextUtils.isEmpty(jsonStr)) {
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json.isNull("response")) {
				return rs;
			}
			JSONObject resObj = JsonUtils.getObject(json, "response");
			if (resObj.isNull("result")) {
				return rs;
			}
			rs.setCode(resObj.getString("result"));
			// A missing object is replaced by "" before the emptiness test, so a success without a
			// cover returns code "0" and no data.
			if("0".equals(resObj.getString("result")) && !StringUtils3.isEmpty(resObj.isNull("object")?"":resObj.getString("object"))){
				JSONObject object = JsonUtils.getObject(resObj, "object");
				if (null!=object) {
					CoverInfo info = new CoverInfo();
					if (!object.isNull("id")) {
						object.getString("id");
					}
					if (!object.isNull("url")) {
						// info.url stays unset when the server sends no url, though the CoverInfo
						// is still returned as data.
						info.url = object.getString("url");
					}
					if (!object.isNull("phone")) {
						object.getString("phone");
					}
					if (!object.isNull("createTime")) {
						object.getString("createTime");
					}
					rs.setData(new Object[]{info});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 更新封面
	public ApiResult upsertCover(String phone, String url) {
		// Sends the new cover URL encrypted under operation "circle_upsert_cover"; only the result
		// code comes back, and an empty or envelope-less reply leaves no code at all.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("source", "android");
			paras.put("version", "2.0");
			paras.put("publicKey", PUBLIC_KEY);
			paras.put("phone", phone);
			paras.put("url", url);
			paras.put("isSign", "true");
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("source", "android");
			jsonObj.put("version", "2.0");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("phone", phone);
			jsonObj.put("url", url);
			jsonObj.put("isSign", "true");
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			String data = ApiClient2.encryptJson("circle_upsert_cover", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_upsert_cover", "2.0", data);

			String jsonStr = postText(address, data);
			if (TextUtils.isEmpty(jsonStr)) {
				return rs;
			}
			JSONObject json = JsonUtils.parseObject(jsonStr);
			if (json.isNull("response")) {
				return rs;
			}
			JSONObject resObj = JsonUtils.getObject(json, "response");
			if (resObj.isNull("result")) {
				return rs;
			}
			rs.setCode(resObj.getString("result"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/*
	 * 分享相关接口
	 */
	public ApiResult shareToFriends(String phone, String icon, String shareContent, String content, String shareType,
			String link, String location) {
		// Posts a share as plain JSON bytes, the same way as addCommentV1. content is sent under
		// the key "myContent", and a result of "0" with a non-empty object returns that object as
		// text.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();
			paras.put("source", "android");
			paras.put("version", "1.0");
			// Nulls are replaced by "" for every field except shareType, which is sent as given.
			paras.put("phone", phone == null ? "" : phone);
			paras.put("icon", icon == null ? "" : icon);
			paras.put("shareContent", shareContent == null ? "" : shareContent);
			paras.put("myContent", content == null ? "" : content);
			paras.put("shareType", shareType);
			paras.put("link", link == null ? "" : link);
			paras.put("location", location == null ? "" : location);
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);

			jsonObj.put("source", "android");
			jsonObj.put("version", "1.0");
			jsonObj.put("phone", phone == null ? "" : phone);
			jsonObj.put("icon", icon == null ? "" : icon);
			jsonObj.put("shareContent", shareContent == null ? "" : shareContent);
			jsonObj.put("myContent", content == null ? "" : content);
			// org.json removes a key when put is given a null value, so a null shareType leaves
			// the key out of the JSON body while the map keeps a null entry.
			jsonObj.put("shareType", shareType);
			jsonObj.put("link", link == null ? "" : link);
			jsonObj.put("location", location == null ? "" : location);
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			// The JSON body reuses the signature computed before; here it is not recomputed from
			// the map.
			jsonObj.put("sign", sign);

			String address = AppConfig.apiBaseUrl + "/feed/share2Friends2.json";

			String jsonStr = httpClient.postBytes(address, jsonObj.toString().getBytes(), 30000, "text/plain;charset=UTF-8");
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				if (!json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
						if ("0".equals(resObj.getString("result")) && !resObj.isNull("object")
								&& !TextUtils.isEmpty(resObj.getString("object"))) {
							rs.setData(new Object[]{resObj.getString("object")});
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	// 空间图片列表
	public ApiResult getSpacePics(String phone) {
		// Encrypted with payload and URL version "3.0" under operation "circle_space_pic". On a
		// "0" result the object must be an array of URL strings, which is turned into a list of
		// PhotoItem objects.
		ApiResult rs = new ApiResult();
		try {
			Map<String, String> paras = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();

			paras.put("phone", phone);
			// myphone is the account's bound number, read from AccountData at call time and again
			// for the JSON body; phone is the album owner being viewed.
			paras.put("myphone", AccountData.getInstance().getBindphonenumber());
			paras.put("source", "android");
			paras.put("version", "3.0");
			paras.put("isSign", "true");
			paras.put("publicKey", PUBLIC_KEY);
			String sign = SignUtil.sign(paras, SIGN_KEY);
			paras.put("sign", sign);
			// appId is added after signing, so the signature in the map does not cover it. The
			// JSON's sign is recomputed from the map, which by then holds both sign and appId.
			paras.put("appId",  context.getPackageName());

			jsonObj.put("phone", phone);
			jsonObj.put("myphone",AccountData.getInstance().getBindphonenumber());
			jsonObj.put("source", "android");
			jsonObj.put("version", "3.0");
			jsonObj.put("isSign", "true");
			jsonObj.put("publicKey", PUBLIC_KEY);
			jsonObj.put("sign", SignUtil.sign(paras, SIGN_KEY));
			jsonObj.put("appId",  context.getPackageName());

			String data = ApiClient2.encryptJson("circle_space_pic", jsonObj);
			String address = ApiClient2.buildSignedUrl(OnconApiClient.appCredentialUrl, "circle_space_pic", "3.0", data);


			String jsonStr = postText(address, data);
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject json = JsonUtils.parseObject(jsonStr);
				// The null check on the parsed reply lets an unparsable body end with no code
				// instead of throwing.
				if (json != null && !json.isNull("response")) {
					JSONObject resObj = JsonUtils.getObject(json, "response");
					if (!resObj.isNull("result")) {
						rs.setCode(resObj.getString("result"));
						if ("0".equals(resObj.getString("result"))) {
							String object = resObj.isNull("object") ? "" : resObj.getString("object");
							if (!StringUtils3.isEmpty(object)) {
								// getArray is called only after the object text is non-empty, so a
								// missing or blank object returns code "0" with no data.
								JSONArray array = JsonUtils.getArray(resObj, "object");
								if (null != array && array.length() > 0) {
									ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
									for (int i = 0; i < array.length(); i++) {
										PhotoItem item = new PhotoItem();
										// Each array entry is a bare URL string. Blank entries are
										// skipped, and only small is filled.
										String picUrl = array.getString(i);
										if (!StringUtils3.isEmpty(picUrl)) {
											item.small = picUrl;
											photoList.add(item);
										}
									}
									// Data is set even when every entry was blank, in which case
									// the caller receives an empty list.
									rs.setData(new Object[]{photoList});
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}


}
