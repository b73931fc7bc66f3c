/*
 * Edits how one page of an assembly shows its time and location, inside a full-width window pinned
 * to the bottom of the screen. onCreate wires the click handlers, then starts two independent
 * requests: one for page info, which fills the three time rows and the location row, and one for
 * an edit credential that the save request carries. The time rows change timeDisplayMode, and
 * updateTimeUi derives displayTime from it. The location row opens SelectLocActivity, whose answer
 * is held in pendingLocationMode and selectedAddress until saving. The positive button sends only
 * the fields that differ from the loaded page and returns the new display time and location text
 * to the caller; the finish override releases the credential.
 */
package com.welvetra.recall.android.assembly.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityAssemblyAlterPageInfoBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AssemblyPageInfoResponse;
import com.welvetra.recall.android.net.bean.EditAssemblyPageRequest;
import com.welvetra.recall.android.ui.loc.AOI;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.ui.loc.SelectLocActivity;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.IntCodeMapper;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AlterPageInfoActivity extends AppCompatActivity {
    public ActivityAssemblyAlterPageInfoBinding binding;
    /**
     * Null until page info arrives. The location click and the save handler both check it before
     * reading it.
     */
    public AssemblyPageInfoResponse pageInfo;
    public long assemblyUuid;
    public long assemblyPageUuid;
    public long userUuid;
    /**
     * Empty until the credential request succeeds. Saving without it just closes the screen, and
     * releaseEditCredential2 does nothing while it is empty.
     */
    public String editCredential;

    /**
     * 1 shows the post time, 2 the shoot time and 3 a picked date. updateTimeUi keeps displayTime
     * in step with this value.
     */
    public int timeDisplayMode;
    public long displayTime;
    public long postTime;
    public long shootTime;
    /**
     * 0 means no date has been picked. It is seeded from the server only when the page is already
     * in mode 3; otherwise the date picker sets it.
     */
    public long selectedTime;

    /**
     * The mode exactly as received from the server. IntCodeMapper.mapFromSceneCode converts it
     * before it is shown.
     */
    public int locationMode;
    /**
     * -1 until SelectLocActivity returns a mode. After that, it overrides the loaded mode both in
     * the UI and in the save request.
     */
    private int pendingLocationMode = -1;
    /**
     * Set only when SelectLocActivity returns mode 2, and read only in that mode.
     */
    private Address selectedAddress = null;
    private boolean changed;

    public static final int REQUEST_CODE_LOCATION = 151;

    /**
     * The request runs on the io scheduler and answers on the main thread, so the handlers can
     * touch views and fields directly.
     */
    public void requestEditCredential() {
        NetManager.getInstance().createService(AssemblyService.class)
                .getEditCredential(assemblyUuid, assemblyPageUuid, userUuid, 3)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onEditCredentialLoaded, this::onEditCredentialError);
    }

    /**
     * A missing or failed credential closes the screen, because every save needs it; the edit
     * cannot be sent without it. One that arrives after the screen closed is given back at once.
     */
    private void onEditCredentialLoaded(BaseResponse<String> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || TextUtils.isEmpty(response.data)) {
            finish();
            ToastUtils.showLongToastRes(R.string.getEditCredential_err);
            return;
        }
        editCredential = response.data;
        // finish already called releaseEditCredential2 while the credential was still empty, and
        // that call returned without doing anything. A credential that arrives during finishing is
        // therefore released here instead.
        if (isFinishing()) {
            releaseEditCredential2();
        }
    }

    private void onEditCredentialError(Throwable error) throws Throwable {
        finish();
        ToastUtils.showLongToastRes(R.string.getEditCredential_err);
    }

    public void loadPageInfo() {
        NetManager.getInstance().createService(AssemblyService.class)
                .getPageInfo(assemblyUuid, assemblyPageUuid, userUuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageInfoLoaded, this::onPageInfoError);
    }

    private void onPageInfoError(Throwable error) throws Throwable {
        finish();
        ToastUtils.showLongToastRes(R.string.get_assembly_pages_failed);
    }

    private void onPageInfoLoaded(BaseResponse<AssemblyPageInfoResponse> response) throws Throwable {
        // A failed reply leaves pageInfo null, so the location row stays inert and saving just
        // closes the screen.
        if (response == null || !"success".equals(response.result_code) || response.data == null)
            return;
        pageInfo = response.data;
        timeDisplayMode = response.data.assembly_page.time_display_mode;
        displayTime = response.data.assembly_page.display_time;

        // Only a page already in custom mode seeds selectedTime. Otherwise it stays 0 and the pick
        // row shows its prompt.
        if (timeDisplayMode == 3) { //custom
            selectedTime = displayTime;
        }

        // Both times come from the first asset, so the page must hold at least one asset. A shoot
        // time of 0 falls back to the post time.
        postTime = response.data.assembly_page.assets.get(0).post_time;
        shootTime = response.data.assembly_page.assets.get(0).media.shoot_time;
        if (shootTime == 0) {
            shootTime = postTime;
        }

        locationMode = response.data.assembly_page.location_mode;
        // The server code is mapped to a UI mode before display. pendingLocationMode is normally
        // still -1 here, so mode 2 shows the loaded address.
        updateLocationUi(IntCodeMapper.mapFromSceneCode(locationMode));
        updateTimeUi();

    }

    /**
     * Does nothing while no credential is held. The reply is only inspected, and an error is
     * logged.
     */
    public void releaseEditCredential2() {
        if (TextUtils.isEmpty(editCredential))
            return;
        NetManager.getInstance().createService(AssemblyService.class)
                .releaseEditCredential(assemblyUuid, assemblyPageUuid, userUuid, editCredential)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(AlterPageInfoActivity::onReleaseCredentialResult, AlterPageInfoActivity::onReleaseCredentialError);
    }

    private static void onReleaseCredentialResult(BaseResponse<Boolean> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data)
            return;
    }

    private static void onReleaseCredentialError(Throwable error) throws Throwable {
        LogUtils.error(error);
    }

    /**
     * Android 8.0 上在 onCreate 之前通过反射把该Activity的屏幕方向设置为未指定。
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo =
                    (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as the field not existing, is printed and gives false; onCreate
            // ignores the return value.
            return false;
        }
    }

    /**
     * Takes a UI mode, not a server code. 0 hides the address behind a centred tip, 1 shows only a
     * label, 2 shows the custom address and 3 shows the first asset's address.
     */
    public void updateLocationUi(int mode) {
        if (mode == 0) { //0关闭显示地理位置信息
            binding.locationTipCenter.setVisibility(View.VISIBLE);
            binding.locationTipTop.setVisibility(View.GONE);
            binding.location.setVisibility(View.GONE);
            binding.locationTipCenter.setText(R.string.hide_location2);
        } else {
            binding.locationTipCenter.setVisibility(View.GONE);
            binding.locationTipTop.setVisibility(View.VISIBLE);
            binding.location.setVisibility(View.VISIBLE);

            if (mode == 2) { //2自定义地址
                binding.locationTipTop.setText(R.string.custom_location);
                // Before any pick, the loaded custom address is shown. After mode 2 is picked,
                // onActivityResult has set selectedAddress and its AOI name is shown.
                if (pendingLocationMode == -1) {
                    binding.location.setText(formatAddress(pageInfo.assembly_page.address));
                } else {
                    binding.location.setText(selectedAddress.aoi.name);
                }
            } else if (mode == 3) { //3 3跟随内容单元位置信息（含AOI信息）
                binding.locationTipTop.setText(R.string.follow_assets_location);
                binding.location.setText(formatAddress(pageInfo.assembly_page.assets.get(0).media.address));
            } else if (mode == 1) { //1 1跟随作品单元位置信息（不含AOI信息）
                // Mode 1 changes only the label, leaving whatever text the location view already
                // had.
                binding.locationTipTop.setText(R.string.follow_page_location);
            }
        }
    }

    private String formatAddress(AssemblyPageInfoResponse.Address address) {
        if (address == null)
            return "";
        // A non-empty AOI name wins outright. Otherwise the non-empty parts from country down to
        // township are collected in that order.
        if (address.aoi != null && !TextUtils.isEmpty(address.aoi.name))
            return address.aoi.name;
        List<String> addresses = new ArrayList<>();
        if (!TextUtils.isEmpty(address.country))
            addresses.add(address.country);
        if (!TextUtils.isEmpty(address.province))
            addresses.add(address.province);
        if (!TextUtils.isEmpty(address.city))
            addresses.add(address.city);
        if (!TextUtils.isEmpty(address.district))
            addresses.add(address.district);
        if (!TextUtils.isEmpty(address.township))
            addresses.add(address.township);
        if (addresses.size() == 0)
            return "";
        // With three parts or fewer, the last one is returned, so country, province and city give
        // the city. With more, the parts from the fourth onward are joined without separators. All
        // five give district plus township, while province, city, district and township with no
        // country give only the township.
        if (addresses.size() <= 3) {
            return addresses.get(addresses.size() - 1);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 3; i < addresses.size(); i++) {
            buffer.append(addresses.get(i));
        }
        return buffer.toString();
    }

    /**
     * Recomputes displayTime from the mode as well as redrawing the rows, so each mode change goes
     * through here before saving. A mode other than 1 to 3 leaves both the rows and displayTime as
     * they were.
     */
    public void updateTimeUi() {
        binding.publishTimeTv.setText(DateUtils.DOT_DATE_FORMAT.format(postTime));
        binding.shootTimeTv.setText(DateUtils.DOT_DATE_FORMAT.format(shootTime));

        if (selectedTime == 0) {
            binding.pickTimeTv.setText(R.string.select_time);
        } else {
            binding.pickTimeTv.setText(DateUtils.DOT_DATE_FORMAT.format(selectedTime));
        }

        if (timeDisplayMode == 1) { //1选择显示发布时间
            binding.publishTimeLayout.setSelected(true);
            binding.shootTimeLayout.setSelected(false);
            binding.pickTimeLayout.setSelected(false);
            displayTime = postTime;
        } else if (timeDisplayMode == 2) { //2选择显示拍摄时间
            binding.publishTimeLayout.setSelected(false);
            binding.shootTimeLayout.setSelected(true);
            binding.pickTimeLayout.setSelected(false);
            displayTime = shootTime;
        } else if (timeDisplayMode == 3) { //3选择显示自定义时间
            binding.publishTimeLayout.setSelected(false);
            binding.shootTimeLayout.setSelected(false);
            binding.pickTimeLayout.setSelected(true);
            displayTime = selectedTime;
        }
    }

    /**
     * Runs on each close path that calls finish, including failed loads and failed saves, so a
     * held credential is released when the screen goes. The exit animation is set right after
     * super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fled_down_in, R.anim.fade_out);
        releaseEditCredential2();
        LogUtils.debug("-------------finish");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called. Only an OK reply to the location request is used.
        if (resultCode == RESULT_OK && REQUEST_CODE_LOCATION == requestCode) {
            // The returned mode is already a UI mode, so it goes to updateLocationUi without
            // mapping. Mode 2 also brings a picked Address parcel, whose AOI is read at once.
            pendingLocationMode = data.getIntExtra("location_mode", -1);
            Logger.d("locationMode = %d", pendingLocationMode);
            if (pendingLocationMode == 2) {
                selectedAddress = data.getParcelableExtra("address");
                Logger.d("address.aoi.name = %s", selectedAddress.aoi.name);
            }
            updateLocationUi(pendingLocationMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and only when the device reports exactly API level 26.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_assembly_alter_page_info);
        binding.setLifecycleOwner(this);

        // Full width, a height that fits the content and bottom gravity give the sheet-like
        // window; the entry animation is set here.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        overridePendingTransition(R.anim.fled_down_out2_in, R.anim.fled_down_in);

        // Both ids default to -1 when the extra is missing, and they are passed as they are to
        // every request.
        assemblyUuid = getIntent().getLongExtra("assembly_uuid", -1);
        assemblyPageUuid = getIntent().getLongExtra("assembly_page_uuid", -1);
        userUuid = UserManager.getInstance().getUserUuid();

        binding.alterLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageInfo == null) {
                    return;
                }
                Intent intent = new Intent(AlterPageInfoActivity.this, SelectLocActivity.class);
                // The picker opens on the current UI mode: the pending pick if there is one,
                // otherwise the loaded server mode mapped for the UI.
                intent.putExtra("location_mode", pendingLocationMode == -1 ? IntCodeMapper.mapFromSceneCode(locationMode) : pendingLocationMode);
                intent.putExtra("select_loc_mode", 3);
                AssemblyPageInfoResponse.Address address = pageInfo.assembly_page.address;
                // Prefills an address only for custom mode. That is either the loaded custom
                // address, rebuilt as an Address with its AOI, or the address picked earlier.
                if (pendingLocationMode == -1) {
                    if (locationMode == 2) {
                        intent.putExtra("address", new Address(address.country_code, address.province_code,
                                address.city_code, address.district_code, address.township,
                                new AOI(address.aoi.name, address.aoi.address)));
                    }
                } else {
                    if (pendingLocationMode == 2) { //自定义
                        intent.putExtra("address", selectedAddress);
                    }
                }
                // The first asset's address, formatted as it is on screen, is passed for display
                // only when it is present.
                if (pageInfo.assembly_page.assets.get(0).media.address != null)
                    intent.putExtra("content_loc_desc", formatAddress(pageInfo.assembly_page.assets.get(0).media.address));
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
            }
        });

        binding.publishTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDisplayMode = 1;
                updateTimeUi();
            }
        });
        binding.shootTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDisplayMode = 2;
                updateTimeUi();
            }
        });
        binding.pickTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date. In onDateSet the new Calendar keeps the
                // current time of day, and the month is zero-based as DatePicker supplies it, so
                // picking March 5 stores that date at the present clock time and switches to mode
                // 3.
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(AlterPageInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, month, dayOfMonth);
                        selectedTime = c.getTimeInMillis();
                        timeDisplayMode = 3;
                        updateTimeUi();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        binding.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a credential or a loaded page the edit cannot be sent, so the screen
                // just closes.
                if (TextUtils.isEmpty(editCredential)) {
                    finish();
                    return;
                }
                if (pageInfo == null) {
                    finish();
                    return;
                }
                EditAssemblyPageRequest request = new EditAssemblyPageRequest();
                request.user_uuid = userUuid;
                request.edit_credential = editCredential;
                boolean needSend = false;
                // The time fields are sent only if the mode or the display time differs from the
                // loaded page. With a loaded mode 1 whose display time equals the post time,
                // tapping the publish row again sends nothing.
                if (timeDisplayMode != pageInfo.assembly_page.time_display_mode || displayTime != pageInfo.assembly_page.display_time) {
                    needSend = true;
                    request.time_display_mode = timeDisplayMode;
                    request.display_time = displayTime;
                }

                // The location is sent only after a pick that differs from locationMode. The mode
                // is mapped back to a server code, and mode 3 copies the first asset's address,
                // keeping a null AOI as null.
                if (pendingLocationMode != -1 && pendingLocationMode != locationMode) {
                    needSend = true;
                    request.location_mode = IntCodeMapper.mapToSceneCode(pendingLocationMode);
                    if (pendingLocationMode == 2) {
                        request.address = selectedAddress;
                    } else if (pendingLocationMode == 3) {
                        AssemblyPageInfoResponse.Address address = pageInfo.assembly_page.assets.get(0).media.address;
                        if (address != null) {
                            request.address = new Address(address.country_code, address.province_code,
                                    address.city_code, address.district_code, address.township,
                                    address.aoi == null ? null : new AOI(address.aoi.name, address.aoi.address));
                        }
                    }
                }
                // Nothing changed, so no request is made; finish still releases the credential.
                if (!needSend) {
                    finish();
                    return;
                }
                // The request object is serialized to JSON and sent as the body.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonUtils.getInstance().toJson(request));

                NetManager.getInstance().createService(AssemblyService.class)
                        .alterPageInfo(assemblyUuid, assemblyPageUuid, body)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onSaveResponse(response), error -> onSaveError(error));
            }

            private void onSaveResponse(BaseResponse<Boolean> response) throws Throwable {
                // A failed or false reply closes the screen without calling setResult, so the
                // caller sees the default cancelled result.
                if (response == null || !"success".equals(response.result_code) || !response.data) {
                    finish();
                    return;
                }
                changed = true;
                Intent intent = new Intent();
                // The caller always gets the new display time. "loc" is added only when the
                // location changed: an empty string for mode 0, the AOI name for mode 2, the
                // formatted asset address for mode 3, and nothing for mode 1.
                intent.putExtra("changed_display_time", displayTime);
                if (pendingLocationMode != -1 && pendingLocationMode != locationMode) {
                    if (pendingLocationMode == 0) {
                        intent.putExtra("loc", "");
                    } else if (pendingLocationMode == 2) {
                        intent.putExtra("loc", selectedAddress.aoi.name);
                    } else if (pendingLocationMode == 3) {
                        intent.putExtra("loc", formatAddress(pageInfo.assembly_page.assets.get(0).media.address));
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            private void onSaveError(Throwable error) throws Throwable {
                LogUtils.error(error);
                finish();
            }
        });

        // Both requests start after the listeners are wired and complete independently. Saving
        // checks for both results, so pressing save before they arrive just closes the screen.
        loadPageInfo();
        requestEditCredential();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
