package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.data.ExperienceAccountData;

import java.util.ArrayList;

/**
 * 登录页的体验帐号列表，从配置 "experience.accounts"(格式 帐号:密码;帐号:密码)读取
 */
public class ExperienceAccountPopup extends PopupWindow {

    public interface OnAccountSelectListener {
        void onAccountSelected(int position);
    }

    /**
     * Filled in the same order as the names in the list, so a clicked position indexes this list
     * directly.
     */
    public final ArrayList<ExperienceAccountData> accounts = new ArrayList<ExperienceAccountData>();
    public OnAccountSelectListener listener;

    public ExperienceAccountPopup(Activity activity) {
        super(activity);
        String config = ConfigReader.getConfig(activity, "experience.accounts");
        ArrayList<String> names = new ArrayList<String>();
        if (!TextUtils.isEmpty(config)) {
            // Example: "u1:p1;u2:p2" gives two accounts. A pair with no colon, or with an empty
            // name before the colon, is skipped.
            for (String pair : config.split(";")) {
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    ExperienceAccountData data = new ExperienceAccountData();
                    data.accountName = pair.substring(0, colon).trim();
                    // Only the first colon splits, so a password may contain colons; both parts
                    // are trimmed.
                    data.accountPassword = pair.substring(colon + 1).trim();
                    accounts.add(data);
                    names.add(data.accountName);
                }
            }
        }
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position is an index into getAccountList().
                    listener.onAccountSelected(position);
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the back key and touches land on the popup first.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public ArrayList<ExperienceAccountData> getAccountList() {
        return accounts;
    }

    public void show(View anchor) {
        // Shown at the bottom of the anchor's window, full width; the anchor only supplies the
        // window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
