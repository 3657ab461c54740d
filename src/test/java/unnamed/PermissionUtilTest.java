package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {

    @Test
    public void permissionsTheManifestAsksForAreGrantedOthersNot() {
        Application app = RuntimeEnvironment.getApplication();
        // Holds only while CAMERA is declared in the manifest and SEND_SMS is not.
        assertTrue(PermissionUtil.hasPermission(app, "android.permission.CAMERA"));
        assertFalse(PermissionUtil.hasPermission(app, "android.permission.SEND_SMS"));
    }
}
