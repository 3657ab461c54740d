package unnamed;

import android.app.Activity;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

/**
 * 需手动加载的插件的启动器
 */
public interface PluginLauncher {

    /**
     * Implementations are registered by name in PluginRegistry.
     */
    void setActivity(Activity activity);

    void launch(PersonAppData app, MemberData member);
}
