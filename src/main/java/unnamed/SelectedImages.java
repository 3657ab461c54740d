package unnamed;

import java.util.Set;

/**
 * 选图/拍照界面选中的图片路径，由聊天界面取走后清空
 */
public class SelectedImages {
    /**
     * Static and null until a picker sets it.
     */
    public static Set<String> paths;
}
