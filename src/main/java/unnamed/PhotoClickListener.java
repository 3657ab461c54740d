package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;

/**
 * 点动态里的图片：从该图开始浏览动态的全部图片
 */
public class PhotoClickListener implements AdapterView.OnItemClickListener {

    public Context context;
    public BlogItem blogItem;

    public PhotoClickListener(Context context, BlogItem blogItem) {
        this.context = context;
        this.blogItem = blogItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the tapped image's index among the post's images, so the viewer opens at
        // that image within the full list.
        Intent intent = new Intent(context, Fc_ImageBatchShowActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("photo_list", blogItem.images);
        context.startActivity(intent);
    }
}
