package com.ralreno.cwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LocalApiServer;
import unnamed.LocationInfo2;
import unnamed.MapConfig;

@RunWith(RobolectricTestRunner.class)
public class CwtKeepLocationServiceTest extends LocalBackend {

    @Test
    public void tripFixesAreUploadedWithTheCarsNumber_keptWhileTheUploadFails_andAddUpToTheMileage() throws Exception {
        LocalBackend.session("13800000001");
        // What the car screen stores from the web page that opened it.
        MyApplication.getApplicationInstance().preferences.setCwtInitData(
                "msisdn#13800000001@carId#12@carNo#A123@useId#7@total_time#1@total_mileage#2@name#Li@return_url# ");
        final CwtKeepLocationService service = Robolectric.buildService(CwtKeepLocationService.class).create().get();
        assertTrue(LocalApiServer.await(() -> service.intervalSeconds == 30));

        // A session the server no longer knows: the upload is refused and the point stays queued.
        String session = AccountData.getInstance().getSessionId();
        AccountData.getInstance().setSessionId("expired");
        // with location off the service hears of a failure, which is no fix
        service.locFinish(MapConfig.failure(MapConfig.TYPE_CRITERIA_EXCEPTION));
        LocationInfo2 fix = new LocationInfo2();
        fix.latitude = 39.5;
        fix.longitude = 116.25;
        fix.radius = 20;
        fix.district = "Haidian";
        service.locFinish(fix);
        assertTrue(LocalApiServer.await(() -> "Log in first".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, service.pendingPoints.size());
        assertEquals(0, LocalBackend.backend.state.obj("trips").size());

        AccountData.getInstance().setSessionId(session);
        fix = new LocationInfo2();
        fix.latitude = 39.51;
        fix.longitude = 116.25;
        service.locFinish(fix);
        assertTrue(LocalApiServer.await(() -> service.pendingPoints.isEmpty()));
        JsonObject trip = LocalBackend.backend.state.obj("trips").getAsJsonObject("13800000001");
        assertEquals(2, trip.getAsJsonArray("points").size());
        assertEquals(0, trip.getAsJsonArray("points").get(0).getAsJsonObject().get("distance").getAsInt());
        // The second fix is about 1.1 km north of the first.
        assertEquals("1.1km", service.locationData.totalMile);
        service.scheduler.shutdownNow();
    }
}
