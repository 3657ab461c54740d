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
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralreno.oncon.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.DeviceUtils;
import unnamed.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnLocServiceTest extends LocalBackend {

    /** The location reports the location server keeps for this device. */
    public static JsonArray reports() {
        String imei = DeviceUtils.getImei(RuntimeEnvironment.getApplication());
        JsonObject devices = LocalBackend.backend.state.obj("devices");
        return devices.has(imei) ? devices.getAsJsonObject(imei).getAsJsonArray("locations") : new JsonArray();
    }

    @Test
    public void startedServiceReportsTheFixToTheLocationServerAndSetsTheNextAlarm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(OnLocService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // the alarm going off starts the reporting again, as a foreground service that the background allows
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services started before
        }
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocFGService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.25);
        fix.setLatitude(39.5);
        fix.setAccuracy(12.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        assertTrue(LocalApiServer.await(() -> reports().size() == 1));

        JsonObject info = reports().get(0).getAsJsonObject();
        assertEquals(116.25, info.get("longitude").getAsDouble(), 1e-9);
        assertEquals(39.5, info.get("latitude").getAsDouble(), 1e-9);
        assertEquals("1", info.get("status").getAsString());
        assertEquals("gps", info.get("type").getAsString());
    }
}
