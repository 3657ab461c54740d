package com.ralreno.onloc.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ralreno.onloc.OnLocServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnLocServiceTest {

    @Test
    public void startedServiceReportsTheFixToTheServerAndSetsTheNextAlarm() throws Exception {
        OnLocServer server = new OnLocServer();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Robolectric.buildService(OnLocService.class).create().startCommand(0, 1);
            assertNotNull(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(116.25);
            fix.setLatitude(39.5);
            fix.setAccuracy(12.5f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            assertTrue(LocalApiServer.await(() -> server.request("locationInfo") != null));

            JSONObject info = server.request("locationInfo").getJSONObject("infoList").getJSONArray("info").getJSONObject(0);
            assertEquals(116.25, info.getDouble("longitude"), 1e-9);
            assertEquals(39.5, info.getDouble("latitude"), 1e-9);
            assertEquals("1", info.getString("status"));
            assertEquals("gps", info.getString("type"));
        } finally {
            server.stop();
        }
    }
}
