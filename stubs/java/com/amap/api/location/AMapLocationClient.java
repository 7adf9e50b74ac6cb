// Stand-in for AMap's location client: the AMap service is unreachable here, so it reports Android's LocationManager last known location and Geocoder address.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Delivers one location to the listener on the main thread. */
    public void startLocation() {
        // This stub posts a single delivery per call and ignores the option's interval and
        // once-only setting, whereas AMap's client keeps reporting at the option's interval unless
        // once-only location is set.
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last == null) {
            AMapLocation failed = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
            failed.setErrorCode(ERROR_NO_LOCATION);
            failed.setErrorInfo("no location available from the device");
            return failed;
        }
        AMapLocation result = new AMapLocation(last);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    result.setAddress(a.getAddressLine(0));
                    result.setCity(a.getLocality());
                }
            } catch (IOException e) {
                result.setErrorInfo("address lookup failed: " + e.getMessage());
            }
        }
        return result;
    }
}
