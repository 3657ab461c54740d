package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.db.DatabaseMan;
import com.ralreno.oncon.data.db.MsgMoreFuncHelper;

import java.util.ArrayList;

/**
 * 聊天“更多”功能：从服务器取功能列表，存入本账号的 biz_func 表
 */
public class MoreFuncHelper {

    /**
     * Volatile because the worker thread clears it. It starts true so the first refresh loads.
     */
    public static volatile boolean needReload = true;

    public static void setNeedReload(boolean reload) {
        needReload = reload;
    }

    /**
     * Loads only while needReload is set.
     */
    public static void refreshMoreFuncs() {
        refresh(needReload);
    }

    /**
     * Without force, a list already loaded is kept. Runs on a worker thread.
     */
    public static void refresh(boolean force) {
        if (!force && !needReload) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult result = new OnconApiClient(MyApplication.getApplicationInstance()).getFunctionList("", "");
                    // needReload is cleared only after a successful save, so a failed or empty
                    // reply leaves it set and the next call retries.
                    if ("0".equals(result.getStatus()) && result.getData() != null) {
                        save((ArrayList<BizFuncData>) result.getData());
                        needReload = false;
                    }
                } catch (Exception e) {
                    Log.error(e);
                }
            }
        }).start();
    }

    public static void save(ArrayList<BizFuncData> funcs) {
        String username = AccountData.getInstance().getUsername();
        new MsgMoreFuncHelper(username);
        SQLiteDatabase db = DatabaseMan.getInstance().getDB(username);
        // The delete and inserts commit together. An exception before commit rolls back and keeps
        // the old rows.
        db.beginTransaction();
        try {
            // The table is fully replaced. An empty list leaves it empty.
            db.delete("biz_func", null, null);
            for (BizFuncData func : funcs) {
                ContentValues values = new ContentValues();
                values.put("appid", func.appid);
                values.put("app_name", func.app_name);
                values.put("app_type", func.app_type);
                values.put("platform", func.platform);
                values.put("install_url", func.install_url);
                values.put("load_url", func.load_url);
                values.put("transact_key", func.transact_key);
                values.put("app_logo", func.app_logo);
                values.put("packagename", func.packagename);
                values.put("sort", func.sort);
                values.put("biz_code", func.biz_code);
                values.put("app_version", func.app_version);
                db.insert("biz_func", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
