package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.receiver.Mars2Wgs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位配置与定位客户端：地图类型，按扫描间隔向监听者回调定位结果（系统 LocationManager）
 */
public class MapConfig implements android.location.LocationListener {

    public static String mapType = "MAP_TYPE_BAIDU";

    /** 定位结果类型 */
    public static final int TYPE_GPS = 61;
    public static final int TYPE_CRITERIA_EXCEPTION = 62;
    public static final int TYPE_NETWORK_EXCEPTION = 63;
    public static final int TYPE_OFFLINE = 66;
    public static final int TYPE_NETWORK = 161;
    public static final int TYPE_SERVER_ERROR = 167;

    public static MapConfig instance;

    public final List<LocationListener> listeners = new ArrayList<LocationListener>();
    public int scanSpanSeconds = 0;
    public boolean started;

    public static synchronized MapConfig getInstance() {
        if (instance == null) {
            instance = new MapConfig();
        }
        return instance;
    }

    public static boolean isGpsLocation(LocationInfo2 location) {
        return location.locType == TYPE_GPS;
    }

    public static boolean isNetworkLocation(LocationInfo2 location) {
        return location.locType == TYPE_NETWORK;
    }

    public static boolean isOfflineLocation(LocationInfo2 location) {
        return location.locType == TYPE_OFFLINE;
    }

    public static boolean isServerError(LocationInfo2 location) {
        return location.locType == TYPE_SERVER_ERROR;
    }

    public static boolean isNetworkError(LocationInfo2 location) {
        return location.locType == TYPE_NETWORK_EXCEPTION;
    }

    public static boolean isNoLocationBasis(LocationInfo2 location) {
        return location.locType == TYPE_CRITERIA_EXCEPTION;
    }

    public LocationManager getManager(Context context) {
        if (context == null) {
            context = MyApplication.getApplicationInstance();
        }
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Adds the listener and starts updates; with no scan span set, one fix is asked for. With no
     * provider on and no fix handed over, the listeners hear of a failure.
     */
    @SuppressLint("MissingPermission")
    public synchronized void startLocation(Context context, LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        LocationManager manager = getManager(context);
        if (manager == null) {
            notifyResult(failure(TYPE_CRITERIA_EXCEPTION));
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null && scanSpanSeconds == 0) {
                onLocationChanged(last);
            }
            boolean requested = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                requested = true;
                if (scanSpanSeconds > 0) {
                    manager.requestLocationUpdates(provider, scanSpanSeconds * 1000L, 0, this, Looper.getMainLooper());
                    started = true;
                } else {
                    manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
            // 没有开启的定位方式，也没有交出上次的位置：报告定位失败
            if (!requested && (last == null || scanSpanSeconds > 0)) {
                notifyResult(failure(TYPE_CRITERIA_EXCEPTION));
            }
        } catch (SecurityException e) {
            notifyResult(failure(TYPE_CRITERIA_EXCEPTION));
        }
    }

    public void registerListener(Context context, LocationListener listener) {
        startLocation(context, listener);
    }

    public void registerLocationListener(Context context, LocationListener listener) {
        startLocation(context, listener);
    }

    public void requestLocation(Context context, LocationListener listener) {
        startLocation(context, listener);
    }

    /**
     * Later updates come every span seconds; running updates restart with the new span.
     */
    public synchronized void setScanSpan(int seconds) {
        scanSpanSeconds = seconds;
        if (started) {
            getManager(null).removeUpdates(this);
            started = false;
            startLocation(null, null);
        }
    }

    public synchronized void unregisterListener(LocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            stop();
        }
    }

    public void removeListener(LocationListener listener) {
        unregisterListener(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        unregisterListener(listener);
    }

    public void unregisterLocationListener(LocationListener listener) {
        unregisterListener(listener);
    }

    public synchronized void destroy() {
        listeners.clear();
        stop();
    }

    public void stop() {
        LocationManager manager = getManager(null);
        if (manager != null) {
            manager.removeUpdates(this);
        }
        started = false;
    }

    public static LocationInfo2 failure(int locType) {
        LocationInfo2 info = new LocationInfo2();
        info.setLocType(locType);
        return info;
    }

    public void notifyResult(LocationInfo2 info) {
        List<LocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<LocationListener>(listeners);
        }
        for (LocationListener listener : copy) {
            listener.locFinish(info);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationInfo2 info = new LocationInfo2();
        info.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.wgsLatitude = location.getLatitude();
        info.wgsLongitude = location.getLongitude();
        info.setCoorType("wgs84");
        // 百度坐标(界面发出的是 bd09ll)：WGS84 -> GCJ-02 -> BD-09
        double[] mars = Mars2Wgs.transform(location.getLongitude(), location.getLatitude());
        double[] bd = CoordinateConverter.fromMars(mars[1], mars[0]);
        info.bdLatitude = bd[0];
        info.bdLongitude = bd[1];
        // 当前位置作为第一个点，地点名、地址和城市取自系统的逆地址解析，没有时用经纬度
        Address address = CoordinateConverter.reverseGeocode(MyApplication.getApplicationInstance(),
                location.getLatitude(), location.getLongitude());
        LocationPoint point = new LocationPoint();
        point.name = address != null ? address.getFeatureName() : location.getLatitude() + ", " + location.getLongitude();
        info.points.add(point);
        info.setAddrStr(address != null ? address.getAddressLine(0) : point.name);
        info.setCity(address != null ? address.getLocality() : null);
        info.setRadius(location.getAccuracy());
        info.setSpeed(location.getSpeed());
        info.setAltitude(location.getAltitude());
        info.setDirection(location.getBearing());
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
        notifyResult(info);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
