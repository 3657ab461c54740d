package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读打包在 assets/config.properties 里的配置项, 没有时为空串
 */
public class ConfigReader {
    private static Properties properties;

    public static synchronized String getConfig(Context context, String key) {
        // Loaded once per process. If the asset cannot be opened, the empty Properties is kept and
        // every key reads "" until restart.
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = context.getAssets().open("config.properties")) {
                properties.load(in);
            } catch (Exception ignored) {
            }
        }
        // A missing key, or a file that failed to load, gives "" and never null.
        return properties.getProperty(key, "");
    }

    public static String getValue(Context context, String key) {
        return getConfig(context, key);
    }
}
