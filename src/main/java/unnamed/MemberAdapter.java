package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 成员名称列表
 */
public class MemberAdapter extends ListTextAdapter<String> {

    public MemberAdapter(Context context, ArrayList<String> names) {
        super(context, names, android.R.layout.simple_list_item_1);
    }

    @Override
    public void bind(TextView row, String item, int position) {
        // Each row shows the name string as is; position is unused.
        row.setText(item);
    }
}
