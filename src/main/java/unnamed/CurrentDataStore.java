/*
 * Saves and deletes CurrentData rows through a CurrentHelper that is created on first use for the
 * current account's username. Both save paths stamp the row with the current time. They then
 * insert it if the helper reports it absent, or update it otherwise.
 */
package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.data.db.CurrentHelper;

public class CurrentDataStore extends BaseController {
    public CurrentHelper helper;

    public CurrentDataStore(Context mContext) {
        super(mContext);
    }

    @Override
    public void openHelper() {
        helper = new CurrentHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public void close() {
    }

    /**
     * Opens the helper on first use, so callers need not call openHelper themselves before saving
     * or deleting.
     */
    public final CurrentHelper getHelper() {
        if (helper == null)
            openHelper();

        return helper;
    }

    public void save(CurrentData data) {
        data.last_time = TimeUtil.now();
        if (!getHelper().isExist(data)) {
            getHelper().add(data);
        } else {
            getHelper().updateLt(data);
        }
    }

    /**
     * Builds a record holding only enter_code, empid and the time; the helper's isExist alone
     * decides between add and updateLt.
     */
    public void saveEnterCode(String enter_code, String empid) {
        CurrentData data = new CurrentData();
        data.enter_code = enter_code;
        data.empid = empid;
        data.last_time = TimeUtil.now();
        if (!getHelper().isExist(data)) {
            getHelper().add(data);
        } else {
            getHelper().updateLt(data);
        }
    }

    public void delete(CurrentData data) {
        getHelper().del(data);
    }

}
