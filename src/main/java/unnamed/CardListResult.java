/*
 * Turns one JSON reply into a status string and a list of CardItem objects, each filled by its own
 * parseFromJson. Parsing again replaces the earlier cards rather than adding to them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListResult {
    public String opStatus;

    /**
     * 名片列表
     */
    public List<CardItem> cards = new ArrayList<CardItem>();

    public void parseFromJson(JSONObject object) throws JSONException {
        if (object.has("userStatus")) {
            object.getString("userStatus");
        }

        if (object.has("custStatus")) {
            object.getString("custStatus");
        }

        // A missing "opStatus" key gives an empty string rather than null.
        opStatus = object.has("opStatus") ? object.getString("opStatus") : "";

        if (object.has("clientId")) {
            object.getString("clientId");
        }

        if (object.has("orgClientId")) {
            object.getString("orgClientId");
        }

        // The list is cleared first so it holds only this object's cards; a missing or empty
        // "cardList" leaves it empty.
        cards.clear();

        JSONArray cardArray = object.has("cardList") ? object
                .getJSONArray("cardList") : null;
        if (cardArray != null && cardArray.length() > 0) {
            for (int i = 0; i < cardArray.length(); i++) {
                JSONObject cardobj = cardArray.getJSONObject(i);
                CardItem item = new CardItem();
                item.parseFromJson(cardobj);

                cards.add(item);
            }
        }
    }

}
