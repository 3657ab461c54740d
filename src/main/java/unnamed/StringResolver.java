package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ralreno.oncon.application.MyApplication;

/**
 * 按 id 或资源名取应用的字符串、颜色和图片
 */
public class StringResolver {
    private static StringResolver instance;
    private final Resources resources;
    private final String packageName;

    private StringResolver() {
        resources = MyApplication.getApplicationInstance().getResources();
        packageName = MyApplication.getApplicationInstance().getPackageName();
    }

    /**
     * Created on first call, so MyApplication must already exist: the constructor reads its
     * resources and package name.
     */
    public static synchronized StringResolver getInstance() {
        if (instance == null) {
            instance = new StringResolver();
        }
        return instance;
    }

    public String getString(int resId) {
        return resources.getString(resId);
    }

    public Drawable getDrawable(int resId) {
        return resources.getDrawable(resId);
    }

    /**
     * getIdentifier returns 0 for an unknown name, and Resources then throws NotFoundException for
     * that id.
     */
    public Drawable getDrawable(String name) {
        return getDrawable(resources.getIdentifier(name, "drawable", packageName));
    }

    /**
     * An unknown color name gives id 0, and Resources then throws NotFoundException.
     */
    public int getColor(String name) {
        return resources.getColor(resources.getIdentifier(name, "color", packageName));
    }
}
