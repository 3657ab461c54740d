package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 打包时附带的配置 (assets/app_config.properties): 按字段名覆盖 AppConfig 的同名开关和地址
 */
public class AppConfig2 {
    private static AppConfig2 instance;

    /**
     * Created lazily once. The synchronized getter prevents two instances.
     */
    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    /**
     * A missing or unreadable asset leaves every AppConfig field at its declared default.
     */
    public void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("app_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            return;
        }
        // Each entry is applied on its own. An unknown or non-public name, an unsupported type or
        // an unparsable number is skipped without affecting the rest.
        for (String name : properties.stringPropertyNames()) {
            String value = properties.getProperty(name).trim();
            try {
                // Matches the public field name exactly, case included, so "tag" does not set TAG.
                Field field = AppConfig.class.getField(name);
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, Boolean.parseBoolean(value));
                } else if (field.getType() == int.class) {
                    field.setInt(null, Integer.parseInt(value));
                } else if (field.getType() == long.class) {
                    field.setLong(null, Long.parseLong(value));
                } else if (field.getType() == String.class) {
                    field.set(null, value);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
