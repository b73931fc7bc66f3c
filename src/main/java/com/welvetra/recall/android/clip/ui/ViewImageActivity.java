/*
 * Shows one image passed in by intent extras, together with its capture time and, when the photo
 * carries coordinates, a place name fetched from a reverse-geocoding service. onCreate reads the
 * extras, loads the image and wires the back, same-day and nearby buttons. It then starts the
 * lookup at once, or only after the media-location permission is granted on Android Q and later.
 * requestRegeo posts a one-element JSON array on an IO thread, and the reply reaches
 * onRegeoSuccess or onRegeoError on the main thread. The two photo buttons close the screen with a
 * result intent carrying the date or the location.
 */
package com.welvetra.recall.android.clip.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.bean.RegeoResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionUtils;

public class ViewImageActivity extends AppCompatActivity implements View.OnClickListener {

    private android.widget.RelativeLayout rootLayout;
    private TextView timeText;
    private android.widget.ProgressBar progressBar;
    private TextView titleText;

    private String title;
    private long imageId;
    private Uri imageUri;
    private String imagePath;

    private TextView dateView;
    private LinearLayout nearbyPhotosLayout;
    private TextView locationView;

    private long dateTaken;
    private boolean hasLocation;
    private float[] latLong;

    /**
     * Returns the area-of-interest name when there is one. Otherwise it collects the non-empty
     * parts from country down to township. With one to three parts only the last, most specific
     * one is returned. With four or five, the parts from index 3 on are joined with no separator:
     * country, province, city and district give just the district, and adding a township gives
     * district followed by township. A null address or no parts gives an empty string.
     */
    private String formatAddress(Address address) {
        if (null == address) return "";
        if (null != address.aoi && !TextUtils.isEmpty(address.aoi.name)) {
            return address.aoi.name;
        }

        List<String> stringList = new ArrayList<>();

        if (!TextUtils.isEmpty(address.country)) stringList.add(address.country);
        if (!TextUtils.isEmpty(address.province)) stringList.add(address.province);
        if (!TextUtils.isEmpty(address.city)) stringList.add(address.city);
        if (!TextUtils.isEmpty(address.district)) stringList.add(address.district);
        if (!TextUtils.isEmpty(address.township)) stringList.add(address.township);

        if (0 == stringList.size()) return "";
        if (stringList.size() <= 3) return stringList.get(stringList.size() - 1);

        StringBuffer adminBuffer = new StringBuffer();
        for (int i = 3; i < stringList.size(); i++)
            adminBuffer.append(stringList.get(i));

        return adminBuffer.toString();
    }

    /**
     * Any exception thrown while building the request, such as a JSONException, is caught and
     * dropped here, so onCreate and the permission callback carry on with no location shown.
     */
    private void regeoSafely() {
        try {
            requestRegeo();
        } catch (Exception e) {
        }
    }


