/*
 * Route whose JSON form is built by Route.buildJson from the values "cashier" and "main", with no
 * state of its own.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class CashierRoute extends Route {

    public CashierRoute() {
        super();
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        return Route.buildJson("cashier", "main");
    }
}
