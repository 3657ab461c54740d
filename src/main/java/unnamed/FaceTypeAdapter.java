package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.data.GifFaceData;

import java.util.ArrayList;

/**
 * 表情分类栏：每类一个图标，选中的一类加底色；isSpec 项为"更多"按钮
 */
public class FaceTypeAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<GifFaceData> faces;
    public int selectedPosition;

    public FaceTypeAdapter(Context context, ArrayList<GifFaceData> faces) {
        this.context = context;
        // Null becomes an empty list, so getCount never throws. getFaceList returns this same
        // list, so outside changes need notifyDataSetChanged.
        this.faces = faces == null ? new ArrayList<GifFaceData>() : faces;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ArrayList<GifFaceData> getFaceList() {
        return faces;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so the background and image are reset on every call.
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            icon = new ImageView(context);
            int size = ImageUtil.dip2px(context, 48);
            icon.setLayoutParams(new AbsListView.LayoutParams(size, size));
            int pad = ImageUtil.dip2px(context, 8);
            icon.setPadding(pad, pad, pad, pad);
        }
        GifFaceData face = faces.get(position);
        icon.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        String name = face.image_name == null ? "" : face.image_name;
        if (name.indexOf('.') >= 0) {
            // Drops the extension: "A01.gif" becomes "A01".
            name = name.substring(0, name.indexOf('.'));
        }
        if (face.isSpec) {
            icon.setImageResource(android.R.drawable.ic_input_add);
        } else if ("0".equals(face.isdefault)) {
            try {
                icon.setImageResource(FaceResourceMapper.getFaceResId(name));
            } catch (Exception e) {
                // Cleared so a recycled icon never shows another face.
                icon.setImageDrawable(null);
            }
        } else {
            Glide.with(context).load(face.suburl + face.image_name).into(icon);
        }
        return icon;
    }
}
