package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralreno.drawimage.DrawView;
import com.ralreno.oncon.R;

/**
 * 画板底部的颜色条: 点一个色块, 之后画的线用这个颜色
 */
public class ColorListController {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.parseColor("#FF9800"), Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    public Activity activity;
    public DrawView drawView;

    public ColorListController(Activity activity, DrawView drawView) {
        this.activity = activity;
        this.drawView = drawView;
    }

    public void init() {
        HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(R.id.clorlist);
        // Swatches are 36 dp square with a margin of one sixth (6 dp). At density 3, that is 108
        // px with 18 px margins.
        int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(activity);
        // The final loop variable is captured by each click listener, so every swatch keeps its
        // own color.
        for (final int color : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the color on the shared DrawConfig.paint, not on drawView. Every view
                    // drawing with that paint picks up the change.
                    DrawConfig.paint.setColor(color);
                }
            });
            row.addView(swatch, params);
        }
        // A HorizontalScrollView accepts only one child, so init must run once per view.
        scroll.addView(row);
    }
}
