package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.activity.MyCollTextActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.MyCollData;

import java.util.ArrayList;

/**
 * 我的收藏列表；项类型 0 文本、1 图片、2 位置、3 语音
 */
public class MyCollAdapter extends BaseAdapter {

    /**
     * Holds the context the rows are built with; Glide loads are tied to it too.
     */
    public Context context;
    public ArrayList<MyCollData> collections;

    public MyCollAdapter(Context context, ArrayList<MyCollData> collections) {
        this.context = context;
        this.collections = collections;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; the other methods still assume the list is set.
        return collections == null ? 0 : collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType returns (0 to 3), or recycled rows can
        // be handed to the wrong type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // contentType holds an enum ordinal as decimal text; any other value, or null, falls
        // through to text type 0.
        String type = collections.get(position).contentType;
        if (String.valueOf(SIXmppMessage.ContentType.TYPE_IMAGE.ordinal()).equals(type)) {
            return 1;
        } else if (String.valueOf(SIXmppMessage.ContentType.TYPE_LOC.ordinal()).equals(type)) {
            return 2;
        } else if (String.valueOf(SIXmppMessage.ContentType.TYPE_AUDIO.ordinal()).equals(type)) {
            return 3;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Children are added in a fixed order (0 sender, 1 content, 2 image, 3 time), and binding
        // reads them back by index.
        if (convertView == null) {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView fromView = new TextView(context);
            fromView.setTextColor(Color.GRAY);
            row.addView(fromView);
            TextView contentView = new TextView(context);
            contentView.setTextColor(Color.BLACK);
            contentView.setMaxLines(3);
            row.addView(contentView);
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            // Caps the image at 12 times the 10dp padding, i.e. 120dp.
            imageView.setMaxHeight(pad * 12);
            row.addView(imageView);
            TextView timeView = new TextView(context);
            timeView.setTextColor(Color.GRAY);
            row.addView(timeView);
        } else {
            row = (LinearLayout) convertView;
        }
        MyCollData data = collections.get(position);
        TextView contentView = (TextView) row.getChildAt(1);
        ImageView imageView = (ImageView) row.getChildAt(2);
        ((TextView) row.getChildAt(0)).setText(data.groupName == null || data.groupName.length() == 0
                ? data.from : data.from + " - " + data.groupName);
        ((TextView) row.getChildAt(3)).setText(MyCollTextActivity.collTime(data.collTime));
        // A recycled row may carry a hidden child from another type, so both are shown again
        // before the switch.
        contentView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        switch (getItemViewType(position)) {
            case 1:
                contentView.setVisibility(View.GONE);
                Glide.with(context).load(data.imagePath).into(imageView);
                break;
            case 2:
                // Only the first part of the split location text is shown.
                contentView.setText(EmojiHelper.splitLocation(data.textContent)[0]);
                imageView.setImageResource(android.R.drawable.ic_menu_mylocation);
                break;
            case 3:
                contentView.setVisibility(View.GONE);
                imageView.setImageResource(android.R.drawable.ic_btn_speak_now);
                break;
            default:
                contentView.setText(data.textContent);
                imageView.setVisibility(View.GONE);
                break;
        }
        return row;
    }
}
