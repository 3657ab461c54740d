/*
 * Holds one location result as mutable public fields: a longitude/latitude pair with address and
 * description text, three further coordinate pairs prefixed gcj, bd and wgs, accuracy radius,
 * speed, direction, altitude, satellite count, floor, a locType code and a list of LocationPoint
 * track points. Getters and setters cover only some of the fields, so the gcj, bd and wgs pairs
 * and coorType are read and written through the fields directly. toString flattens most fields
 * into one debug line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位返回的信息
 */
public class LocationInfo2 {
    public double longitude;// 经度
    public double latitude;// 纬度
    public String addrStr;
    public String coorType;
    public double gcjLatitude;
    public double gcjLongitude;
    public double bdLatitude;
    public double bdLongitude;
    public double wgsLatitude;
    public double wgsLongitude;
    public String time;
    /**
     * radius, speed and direction are floats while the coordinates and altitude are doubles; the
     * setters store values without range checks, so any value, NaN included, is kept as given.
     */
    public float radius;
    public float speed;
    public int satelliteNumber;
    public String locationDescribe;
    public String city;
    public String district;
    public double altitude;
    public float direction;
    public int floor;
    /**
     * An int code that toString prints under the label LocType; nothing in this class checks its
     * value.
     */
    public int locType;
    /**
     * Starts as an empty ArrayList, so getPoints returns a list callers can add to rather than
     * null unless the public field is reassigned; getPoints hands out this same list, not a copy.
     */
    public List<LocationPoint> points = new ArrayList<LocationPoint>();// 轨迹集合

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public float getDirection() {
        return direction;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getFloor() {
        return floor;
    }

    public List<LocationPoint> getPoints() {
        return points;
    }

    public float getRadius() {
        return radius;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public float getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public String getDistrict() {
        return district;
    }


    /**
     * Builds one line of label:value pairs, each ending in a semicolon, e.g.
     * longitude:120.1;latitude:30.2;addrStr:null;..., with null strings printed as null. The gcj,
     * bd and wgs pairs appear under the short labels glat/glng, blat/blng and wlat/wlng, while
     * district, floor and points are not written.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("longitude:" + longitude + ";");
        sb.append("latitude:" + latitude + ";");
        sb.append("addrStr:" + addrStr + ";");
        sb.append("coorTypr:" + coorType + ";");
        sb.append("time:" + time + ";");
        sb.append("radius:" + radius + ";");
        sb.append("speed:" + speed + ";");
        sb.append("satelliteNumber:" + satelliteNumber + ";");
        sb.append("locationDescribe:" + locationDescribe + ";");
        sb.append("direction:" + direction + ";");
        sb.append("altitude:" + altitude + ";");
        sb.append("city:" + city + ";");
        sb.append("wlat:" + wgsLatitude + ";");
        sb.append("wlng:" + wgsLongitude + ";");
        sb.append("glat:" + gcjLatitude + ";");
        sb.append("glng:" + gcjLongitude + ";");
        sb.append("blat:" + bdLatitude + ";");
        sb.append("blng:" + bdLongitude + ";");
        sb.append("LocType:" + locType + ";");
        return sb.toString();
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
