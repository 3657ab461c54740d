/*
 * Converts coordinates between BD-09, GCJ-02 and WGS84 with closed-form formulas, and looks up an
 * address for a point through the platform Geocoder. Every pair goes in and out as latitude then
 * longitude, and each value is rounded to five decimals.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.receiver.Mars2Wgs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CoordinateConverter{

    /**
     * The US symbols keep '.' as the decimal separator, so parseDouble can read the formatted text
     * under any device locale; for example, 116.4039749 becomes 116.40397.
     */
    public static DecimalFormat decimalFormat=new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * 百度坐标(BD-09)转WGS84坐标
     * @return 需要返回的是【纬度，经度】
     */
    public static double[] toWgs84(double lat,double lng){
        double [] res1 = toMars(lat, lng);
        // Mars2Wgs.reversal takes longitude first, and index 1 of its result is placed first in
        // the returned pair.
        double[] wgs= Mars2Wgs.reversal(res1[1], res1[0]);
        return new double[]{Double.parseDouble(decimalFormat.format(wgs[1])),Double.parseDouble(decimalFormat.format(wgs[0]))};
    }

    /**
     * 百度坐标(BD-09)转火星坐标(GCJ-02)
     * @return 需要返回的是【纬度，经度】
     */
    public static double[] toMars(double bdLat,double bdLng) {
        // Removes the fixed offsets that fromMars adds, then works in polar form: z is the
        // corrected radius and theta the corrected angle.
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - Math.sin(y * 52.35987755982988) * 2e-05;
        double theta = Math.atan2(y, x) - Math.cos(x * 52.35987755982988) * 3e-06;
        // sin(theta)*z gives the latitude and cos(theta)*z the longitude, each rounded to five
        // decimals.
        return new double[]{Double.parseDouble(decimalFormat.format(Math.sin(theta) * z)),Double.parseDouble(decimalFormat.format(z * Math.cos(theta)))};
    }


    /**
     * 火星坐标(GCJ-02)转百度坐标(BD-09)
     *
     * @return 需要返回的是【纬度，经度】
     */
    public static double[] fromMars(double maLat,double maLng) {
        // Mirrors toMars: the same sinusoidal terms are added instead of subtracted, and the
        // offsets are added back at the end.
        double z = Math.sqrt(maLng * maLng + maLat * maLat) + Math.sin(maLat * 52.35987755982988) * 2e-05;
        double theta = Math.atan2(maLat, maLng) + Math.cos(maLng * 52.35987755982988) * 3e-06;
        double bdLng = Double.parseDouble(decimalFormat.format(Math.cos(theta) * z + 0.0065));
        return new double[]{Double.parseDouble(decimalFormat.format(z * Math.sin(theta) + 0.006)),bdLng};
    }

    /**
     *    逆地址解析-经纬度转地址
     */
    public static Address reverseGeocode(Context context, double lat, double lng) {

        Geocoder geo = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result; null is returned when the list is null or empty, or
            // when the lookup throws IOException.
            List<Address> addList = geo.getFromLocation(lat, lng,1);
            Log.d("emm","地址大小" + (addList == null ? 0 : addList.size()));
            if (addList != null && addList.size()>0){
                return addList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
