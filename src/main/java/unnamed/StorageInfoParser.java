/*
 * Reads the storage summary saved as JSON in the application preferences into a StorageData with
 * one StorageSubData per entry in "data". formatSize turns a size count into a short label with
 * one optional decimal and a G, M or K suffix.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageInfoParser {
	/**
	 * 512 gives "512K", 1536 gives "1.5M" and 2097152 gives "2G". Negative sizes never pass either
	 * check and end in K, so -5 gives "-5K".
	 */
	public String formatSize(int size) {
		DecimalFormat df = new DecimalFormat("0.#");
		int colonId = size / 1024;

		String str_size = "";

		if ((colonId / 1024) > 0) {
			str_size = df.format(size / 1024f / 1024f);
			str_size += "G";
		} else if (colonId > 0) {
			str_size = df.format(size / 1024f);
			str_size += "M";
		} else {
			str_size = size + "K";
		}
		return str_size;
	}

	/**
	 * Missing fields default to 0 or "". Any exception, such as malformed JSON or a missing "data"
	 * array, is logged and the partly filled object is returned. For example, totals are kept
	 * while subs stays empty.
	 */
	public StorageData loadStorageData() {
		StorageData data = new StorageData();
		String storageStr = MyApplication.getInstance().preferences.getStorageInfo();
		if (!MessageFilter.isEmpty(storageStr)) {
			try {
				JSONObject jobj = new JSONObject(storageStr);
				int space_total = jobj.has("space_total") ? jobj
						.getInt("space_total") : 0;
				int space_unused = jobj.has("space_unused") ? jobj
						.getInt("space_unused") : 0;
				data.space_total = space_total;
				data.space_unused = space_unused;

				JSONArray dataArray = jobj.getJSONArray("data");
				if (dataArray != null && dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jObject = dataArray.getJSONObject(i);
						StorageSubData sd = new StorageSubData();

						sd.name = jObject.has("name") ? jObject
								.getString("name") : "";

						sd.space_used = jObject.has("space_used") ? jObject
								.getInt("space_used") : 0;

						sd.backup_time = jObject.has("backup_time") ? jObject
								.getString("backup_time") : "";

						sd.order_by = jObject.has("order_by") ? jObject
								.getString("order_by") : "";

						data.subs.add(sd);
					}

				}

			} catch (Exception e) {
				Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
			}
		}
		return data;
	}

}
