package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件列表：params.files 为本地路径数组，逐个上传，返回每个文件的 fileid（失败为空）
 */
public class UpLoadFileListJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        final JSONArray files = req.getJSONObject("params").getJSONArray("files");
        // Uploads run on their own thread, so the reply comes later from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray list = new JSONArray();
                    boolean allOk = true;
                    for (int i = 0; i < files.length(); i++) {
                        String path = files.getString(i);
                        String fileId = new FastdfsHttp().uploadFile(path);
                        // One failed upload turns status to "0", but the loop goes on, so every
                        // path still gets an entry.
                        allOk &= fileId != null;
                        JSONObject item = new JSONObject();
                        item.put("path", path);
                        // A failed file gets fileid "" rather than null.
                        item.put("fileid", fileId == null ? "" : fileId);
                        list.put(item);
                    }
                    JSONObject res = new JSONObject();
                    res.put("status", allOk ? "1" : "0");
                    res.put("files", list);
                    returnRes(res);
                } catch (JSONException e) {
                    // A JSON error here is only logged, and no reply is sent.
                    Log.error(e);
                }
            }
        }).start();
    }
}
