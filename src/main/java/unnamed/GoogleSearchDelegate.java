package unnamed;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * 谷歌地图下的周边搜索：用系统 Geocoder 在当前位置附近(约 ±0.1 度)按关键字查找地点
 */
public class GoogleSearchDelegate {
    private static final double RANGE = 0.1;
    public MapSearchManager.OnPoiSearchListener listener;

    public void setOnPoiSearchListener(MapSearchManager.OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void search(final LocationInfo2 info, final String keyword, final int pageStart, final int pageSize) {
        new Thread() {
            @Override
            public void run() {
                final PoiSearchResult result = new PoiSearchResult();
                try {
                    Geocoder geocoder = new Geocoder(MyApplication.getApplicationInstance(), Locale.getDefault());
                    List<Address> found = geocoder.getFromLocationName(keyword, (pageStart + 1) * pageSize,
                            info.latitude - RANGE, info.longitude - RANGE, info.latitude + RANGE, info.longitude + RANGE);
                    if (found != null) {
                        for (int i = pageStart * pageSize; i < found.size(); i++) {
                            Address a = found.get(i);
                            LocItem item = new LocItem();
                            item.name = a.getFeatureName();
                            item.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                            item.city = a.getLocality();
                            LocationInfo2 loc = new LocationInfo2();
                            loc.setLatitude(a.getLatitude());
                            loc.setLongitude(a.getLongitude());
                            item.location = loc;
                            result.results.add(item);
                        }
                    }
                } catch (Exception e) {
                    Log.e("GoogleSearchDelegate", "search " + keyword + " failed", e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        }.start();
    }
}
