package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单，启动时由 MyApplication 填入
 */
public class Whitelist {
    public static final List<String> entries = new ArrayList<String>();
}
