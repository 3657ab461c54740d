package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * 会议/直播分享方式列表，同 ShareItemAdapter
 */
public class ShareListAdapter extends ShareItemAdapter {
    /**
     * Same rows as ShareItemAdapter; names and icons must line up by index.
     */
    public ShareListAdapter(Activity activity, List<String> names, List<Integer> icons) {
        super(activity, names, icons);
    }
}
