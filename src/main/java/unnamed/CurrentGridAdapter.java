package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * 常用联系人的一页网格: 头像和名称, 点击进入会话
 */
public class CurrentGridAdapter extends BaseAdapter {
    public Context context;
    public List<CurrentData> list;
    public int page;
    public int pageSize;
    public boolean needRefresh;

    public CurrentGridAdapter(Context context, List<CurrentData> list, int page, int rowCount, int columnCount) {
        this.context = context;
        this.list = list;
        this.page = page;
        // Cells per page: 2 rows by 4 columns gives a pageSize of 8.
        this.pageSize = rowCount * columnCount;
    }

    @Override
    public int getCount() {
        // Items left for this page, capped at pageSize and never negative: 19 items with pageSize
        // 8 gives 3 on page 2 and 0 on page 3.
        return Math.max(0, Math.min(pageSize, list.size() - page * pageSize));
    }

    @Override
    public CurrentData getItem(int position) {
        // Position is relative to the page, so it is offset into the whole list.
        return list.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        // Child 0 is the head and child 1 the name; recycled cells are read back in that order.
        if (cell == null) {
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.addView(new HeadImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        final CurrentData data = getItem(position);
        final boolean group = data.mType == ChatMessageType.ChatKind.GROUP;
        ContactNameResolver resolver = IMManager.getInstance().getContactManager();
        ((HeadImageView) cell.getChildAt(0)).setMobile(data.mobile);
        ((TextView) cell.getChildAt(1)).setText(group ? data.mobile : resolver.getDisplayName(data.mobile));
        // The listener is replaced on every bind, so a recycled cell opens its current item and
        // the matching group or single chat screen.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, group ? IMGroupMessageListActivity.class : IMMessageListActivity.class);
                intent.putExtra("data", data.mobile);
                context.startActivity(intent);
            }
        });
        return cell;
    }
}
