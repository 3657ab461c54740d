package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门: 部门名称列表, 点选后交给 listener
 */
public class ChooseBranchDialog extends Dialog {
    public ChooseBranchDialog(Context context, List<EnterpriseBranch> branches, AdapterView.OnItemClickListener listener) {
        super(context);
        List<String> names = new ArrayList<String>();
        // Names keep the list order, so the position passed to the listener indexes into branches.
        for (EnterpriseBranch branch : branches) {
            names.add(branch.name);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(listener);
        setContentView(list);
    }
}
