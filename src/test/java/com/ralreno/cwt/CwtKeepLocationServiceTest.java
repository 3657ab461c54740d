package com.ralreno.cwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.LocalApiServer;
import unnamed.LocationInfo2;
import unnamed.OnconApiClient;

@RunWith(RobolectricTestRunner.class)
public class CwtKeepLocationServiceTest {

    private LocalApiServer server;
    private final String oldUrl = OnconApiClient.appCredentialUrl;
    private final boolean oldEncryption = AppConfig.ENCRYPTION_ENABLED;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer();
    }

    @After
    public void tearDown() {
        server.stop();
        OnconApiClient.appCredentialUrl = oldUrl;
        AppConfig.ENCRYPTION_ENABLED = oldEncryption;
    }

    @Test
    public void tripFixesAreUploadedWithTheCarsNumber_andKeptWhenTheUploadFails() throws Exception {
        // What the car screen stores from the web page that opened it.
        MyApplication.getApplicationInstance().preferences.setCwtInitData(
                "msisdn#13800000001@carId#12@carNo#A123@useId#7@total_time#1@total_mileage#2@name#Li@return_url# ");
        server.answers.put("cwt_position_time", "{\"code\":\"0\",\"data\":{\"position_time\":30}}");
        server.answers.put("cwt_position_upload", "{\"code\":\"1\",\"msg\":\"server busy\"}");
        final CwtKeepLocationService service = Robolectric.buildService(CwtKeepLocationService.class).create().get();
        assertTrue(LocalApiServer.await(() -> service.intervalSeconds == 30));
        assertEquals("13800000001", new JSONObject(server.body("cwt_position_time")).getString("msisdn"));

        LocationInfo2 fix = new LocationInfo2();
        fix.latitude = 39.5;
        fix.longitude = 116.25;
        fix.radius = 20;
        fix.district = "Haidian";
        service.locFinish(fix);
        assertTrue(LocalApiServer.await(() -> "server busy".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, service.pendingPoints.size());
        JSONObject point = new JSONObject(server.body("cwt_position_upload")).getJSONArray("points").getJSONObject(0);
        assertEquals("39.5", point.getString("latitude"));
        assertEquals(0, point.getInt("distance"));

        server.answers.put("cwt_position_upload", "{\"code\":\"0\",\"data\":{\"total_mileage\":\"3.5\",\"total_time\":\"1.2\"}}");
        fix = new LocationInfo2();
        fix.latitude = 39.51;
        fix.longitude = 116.25;
        service.locFinish(fix);
        assertTrue(LocalApiServer.await(() -> service.pendingPoints.isEmpty()));
        assertEquals("3.5km", service.locationData.totalMile);
        assertEquals(2, new JSONObject(server.body("cwt_position_upload")).getJSONArray("points").length());
        service.scheduler.shutdownNow();
    }
}
