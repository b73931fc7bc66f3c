/*
 * Lets the user pick a nearby place and returns it to the caller as the activity result. On
 * creation it checks that location services are on and that both location permissions are held,
 * and sends the user to the settings screen or a permission request otherwise. It then takes the
 * last known location, or waits for GPS fixes, and sends longitude and latitude to the publish
 * service's poi call through RxJava. Results fill a RecyclerView through LocAdapter. Keyword
 * searches reuse the last fix as their centre. Done looks up the chosen row in poiBeans, which
 * stays index-aligned with the adapter's rows.
 */
package com.welvetra.recall.android.ui.loc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.publish.net.bean.AddressPage;
import com.welvetra.recall.android.publish.net.bean.AddressPage.AddressDetail;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.MarginDividerItemDecoration;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import color.ColorUtils;
import helper.ActivityHelper;
import app.util.LocationUtils;
import permission.PermissionUtils;
import settings.AppSettingsUtils;
import statusbar.ImmersiveBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCurrentLocActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * One code serves two paths: the runtime permission request and the location-settings screen
     * opened with startActivityForResult-style routing. Both results are matched against it in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 161;
    private LocAdapter locAdapter;
    /**
     * buildItems clears and returns this same instance, so every adapter built from it shares one
     * list that the next build empties and refills.
     */
    private List<LocItem> locItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    public ActivityHelper helper;
    private RelativeLayout permissionView;
    private TextView permissionTextView;
    private EditText searchEditText;
    private ImageView clearImage;
    /**
     * Kept in step with locItems by buildItems, so position i in the adapter and in this list
     * refer to the same AddressDetail; onClick depends on that alignment.
     */
    private List<AddressDetail> poiBeans = new ArrayList<>();
    /**
     * Holds the latest nearby (keyword-less) result only; search results never replace it, so
     * clearing the search box can restore the nearby list.
     */
    private AddressPage poiResult;
    /**
     * Created with the activity, so the polling runnable runs on the main thread where the views
     * may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Set from the last known location or a GPS callback; searchPoi uses it as the search centre.
     */
    private Location lastLocation;
    private LocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_current_loc);
        disableActionBarTitle();
        adjustStatusBar();

        helper = ActivityHelper.create(this);
        initViews();

        StatusBarUtils.setStatusBarMode(this, false);

        // Three outcomes: load at once, show the permission panel while the system dialog asks, or
        // open location settings and resume in onActivityResult.
        if (LocationUtils.isLocationEnabled(this)) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                requestLocationOnce();
            } else {
                permissionView.setVisibility(View.VISIBLE);
                ActivityCompat.requestPermissions(this, getRequiredPermissions(), REQUEST_CODE_LOCATION);
            }
        } else {
            LocationUtils.openLocationSettings(this, REQUEST_CODE_LOCATION);
        }
    }

    /**
     * Both entries are checked together, so holding only the coarse permission counts as not
     * granted.
     */
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    private void adjustStatusBar() {
        // Below API 23 the status-bar font colour is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int statusBarColor = getWindow().getStatusBarColor();
        // A colour of 0 (fully transparent) says nothing about the background, so the theme's
        // colorPrimaryDark is used to judge lightness instead.
        if (statusBarColor == 0) {
            statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        }
        if (ColorUtils.isLightColor(statusBarColor)) {
            ImmersiveBarHelper.getInstance().setStatusBarDarkFont(this, true);
        }
    }

    /**
     * Rebuilds both parallel lists from one page: each AddressDetail becomes a LocItem from its
     * aoi name and address, always with true as the third argument. Two items produce rows 0 and 1
     * in locItems, matching poiBeans.get(0) and get(1).
     */
    public List<LocItem> buildItems(AddressPage loc) {
        poiBeans.clear();
        locItems.clear();
        poiBeans.addAll(loc.items);
        for (AddressDetail detail : loc.items) {
            LocItem item = new LocItem(detail.aoi.name, detail.aoi.address, true);
            locItems.add(item);
        }
        return locItems;
    }

    private void requestLocationOnce() {
        requestLocation(false);
    }

    /**
     * Callers reach this only after a permission check or a grant, hence the lint suppression. A
     * last known location is queried at once. Otherwise GPS updates are requested with at least
     * 3000 ms and 10 m between them. The listener stays registered, so each later fix queries
     * again and replaces the list until finish or onDestroy removes it.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation(boolean retryWithLast) {
        permissionView.setVisibility(View.GONE);
        lastLocation = LocationUtils.getLastKnownLocation(this);
        if (retryWithLast && lastLocation == null) {
            // Poll once per second until a last known location is available
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocation(true);
                }
            }, 1000);
            return;
        }

        // Hidden first because both the polling branch and the immediate query leave nothing to
        // wait for; it is shown again only on the GPS path below.
        progressBar.setVisibility(View.GONE);
        if (lastLocation != null) {
            queryPoi(lastLocation);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The listener is kept in a field so finish() and onDestroy() can unregister it; an
        // earlier listener is removed before a new one replaces the reference.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                // Runs for every qualifying fix, not just the first, so the list can refresh while
                // the screen is open.
                progressBar.setVisibility(View.GONE);
                lastLocation = location;
                queryPoi(location);
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 10, locationListener);
    }

    private void disableActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        permissionView = findViewById(R.id.rl_permissions_view);
        permissionTextView = findViewById(R.id.tv_permission);
        recyclerView = findViewById(R.id.rv_loc);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Vertical divider with a 20 dp inset on one side and 0 on the other.
        MarginDividerItemDecoration itemDecoration = new MarginDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtils.dp2px(20), 0, false);
        recyclerView.addItemDecoration(itemDecoration);

        setClick(R.id.tv_cancel, R.id.tv_done);
        searchEditText = findViewById(R.id.et_search);
        clearImage = findViewById(R.id.iv_clear);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. An empty keyword returns false so the
                // editor keeps its default behaviour. A handled search hides the keyboard first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    String keyword = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        return false;
                    }
                    searchPoi(keyword);
                    return true;
                }
                return false;
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also resets poiBeans through buildItems, so selection indices stay
                // valid for the list now shown. If no nearby result has arrived yet, an empty list
                // is shown.
                searchEditText.setText("");
                if (poiResult != null) {
                    locAdapter = new LocAdapter(buildItems(poiResult), SelectCurrentLocActivity.this, recyclerView);
                    recyclerView.setAdapter(locAdapter);
                } else {
                    locAdapter = new LocAdapter(new ArrayList<LocItem>(), SelectCurrentLocActivity.this, recyclerView);
                    recyclerView.setAdapter(locAdapter);
                }
            }
        });
    }

    private void onPoiSuccess(BaseResponse response) throws Throwable {
        // Anything other than result_code "success" with non-null data is ignored silently,
        // leaving the current list as it is.
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // Stored so the clear button can bring this nearby list back after a search.
            poiResult = (AddressPage) response.data;
            locAdapter = new LocAdapter(buildItems(poiResult), this, recyclerView);
            recyclerView.setAdapter(locAdapter);
            Logger.d("poi() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void onPoiError(Throwable throwable) throws Throwable {
        // The toast appends the throwable's message, which may read "null" when the exception
        // carries none.
        ToastUtils.show(getString(R.string.get_location_failed) + "：" + throwable.getMessage());
        Logger.e(throwable, "poi() response");
    }

    private void onSearchSuccess(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // Unlike onPoiSuccess, this leaves poiResult untouched, so the nearby result survives
            // searches.
            locAdapter = new LocAdapter(buildItems((AddressPage) response.data), this, recyclerView);
            recyclerView.setAdapter(locAdapter);
            Logger.d("poi() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void onSearchError(Throwable throwable) throws Throwable {
        ToastUtils.show(getString(R.string.get_location_failed) + "：" + throwable.getMessage());
        Logger.e(throwable, "poi() response");
    }

    /**
     * Sends a null keyword with the fix's coordinates. Work is subscribed on the io scheduler and
     * observed on the main thread so the handlers can change views. The catch only covers
     * exceptions thrown while building or subscribing; errors in the stream go to onPoiError.
     */
    private void queryPoi(Location location) {
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();
        Logger.d("longitude = %f, latitude = %f", longitude, latitude);
        try {
            TaskFactory.getPublishService()
                    .poi(null, longitude, latitude, 30, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onPoiSuccess(response), e -> onPoiError(e));

        } catch (Exception e) {
            Logger.e(e, "");
            ToastUtils.show("获取位置失败");
        }
    }

    /**
     * Same request shape as queryPoi but with the typed keyword and 50 in place of 30. Results go
     * to onSearchSuccess and onSearchError.
     */
    private void searchPoi(String keyword) {
        // Searching needs a known fix as its centre; without one the keyword is ignored
        // without any message.
        if (lastLocation == null) {
            return;
        }
        final double longitude = lastLocation.getLongitude();
        final double latitude = lastLocation.getLatitude();
        Logger.d("longitude = %f, latitude = %f", longitude, latitude);
        try {
            TaskFactory.getPublishService()
                    .poi(keyword, longitude, latitude, 50, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onSearchSuccess(response), e -> onSearchError(e));

        } catch (Exception e) {
            Logger.e(e, "");
            ToastUtils.show("获取位置失败");
        }
    }

    /**
     * Every id given must exist in the layout, or findViewById returns null and setting the
     * listener throws.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Stops GPS updates as soon as the activity finishes rather than waiting for destruction;
     * onDestroy repeats this for exits that bypass finish.
     */
    @Override
    public void finish() {
        if (locationListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (locationListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Cancel and back both end here, returning RESULT_CANCELED with no data.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from location settings: with services now on, it loads if the permissions are
        // held and shows the permission panel if not. With services still off, nothing changes.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (LocationUtils.isLocationEnabled(this)) {
                if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                    requestLocation(false);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    permissionView.setVisibility(View.VISIBLE);
                }
            }
            return;
        } else if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                requestLocationOnce();
            } else {
                permissionView.setVisibility(View.VISIBLE);
            }
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                if (REQUEST_CODE_LOCATION == requestCode) {
                    if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                        requestLocationOnce();
                    } else {
                        permissionView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case RESULT_CANCELED:
                if (REQUEST_CODE_LOCATION == requestCode) {
                    permissionView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_cancel == id) {
            onBackPressed();
        } else if (R.id.tv_done == id) {
            // Done with no adapter yet, or nothing selected (a negative position), ends like
            // cancel.
            if (locAdapter == null || locAdapter.getSelectedPosition() < 0) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                Intent intent = new Intent();
                // The adapter position indexes poiBeans directly; this relies on the list shown
                // having come from buildItems, which keeps both lists aligned.
                AddressDetail bean = poiBeans.get(locAdapter.getSelectedPosition());
                // The caller receives the place under the "address" extra. The region codes and
                // township come from the detail, and the AOI from its name, location and address.
                intent.putExtra("address", new Address(bean.countryCode, bean.provinceCode, bean.cityCode, bean.districtCode, bean.township,
                        new AOI(bean.aoi.name, bean.aoi.location, bean.aoi.address)));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Which callback runs is decided by PermissionUtils. onSuccess loads at once. onFailed and
        // onRetry only change the panel's text and what tapping it does.
        PermissionUtils.onPermissionResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                requestLocationOnce();
            }

            @Override
            public void onFailed() {
                permissionTextView.setText(R.string.permissions_die_easy_photos);
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's system settings page so the permission can be granted
                        // by hand; the screen does not reload on its own afterwards.
                        AppSettingsUtils.startAppSettings(SelectCurrentLocActivity.this, getPackageName());
                    }
                });
            }

            @Override
            public void onRetry() {
                permissionTextView.setText(R.string.permissions_again_easy_photos);
                permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loads if the permission has been granted meanwhile; otherwise it is
                        // asked for again.
                        if (PermissionUtils.hasPermissions(SelectCurrentLocActivity.this, getRequiredPermissions())) {
                            requestLocationOnce();
                        } else {
                            ActivityCompat.requestPermissions(SelectCurrentLocActivity.this, getRequiredPermissions(), REQUEST_CODE_LOCATION);
                        }
                    }
                });
            }
        });
    }
}
