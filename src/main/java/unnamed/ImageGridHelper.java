package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * 朋友圈图片宫格的高度：每行 3 张，每格 80dp，行距 4dp
 */
public class ImageGridHelper {
    public static final int CELL_DP = 80;
    public static final int SPACING_DP = 4;

    public static int calculateHeight(int count) {
        // Rounds up to whole rows: 1–3 pictures give 1 row, 4 give 2, and 0 give 0.
        int rows = (count + 2) / 3;
        float density = MyApplication.getApplicationInstance().getResources().getDisplayMetrics().density;
        // For example, 5 pictures make 2 rows: 2*80 + 1*4 = 164dp, which is 492px at density 3. 0
        // pictures give 0.
        return (int) ((rows * CELL_DP + Math.max(0, rows - 1) * SPACING_DP) * density + 0.5f);
    }
}
