package unnamed;

import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 朋友圈发布与图片选择之间共享的状态：发布页的图片、刚选中待加入的图片、草稿文字和可见公司
 */
public class FriendCircleSender {
    // 发布页的图片列表，预览页删除时也改这一份
    public static ArrayList<FriendCircleData> images = new ArrayList<FriendCircleData>();
    public static ArrayList<FriendCircleData> selectedList = images;
    // 选图页或拍摄刚选中、尚未取走的图片/视频
    public static ArrayList<FriendCircleData> selectedItems = new ArrayList<FriendCircleData>();
    public static ArrayList<FriendCircleData> items = selectedItems;
    public static HashMap<String, CompanyData> companyMap = new HashMap<String, CompanyData>();
    public static HashMap<String, CompanyData> companies = companyMap;
    public static BlogItem blog;
    public static String content = "";
    public static String text = "";

    public static void prepare() {
        selectedItems.clear();
        content = "";
        blog = null;
    }

    public static void setData(FriendCircleData data) {
        selectedItems.clear();
        selectedItems.add(data);
    }

    public static int getSelectedCount() {
        return selectedList.size();
    }

    public static int pendingCount() {
        return selectedItems.size();
    }

    // 把刚选中的加到发布页列表
    public static void restoreImages(ArrayList<FriendCircleData> target) {
        target.addAll(getPendingItems());
    }

    public static void reset() {
        selectedItems.clear();
        content = "";
    }

    /**
     * 选图页只填 path/videoPath/original 时，补上聊天发送读的同义字段
     */
    public static ArrayList<FriendCircleData> getPendingItems() {
        for (FriendCircleData d : selectedItems) {
            if (d == null) {
                continue;
            }
            if (d.imagePath == null) {
                d.imagePath = d.path;
            }
            if (d.path == null) {
                d.path = d.imagePath;
            }
            if (d.mediaPath == null) {
                d.mediaPath = d.videoPath;
            }
            if (d.videoPath == null) {
                d.videoPath = d.mediaPath;
            }
            d.originalSelected = d.originalSelected || d.original;
            d.original = d.originalSelected;
        }
        return selectedItems;
    }

    public static ArrayList<FriendCircleData> getSelectedItems() {
        return getPendingItems();
    }

    public static ArrayList<FriendCircleData> getSelectedList() {
        return getPendingItems();
    }

    public static ArrayList<FriendCircleData> getSelectedImages() {
        return getPendingItems();
    }
}
