package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exception for a failed route request. It is built either from the JSON response
 * or from a local error message.
 */

public class RouteException extends Exception {
    public String errorMessage;

    public RouteException(JSONObject requestResult) {
        if (requestResult == null) {
            errorMessage = "Parsing error";
        } else {
            try {
                // The value of status is ignored, but a missing status key throws and skips the
                // message lookup.
                requestResult.getString("status");
                errorMessage = requestResult.getString("error_message");
            } catch (JSONException e) {
                // If either key is missing, errorMessage stays null and getMessage returns null.
                final String msg = "JSONException while parsing RouteException argument." + " Msg: " + e.getMessage();

            }
        }
    }

    public RouteException(String errorMessage) {
        super();
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }

}
