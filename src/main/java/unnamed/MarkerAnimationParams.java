package unnamed;

import com.ralreno.oncon.map.CustomMapView;

/**
 * 点中标记时的信息窗参数：动画、信息窗管理、位置与地图回调
 */
public class MarkerAnimationParams {

    /**
     * Plain holder; any field stays null until the caller sets it.
     */
    public MarkerAnimation animation;
    public InfoWindowHelper infoWindowHelper;
    public LocationInfo2 location;
    public CustomMapView.MapCallback mapCallback;
}
