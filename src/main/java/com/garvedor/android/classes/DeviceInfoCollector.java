/*
 * Builds a RegisterRequest describing this device as soon as it is constructed. Telephony
 * identifiers, build and locale data, a stored push token and any saved invitation id are filled
 * in synchronously. Latitude, longitude and the geocoded place are filled later by a background
 * thread that writes into the same public request object. A caller that reads request right after
 * construction may still see the location fields unset.
 */
package com.garvedor.android.classes;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.models.SessionData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class DeviceInfoCollector {
    Context context;
    public RegisterRequest request;

    public DeviceInfoCollector(Context context) {
        this.context = context;
        this.request = new RegisterRequest();
        SessionStore sessionStore = SessionStore.getInstance(this.context);
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        this.request.deviceID = telephonyManager.getDeviceId();
        this.request.androidID = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        this.request.operatorName = telephonyManager.getNetworkOperatorName();
        this.request.appVersion = "2.0.8";
        this.request.osVersion = Build.VERSION.RELEASE;
        // The SIM country code is upper-cased, so "de" becomes "DE"; an empty code stays empty.
        this.request.countryCode = telephonyManager.getSimCountryIso().toUpperCase();
        this.request.manufacturer = Build.MANUFACTURER;
        this.request.model = Build.MODEL;
        this.request.language = Locale.getDefault().getLanguage();
        SessionData session = sessionStore.getSession();
        // Only a non-null, non-empty push token is copied; otherwise pushToken keeps
        // RegisterRequest's own default.
        if (session != null && session.pushToken != null && !session.pushToken.equals("")) {
            this.request.pushToken = session.pushToken;
        }
        // Preferences.getString returns the null default when its preferences field is unset, so
        // the invitation is skipped in that case too.
        if (Preferences.getString("invitation_id", null) != null) {
            this.request.invitation = Preferences.getString("invitation_id", null);
        }
        // Fill in the location fields in the background
        new Thread(new Runnable() {
            @Override
            public final void run() {
                LocationManager locationManager = (LocationManager) DeviceInfoCollector.this.context.getSystemService("location");
                // The passive provider only returns a fix that is already known and requests no
                // new one, so a null result is common and leaves every location field unset.
                Location lastKnownLocation = locationManager.getLastKnownLocation("passive");
                if (lastKnownLocation != null) {
                    DeviceInfoCollector.this.request.latitude = lastKnownLocation.getLatitude();
                    DeviceInfoCollector.this.request.longitude = lastKnownLocation.getLongitude();
                    Geocoder geocoder = new Geocoder(DeviceInfoCollector.this.context, Locale.getDefault());
                    try {
                        // At most one address is requested. An IOException is only printed, which
                        // keeps latitude and longitude but leaves country, city and district
                        // unset.
                        List<Address> fromLocation = geocoder.getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
                        if (fromLocation.size() > 0) {
                            DeviceInfoCollector.this.request.locationCountry = fromLocation.get(0).getCountryName();
                            DeviceInfoCollector.this.request.locationCity = fromLocation.get(0).getAdminArea();
                            DeviceInfoCollector.this.request.locationDistrict = fromLocation.get(0).getSubAdminArea();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
