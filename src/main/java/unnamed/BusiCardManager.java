/*
 * Manages the signed-in account's business cards. It keeps an in-memory list for display and
 * mirrors server data into a per-user local store (cardHelper). Each network operation (list, add,
 * update, delete, scan) runs on an AsyncTask. doInBackground makes the network call.
 * onPostExecute, on the UI thread, hides the progress dialog, changes the local store only when
 * the server status is "0", and reports through the caller's callback. init must run before any
 * method that uses cardHelper. release undoes the language-change receiver registration made by
 * the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.busicard.BusiCardDetailActivity;
import com.ralreno.oncon.app.busicard.BusiCardScanActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.data.db.BusiCardHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiCardManager extends BaseController implements OnNotiReceiver.NotiListener {

    /**
     * Asks for camera and storage permissions. The scan screen opens only when they are granted;
     * on denial nothing happens.
     */
    public static void startBusiCardScan(Activity activity) {
        DeviceUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                Intent intent = new Intent(activity, BusiCardScanActivity.class);
                // Request code 1002 differs from the 1001 used by openBusiCardDetail, so
                // onActivityResult can tell the two results apart.
                activity.startActivityForResult(intent, 1002);
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        }, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Registers a local receiver for the language-change action; the receiver dispatches matching
     * broadcasts to finishNoti on this instance.
     */
    public BusiCardManager(Context context) {
        super(context);
        this.cards = new ArrayList<>();
        this.notiReceiver = new OnNotiReceiver();
        this.notiReceiver.addNotiListener("ONCON_LANGUAGE_CHANGEED", this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_LANGUAGE_CHANGEED");
        AppSessionManager.registerLocalReceiver(context, this.notiReceiver, filter);
    }

    @Override
    public void init() {
        // The store is opened per username, so cards of different accounts are kept apart.
        // findCards, refreshCards and every task's onPostExecute dereference cardHelper, so they
        // need this to have run first.
        this.cardHelper = new BusiCardHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public void release() {
        // Pairs with the registration in the constructor. Without it, the receiver keeps this
        // manager reachable and it goes on reacting to language changes.
        AppSessionManager.unregisterLocalReceiver(this.context, this.notiReceiver);
    }

    /**
     * An empty keyword returns every stored card; any other keyword goes to the helper's filtered
     * query. The result comes only from the local store, never from the server.
     */
    public List findCards(String keyword) {
        return (List)(StringUtils2.isEmpty(keyword) ? this.cardHelper.findAll() : this.cardHelper.findAll(keyword));
    }

    /**
     * Decodes the image through ImageCompressor, re-encodes it as JPEG and returns the bytes as
     * Base64. Any failure is logged and yields "" instead of an exception. The finally block frees
     * the bitmap and closes the stream whichever path was taken.
     */
    public final String encodeImageFile(String path) {
        String encoded = "";
        ByteArrayOutputStream stream = null;
        Bitmap bitmap = null;

        try {
            File file = new File(path);
            bitmap = (new ImageCompressor(this.context)).compressToBitmap(file);
            stream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG quality, so this step adds as little further loss as
            // the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            encoded = Base64Util.encode(stream.toByteArray());
        } catch (Throwable t) {
            Log.logException(t);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.logException(e);
                }
            }

        }

        return encoded;
    }

    /**
     * With force set, the list always comes from the server. Otherwise a sync time of 0 (never
     * synced) also loads from the server. Any other value first publishes the cached local cards
     * and notifies the listener, then reloads only if the cache is older than 86,400,000 ms (24
     * hours). For example, a sync 25 hours ago gives 90,000,000 ms, which is over the limit, so
     * the cache is shown and then a server load starts.
     */
    public void refreshCards(boolean force) {
        if(force) {
            (new BusiCardManager.LoadTask()).execute(new String[0]);
        } else {
            long lastSyncTime = MyApplication.getApplicationInstance().preferences.getBusiCardSyncTime();
            if(lastSyncTime == 0L) {
                (new BusiCardManager.LoadTask()).execute(new String[0]);
            } else {
                ArrayList<BusiCard> localCards = this.cardHelper.findAll();
                if(this.cards != null) {
                    this.cards.clear();
                }

                this.cards.addAll(localCards);
                if(this.loadListener != null) {
                    this.loadListener.onLoaded(true);
                }

                // reload from the server once the cached list is older than a day
                if(System.currentTimeMillis() - lastSyncTime > 86400000L) {
                    (new BusiCardManager.LoadTask()).execute(new String[0]);
                }

            }
        }
    }

    /**
     * Validation checks the name first and then the mobile, and toasts only the first missing
     * field. A failed check starts no task and shows no progress dialog, and the callback is never
     * invoked.
     */
    public void addBusiCard(BusiCard card, BusiCardManager.AddCallback callback) {
        if(TextUtils.isEmpty(card.name)) {
            this.showToast(this.context.getString(R.string.please_enter) + this.context.getString(R.string.name));
        } else if(TextUtils.isEmpty(card.mobile)) {
            this.showToast(this.context.getString(R.string.please_enter) + this.context.getString(R.string.mobile));
        } else {
            this.showProgressDialog(R.string.wait, true);
            BusiCardManager.AddTask task = new BusiCardManager.AddTask();
            task.callback = callback;
            task.execute(new BusiCard[]{card});
        }

    }

    /**
     * Same validation as addBusiCard; a valid card goes to UpdateTask, which rewrites the local
     * copy only after the server accepts it.
     */
    public void updateBusiCard(BusiCard card, BusiCardManager.UpdateCallback callback) {
        if(TextUtils.isEmpty(card.name)) {
            this.showToast(this.context.getString(R.string.please_enter) + this.context.getString(R.string.name));
        } else if(TextUtils.isEmpty(card.mobile)) {
            this.showToast(this.context.getString(R.string.please_enter) + this.context.getString(R.string.mobile));
        } else {
            this.showProgressDialog(R.string.wait, true);
            BusiCardManager.UpdateTask task = new BusiCardManager.UpdateTask();
            task.callback = callback;
            task.execute(new BusiCard[]{card});
        }

    }

    /**
     * No validation here; the card's primarykey is all DeleteTask sends to the server.
     */
    public void deleteBusiCard(BusiCard card, BusiCardManager.DeleteCallback callback) {
        this.showProgressDialog(R.string.wait, true);
        BusiCardManager.DeleteTask task = new BusiCardManager.DeleteTask();
        task.callback = callback;
        task.execute(new BusiCard[]{card});
    }

    /**
     * The file at path is deleted by ScanTask once the recognition attempt ends, whether it
     * succeeded or failed, so callers must not rely on it afterwards.
     */
    public void scanBusiCardFile(String path, BusiCardManager.ScanCallback callback) {
        this.showProgressDialog(R.string.wait, true);
        BusiCardManager.ScanTask task = new BusiCardManager.ScanTask();
        task.callback = callback;
        task.execute(new String[]{path});
    }

    /**
     * Passes the card and the mode string through unchanged; request code 1001 identifies the
     * detail screen's result.
     */
    public static void openBusiCardDetail(Activity activity, BusiCard card, String mode) {
        Intent intent = new Intent(activity, BusiCardDetailActivity.class);
        intent.putExtra("data", card);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void finishNoti(String action) {
        // A language change skips the 24-hour cache check and always reloads from the server.
        if("ONCON_LANGUAGE_CHANGEED".equals(action)) {
            this.refreshCards(true);
        }

    }

    /**
     * List shown to the UI. Only LoadTask and the cached path of refreshCards replace its
     * contents; the add, update and delete tasks change cardHelper but not this list.
     */
    public ArrayList<BusiCard> cards;
    public BusiCardHelper cardHelper;
    /**
     * Optional listener; when null, loads still update cards and the store silently.
     */
    public BusiCardManager.LoadCallback loadListener;
    public OnNotiReceiver notiReceiver;

    public class ScanTask extends AsyncTask<String, Integer, ApiResult> {
        public BusiCardManager.ScanCallback callback;

        @Override
        public ApiResult doInBackground(String... paths) {
            // path is declared outside the try so the finally block can delete the file even when
            // encoding or the network call throws.
            String path = null;
            ApiResult result = null;

            try {
                path = paths[0];
                NetInterface netInterface = new NetInterface(BusiCardManager.this.context);
                // If encoding failed, encodeImageFile returns "", and that empty string is still
                // sent for recognition; the failure then shows up through the result's status.
                result = netInterface.recognizeBusiCard(BusiCardManager.this.encodeImageFile(path));
            } catch (Exception e) {
                Log.logException(e);
            } finally {
                try {
                    // Kept in finally so the image file is removed after both success and failure;
                    // any error while deleting is only logged.
                    StorageManager.getInstance(BusiCardManager.this.context).deleteFile(new File(path));
                } catch (Throwable t) {
                    Log.logException(t);
                }

            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            BusiCardManager.this.hideProgressDialog();
            // Success needs status "0" and a BusiCard payload. Anything else, including a null
            // result from an exception, reports false with a null card and toasts the server
            // message, or the generic fail text when there is none.
            if(result != null && "0".equals(result.getStatus()) && result.getData() instanceof BusiCard) {
                this.callback.scanBusiCard(true, (BusiCard)result.getData());
            } else {
                this.callback.scanBusiCard(false, (BusiCard)null);
                BusiCardManager.this.showToast(result == null || StringUtils2.isEmpty(result.getMessage()) ? BusiCardManager.this.context.getString(R.string.fail) : result.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface ScanCallback {
        void scanBusiCard(boolean success, BusiCard card);
    }

    public class DeleteTask extends AsyncTask<BusiCard, Integer, ApiResult> {
        public BusiCard card;
        public BusiCardManager.DeleteCallback callback;

        @Override
        public ApiResult doInBackground(BusiCard... cards) {
            ApiResult result = null;

            try {
                // Kept in a field so onPostExecute can remove the same card locally by its
                // primarykey.
                this.card = cards[0];
                NetInterface netInterface = new NetInterface(BusiCardManager.this.context);
                result = netInterface.deleteBusiCard(this.card.primarykey);
            } catch (Exception e) {
                Log.logException(e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            BusiCardManager.this.hideProgressDialog();
            if(result != null && "0".equals(result.getStatus())) {
                // The local row is removed only after the server confirms, so a failed request
                // leaves the local store unchanged.
                BusiCardManager.this.cardHelper.delById(this.card.primarykey);
                this.callback.onDeleted(true);
            } else {
                this.callback.onDeleted(false);
                BusiCardManager.this.showToast(result == null || StringUtils2.isEmpty(result.getMessage()) ? BusiCardManager.this.context.getString(R.string.fail) : result.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface DeleteCallback {
        void onDeleted(boolean success);
    }

    public class UpdateTask extends AsyncTask<BusiCard, Integer, ApiResult> {
        public BusiCard card;
        public BusiCardManager.UpdateCallback callback;

        @Override
        public ApiResult doInBackground(BusiCard... cards) {
            ApiResult result = null;

            try {
                this.card = cards[0];
                NetInterface netInterface = new NetInterface(BusiCardManager.this.context);
                result = netInterface.updateBusiCard(this.card);
            } catch (Exception e) {
                Log.logException(e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            BusiCardManager.this.hideProgressDialog();
            if(result != null && "0".equals(result.getStatus())) {
                // The local copy is rewritten only on server success; on failure the store keeps
                // the old values while the caller's card object may already hold the edits.
                BusiCardManager.this.cardHelper.upd(this.card);
                this.callback.onUpdated(true);
            } else {
                this.callback.onUpdated(false);
                BusiCardManager.this.showToast(result == null || StringUtils2.isEmpty(result.getMessage()) ? BusiCardManager.this.context.getString(R.string.fail) : result.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface UpdateCallback {
        void onUpdated(boolean success);
    }

    public class AddTask extends AsyncTask<BusiCard, Integer, ApiResult> {
        public BusiCard card;
        public BusiCardManager.AddCallback callback;

        @Override
        public ApiResult doInBackground(BusiCard... cards) {
            ApiResult result = null;

            try {
                this.card = cards[0];
                NetInterface netInterface = new NetInterface(BusiCardManager.this.context);
                result = netInterface.addBusiCard(this.card);
            } catch (Exception e) {
                Log.logException(e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            BusiCardManager.this.hideProgressDialog();
            if(result != null && "0".equals(result.getStatus())) {
                try {
                    // The server assigns the key and returns it in the JSON payload. If the field
                    // is missing, the error is logged and the card is still stored locally with
                    // whatever key it already had.
                    this.card.primarykey = ((JSONObject)result.getData()).getString("primarykey");
                } catch (JSONException e) {
                    Log.logException(e);
                }

                // Stored locally only after the server accepted the card, so both sides agree on
                // the key when it was returned.
                BusiCardManager.this.cardHelper.add(this.card);
                this.callback.onAdded(true);
            } else {
                this.callback.onAdded(false);
                BusiCardManager.this.showToast(result == null || StringUtils2.isEmpty(result.getMessage()) ? BusiCardManager.this.context.getString(R.string.fail) : result.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface AddCallback {
        void onAdded(boolean success);
    }

    public class LoadTask extends AsyncTask<String, Integer, ApiResult> {

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = null;

            try {
                NetInterface netInterface = new NetInterface(BusiCardManager.this.context);
                result = netInterface.listBusiCards();
            } catch (Exception e) {
                // The exception is logged and result stays null, which onPostExecute treats as a
                // failure.
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // On success, the loaded list replaces both the in-memory cards and the local store,
            // the listener is told, and the sync time is set to now. That sync time makes the next
            // non-forced refresh serve the cache for up to a day.
            if(result != null && "0".equals(result.getStatus()) && result.getData() instanceof List) {
                ArrayList loadedCards = (ArrayList)result.getData();
                BusiCardManager.this.cards.clear();
                BusiCardManager.this.cards.addAll(loadedCards);
                BusiCardManager.this.cardHelper.init(loadedCards);
                if(BusiCardManager.this.loadListener != null) {
                    BusiCardManager.this.loadListener.onLoaded(true);
                }

                MyApplication application = MyApplication.getApplicationInstance();
                application.preferences.setBusiCardSyncTime(new Date());
            } else {
                // The listener gets the same argument as on success. cards keeps its previous
                // contents and the sync time is not updated, so the next non-forced refresh tries
                // the server again.
                if(BusiCardManager.this.loadListener != null) {
                    BusiCardManager.this.loadListener.onLoaded(true);
                }

                BusiCardManager.this.showToast(result == null || StringUtils2.isEmpty(result.getMessage()) ? BusiCardManager.this.context.getString(R.string.fail) : result.getMessage());
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    public interface LoadCallback {

        void onLoaded(boolean success);
    }
}
