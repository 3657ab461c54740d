package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 发朋友圈时选中的图片；末尾的占位项(addTag)显示为添加按钮，视频显示其缩略图
 */
public class ImageAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The list is held by reference, so edits to it show after notifyDataSetChanged.
     */
    public final ArrayList<FriendCircleData> images;

    public ImageAdapter(Context context, ArrayList<FriendCircleData> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // Only new views get the scale type and the fixed square cell size. Recycled views already
        // have them.
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = ImageUtil.dip2px(context, ImageGridHelper.CELL_DP);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        FriendCircleData item = images.get(position);
        // A null entry is drawn as the add button as well.
        if (item == null || item.addTag) {
            // Cancels any load still bound to a recycled view, so an old picture cannot land over
            // the add icon.
            Glide.with(context).clear(image);
            image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // A video without a thumbnail falls back to its own path.
            String path = item.isVideo() && item.thumbPath != null ? item.thumbPath : item.path;
            Glide.with(context).load(path).into(image);
        }
        return image;
    }
}
