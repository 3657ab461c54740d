/*
 * Logs each player error code and returns true for every code except -3 when neither a network nor
 * a mobile connection is reported; the NetworkUtil is created on the first -3.
 */
package unnamed;

import com.pili.pldroid.player.PLOnErrorListener;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

public class PlayerErrorListener implements PLOnErrorListener {

    public NetworkUtil errorHelper;

    @Override
    public boolean onError(int errorCode) {
        Log.e("Error happened, errorCode = " + errorCode);
        if (errorCode == -4) {
        } else if (errorCode == -3) {
            // 网络异常
            if (null == errorHelper) {
                errorHelper = new NetworkUtil(MyApplication.getApplicationInstance());
            }
            if (!errorHelper.isNetworkConnected() && !errorHelper.isMobileConnected()) {
                return false;
            }
        }
        return true;
    }
}
