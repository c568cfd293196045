/*
 * Lists resellers under sticky headers, split into webshops and regular shops, and sorts them by
 * distance from the device when a location is known. A location client connects in onStart and
 * disconnects in onStop. Once connected, it reads the last known location, or falls back to
 * requesting permissions or offering the location settings. After the first layout, the fragment
 * measures the extra layout, fires country and resellers requests and renders the cached resellers
 * JSON. Location arrival and network replies both funnel into gotResellers, which skips rebuilding
 * when the JSON and coordinates match the previous pass.
 */
package ee.zenleno.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ee.zenleno.Config;
import ee.zenleno.Key;
import ee.zenleno.MainApp;
import ee.zenleno.R;
import ee.zenleno.adapter.ResellersAdapter;
import ee.zenleno.listener.RequestListener;
import ee.zenleno.model.Country;
import ee.zenleno.model.Reseller;
import ee.zenleno.request.CountryRequest;
import ee.zenleno.request.ResellersRequest;
import ee.zenleno.util.GAHelper;
import ee.zenleno.util.ResellerComparator;
import ee.zenleno.util.StatusError;
import ee.zenleno.util.WebsiteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class ResellersFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Also used as the request tag, so onStop can cancel every request this fragment queued.
     */
    private static final String TAG = ResellersFragment.class.getSimpleName();
    /**
     * Kept so a new location prompt cancels the previous dialog instead of stacking another one.
     */
    private AlertDialog alertDialog;
    private Context context;
    /**
     * Measured on the first global layout and passed to the adapter after each render.
     */
    private int extraLayoutHeight;
    private GoogleApiClient googleApiClient;
    /**
     * lat and lng stay 0 until a location arrives, and gotResellers treats 0 as unknown.
     */
    private double lat;
    private StickyHeaderLayoutManager layoutManager;
    private double lng;
    private View loaderView;
    /**
     * oldLat, oldLng and oldResellersString hold the input of the last render for gotOldResellers
     * to compare against.
     */
    private double oldLat;
    private double oldLng;
    private String oldResellersString;
    private RecyclerView recyclerView;
    private Gson gson = new Gson();

    public static ResellersFragment newInstance() {
        return new ResellersFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
    }

    @Override
    public void onStart() {
        // The connection is asynchronous; the result arrives in onConnected or onConnectionFailed.
        googleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();
        super.onStop();

        // Cancels the pending country and resellers requests tagged with TAG.
        MainApp.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location location = null;

        try {
            // getLastLocation throws SecurityException without a permission; location then stays
            // null and the code takes the failure path.
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException e) {

        }

        // A zero latitude or longitude counts as no fix, matching the 0 sentinel that gotResellers
        // checks.
        if ((location == null) || (location.getLatitude() == 0D) || (location.getLongitude() == 0D)) {
            // Kui ei leia geo positsioneerimist
            checkLocationFail();
        } else {
            lat = location.getLatitude();
            lng = location.getLongitude();
            // The new coordinates differ from oldLat and oldLng, so the list is rebuilt with
            // distances even when the JSON is unchanged.
            gotResellers();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Kui ühenduse loomine nurjub
        checkLocationFail();
    }

    /**
     * When neither fine nor coarse permission is granted, it requests both, and the reply arrives
     * in onRequestPermissionsResult. Otherwise it shows a dialog linking to location settings, but
     * only if the GPS provider is off. With GPS on and still no fix, it does nothing.
     */
    private void checkLocationFail() {
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Kui ei ole andnud lubasid
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            // Kui on andnud lubadega kõik korras, võiks küsida geo positsioneerimise sätteid seadmest
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null)
                return;

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPSEnabled) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }

                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setMessage(getString(R.string.resellers_alert_location_message));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.resellers_alert_location_ok).toUpperCase(Locale.ENGLISH), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any failure to start the settings screen, such as no activity handling
                        // the intent, is swallowed and the dialog simply closes.
                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.resellers_alert_location_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Suletakse MessageBox
                    }
                });
                alertDialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GAHelper.trackScreen(GAHelper.RESELLERS);

        // context is assigned here, so checkLocationFail and the adapter depend on the view having
        // been created.
        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_resellers, container, false);

        this.loaderView = rootView.findViewById(R.id.loaderView);
        // Setting a listener marks the view clickable, even with null, so the loader swallows taps
        // meant for the list beneath it while it is shown.
        this.loaderView.setOnClickListener(null);

        View developedBy = rootView.findViewById(R.id.developedBy);
        if (developedBy != null) {
            ((ImageView) developedBy).setColorFilter(ContextCompat.getColor(context, R.color.white));
            developedBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebsiteHelper.openWebsite(context, Config.URL_MDIGITAL);
                }
            });
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A rebuilt view needs its own layout manager and shows the cached list again.
        this.layoutManager = null;
        this.oldResellersString = null;

        final View extraLayout = rootView.findViewById(R.id.extraLayout);
        // Waits for the first layout so extraLayout has a real height; the listener removes itself
        // and runs once per view.
        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    extraLayoutHeight = extraLayout.getHeight();

                    // getCountry and getResellers fire network requests, while gotResellers
                    // renders whatever list is cached so the screen fills before the fresh list
                    // arrives.
                    getCountry();
                    gotResellers();
                    getResellers();
                }
            });
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result, for fine location, is checked; reconnecting triggers
            // onConnected again to read the location.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                googleApiClient.reconnect();
            } else {
                Toast.makeText(context, R.string.error_no_location_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getCountry() {
        RequestListener countryRequestListener = new RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Stores the country's website under COUNTRY_WEBSITE; failures are ignored.
                Country country = gson.fromJson(string, Country.class);
                MainApp.getInstance().setString(Key.COUNTRY_WEBSITE, country.website);
            }

            @Override
            public void onError(StatusError statusError) {

            }
        };

        new CountryRequest(TAG, countryRequestListener);
    }

    private void getResellers() {
        RequestListener resellersRequestListener = new RequestListener() {
            @Override
            public void onSuccess(String resellersString) {
                // The reply is cached even when the fragment is detached, so the next view shows
                // it; the UI is refreshed only while attached.
                MainApp.getInstance().setString(Key.COUNTRY_RESELLERS, resellersString);
                if (isAdded()) {
                    gotResellers();
                }
            }

            @Override
            public void onError(StatusError statusError) {
                if (isAdded()) {
                    // Falls back to the cached list; if it matches what is already shown,
                    // gotResellers does nothing.
                    gotResellers();
                }
            }
        };

        new ResellersRequest(TAG, resellersRequestListener);
    }

    /**
     * Returns true only when the JSON and both coordinates equal the previous call, and always
     * stores the current values as the new baseline. For example, the first call after
     * onCreateView finds oldResellersString null and returns false, so the list renders; the same
     * JSON returned by the request with an unchanged location gives true, and the rebuild is
     * skipped.
     */
    private boolean gotOldResellers(@NonNull String resellersString) {
        boolean isSameResellers = (resellersString.equals(oldResellersString) && lat == oldLat && lng == oldLng);
        this.oldResellersString = resellersString;
        this.oldLat = lat;
        this.oldLng = lng;
        return isSameResellers;
    }

    private void gotResellers() {
        // An empty default means nothing is cached yet, so the loader stays visible.
        String resellersString = MainApp.getInstance().getString(Key.COUNTRY_RESELLERS, "");
        if (!TextUtils.isEmpty(resellersString) && !gotOldResellers(resellersString)) {
            ArrayList<Reseller> resellers = gson.fromJson(resellersString, new TypeToken<ArrayList<Reseller>>() {
            }.getType());

            this.loaderView.setVisibility(View.GONE);

            if ((this.lat != 0D) && (this.lng != 0D)) {
                for (Reseller reseller : resellers) {
                    // A reseller with a zero coordinate gets no distance and keeps its defaults.
                    if ((reseller.lat != 0D) && (reseller.lng != 0D)) {
                        float[] results = new float[1];
                        Location.distanceBetween(this.lat, this.lng, reseller.lat, reseller.lng, results);
                        reseller.distance = results[0];
                        // Distance is in metres and is shown in km with one decimal; 12345.6 m
                        // becomes "12.3 km". The English locale keeps a dot as the decimal
                        // separator.
                        reseller.distanceString = String.format(Locale.ENGLISH, "%.1f km", results[0] / 1000);
                    }
                }

                // Sorting happens before the split, so both lists keep the sorted order.
                Collections.sort(resellers, new ResellerComparator());
            }

            ArrayList<Reseller> webshops = new ArrayList<>();
            ArrayList<Reseller> standardResellers = new ArrayList<>();

            for (Reseller reseller : resellers) {
                if (reseller.webshop) {
                    webshops.add(reseller);
                } else {
                    standardResellers.add(reseller);
                }
            }

            // The layout manager and adapter are created once per view; later calls only replace
            // the adapter's lists.
            if (this.layoutManager == null) {
                this.layoutManager = new StickyHeaderLayoutManager();
                recyclerView.setLayoutManager(this.layoutManager);
            }

            // The adapter survives between calls within one view, so later renders only replace
            // its lists.
            ResellersAdapter resellersAdapter = (ResellersAdapter) recyclerView.getAdapter();
            if (resellersAdapter == null) {
                resellersAdapter = new ResellersAdapter(this.context, webshops, standardResellers);
                recyclerView.setAdapter(resellersAdapter);
            } else {
                resellersAdapter.setWebshops(webshops);
                resellersAdapter.setResellers(standardResellers);
                resellersAdapter.notifyDataSetChanged();
            }

            resellersAdapter.setExtraLayoutHeight(this.extraLayoutHeight);
        }
    }
}
