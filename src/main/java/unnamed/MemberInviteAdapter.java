package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请成员列表：每项为 {账号, 名称, 拼音, 首字母}，勾选的账号记入 selected
 */
public class MemberInviteAdapter extends ListTextAdapter<String[]> {

    public ArrayList<String> selected;

    public MemberInviteAdapter(Context context, ArrayList<String[]> members, ArrayList<String> selected) {
        super(context, members, android.R.layout.simple_list_item_multiple_choice);
        this.selected = selected;
    }

    /**
     * First position of each initial letter in the current list.
     */
    public HashMap<String, Integer> getAlphaIndexer() {
        HashMap<String, Integer> indexer = new HashMap<String, Integer>();
        // Walks from the end so the last put for each letter is its smallest index. E.g. letters
        // A, A, B at 0, 1, 2 give A→0 and B→2. Every item needs an initial at [3].
        for (int i = items.size() - 1; i >= 0; i--) {
            indexer.put(items.get(i)[3], i);
        }
        return indexer;
    }

    @Override
    public void bind(TextView row, String[] item, int position) {
        final CheckedTextView view = (CheckedTextView) row;
        final String account = item[0];
        view.setText(item[1]);
        // The checked state is set from selected on every bind, because a recycled row still shows
        // the previous item's state.
        view.setChecked(selected.contains(account));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is the caller's list, so toggles show up there. The contains check
                // keeps an account from being added twice.
                if (selected.contains(account)) {
                    selected.remove(account);
                } else {
                    selected.add(account);
                }
                view.setChecked(selected.contains(account));
            }
        });
    }
}
