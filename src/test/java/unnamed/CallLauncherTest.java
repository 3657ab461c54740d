package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallLauncherTest {

    @Test
    public void callWithoutTheSipEngineSaysItIsNotReady() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new CallLauncher(screen).startSipCall("Li", "13800000003");
        assertEquals(screen.getString(R.string.managernotready), ShadowToast.getTextOfLatestToast());
    }
}
