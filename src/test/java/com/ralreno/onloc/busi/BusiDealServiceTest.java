package com.ralreno.onloc.busi;

import static org.junit.Assert.assertEquals;

import com.ralreno.onloc.OnLocServer;
import com.ralreno.onloc.preferences.PreferencesMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusiDealServiceTest {

    @Test
    public void locationRuleIsKeptOnlyWhenTheServerGivesOne_cancelClearsIt() throws Exception {
        OnLocServer server = new OnLocServer();
        try {
            BusiDealService busi = new BusiDealService(RuntimeEnvironment.getApplication());
            PreferencesMan prefs = PreferencesMan.getInstance(RuntimeEnvironment.getApplication());
            server.answers.put("locationRuleGetByImei", "{\"response\":{\"code\":\"0\",\"msg\":\"no device\"}}");
            assertEquals("0", busi.dealLocRule().getStatus());
            assertEquals("", prefs.getString("loc_rule"));

            server.answers.put("locationRuleGetByImei", "{\"response\":{\"code\":\"1\","
                    + "\"locationRuleGetByImei\":[{\"interval\":\"120\"},{\"interval\":\"600\"}]}}");
            assertEquals("1", busi.dealLocRule().getStatus());
            assertEquals("[{\"interval\":\"120\"},{\"interval\":\"600\"}]", prefs.getString("loc_rule"));

            busi.dealLocCancel();
            assertEquals("", prefs.getString("loc_rule"));
        } finally {
            server.stop();
        }
    }
}
