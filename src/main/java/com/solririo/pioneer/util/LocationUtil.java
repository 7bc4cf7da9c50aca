/*
 * Starts a location client as soon as it is built, asking for a position about once a minute, and
 * writes each non-null result into Config as latitude, longitude and address text through the
 * application context. release unregisters the listener and stops the client, and nothing in this
 * class starts it again, so a released instance is finished.
 */
package com.solririo.pioneer.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solririo.pioneer.Config;

public class LocationUtil {
    LocationClient locationClient;
    MyLocationListenner locationListener;
    Context context;

    public LocationUtil(Context context) {
        this.context = context.getApplicationContext();
        locationListener = new MyLocationListenner();
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // The scan span is in milliseconds, so the listener is called roughly every 60 seconds for
        // as long as the client runs.
        option.setScanSpan(60000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void release() {
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            dLog.d("LocationUtil", "onReceiveLocation, " + location);
            // A null location is skipped, which leaves the previously stored coordinates and
            // address unchanged.
            if (location != null) {
                Config.setLatLng(context, location.getLatitude(),
                        location.getLongitude());
                Config.setLocationAddr(context, location.getAddrStr());
            }
        }
    }
}
