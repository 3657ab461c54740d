package unnamed;

import android.content.Context;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralreno.oncon.data.LanguageData;

import java.util.ArrayList;

/**
 * 语言列表，选中项打勾
 */
public class LanguageAdapter extends ListTextAdapter<LanguageData> {

    /**
     * The default 0 checks the first row until setSelectedIndex is called. An index matching no
     * row checks none.
     */
    public int selectedIndex;

    public LanguageAdapter(Context context, ArrayList<LanguageData> languages) {
        super(context, languages, android.R.layout.simple_list_item_single_choice);
    }

    /**
     * Does not refresh the list. Call notifyDataSetChanged, or visible rows keep their old check
     * mark.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void bind(TextView row, LanguageData item, int position) {
        // The cast below relies on the single-choice row layout's root being a CheckedTextView.
        row.setText(item.languageFullName);
        ((CheckedTextView) row).setChecked(position == selectedIndex);
    }
}
