package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.oncon.R;

/**
 * 会议重复方式选择：不重复、每天、每周、每两周、每月、每年；回调所选位置
 */
public class RepeatTypeDialog {

    /** 服务器重复代码，按对话框位置排列 */
    public static final String[] CODES = {"0", "1", "2", "5", "3", "4"};

    public Context context;
    public String repeatType;
    public OnRepeatTypeSelectedListener listener;

    public RepeatTypeDialog(Context context, String repeatType) {
        this.context = context;
        this.repeatType = repeatType;
    }

    public void setListener(OnRepeatTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The labels must stay in CODES order. Server codes are not in position order: fortnightly
        // is "5" at position 3.
        String[] labels = {context.getString(R.string.conf_never), context.getString(R.string.conf_everyday),
                context.getString(R.string.conf_week), context.getString(R.string.conf_fortnightly),
                context.getString(R.string.conf_month), context.getString(R.string.conf_year)};
        // If repeatType matches no code, or is null, position 0 stays checked (code "0").
        int checked = 0;
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(repeatType)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The listener gets the dialog position, not the server code; map it through
                    // CODES, so position 3 becomes "5".
                    listener.onRepeatTypeSelected(which);
                }
            }
        }).show();
    }

    public interface OnRepeatTypeSelectedListener {
        void onRepeatTypeSelected(int type);
    }
}
