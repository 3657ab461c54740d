package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.ralreno.oncon.data.TitleTopCenterData;

import java.util.ArrayList;

/**
 * 标题下拉菜单：列出各项名称，点击交给监听者
 */
public class TitleMenuPopup extends ListPopupWindow {
    private final Activity activity;

    public TitleMenuPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Modal, so a touch outside closes the menu and does not reach the views below.
        setModal(true);
    }

    public void setMenuItems(ArrayList<TitleTopCenterData> items) {
        ArrayList<String> names = new ArrayList<String>();
        for (TitleTopCenterData item : items) {
            // Only names are shown; click positions follow the order of items.
            names.add(item.name);
        }
        setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }

    public void setOnMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void showMenu(View anchor) {
        // The anchor must be set before show, which positions the popup against it.
        setAnchorView(anchor);
        show();
    }

    public void dismissMenu() {
        dismiss();
    }
}
