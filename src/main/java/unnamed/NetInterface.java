package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.LinkManFriend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 好友（联系人）与名片的服务端接口。列表接口成功时 data 为列表，新增接口的 data 为含 primarykey 的应答。
 */
public class NetInterface extends BaseApi {

    public NetInterface(Context context) {
        super(context);
    }

    /**
     * Gives the "list" array only when status is "0" and data is a JSON object; otherwise, or with
     * no "list" key, null.
     */
    public static JSONArray list(ApiResult result) {
        if (!"0".equals(result.getStatus()) || !(result.getData() instanceof JSONObject)) {
            return null;
        }
        return ((JSONObject) result.getData()).optJSONArray("list");
    }

    /**
     * On success the friends list becomes the single object of the result; on failure the result
     * comes back unchanged.
     */
    public static ApiResult toFriends(ApiResult result) {
        JSONArray array = list(result);
        if (array != null) {
            ArrayList<LinkManFriend> friends = new ArrayList<LinkManFriend>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                LinkManFriend friend = new LinkManFriend();
                friend.id = o.optString("primarykey");
                friend.mobile = o.optString("mobile");
                friend.remark = o.optString("remark");
                friend.genPinyin();
                friends.add(friend);
            }
            result.setObjects(new Object[]{friends});
        }
        return result;
    }

    /**
     * Missing keys read as empty strings.
     */
    public static BusiCard toCard(JSONObject o) {
        BusiCard card = new BusiCard();
        card.primarykey = o.optString("primarykey");
        card.name = o.optString("name");
        card.mobile = o.optString("mobile");
        return card;
    }

    public ApiResult queryLinkManList() {
        return toFriends(callApi("m1_linkman_list", null));
    }

    public ApiResult queryFriendsByGroup(String groupId) {
        return toFriends(callApi("m1_linkman_group_list", null, "groupid", groupId));
    }

    /**
     * Parameters after the null are passed as key, value pairs.
     */
    public ApiResult addFriend(String mobile, String remark) {
        return callApi("m1_linkman_add", null, "friend_mobile", mobile, "remark", remark);
    }

    public ApiResult deleteFriend(String id) {
        return callApi("m1_linkman_delete", null, "primarykey", id);
    }

    public ApiResult updateFriendRemark(String id, String remark) {
        return callApi("m1_linkman_update", null, "primarykey", id, "remark", remark);
    }

    /**
     * On success the data is the BusiCard read from the picture.
     */
    public ApiResult recognizeBusiCard(String imageBase64) {
        ApiResult result = callApi("m1_busicard_recognize", null, "image", imageBase64);
        // Only a successful object body gets a BusiCard set; otherwise no objects are set.
        if ("0".equals(result.getStatus()) && result.getData() instanceof JSONObject) {
            result.setObjects(new Object[]{toCard((JSONObject) result.getData())});
        }
        return result;
    }

    /**
     * Same shape as toFriends: one list object on success, untouched result otherwise.
     */
    public ApiResult listBusiCards() {
        ApiResult result = callApi("m1_busicard_list", null);
        JSONArray array = list(result);
        if (array != null) {
            ArrayList<BusiCard> cards = new ArrayList<BusiCard>();
            for (int i = 0; i < array.length(); i++) {
                cards.add(toCard(array.optJSONObject(i)));
            }
            result.setObjects(new Object[]{cards});
        }
        return result;
    }

    public ApiResult addBusiCard(BusiCard card) {
        // No primarykey is sent; the server assigns it.
        return callApi("m1_busicard_add", null, "name", card.name, "card_mobile", card.mobile);
    }

    public ApiResult updateBusiCard(BusiCard card) {
        return callApi("m1_busicard_update", null, "primarykey", card.primarykey, "name", card.name,
                "card_mobile", card.mobile);
    }

    public ApiResult deleteBusiCard(String primarykey) {
        return callApi("m1_busicard_delete", null, "primarykey", primarykey);
    }
}
