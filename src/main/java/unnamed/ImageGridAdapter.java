package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 朋友圈动态的图片宫格；compact 时每格略小
 */
public class ImageGridAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<PhotoItem> photos;
    /**
     * When true, each cell is 10dp smaller.
     */
    public boolean compact;

    public ImageGridAdapter(Context context, ArrayList<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
        // Refreshes the grid so visible cells pick up the new size.
        notifyDataSetChanged();
    }

    public void attachTo(GridView grid) {
        // Four pictures make a 2x2 grid; any other count uses three columns. This is set only
        // here, so call again if the list size changes.
        grid.setNumColumns(photos.size() == 4 ? 2 : 3);
        grid.setHorizontalSpacing(ImageUtil.dip2px(context, ImageGridHelper.SPACING_DP));
        grid.setVerticalSpacing(ImageUtil.dip2px(context, ImageGridHelper.SPACING_DP));
        grid.setAdapter(this);
    }

    public static String urlOf(PhotoItem p) {
        // The smallest available size is preferred. Null or empty entries are skipped.
        String[] candidates = {p.small, p.mid, p.src};
        for (String c : candidates) {
            if (!TextUtils.isEmpty(c)) {
                // a post's pictures are named after the friend circle's picture address, as Fc_NetImageView reads them
                return c.startsWith("http://") || c.startsWith("https://") ? c : AppConfig.imageBaseUrl + c;
            }
        }
        // No address at all; Glide is then given null.
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The size is set on every bind, recycled views included, so a compact change takes
        // effect. For example, compact at density 2 gives 70dp = 140px.
        int size = ImageUtil.dip2px(context, compact ? ImageGridHelper.CELL_DP - 10 : ImageGridHelper.CELL_DP);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Glide.with(context).load(urlOf(photos.get(position))).into(image);
        return image;
    }
}
