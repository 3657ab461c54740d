package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.HashMap;
import java.util.List;

/**
 * 系统消息列表：时间、内容和审核状态；viewHolders 按消息 id 记下各行
 */
public class SysMessageAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView timeText;
        public TextView contentText;
        public TextView statusText;
    }

    public Context context;
    public List<SIXmppMessage> messages;
    /**
     * Maps a message id to the row now showing it, so a row can be found by message id.
     */
    public HashMap<String, ViewHolder> viewHolders = new HashMap<String, ViewHolder>();

    public SysMessageAdapter(Context context, List<SIXmppMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public SIXmppMessage getItem(int position) {
        // Only called when getCount is above 0, so messages is non-null here.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TextView addText(LinearLayout row) {
        TextView text = new TextView(context);
        row.addView(text);
        return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 10dp of padding: on a density 2.0 screen this is 20 pixels.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.timeText = addText(row);
            holder.contentText = addText(row);
            holder.statusText = addText(row);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row no longer shows its old message, so its old id entry must go before
            // the new one is put; only the first entry pointing at this holder is removed.
            viewHolders.values().remove(holder);
        }
        SIXmppMessage message = messages.get(position);
        holder.timeText.setText(ChatMessageHelper.formatTime(message.time));
        holder.contentText.setText(ChatMessageHelper.buildMessageText(message,
                IMManager.getInstance().getContactManager(), false));
        // Reset on every bind because rows are reused, so no row shows a stale status.
        holder.statusText.setVisibility(View.GONE);
        viewHolders.put(message.id, holder);
        return convertView;
    }
}
