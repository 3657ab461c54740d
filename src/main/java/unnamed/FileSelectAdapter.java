/*
 * Lists files and folders for selection, each item being a map with name, type (a FileType) and
 * path keys. getView reuses row views through the ViewHolder kept in the view tag, sets the name,
 * and then bindIcon picks an icon by extension, loading a thumbnail through ThumbnailLoader for
 * images and APK files. A fresh token object stored in the icon's tag lets a late thumbnail
 * callback tell whether its row has since been rebound to another item.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FileSelectAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<HashMap<String, Object>> items;

	public FileSelectAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
	    // A null list shows as empty, and getItem returns null for it.
	    return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    ViewHolder holder;
	    View ret;
	    if (convertView == null) {
            holder = new ViewHolder();
            //item布局
            ret = inflater.inflate(R.layout.app_im_file_select_listitem, null);
            //绑定组件
            holder.nameView = (TextView) ret.findViewById(R.id.app_im_file_select_listitem_name);
            holder.iconView = (ImageView) ret.findViewById(R.id.app_im_file_select_listitem_img);

            ret.setTag(holder); //绑定这些信息，更具效率
        } else {
            ret = convertView;
            holder = (ViewHolder) ret.getTag();          //获得信息

        }

	    // Reads items directly, so items must hold at least position + 1 entries while the adapter
	    // is shown.
	    HashMap<String, Object> item = items.get(position);

	    holder.nameView.setText((String) item.get("name"));
        bindIcon(holder, item);

	    return ret;
	}


    public static class ViewHolder {

        public TextView nameView;
        public ImageView iconView;
    }

    public enum FileType {
        DIR, FILE
    }


    public final void bindIcon(final ViewHolder holder, final HashMap<String, Object> item) {
	    final Object bindToken = new Object();
	    holder.iconView.setTag(bindToken);
	    // Type values are compared by reference to the FileType constants; an item with neither
	    // type keeps whatever image the recycled view had.
	    if (FileType.DIR == item.get("type")) { // 文件夹

            // Folders take the icon that the helper returns for the bare extension ".".
            holder.iconView.setImageResource(ChatMessageHelper.getFileIconRes("."));

        } else if (FileType.FILE == item.get("type")) { // 文件

            // Lower-cased so that upper-case extensions map to the same icon; the name must be
            // non-null.
            final String extension = FileUtil.getFileExtension((String) item.get("name")).toLowerCase();

            final int res = ChatMessageHelper.getFileIconRes(extension);

            holder.iconView.setImageResource(res);

            final ThumbnailLoader loader = ThumbnailLoader.getInstance();

            // Only files the helper maps to file_img, plus apk files, get a thumbnail; the
            // resource icon set above stays if the callback never fires or the row was rebound.
            if (R.drawable.file_img == res) {

                loader.load((String) item.get("path"), new ThumbnailLoader.Callback() {
                    @Override
                    public void onThumbnailLoaded(Drawable thumbnail, String path) {
                        if (holder.iconView.getTag() == bindToken) {
                            holder.iconView.setImageDrawable(thumbnail);
                        }
                    }
                }, ThumbnailLoader.TYPE_IMAGE);
            } else if ("apk".equals(extension)) {

                loader.load((String) item.get("path"), new ThumbnailLoader.Callback() {
                    @Override
                    public void onThumbnailLoaded(Drawable thumbnail, String path) {
                        if (holder.iconView.getTag() == bindToken) {
                            holder.iconView.setImageDrawable(thumbnail);
                        }
                    }
                }, ThumbnailLoader.TYPE_APK);
            }
        }
    }
}
