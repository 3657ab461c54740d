/*
 * Drives a Google map: a single tracked location marker, search result markers, a drawn route,
 * custom info windows, timed playback of track points, and static checks of whether a coordinate
 * lies in a fixed set of rectangles. onMapReady stores the map and applies UI settings. Many
 * methods skip work while the map is null, but configureMapUi, setTrack, showInfoWindow, drawRoute
 * and setMarkerClickListener use it directly and need onMapReady first. Playback runs on a
 * background thread that shares trackIndex, playing, trackLatLngs, trackLine and movingMarker with
 * resetTrack, and it posts map changes through the context cast to Activity.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.loc.GoogleLocation;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.locqry.LocInfo;
import com.ralreno.onloc.locqry.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationMapController implements OnMapReadyCallback {
    public Context context;
    public GoogleMap googleMap;
    /**
     * This is the one marker that showLocationMarker, moveToAndShowLocation and moveToLocation
     * replace. Markers added by other methods are not kept here.
     */
    public Marker locationMarker;
    /**
     * Holds the polylines from the last drawRoute call; they are removed before the next route is
     * drawn.
     */
    public List<Polyline> routePolylines;
    public InfoWindowHelper infoWindowHelper;
    public CustomMapView.OnMapReadyListener mapReadyListener;
    public CustomMapView.MapCallback mapCallback;
    public List<LocInfo> trackPoints;
    public LocInfo currentInfo;
    /**
     * Points to the next track point to play. Zero makes playback rebuild the line; any other
     * value resumes a paused run.
     */
    public int trackIndex = 0;
    /**
     * This is the playback loop condition. This class only ever clears it, so the caller sets it
     * to true before starting playback.
     */
    public boolean playing = false;
    public List<LatLng> trackLatLngs = null;
    public Polyline trackLine = null;
    /**
     * Zoom captured by setTrack. During playback, a zoom at or below it refits the camera to the
     * whole track, while a closer zoom only pans to follow the marker.
     */
    public float zoomThreshold;
    public Marker movingMarker;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocationMapController(Context context) {
        this.context = context;
        this.routePolylines = new ArrayList<>();
    }

    /**
     * Passes this controller to the fragment's a method and keeps the InfoWindowHelper returned by
     * its no-argument a, made visible here. setMarkerClickListener later hands this helper to
     * marker animations.
     */
    public void attachToFragment(MapInfoWindowFragment mapFragment) {
        mapFragment.a(this);
        infoWindowHelper = mapFragment.a();
        infoWindowHelper.setVisible(true);
    }

    /**
     * Replaces the tracked marker without moving the camera. With no map, the old marker is still
     * removed and no new one is added.
     */
    public void showLocationMarker(LocationInfo2 locationInfo) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc1);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
        if (googleMap != null) {
            locationMarker = googleMap.addMarker(option);
        }
    }

    public void moveToAndShowLocation(LocationInfo2 locationInfo) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        animateCameraTo(locationInfo);
        LatLng latLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc1);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
        if (googleMap != null) {
            locationMarker = googleMap.addMarker(option);
        }
    }

    public void disableMyLocation() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }
    }

    /**
     * An axis-aligned latitude/longitude rectangle. The constructor sorts both corners, so either
     * diagonal pair may be given.
     */
    public static class BoundingBox {
        public double minLng;
        public double maxLat;
        public double maxLng;
        public double minLat;

        public BoundingBox(double lat1, double lng1, double lat2, double lng2) {
            this.minLng = Math.min(lng1, lng2);
            this.maxLat = Math.max(lat1, lat2);
            this.maxLng = Math.max(lng1, lng2);
            this.minLat = Math.min(lat1, lat2);
        }
    }

    public static BoundingBox mainlandBox      = new BoundingBox(54.141500, 73.124600, 17.871542, 135.000200);

    public static BoundingBox[] mainlandPatches = {
            new BoundingBox(49.220400, 79.446200, 42.889900, 96.330000),
            new BoundingBox(54.141500, 109.687200, 39.374200, 135.000200),
            new BoundingBox(42.889900, 73.124600, 29.529700, 124.143255),
            new BoundingBox(29.529700, 82.968400, 26.718600, 97.035200),
            new BoundingBox(29.529700, 97.025300, 20.414096, 124.367395),
            new BoundingBox(20.414096, 107.975793, 17.871542, 111.744104)
    };
    public static BoundingBox[] mainlandHoles = {
            new BoundingBox(25.398623, 119.921265, 21.785006, 122.497559),
            new BoundingBox(22.284000, 101.865200, 20.098800, 106.665000),
            new BoundingBox(21.542200, 106.452500, 20.487800, 108.051000),
            new BoundingBox(55.817500, 109.032300, 50.325700, 119.127000),
            new BoundingBox(55.817500, 127.456800, 49.557400, 137.022700),
            new BoundingBox(44.892200, 131.266200, 42.569200, 137.022700)
    };


    /**
     * Rejects quickly against the outer rectangle first. A point then counts only if some patch
     * contains it and no hole does; every hole is checked, not just those overlapping the matched
     * patch.
     */
    public static boolean isInChina(double latitude, double longitude) {
        if (false == containsPoint(mainlandBox, latitude, longitude)) {
            return false;
        }

        int n = mainlandPatches.length;
        for (int i = 0; i < n; i++) {
            if (containsPoint(mainlandPatches[i], latitude, longitude)) {
                int m = mainlandHoles.length;
                for (int j = 0; j < m; j++) {
                    if (containsPoint(mainlandHoles[j], latitude, longitude)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * All four edges are inclusive, so a point exactly on a border counts as inside.
     */
    public static boolean containsPoint(BoundingBox boundingBox, double latitude, double longitude) {
        if (boundingBox.minLng <= longitude && boundingBox.maxLng >= longitude &&
                boundingBox.maxLat >= latitude && boundingBox.minLat <= latitude)
            return true;
        return false;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public final void configureMapUi() {
        UiSettings settings = googleMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
    }

    /**
     * Plays the track on a new thread, one point every 500 ms. With trackIndex at 0 it first
     * removes the previous line and marker, and stops if there are fewer than two points. It then
     * seeds the line with two copies of the first point and adds a marker with currentInfo's icon.
     * Each step appends the point at trackIndex and posts a redraw. After the last point it resets
     * trackIndex to 0 and clears playing.
     */
    public void startTrackPlayback() {
        if (trackPoints == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    if (trackPoints == null) {
                        return;
                    }
                    if (trackIndex == 0) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (trackLine != null) {
                                    trackLine.remove();
                                }
                                if (movingMarker != null) {
                                    movingMarker.remove();
                                }
                            }
                        });
                        if (trackPoints.size() < 2) {
                            return;
                        }
                        LocInfo firstPoint = trackPoints.get(0);
                        LatLng markerLocation = new LatLng(firstPoint.latitude, firstPoint.longitude);
                        final LatLng startPoint = new LatLng(firstPoint.latitude, firstPoint.longitude);
                        trackLatLngs = new ArrayList<>();
                        trackLatLngs.add(markerLocation);
                        trackLatLngs.add(startPoint);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PolylineOptions polyline = new PolylineOptions()
                                        .width(5)
                                        .color(0xAAFF0000)
                                        .addAll(trackLatLngs);
                                trackLine = googleMap.addPolyline(polyline);

                                MarkerOptions option = new MarkerOptions().position(startPoint).icon((BitmapDescriptor) currentInfo.getBitmapDescriptorOnMove()).anchor(0.5f, 0.5f);
                                movingMarker = googleMap.addMarker(option);
                            }
                        });


                    }
                    int size = trackPoints.size();
                    // When playing is cleared the loop exits and keeps trackIndex, so a later call
                    // resumes from there instead of rebuilding the line.
                    while (trackIndex < size && playing) {
                        LocInfo loc = trackPoints.get(trackIndex);
                        final LatLng latLng = new LatLng(loc.latitude, loc.longitude);
                        trackLatLngs.add(latLng);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                trackLine.setPoints(trackLatLngs);
                                movingMarker.setPosition(latLng);
                                movingMarker.setZIndex(Float.MAX_VALUE);

                                // With a threshold of 12, a current zoom of 12 refits to the whole
                                // track on every step, while 15 only pans when needed.
                                float currentZoom = googleMap.getCameraPosition().zoom;

                                if (currentZoom <= zoomThreshold) {
                                    MapUtil.fitZoom(googleMap, trackPoints);
                                } else {
                                    // Twice the centre's screen coordinates gives the visible
                                    // width and height, provided the camera target maps to the
                                    // view centre.
                                    Point screenCenter =
                                            googleMap.getProjection().toScreenLocation(googleMap.getCameraPosition().target);
                                    Point markerPoint =
                                            googleMap.getProjection().toScreenLocation(latLng);
                                    // follow the marker once it leaves the visible area
                                    if (markerPoint.x < 0 || markerPoint.x > screenCenter.x * 2
                                            || markerPoint.y < 0 || markerPoint.y > screenCenter.y * 2
                                            ) {

                                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory
                                                .newLatLng(latLng), null);
                                    }
                                }
                            }
                        });
                        if (trackIndex == size - 1) {
                            trackIndex = 0;
                            playing = false;
                            return;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // resetTrack during the sleep sets trackIndex to 0 and clears playing.
                        // Returning here keeps the index from being bumped to 1 after the reset.
                        if (!playing && trackIndex == 0) {
                            return;
                        }
                        trackIndex++;
                        continue;

                    }
                } catch (Throwable e) {
                    Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
                }
            }
        }.start();
    }


    /**
     * The listener is notified only after the map is stored, so it can call the other methods.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        configureMapUi();
        if (mapReadyListener != null) {
            mapReadyListener.onMapReady();
        }
    }

    /**
     * Pans without changing the zoom. A null location, or a latitude or longitude of exactly 0.0,
     * leaves the camera where it is.
     */
    public void animateCameraTo(LocationInfo2 loc) {
        if (loc == null) return;
        if (loc.getLatitude() == 0.0 || loc.getLongitude() == 0.0)
            return;
        CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude()));

        try {
            if (googleMap != null) {
                googleMap.animateCamera(cu);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Location updates start through MapConfig even when the map is not ready; only the
     * my-location layer depends on the map.
     */
    public void enableMyLocation(LocationResultListener listener) {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
        MapConfig.getInstance().startLocation(null, listener);
    }

    public void moveToLocationWithZoom(LocationInfo2 loc, float zoom) {
        if (loc == null) return;
        if (loc.getLatitude() == 0.0 || loc.getLongitude() == 0.0)
            return;
        CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoom);
        try {
            if (googleMap != null) {
                googleMap.animateCamera(cu);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes everything drawn on the map. locationMarker, routePolylines, trackLine and
     * movingMarker still reference the removed objects.
     */
    public void clearMap() {
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    /**
     * Stops playback and removes its line and marker. A running thread sees playing cleared and
     * exits after its current sleep.
     */
    public void resetTrack() {
        trackIndex = 0;
        playing = false;
        if (trackLine != null) {
            trackLine.remove();
        }
        if (movingMarker != null) {
            movingMarker.remove();
        }
    }

    public void moveToLocation(LocationInfo2 loc) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        moveToLocationWithZoom(loc, 16);
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc1);
        
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
        if (googleMap != null) {
            locationMarker = googleMap.addMarker(option);
        }
    }

    /**
     * The marker added here is not stored, so only clearMap removes it.
     */
    public void showMarkerWithInfo(LocationInfo2 loc, int iconId, View view) {
        moveToLocationWithZoom(loc, 16);
        showInfoWindow(view, loc);
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(iconId);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
        if (googleMap != null) {
            googleMap.addMarker(option);
        }
    }

    /**
     * The same view serves as both the window frame and its contents. The click listener replaces
     * any earlier one, including the one from setMarkerClickListener. Returning true stops the
     * map's default click handling, so this listener opens the window itself.
     */
    public void showInfoWindow(final View view, LocationInfo2 locinfo) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


            @Override
            public View getInfoWindow(Marker marker) {
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return view;
            }
        });
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * Marks at most the first 10 items. The camera is fitted with no padding to bounds grown from
     * the first point through each later one. With no items, bounds stays null and the camera does
     * not move.
     */
    public void showPoints(PoiSearchResult poiSearchResult) {

        if (poiSearchResult.getPoiItems() != null) {
            int i = 0;
            LatLngBounds bounds = null;
            for (LocItem item : poiSearchResult.getPoiItems()) {
                if (i >= 10) break;
                LatLng latLng = new LatLng(item.info.getLatitude(), item.info.getLongitude());
                
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc2);
                
                MarkerOptions option = new MarkerOptions().position(latLng).icon(bd);
                if (googleMap != null) {
                    googleMap.addMarker(option);
                }
                if (i == 0) {
                    bounds = new LatLngBounds(latLng, latLng);
                } else {
                    bounds = bounds.including(latLng);
                }

                i++;
            }
            if (bounds != null && googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), null);
            }

        }
    }

    /**
     * Removes earlier route lines but not earlier start and end markers. The header's point list
     * must be non-empty, since its first and last elements are read. The camera fits the header's
     * bounds with 80 px padding.
     */
    public void drawRoute(TrackEntry trackEntry) {

        if (routePolylines.size() > 0) {
            for (Polyline p : routePolylines) {
                p.remove();
            }
        }
        this.routePolylines = new ArrayList<Polyline>();
        PolylineOptions lo = new PolylineOptions();
        lo.color(Color.argb(178, 0, 78, 255));
        lo.width(7);
        lo.addAll(trackEntry.mediaHeader.getLatLngs());
        Polyline p = googleMap.addPolyline(lo);
        routePolylines.add(p);
        LatLng startLoc = trackEntry.mediaHeader.getLatLngs().get(0);
        LatLng endLoc = trackEntry.mediaHeader.getLatLngs().get(trackEntry.mediaHeader.getLatLngs().size() - 1);
        
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        
        MarkerOptions startMarker = new MarkerOptions().position(startLoc).icon(bd);
        googleMap.addMarker(startMarker);
        
        bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        
        MarkerOptions endMarker = new MarkerOptions().position(endLoc).icon(bd);
        googleMap.addMarker(endMarker);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(trackEntry.mediaHeader.getBounds(), 80), null);
    }


    /**
     * Reads the current zoom as the playback threshold, so it must run after onMapReady.
     */
    public void setTrack(List<LocInfo> trackPoints, LocInfo currentInfo) {
        this.trackPoints = trackPoints;
        this.currentInfo = currentInfo;
        zoomThreshold = googleMap.getCameraPosition().zoom;
    }


    public void setMapReadyListener(CustomMapView.OnMapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    public void setMapCallback(CustomMapView.MapCallback mapCallback) {
        this.mapCallback = mapCallback;
    }

    /**
     * Clicks on a marker at exactly the last known own location do nothing. Any other marker gets
     * a MarkerAnimation carrying its position, mapCallback and infoWindowHelper, added to
     * infoWindowHelper. Without a known location every click is swallowed, and returning true
     * suppresses the default behaviour in every case.
     */
    public void setMarkerClickListener() {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(GoogleLocation.getInstance().lastLocation == null){
                    return true;
                }
                LatLng latLngMy = new LatLng(GoogleLocation.getInstance().lastLocation.getLatitude(), GoogleLocation.getInstance().lastLocation.getLongitude());
                final LatLng latLng = marker.getPosition();
                // markers other than the own position open an info window
                if(latLngMy.latitude != latLng.latitude || latLngMy.longitude != latLng.longitude) {
                    LocationInfo2 locationInfo2 = new LocationInfo2();
                    locationInfo2.setLatitude(latLng.latitude);
                    locationInfo2.setLongitude(latLng.longitude);
                    MarkerAnimation.Timing animationTiming = new MarkerAnimation.Timing(20, 90);
                    final MarkerAnimationParams markerAnimationParams = new MarkerAnimationParams();
                    markerAnimationParams.mapCallback = mapCallback;
                    markerAnimationParams.location = locationInfo2;
                    markerAnimationParams.infoWindowHelper = infoWindowHelper;
                    markerAnimationParams.animation = new MarkerAnimation(marker, animationTiming, markerAnimationParams);
                    infoWindowHelper.add(markerAnimationParams.animation, false);
                }
                return true;
            }
        });
    }
}
