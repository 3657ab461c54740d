package unnamed;

import android.content.Context;

/**
 * Notes an upload round in the important log, ahead of the module uploads queued after it.
 */
public class LogUploadRecord extends EventRecord {

    public LogUploadRecord(Context context) {
        // Always filed under IMPORTANT, with empty strings and 0 for the other arguments.
        super(context, "log_upload", "", "", LogModule.IMPORTANT, 0);
    }
}
