package com.ralreno.onloc.busi;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.onloc.preferences.PreferencesMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class BusiDealServiceTest extends LocalBackend {

    @Test
    public void locationRuleIsKeptOnlyWhenTheServerHasOneForTheDevice_cancelClearsIt() throws Exception {
        BusiDealService busi = new BusiDealService(RuntimeEnvironment.getApplication());
        PreferencesMan prefs = PreferencesMan.getInstance(RuntimeEnvironment.getApplication());
        // With no rule on the server, status is "0" and the stored rule stays the empty string.
        assertEquals("0", busi.dealLocRule().getStatus());
        assertEquals("", prefs.getString("loc_rule"));

        // The company sets the device's rule on the location server.
        String imei = DeviceUtils.getImei(RuntimeEnvironment.getApplication());
        // The backend state is changed under its monitor, as every other access to it in these
        // tests is.
        synchronized (LocalBackend.backend) {
            LocalBackend.backend.state.obj("devices").getAsJsonObject(imei)
                    .add("rule", JsonParser.parseString("[{\"interval\":\"120\"},{\"interval\":\"600\"}]"));
        }
        // Once the server has a rule, status is "1" and the rule is stored as the exact JSON text.
        assertEquals("1", busi.dealLocRule().getStatus());
        assertEquals("[{\"interval\":\"120\"},{\"interval\":\"600\"}]", prefs.getString("loc_rule"));

        // Cancelling resets the stored rule to the empty string.
        busi.dealLocCancel();
        assertEquals("", prefs.getString("loc_rule"));
    }
}
