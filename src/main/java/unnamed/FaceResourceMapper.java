package unnamed;

import android.content.res.Resources;

import com.ralreno.oncon.application.MyApplication;

/**
 * 自带表情名字(如 A01)到 drawable 资源的对应；没有该资源时抛出 Resources.NotFoundException
 */
public class FaceResourceMapper {

    public static int getFaceResId(String name) {
        MyApplication app = MyApplication.getApplicationInstance();
        // getIdentifier returns 0 for an unknown name; a null name is treated the same way.
        int id = name == null ? 0 : app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        if (id == 0) {
            // Throws instead of returning 0, so callers must catch it.
            throw new Resources.NotFoundException("face " + name);
        }
        return id;
    }

    /**
     * Same as getFaceResId.
     */
    public static int getResourceId(String name) {
        return getFaceResId(name);
    }
}
