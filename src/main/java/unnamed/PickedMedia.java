package unnamed;

import java.util.ArrayList;

/**
 * 本次选取的图片路径，发送后清空
 */
public class PickedMedia {

    /**
     * A single static list shared by every screen; it has no synchronization.
     */
    public static final ArrayList<String> items = new ArrayList<String>();
}
