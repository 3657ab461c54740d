package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 界面顶部的搜索栏：返回、输入框、图标和搜索按钮
 */
public class TopSearchBar {
    public View wholeLayout;
    public EditText searchEdit;
    public ImageView icon1;
    public ImageView icon2;
    public Button searchButton;

    /**
     * Inflates the bar into the top of the activity and only looks up its child views. Texts,
     * listeners and icons are set later by setup.
     */
    public static TopSearchBar create(Activity activity) {
        TopSearchBar bar = new TopSearchBar();
        bar.wholeLayout = TitleBarHelper.addToTop(activity, R.layout.top_search_bar);
        bar.searchEdit = (EditText) bar.wholeLayout.findViewById(R.id.top_search_edit);
        bar.icon1 = (ImageView) bar.wholeLayout.findViewById(R.id.top_search_icon1);
        bar.icon2 = (ImageView) bar.wholeLayout.findViewById(R.id.top_search_icon2);
        bar.searchButton = (Button) bar.wholeLayout.findViewById(R.id.top_search_button);
        return bar;
    }

    /**
     * A zero resource leaves the icon untouched, so it keeps the visibility from the layout. A
     * nonzero one also makes the icon visible and clickable.
     */
    private static void setIcon(ImageView icon, int iconRes, View.OnClickListener listener) {
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setOnClickListener(listener);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * searchText 为按钮文字，searchType 为调用方的搜索种类（不影响显示）；图标为 0 时不显示
     */
    public void setup(View.OnClickListener backListener, String hint, String searchText, String description,
                      int icon1Res, int icon2Res, View.OnClickListener iconListener,
                      View.OnClickListener searchListener, TextView.OnEditorActionListener editorListener,
                      int searchType) {
        wholeLayout.findViewById(R.id.top_search_back).setOnClickListener(backListener);
        searchEdit.setHint(hint);
        searchEdit.setOnEditorActionListener(editorListener);
        searchButton.setText(searchText);
        searchButton.setContentDescription(description);
        searchButton.setOnClickListener(searchListener);
        // Both icons share iconListener, which tells them apart by the clicked view it receives.
        setIcon(icon1, icon1Res, iconListener);
        setIcon(icon2, icon2Res, iconListener);
    }

    public String getKeyword() {
        // Trimmed, so input of only spaces comes back as an empty keyword.
        return searchEdit.getText().toString().trim();
    }

    public void show() {
        wholeLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        wholeLayout.setVisibility(View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so the icons give up their space in the bar.
     */
    public void hideRightIcons() {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
    }
}
