/*
 * Lets the user submit a new ground: a map centered on the saved location with one marker, plus
 * name, phone and contact fields. A long press moves the marker. The title bar's right action
 * checks the name and sends a commit request with the fields and the marker position. The response
 * callbacks toggle the title bar progress bar and show a toast, and the screen closes only when
 * the server reports no error.
 */
package com.solririo.pioneer.ground;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.CommonFieldEditBar;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

// 描述： 新建釣場
public class NewGroundActivity extends BaseActivity implements DataLoadListener {
	TitleBar titlebar;
	CommonFieldEditBar groundNameView;
	CommonFieldEditBar phoneView;
	CommonFieldEditBar contactView;
	View commitView;
	MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Marker options whose current position is the location that gets submitted.
	 */
	MarkerOptions overlay;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newground);
        titlebar = (TitleBar) this.findViewById(R.id.titlebar);
        titlebar.setTitle("提交钓场");
        titlebar.setCurActivity(this);
        mapView = (MapView) this.findViewById(R.id.mapview);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        // 设置地图放大级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        LatLng ll = new LatLng(DataConverter.parseDouble(Config.getLat(this)),
        		DataConverter.parseDouble(Config.getLng(this)));
        // Stored coordinates are parsed from strings before use.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        overlay = new MarkerOptions().position(ll)
        		.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_part1));
        mBaiduMap.addOverlay(overlay);
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
            	// Clearing before re-adding the same options leaves exactly one marker on the map,
            	// at the pressed point.
            	mBaiduMap.clear();
                overlay.position(point);
            	mBaiduMap.addOverlay(overlay);
            }
        });
        groundNameView = (CommonFieldEditBar) this.findViewById(R.id.et_name);
        phoneView = (CommonFieldEditBar) this.findViewById(R.id.et_phone);
        contactView = (CommonFieldEditBar) this.findViewById(R.id.et_contact);
        commitView = this.findViewById(R.id.tv_commit);
        View.OnClickListener commitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String groundName = groundNameView.getText();
				// Only the name is validated; phone and contact are sent as entered.
				if (!Validator.isEffective(groundName)) {
					CommonTool.ToastShort(v.getContext(), "请填写钓场名称");
				} else {
					CommitGroundRequest request = new CommitGroundRequest();
					request.setName(groundName);
					request.setContact(contactView.getText());
					request.setPhone(phoneView.getText());
					// Coordinates come from the marker options, so they reflect the latest long
					// press or the saved location.
					request.setLat(overlay.getPosition().latitude);
					request.setLng(overlay.getPosition().longitude);
					VolleyWrapper.makeJSONRequest(DataType.CommitGround, request, NewGroundActivity.this);					
				}
			}
        };
        // Submission runs from the title bar's right action with the ok3 icon.
        titlebar.setRightOperation(R.drawable.ok3, commitListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Map view lifecycle calls are forwarded so the map resumes, pauses and releases along
		// with the screen.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDataLoading(int dataType) {
		titlebar.showProgressBar();
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		titlebar.hideProgressBar();
		BaseInfo response = (BaseInfo) data;
		// The server message is shown either way; the screen closes only on a non-error response,
		// so the user can correct the fields and submit again.
		CommonTool.ToastShort(this, response.getMessage());
		if (!response.isError()) {
			finish();
		}
	}

	@Override
	public void onDataLoadFailure(int dataType) {
		titlebar.hideProgressBar();
		// On a network failure the screen stays open with its input intact.
		CommonTool.ToastShort(this, "网络服务异常");
	}
}
