package unnamed;

import java.util.ArrayList;

/**
 * 群聊选图后待发送的图片，与 FriendCircleSender 的选中列表是同一份
 */
public class ImageSelectionCache {
    /**
     * This is the same list object as FriendCircleSender.selectedItems, so edits through either
     * name are seen by both. Reassigning either field breaks the link.
     */
    public static ArrayList<FriendCircleData> items = FriendCircleSender.selectedItems;
}