    /**
     * A null response, a result_code other than "success" or null data ends the call with nothing
     * shown. Otherwise only the first element is displayed, matching the single photo sent in the
     * request.
     */
    private void onRegeoSuccess(BaseArrayResponse<RegeoResponse> response) throws Throwable {
        if (null == response
                || !("success".equals(response.result_code))
                || null == response.data) {
            return;
        }
        showRegeo(response.data.get(0));
        Logger.d("regeo() response data = %s", JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * Shows the localized failure text joined to the exception message in a short toast and logs
     * the throwable. The date and location views are left as they were.
     */
    private void onRegeoError(Throwable e) throws Throwable {
        ToastUtils.showShortToast(getString(R.string.regeo_failed) + "：" + e.getMessage());
        Logger.e(e, "regeo() response");
    }

    private void requestRegeo() throws JSONException, IOException {

        PublishService publishService = TaskFactory.getPublishService();
        DecimalFormat decimalFormat = new DecimalFormat("0.000000");

        // 发起反向编码，成功后显示地址信息
        JSONArray photoJsonArray = new JSONArray();
        // The task is built only for its uri, which goes into the request as file_oti.
        MediaTask photo = new MediaTask(imageId, imageUri, imagePath, false);


        // Without coordinates no request is made and only the capture time is filled in.
        if (!hasLocation) {//无地址信息
            showDate();
            return;
        }

        JSONObject photoJson = new JSONObject();
        // latLong holds latitude at index 0 and longitude at index 1, so the two are read
        // crosswise into the JSON keys.
        photoJson.put("longitude", latLong[1]);
        photoJson.put("latitude", latLong[0]);
        photoJson.put("file_oti", photo.uri.toString());

        photoJsonArray.put(0, photoJson);

        // The body is a JSON array string holding one object with longitude, latitude and file_oti
        // keys, sent as application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), photoJsonArray.toString());
        Logger.d("regeo() request = %s", photoJsonArray.toString());
        // The request runs on the IO scheduler and results are observed on the main thread, so
        // showRegeo and the toast touch views on the UI thread.
        publishService.regeo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseArrayResponse<RegeoResponse>>() {
                    @Override
                    public void accept(BaseArrayResponse<RegeoResponse> response) throws Throwable {
                        ViewImageActivity.this.onRegeoSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Throwable {
                        onRegeoError(e);
                    }
                });
    }

    private void showDate() {
        // dateTaken is in epoch milliseconds. It is -1 when the extra was missing, which formats
        // as a moment just before the epoch.
        dateView.setText(DateUtils.DOT_DATE_TIME_SECONDS_FORMAT.format(new Date(dateTaken)));
    }

    /**
     * The location line and the nearby-photos button are made visible only here, after a
     * successful lookup, and the date is filled in at the same time.
     */
    private void showRegeo(RegeoResponse response) {
        locationView.setVisibility(View.VISIBLE);
        nearbyPhotosLayout.setVisibility(View.VISIBLE);

        locationView.setText(formatAddress(response.address));
        dateView.setText(DateUtils.DOT_DATE_TIME_SECONDS_FORMAT.format(new Date(dateTaken)));
    }

    /**
     * Each id must exist in the inflated layout; otherwise findViewById returns null and setting
     * the listener throws.
     */
    private void setClick(@IdRes int... resIds) {
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.ll_show_the_day_photos == id) {
            Intent intent = new Intent();
            intent.putExtra("show_the_day_photos", true);
            intent.putExtra("date_taken", dateTaken);
            setResult(Activity.RESULT_OK, intent);
            finish();
            Analytics.reportEvent("view_today_photo", null);
        } else if (R.id.ll_show_nearby_photos == id) {
            Intent intent = new Intent();
            intent.putExtra("show_nearby_photos", true);
            // The location sent back is whatever text the location view shows at the time of the
            // click.
            intent.putExtra("loc", locationView.getText().toString());
            intent.putExtra("lat_long", latLong);
            setResult(Activity.RESULT_OK, intent);
            finish();
            Analytics.reportEvent("view_nearby_photo", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        // Missing extras fall back to -1 for the id and date and to false for has_loc. latLong may
        // then be null, which requestRegeo never reads because of the has_loc check.
        imageId = getIntent().getLongExtra("id", -1);
        imageUri = getIntent().getParcelableExtra("uri");
        imagePath = getIntent().getStringExtra("path");
        dateTaken = getIntent().getLongExtra("date_taken", -1);
        hasLocation = getIntent().getBooleanExtra("has_loc", false);
        latLong = getIntent().getFloatArrayExtra("lat_long");

        ImageView imageView = findViewById(R.id.iv_content);
        ImageLoader.getInstance().loadImage(this, imageUri, imageView);

        dateView = findViewById(R.id.tv_date);
        nearbyPhotosLayout = findViewById(R.id.ll_show_nearby_photos);
        locationView = findViewById(R.id.tv_loc);

        setClick(R.id.iv_back, R.id.ll_show_the_day_photos, R.id.ll_show_nearby_photos);

        // From Android Q on, photo location metadata needs ACCESS_MEDIA_LOCATION, so the lookup
        // only starts here if it is already granted; otherwise it is asked for and the lookup
        // waits for the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean getLocation = PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION);
            if (getLocation) {
                regeoSafely();
            } else {
                // Request code 0 is not checked when the result comes back;
                // onRequestPermissionsResult passes every result to PermissionUtils.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, 0);
            }
        } else {
            regeoSafely();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The lookup runs only on success. On denial or failure neither the date nor the location
        // is filled in by this activity.
        PermissionUtils.handlePermissionsResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                regeoSafely();
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
