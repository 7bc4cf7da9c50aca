/*
 * Shows ground search results as clustered markers on a map. When opened for picking a place, it
 * also keeps a movable center pin and returns either a chosen ground or the pin's point and
 * address. onCreate builds the request, wires the map, marker and search listeners, then sends the
 * sheet request. onDataLoadSucess stores the sheet and calls updateMapViews, which turns each
 * ground into a marker through makeMarkers, clusters them and redraws the map. Zoom changes and
 * cluster clicks recompute the cluster radius and redraw. The fields curMarker, curGroundMarker,
 * centerMarker and centerOverlay are shared across these callbacks to track the highlighted marker
 * and where the pin sits.
 */
package com.solririo.pioneer.ground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.map.Cluster;
import com.solririo.pioneer.map.ClusterMarker;
import com.solririo.pioneer.map.MapUtils;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.SearchBar;
import com.solririo.pioneer.viewHolder.GroundHolder4;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// 描述： 釣場地図画面
public class GroundSheetMapActivity extends BaseActivity implements DataLoadListener, SearchBar.OnSearchListener {
    String TAG = "GroundSheetMapActivity";
    /**
     * Sent once on create and sent again on each search with only keyword and page changed, so
     * location, radius and limit carry over.
     */
    GroundSheetRequest request;
    /**
     * Null until the first successful load; updateMapViews returns at once while it is null.
     */
    GroundSheet sheet;
    /**
     * Card panel under the map: hidden on every redraw, shown by a marker click, and closed first
     * by the back key.
     */
    ViewGroup bootomLayout;
    GroundHolder4 groundViewHolder;
    /**
     * Truncated from the map zoom after each status change; it picks the cluster radius and, at
     * start, the request radius.
     */
    int zoomLevel = 10; // default zoom level
    MapView mapView;
    /**
     * When true, the screen adds the center pin, drag and long-press relocation, the groundcard5
     * layout and a request seeded from the saved location.
     */
    boolean fromDraft;
    /**
     * Pin options: relocation changes its position, the geocoder updates its "addr" extra, and the
     * add button reads its position.
     */
    MarkerOptions centerMarker;
    /**
     * Center marker as currently shown on the map. Null until it is first drawn.
     */
    Marker centerOverlay;
    GeoCoder geocoder;
    LatLng lastTarget; // store the last target on map drag
    /**
     * Used only to post delayed runnables; onDestroy removes them.
     */
    Handler handler;
    Marker curGroundMarker = null;// current selected ground marker
    /**
     * Clicking the marker already stored here does nothing.
     */
    Marker curMarker = null; // current selected marker
    SearchBar searchBar;
    /**
     * Groups nearby markers; its radius must follow the zoom, so every zoom change resets it
     * before re-clustering.
     */
    Cluster cluster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groundsheetmap);
        Intent intent = this.getIntent();
        fromDraft = intent.getBooleanExtra("fromDraft", false);
        // A request passed in is used as is; only when none is passed and fromDraft is set is a
        // new one seeded with the saved location and a radius for zoom 10.
        request = (GroundSheetRequest) intent.getParcelableExtra("request");
        if (request == null) {
            request = new GroundSheetRequest();
            if (fromDraft) {
                request.setSheetType(GroundSheetType.Map);
                request.setLat(DataConverter.parseDouble(Config.getLat(this)));
                request.setLng(DataConverter.parseDouble(Config.getLng(this)));
                request.setRadius("" + MapUtils.getMapRadius(zoomLevel));
            }
        }

        // The limit is forced to 100 even on a passed-in request.
        request.setLimit("100");

        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Exceptions from message handling are printed instead of thrown.
                try {
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starting radius matches the default zoom 10.
        cluster = new Cluster(MapUtils.getBestCluserRadius(zoomLevel));

        searchBar = (SearchBar) this.findViewById(R.id.searchbar);
        searchBar.setOnSearchListener(this);

        mapView = (MapView) this.findViewById(R.id.mapview);
        mapView.showZoomControls(false);

        centerMarker = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_black));
        // The pin starts at the saved location, and lastTarget starts there too, so the first
        // frame is measured against it.
        centerMarker.position(new LatLng(DataConverter.parseDouble(Config.getLat(this)),
                DataConverter.parseDouble(Config.getLng(this))));
        Bundle bundle = new Bundle();
        // This "addr" key is what marks the pin in the marker click handler.
        bundle.putString("addr", Config.getLocationAddr(this));
        centerMarker.extraInfo(bundle);
        lastTarget = centerMarker.getPosition();

        // 初始化地理编码检索模块
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            	dLog.e(TAG, "onGetReverseGeoCodeResult, result addr=" + result.getAddress());
            	// The address lands in the pin's extras; the click handler copies it into the
            	// card, and the add button returns the card text.
            	centerMarker.getExtraInfo().putString("addr",result.getAddress());
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });

        // Zoom is limited to levels 6 through 14, which bounds the zoomLevel read back below.
        mapView.getMap().setMaxAndMinZoomLevel(14, 6);
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The cast truncates, e.g. 12.7 becomes 12; markers are re-clustered without auto
                // zoom so the camera stays where the user left it.
                zoomLevel = (int)mapStatus .zoom;
                cluster.setRadius(MapUtils.getBestCluserRadius(zoomLevel));
                updateMapViews(false);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                dLog.e(TAG, "onMapStatusChange, status=" + mapStatus);
            }
        });

        if (fromDraft) {
            mapView.getMap().setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {
                @Override
                public void onMapDrawFrame(GL10 gl, final MapStatus status) {
                    // Frame callbacks fire on every redraw; frames whose center moved under 10
                    // meters from lastTarget are skipped.
                    double distance = DistanceUtil.getDistance(lastTarget, status.target);
                    if (distance < 10) {
                        return;
                    }
                    // 地图拖拽...
                    lastTarget = status.target;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // lastTarget is compared with the center captured when this runnable
                            // was posted. If the map kept moving, later frames moved lastTarget
                            // away and this run does nothing. If it stopped, lastTarget still
                            // equals the captured center (distance 0), so only the runnable from
                            // the last movement relocates the pin, one second after it.
                            double distance = DistanceUtil.getDistance(lastTarget, status.target);
                            if (distance < 10) {
                                // 重新定位
                                Point p = new Point(HardWare.getScreenWidth(GroundSheetMapActivity.this) / 2, HardWare.getScreenHeight(GroundSheetMapActivity.this) / 2);
                                LatLng ll = mapView.getMap().getProjection().fromScreenLocation(p);
                                centerMarker.position(ll);
                                // The drawn pin exists only after the first redraw; before that
                                // only the options move, and the next redraw draws them.
                                if (centerOverlay != null) {
                                    centerOverlay.setPosition(ll);
                                }
                                // Reverse geocoding is asynchronous; the address arrives in the
                                // listener set above.
                                geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                            }
                        }
                    }, 1000);
                }
            });
        }

        if (fromDraft) {
            mapView.getMap().setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng target) {
                    // A long press moves the pin straight to the pressed point and asks for that
                    // point's address.
                    lastTarget = target;
                    centerMarker.position(lastTarget);
                    if (centerOverlay != null) {
                        centerOverlay.setPosition(lastTarget);
                    }
                    geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(lastTarget));
                }
            });
        }

        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every path returns true below, so the click is consumed even when ignored or
                // when it fails.
                if (!marker.equals(curMarker)) {
                    dLog.e(TAG, "onMarkerClick, marker=" + marker + ", curMarker=" + curMarker);
                    curMarker = marker;
                    try {
                        Bundle bundle = marker.getExtraInfo();
                        if (bundle != null) {
                        	dLog.e(TAG, "onMarkerClick, bundle=" + bundle.toString());
                        	// An "addr" entry, even an empty one, means the center marker. It gets the
                        	// red pin and a card with no title.
                        	if (bundle.containsKey("addr")) { // click the centermarker
                        		if(curGroundMarker != null) { // 原来不是centermarker, 则修改图标
                        			// A ground highlighted before goes back to the red icon.
                        			curGroundMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_red));
                        			curGroundMarker = null;
                        		}
                                centerMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
                                // Both the options and the drawn pin turn red, so the next redraw
                                // keeps the red icon.
                                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
                                bootomLayout.setVisibility(View.VISIBLE);
                                // The pin card shows no title, only the address in the location
                                // field.
                                groundViewHolder.titleView.setVisibility(View.GONE);
                                groundViewHolder.locationView.setText(bundle.getString("addr"));
                        	} else if (bundle.getInt("count", -1) > 1 
                        			&& bundle.getParcelable("ground") == null) { // cluster
                                // A marker with a count above 1 and no ground is a cluster: the
                                // highlight is cleared, the pin goes back to black, and the map
                                // zooms in one level around it. Example: at zoom 10 the radius is
                                // set for 11 and the map moves to 11, after which the
                                // status-change callback recomputes it again.
                                curGroundMarker = null;
                                if (centerMarker != null) {
                                    centerMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_black));
                                    if (centerOverlay != null) {
                                        centerOverlay.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_black));
                                    }
                                }
                                cluster.setRadius(MapUtils.getBestCluserRadius(zoomLevel+1));
                                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel + 1);
                                mapView.getMap().setMapStatus(status);
                                
                                // Markers are redrawn 100 ms after the zoom request instead of
                                // right away.
                                handler.postDelayed(new Runnable() {
		                            @Override
		                            public void run() {
		                                updateMapViews(false);
		                            }
		                        }, 100);
                        	} else {
                                // Any other marker is treated as a single ground: the previous
                                // ground goes back to red unless it is this same marker.
                                if (curGroundMarker != null && !curGroundMarker.equals(marker)) {
                                    curGroundMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_red));
                                }
                                if (centerMarker != null) {
                                    centerMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_black));
                                    if (centerOverlay != null) {
                                        centerOverlay.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_black));
                                    }
                                }
                                curGroundMarker = marker;
                                // The selected ground turns blue, and curGroundMarker now decides
                                // what the add button returns.
                                curGroundMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_blue));
                                BaseGroundInfo ground = bundle.getParcelable("ground");
                                bootomLayout.setVisibility(View.VISIBLE);
                                groundViewHolder.titleView.setVisibility(View.VISIBLE);
                                // The card is filled from the marker's "ground" extra, with the
                                // title shown.
                                groundViewHolder.setInfo(ground, 0);
                        	}
                        }

                    } catch (Exception e) {
                        // Errors are printed; the click is still consumed.
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

        bootomLayout = (ViewGroup) this.findViewById(R.id.bottom_layout);
        bootomLayout.setVisibility(View.GONE);
        groundViewHolder = new GroundHolder4();
        int layout = R.layout.groundcard4;
        if (fromDraft) {
            // Picking mode uses its own card layout.
            layout = R.layout.groundcard5;
        }
        View groundLayout = LayoutInflater.from(this).inflate(layout, null, false);
        groundViewHolder.inflateView(groundLayout);
        bootomLayout.addView(groundLayout);
        // The return action is wired only when the inflated card has an add view.
        if (groundViewHolder.addView != null) { // for add ground
            groundViewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The result always carries the card's location text; a selected ground adds
                    // its id and its string coordinates parsed to doubles, otherwise the pin's
                    // coordinates are sent.
                    intent.putExtra("addr", groundViewHolder.locationView.getText().toString());
                    if (curGroundMarker != null) {
                        BaseGroundInfo ground = (BaseGroundInfo) (curGroundMarker.getExtraInfo().getParcelable("ground"));
                        intent.putExtra("groundId", ground.getId());
                        intent.putExtra("lat", DataConverter.parseDouble(ground.getLat()));
                        intent.putExtra("lng", DataConverter.parseDouble(ground.getLng()));

                    } else {
                        intent.putExtra("lat", centerMarker.getPosition().latitude);
                        intent.putExtra("lng", centerMarker.getPosition().longitude);
                    }

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        // First load; the result comes back through onDataLoadSucess.
        VolleyWrapper.makeJSONRequest(DataType.GroundSheet, request, this);
    }

    /**
     * Rebuilds every overlay from the sheet. With autoZoom, the zoom is chosen from the bounds of
     * the clustered points, the radius is reset for that zoom, and the markers are clustered
     * again, because the first pass used the old radius. The map is then centered on the cluster
     * center.
     */
    void updateMapViews(boolean autoZoom) {
        if (sheet == null || mapView == null) {
            return;
        }

        // Markers are recreated, so the card for the old selection is hidden.
        bootomLayout.setVisibility(View.GONE);
        List<MarkerOptions> markers = makeMarkers();
        ArrayList<ClusterMarker> clusterMarkers = cluster.resetCluster(markers, this);

        BaiduMap baiduMap = mapView.getMap();
        if (autoZoom) {
            int maxZoom = MapUtils.getBestZoomLevel(cluster.getBoundsInChina());
            cluster.setRadius(MapUtils.getBestCluserRadius(maxZoom));
            clusterMarkers = cluster.resetCluster(markers, this);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(cluster.getCenter(), maxZoom);
            baiduMap.setMapStatus(status);
        }

        // Clearing removes every overlay, the old pin included, before the clusters are added
        // back.
        baiduMap.clear();
        for(ClusterMarker overlay : clusterMarkers) {
        	baiduMap.addOverlay(overlay.getOverLay());
        }
        if (fromDraft) {
            // The pin is drawn last and centerOverlay is pointed at the new marker, which takes
            // the icon currently set on centerMarker.
            centerOverlay = (Marker) baiduMap.addOverlay(centerMarker);
        }
    }

    /**
     * Builds one marker per ground from its string coordinates, with the ground stored under
     * "ground" for the click handler. It returns an empty list when no sheet is loaded.
     */
    List<MarkerOptions> makeMarkers() {
        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        if (sheet != null) {
            for (BaseGroundInfo ground : sheet) {
                MarkerOptions ol = new MarkerOptions();
                ol.position(new LatLng(DataConverter.parseDouble(ground.getLat()),
                        DataConverter.parseDouble(ground.getLng())));
                Bundle bundle = new Bundle();
                bundle.putParcelable("ground", ground);
                ol.extraInfo(bundle);
                markers.add(ol);
            }
        }
        return markers;
    }

    @Override
    public void onDataLoading(int dataType) {
        pd.show();
    }

    @Override
    public void onDataLoadSucess(int dataType, Object data, Object request) {
        pd.dismiss();
        switch (dataType) {
            case DataType.GroundSheet:
                // Only ground sheets are handled. A new sheet, from the first load or a search,
                // replaces the old one and the camera refits to the results.
                sheet = (GroundSheet) data;
                updateMapViews(true);
                break;
        }
    }

    @Override
    public void onDataLoadFailure(int dataType) {
        pd.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open card before it leaves the screen.
        if (bootomLayout.getVisibility()  == View.VISIBLE) {
            bootomLayout.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSearch(SearchBar searchbar, String keyword) {
        // A new keyword restarts at page 1; the results redraw the map through onDataLoadSucess.
        request.setKeyword(keyword);
        request.setPage(1);
        VolleyWrapper.makeJSONRequest(DataType.GroundSheet, request, this);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed runnables are dropped before the geocoder and the map view are released,
        // so none runs against them afterwards.
        handler.removeCallbacksAndMessages(null);
        geocoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
