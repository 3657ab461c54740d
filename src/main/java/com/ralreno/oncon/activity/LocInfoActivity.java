/*
 * Lets the user pick a place near their current position and hand it back to the calling screen.
 * Once the map reports ready, the search manager is hooked up and locating starts; locFinish
 * stores the fix as text, puts the current spot in the first list row, shows a popup on the map
 * and starts a keyword search around it. Search results fill the rows behind that first row, and
 * scrolling to the bottom asks for the next page. Tapping a row selects it and drops a marker, and
 * the right title button returns the selected row with result code 10087. The fields latStr,
 * lngStr, myLocItem, items and page are shared by the location callback, the search callback and
 * the scroll listener.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.map.CustomMapView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.LocItem;
import unnamed.LocationInfo2;
import unnamed.LocationListener;
import unnamed.LocationPoint;
import unnamed.MapConfig;
import unnamed.MapSearchManager;
import unnamed.PoiDetailResult2;
import unnamed.PoiSearchResult;
import unnamed.SearchError;

public class LocInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, LocationListener, MapSearchManager.OnPoiSearchListener,
        CustomMapView.OnMapReadyListener {
    public ListView listView;

    public CustomMapView mapView;

    /**
     * Static, so it is shared by every instance of this screen; a new popup is inflated and stored
     * here on each location fix with points and on each row tap.
     */
    public static View popupView;

    public MapSearchManager mapSearchManager = null;
    /**
     * The adapter holds this same list object, so any change here shows in the list after
     * notifyDataSetChanged.
     */
    public ArrayList<LocItem> items = new ArrayList<LocItem>();
    public LocAddrAdapter adapter = null;

    /**
     * Row built from the latest location fix. It is kept so that each search result can put it
     * back as the first row.
     */
    public LocItem myLocItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.a("emm","loc位置");
        super.onCreate(savedInstanceState);
        AppSessionManager.initServerConfig(getApplicationContext());
        setContentView(R.layout.activity_group_loc);
        mapView = (CustomMapView) findViewById(R.id.loc_map);
        // Search and locating both start from onMapReady, so nothing is searched or located before
        // the map is ready.
        mapView.setOnMapReadyListener(this);
        initView();
        setListeners();
        requestLocPermission();
    }

    @Override
    public void onPause() {
        mapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.resumeMap();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MapConfig.getInstance().unregisterListener(this);
        // 退出时销毁定位
        if (null != mapView) {
            // Locating is stopped before the search manager and the map are torn down.
            mapView.stopLocation();
        }
        if (mapSearchManager != null) {
            mapSearchManager.destroy();
        }
        // Anything thrown while destroying the map is swallowed, so the rest of the teardown ends
        // normally.
        try {
            if (mapView != null) {
                mapView.destroyMap();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with 10086 that answers 10087 has its locInfo extra passed on as this
        // screen's result, or an empty string when the extra is absent.
        if (requestCode == 10086 && resultCode == 10087) {
            Intent result = new Intent();
            result.putExtra("locInfo", !data.hasExtra("locInfo") ? "" : data.getStringExtra("locInfo"));
            setResult(10087, result);
        }
        // This line is outside the if, so this screen closes whenever any started activity
        // returns, whatever its codes.
        finish();
    }

    /**
     * Binds this screen to the shared search instance. searchNearby uses mapSearchManager without
     * a null check, so this must run before any search.
     */
    public final void initSearchManager() {
        mapSearchManager = MapSearchManager.getInstance();
        mapSearchManager.setOnPoiSearchListener(this);
    }

    public final void setupMap() {
        // A failure to start locating is only logged. The screen stays open with an empty list.
        try {
            mapView.startLocation(this);
        } catch (Exception e) {
            Log.a(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public final void initView() {
        listView = (ListView) findViewById(R.id.locInfo_addrs_list);
        // The initial selected position 0 marks the first row, which is the current-location row
        // once a fix has arrived.
        adapter = new LocAddrAdapter(items, 0);
        listView.setAdapter(adapter);
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires when scrolling stops with the last row showing. page is incremented
                    // before the call, so after page 0 the next request is for page 1.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        searchNearby(++page);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Empty until the first fix. searchNearby treats an empty value as "no location yet".
     */
    public String lngStr = "";
    public String latStr = "";
    public String addrStr = "";

    @Override
    public void locFinish(LocationInfo2 location) {
        if (null == location || null == mapView) {
            return;
        }

        // 获取经纬度
        lngStr = location.getLongitude() + "";
        // Stored as text via string concatenation and parsed back to double in searchNearby.
        latStr = location.getLatitude() + "";
        addrStr = location.getAddrStr();
        location.getLocationDescribe();
        Log.a("emmmm","谁空了"+String.valueOf(location!=null)+String.valueOf(location.getPoints()!=null)+String.valueOf((location.getPoints() != null && location.getPoints().size() > 0 ))+" ");
        // Only a fix that carries at least one point produces a list row. The row's name comes
        // from the first point.
        if (location != null && location.getPoints() != null && location.getPoints().size() > 0) {
            LocationPoint poi = location.getPoints().get(0);

            myLocItem = new LocItem();
            myLocItem.locationInfo = location;
            myLocItem.addrStr = addrStr;
            myLocItem.name = poi.getName();
            myLocItem.city = location.getCity();// 得到城市名
            // A non-empty list has its first row overwritten, so a later fix replaces that row
            // instead of adding another.
            if(items.size()>0){
                items.set(0, myLocItem);
            }else{
                items.add(myLocItem);
            }
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            popupView = LocInfoActivity.this.getLayoutInflater().inflate(R.layout.locpopup, null);
            TextView detialLoc = (TextView) popupView.findViewById(R.id.detailloc);
            detialLoc.setText(location.getAddrStr());
            mapView.showLocationPopup(popupView, location);
            // Searches the current page, which may already be above 0 after scrolling.
            searchNearby(page);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_location),
                    Toast.LENGTH_LONG).show();
        }
        // Runs whether or not the fix had points.
        mapView.setMyLocation(location);
        
        // Builds a multi-line diagnostic text that is only written to the log. The first matching
        // MapConfig check decides which extra lines are added, and a location matching none of
        // them gets no describe line.
        StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		if (MapConfig.isGpsLocation(location)) {// GPS定位结果
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
			sb.append("\nheight : ");
			sb.append(location.getAltitude());
			sb.append("\ndirection : ");
			sb.append(location.getDirection());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\ndescribe : ");
			sb.append("gps定位成功");
        } else if (MapConfig.isNetworkLocation(location)) {// 网络定位结果
			// 运营商信息
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\noperationers : ");// 运营商信息
			sb.append(location.getFloor());// 运营商信息
			sb.append("\ndescribe : ");
			sb.append("网络定位成功");
        } else if (MapConfig.isOfflineLocation(location)) {// 离线定位结果
			sb.append("\ndescribe : ");
			sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (MapConfig.isServerError(location)) {
			sb.append("\ndescribe : ");
			sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (MapConfig.isNetworkError(location)) {
			sb.append("\ndescribe : ");
			sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (MapConfig.isNoLocationBasis(location)) {
			sb.append("\ndescribe : ");
			sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
		sb.append("\nlocationdescribe : ");
		sb.append(location.getLocationDescribe());// 位置语义化信息
		// May be null; in that case the POI section is left out of the log text.
		List<LocationPoint> list = location.getPoints();// POI数据

		if (list != null) {
			sb.append("\npoilist size = : ");
			sb.append(list.size());
			for (LocationPoint p : list) {
				sb.append("\npoi= : ");
				sb.append(p.getUid() + " " + p.getName() + " " + p.getCategory());
			}
		}
		Log.c(AppConfig.LOG_TAG, sb.toString());
    }

    /**
     * Draws one row per LocItem and shows the check image only on the row whose position equals
     * selectedPosition.
     */
    public class LocAddrAdapter extends BaseAdapter {

        public ArrayList<LocItem> items;
        /**
         * Not bounded by the list size. A value past the last row leaves every check image hidden.
         */
        public int selectedPosition;

        public LocAddrAdapter(ArrayList<LocItem> items, int selectedPosition) {
            this.items = items;
            this.selectedPosition = selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocItem item = items.get(position);
            ViewHolder mViewHolder;
            // A fresh row caches its views in a ViewHolder stored as the view tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(LocInfoActivity.this).
                        inflate(R.layout.group_loc_item, null);
                mViewHolder.setNameView((TextView) convertView
                        .findViewById(R.id.group_loc_item_name));
                mViewHolder
                        .setAddrView((TextView) convertView
                                .findViewById(R.id.group_loc_item_addr));
                mViewHolder.setChooseView((ImageView) convertView
                        .findViewById(R.id.choose));
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Both visibilities are set because a recycled row may still carry the check state of
            // the row it showed before.
            if (selectedPosition == position) {
                mViewHolder.getChooseView().setVisibility(View.VISIBLE);
            } else {
                mViewHolder.getChooseView().setVisibility(View.GONE);
            }
            mViewHolder.getNameView().setText(item.name);
            mViewHolder.getAddrView().setText(item.addrStr);
            return convertView;
        }

        /**
         * Holds one row's views. Each setter returns the view it was given.
         */
        public class ViewHolder {
            public TextView nameView;
            public TextView addrView;
            public ImageView chooseView;

            public TextView getNameView() {
                return nameView;
            }

            public TextView getAddrView() {
                return addrView;
            }

            public ImageView getChooseView() {
                return chooseView;
            }

            public TextView setNameView(TextView nameView) {
                this.nameView = nameView;
                return nameView;
            }

            public TextView setAddrView(TextView addrView) {
                this.addrView = addrView;
                return addrView;
            }

            public ImageView setChooseView(ImageView chooseView) {
                this.chooseView = chooseView;
                return chooseView;
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updates the selection and redraws the list before the map markers are replaced.
        adapter.setSelectedPosition(position);
        mapView.clearMarkers();
        popupView = LocInfoActivity.this.getLayoutInflater().inflate(R.layout.locpopup, null);
        TextView detialLoc = (TextView) popupView.findViewById(R.id.detailloc);
        detialLoc.setText(addrStr);
        // The marker is placed at the tapped row's own locationInfo.
        mapView.addMarker(items.get(position).locationInfo, R.drawable.ic_loc1, popupView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:// 返回
                finish();
                break;
            case R.id.common_title_TV_right:
                // Sends the row at the selected position; with no tap yet, that is the first row.
                if (items != null && items.size() > 0) {
                    sendResult(items.get(adapter.getSelectedPosition()));
                } else {
                    Toast.makeText(LocInfoActivity.this,
                            getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回所选位置
     */
    public final void sendResult(LocItem item) {
        Intent i = new Intent();
        i.putExtra("name", item.name);
        i.putExtra("city", item.city);
        // The bd coordinates are sent as text. The result code 10087 is the same one
        // onActivityResult checks for.
        i.putExtra("longitude", item.locationInfo.bdLongitude
                + "");
        i.putExtra("latitude", item.locationInfo.bdLatitude + "");
        i.putExtra("addr", item.addrStr);
        this.setResult(10087, i);
        this.finish();
    }

    /***
     * 附近检索的页码
     */
    public int page = 0;

    @Override
    public void onGetPoiDetailResult(PoiDetailResult2 result) {
        // Any error other than NO_ERROR shows the "no result" toast; otherwise the name and
        // address are shown.
        if (result.error != SearchError.NO_ERROR) {
            Toast.makeText(this, getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiSearchResult result) {
        // The field named listener holds the SearchError code. A null result or RESULT_NOT_FOUND
        // shows a toast, while any other error code leaves the list unchanged with no message.
        if (result != null && result.listener != SearchError.RESULT_NOT_FOUND) {
            if (result.listener == SearchError.NO_ERROR) {// 检索成功
                // Each successful page replaces the list rather than appending, keeping myLocItem
                // first. If no location fix came first, that row is left out.
                items.clear();
                if (myLocItem != null) {
                    items.add(myLocItem);
                }
                items.addAll(result.getPoiItems());
                // Keeps the selection inside the new list. For example, with row 15 selected and a
                // new list of 11 rows, the selection falls back to 0.
                if (adapter.getSelectedPosition() >= items.size()) {
                    adapter.setSelectedPosition(0);
                }
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        } else {// 检索不到结果
            Toast.makeText(LocInfoActivity.this,
                    getResources().getString(R.string.search_no_result), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查找附近
     */
    public final void searchNearby(int paramPage) {
        // Guards against searching before locFinish has stored coordinates.
        if (TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)) {
            Toast.makeText(LocInfoActivity.this,
                    getResources().getString(R.string.im_loc_error), Toast.LENGTH_LONG).show();
            return;
        }
        //search with poinInfo
        LocationInfo2 poiInfo = new LocationInfo2();
        poiInfo.setLatitude(Double.parseDouble(latStr));
        poiInfo.setLongitude(Double.parseDouble(lngStr));
        // Searches the resource keyword around the stored point with radius 2000 for the given
        // page.
        mapSearchManager.search(poiInfo, getString(R.string.search_keyword), 2000, paramPage);
    }

    @Override
    public void onMapReady() {
        // The search manager is set up first because the first location fix calls searchNearby,
        // which needs mapSearchManager.
        initSearchManager();
        setupMap();
    }

    /** Asks for location access; locating itself starts once the map is ready. */
    public final void requestLocPermission() {
        // Request code 0. The user's answer is not checked before locating starts.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
    }

}
