package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ralreno.oncon.data.LanguageData;

import java.util.ArrayList;

/**
 * 语言列表，选中项打勾
 */
public class LanguageAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<LanguageData> languages;
    public int selectedIndex;

    public LanguageAdapter(Context context, ArrayList<LanguageData> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(languages.get(position).languageFullName);
        textView.setChecked(position == selectedIndex);
        return convertView;
    }
}
