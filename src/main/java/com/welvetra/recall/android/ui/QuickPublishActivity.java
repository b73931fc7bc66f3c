/*
 * Edit screen shown after a camera shot: it previews the captured media and takes a description,
 * location and visible scope for a moment. initViews creates a fresh task through TaskFactory and
 * queues the media on it. loadFamilyList then fetches the user's families in the background so a
 * default scope can be applied. The location and scope pickers return through onActivityResult and
 * write their choices to the task. Done validates the input, fills the task and calls stop() on
 * it; Retake and the confirmed back action cancel the task instead.
 */
package com.welvetra.recall.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.IdRes;

import com.huantansheng.easyphotos.ui.widget.PressedTextView;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.ui.loc.SelectCurrentLocActivity;
import com.welvetra.recall.android.ui.viewall.ItemTouchHelperCallback;
import com.welvetra.recall.android.ui.viewall.ViewAllPhotoAdapter;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.EditTextUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import color.ColorUtils;
import imageloader.ImageLoader;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import statusbar.ImmersiveBarHelper;

public class QuickPublishActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key under which the scope picker receives the request code it was launched with.
     */
    public static final String EXTRA_REQUEST_CODE = "request_code";

    public static final String EXTRA_DESCRIPTION = "description";

    /**
     * Request codes for the location and scope pickers; onActivityResult branches on them.
     */
    public static final int REQUEST_CODE_LOCATION = 0x0097;

    public static final int REQUEST_CODE_VISIBLE_SCOPE = 0x0098;

    private RecyclerView photoList;
    private ViewAllPhotoAdapter photoAdapter;
    private EditText descInput;
    private TextView locationView;
    private TextView visibleScopeView;
    private View visibleScopeRow;
    private NestedScrollView scrollView;
    private PressedTextView doneView;

    private ItemTouchHelperCallback touchCallback;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Uri of the captured media, taken from the launching intent's "uri" extra. It must be
     * non-null, because initViews reads its scheme.
     */
    private Uri mediaUri;
    /**
     * The single media item built from mediaUri. It is queued on the task, forms the photo list
     * and is passed to the preview.
     */
    private LocalMedia localMedia;
    private ArrayList<LocalMedia> photos;

    private ArrayList<ChildPlayCredentialResponse> childPlayCredentials;

    private View retakeView;
    private View doneLayout;

    public static long lastInteractionTime;
    
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (REQUEST_CODE_LOCATION == requestCode) {
            PublishTaskBase task = TaskFactory.getCurrentTask();
            // Location mode 2 is set whenever an address comes back from the picker.
            task.setLocationMode(2);
            Address address = data.getParcelableExtra("address");
            Logger.d("address.aoi.name = %s", address.aoi.name);
            task.setAddress(address);
            // The label shows address.aoi.name unchanged.
            String addressNameExcludingSquareBrackets = address.aoi.name;
            locationView.setText(addressNameExcludingSquareBrackets);

        } else if (REQUEST_CODE_VISIBLE_SCOPE == requestCode) {
            // Same handling as PublishDescActivity's scope result: the label and the task both
            // take the new scope, and only scope 0 brings a family uuid array.
            int visibleScope = data.getIntExtra("visible_scope", -1);
            String visibleScopeName = data.getStringExtra("visible_scope_name");
            setVisibleScopeName(visibleScopeName);
            Logger.d("visibleScope = %d", visibleScope);

            PublishTaskBase task = TaskFactory.getCurrentTask();
            task.setVisibleScope(visibleScope);
            task.setVisibleScopeName(visibleScopeName);
            if (visibleScope == 0) {
                Long[] familiyUuids = (Long[]) data.getSerializableExtra("family_uuids");
                Logger.d("familiyUuids.size() = %d", familiyUuids.length);
                task.setFamilyUuids(familiyUuids);
            }
        }
    }

    /**
     * Back never closes the screen directly. It asks for confirmation, and only the positive
     * button cancels the task and finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.ps_prompt);
        dialog.setNegativeText(R.string.ps_cancel);
        dialog.setPositiveText(R.string.exit);
        dialog.setContentText(getString(R.string.exit_publish));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(Activity.RESULT_CANCELED);
                // The task created in initViews is cancelled before leaving, since it will not be
                // published.
                TaskFactory.getCurrentTask().cancel();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retake returns RESULT_CANCELED with is_retake set, so the caller can tell it from a
        // plain exit. The task is cancelled first.
        if (R.id.rcl_retake == id) {
            Intent data = new Intent();
            data.putExtra("is_retake", true);
            setResult(Activity.RESULT_CANCELED, data);
            TaskFactory.getCurrentTask().cancel();
            finish();
            // Logged after finish(). finish only schedules the close, so this line still runs.
            ComponentManager.getInstance().getEventLogComponent().logEvent("camera_moment_edit_remake", null);
        } else if (R.id.ll_done == id) {
            publishMoment();
            ComponentManager.getInstance().getEventLogComponent().logEvent("finish_camera_publish", null);
        } else if (R.id.rcl_select_location == id) {
            openLocationPicker();
            ComponentManager.getInstance().getEventLogComponent().logEvent("camera_moment_edit_location", null);
        } else if (R.id.rcl_select_visible_scope == id) {
            openVisibleScopePicker();
            ComponentManager.getInstance().getEventLogComponent().logEvent("camera_moment_edit_family", null);
        } else if (R.id.iv_photo == id) {
            openPhotoPreview();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_publish);

        // Read before initViews, which loads this uri and wraps it as a LocalMedia.
        mediaUri = getIntent().getParcelableExtra("uri");

        initViews();

        StatusBarUtils.setNavigationBarColor(this, false,
                getResources().getColor(com.welvetra.recall.android.base.R.color.bg_gray));

        // Called after initViews has created the task, because the response handler writes a
        // default scope into that task.
        loadFamilyList();
    }

    private void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int statusBarColor = getWindow().getStatusBarColor();
            boolean dark = ColorUtils.isDarkColor(statusBarColor == Color.TRANSPARENT ? ContextCompat.getColor(this, R.color.colorPrimaryDark) : statusBarColor);
            if (dark) {
                ImmersiveBarHelper.getInstance().setStatusBarStyle(this, true);
            }
        }
    }

    private void hideActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    private void initViews() {

        View rcrCard = findViewById(R.id.rcr_card);
        ImageView photo = findViewById(R.id.iv_photo);
        descInput = findViewById(R.id.et_desc);
        final TextView hintView = findViewById(R.id.tv_hint);
        locationView = findViewById(R.id.tv_select_location);
        visibleScopeRow = findViewById(R.id.rcl_select_visible_scope);
        visibleScopeView = findViewById(R.id.tv_select_visible_scope);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcrCard.getLayoutParams();
        // The card height is the real screen height minus 40 dp. For example, a 2400 px screen at
        // density 3 gives 2400 - 120 = 2280 px.
        int photoHeight = ScreenUtils2.getRealScreenHeight(this) - DensityUtils.dp2px(40);
        layoutParams.height = photoHeight;
        rcrCard.setLayoutParams(layoutParams);

        ImageLoader.getInstance().loadImage(this, mediaUri, photo);
        // The camera hands a file:// uri for a shot saved to a file; LocalMedia takes its path.
        localMedia = LocalMedia.generateLocalMedia(ContextHolder.getContext(), ContentResolver.SCHEME_FILE.equals(mediaUri.getScheme()) ? mediaUri.getPath() : mediaUri.toString());
        // createSimpleTask must run before getCurrentTask so the media is queued on the new task.
        // Every later getCurrentTask() call in this class reads that task.
        TaskFactory.createSimpleTask();
        TaskFactory.getCurrentTask().resubmit(new MediaTask(localMedia));
        // The photo list holds only this one item; publishMoment hands it to the task.
        photos = new ArrayList<>();
        photos.add(localMedia);

        descInput.setFocusable(true);
        descInput.setFocusableInTouchMode(true);
        descInput.requestFocus();
        // 1000 is the same limit publishMoment checks on the trimmed text.
        EditTextUtils.setMaxLength(descInput, 1000);
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left-aligned with the hint shown. Any text is centered with the
                // hint hidden.
                if (TextUtils.isEmpty(s)) {
                    descInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    descInput.setGravity(Gravity.CENTER);
                    hintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Map<String, Object> eventProperties = new HashMap<>();
        // film_way is "video" when the mime type has video, otherwise "photo".
        eventProperties.put("film_way", PictureMimeType.isHasVideo(localMedia.getMimeType()) ? "video" : "photo");
        ComponentManager.getInstance().getEventLogComponent().logEvent("finish_film", eventProperties);

        ComponentManager.getInstance().getUserComponent();

        setClick(R.id.rcl_retake, R.id.ll_done, R.id.rcl_select_location, R.id.rcl_select_visible_scope, R.id.iv_photo);
    }

    /**
     * Returns early on a null response, a result_code other than "success", or missing data.
     * Otherwise it picks a default family and applies it as scope 0, but only while the task has
     * no scope.
     */
    private void onFamilyListLoaded(BaseResponse data) throws Throwable {
        if (data == null || !"success".equals(data.result_code)) {
            return;
        }
        if (data.data == null) {
            return;
        }
        FamilyListInfo info = (FamilyListInfo) data.data;
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // Use the only family, or the one marked as default
        FamilyInfo defaultOne = null;
        // With exactly one family, that family is used and the scope row is hidden. With several,
        // the first one flagged as_default wins. If none is flagged, or the list is empty, no
        // default is set.
        if (info.items.size() == 1) {
            defaultOne = info.items.get(0);
            visibleScopeRow.setVisibility(View.GONE);
        } else if (info.items.size() > 1){
            for (FamilyInfo family : info.items) {
                if (family.as_default) {
                    defaultOne = family;
                    break;
                }
            }
        }
        // A scope the user already chose in the picker is never overwritten by a late response.
        if (defaultOne != null && task.getVisibleScope(true) == -1) {
            String familyName = defaultOne.family_name;
            setVisibleScopeName(familyName);
            Logger.d("visibleScope = %d", 0);
            task.setVisibleScope(0);
            task.setVisibleScopeName(familyName);
            // Scope 0 takes a one-element uuid array holding the default family.
            Long[] familiyUuids = new Long[1];
            familiyUuids[0] = defaultOne.family_uuid;
            Logger.d("familiyUuids.size() = %d", familiyUuids.length);
            task.setFamilyUuids(familiyUuids);

            // Lets an open PublishDescActivity show this default in its labels.
            EventBus.getDefault().post(new UiPlaceholder());
        }

        Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(data.data));
    }

    /**
     * Errors are only logged. The scope stays unset, so Done opens the picker.
     */
    private static void onFamilyListError(Throwable data) throws Throwable {
        Logger.e(data, "getFamilyList() response");
    }

    private void loadFamilyList() {
        // The request runs on the io scheduler, and both handlers run on the main thread, where
        // they update views.
        TaskFactory.getPublishService()
                .getFamilyList(1, 30,ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onFamilyListLoaded(data), error -> onFamilyListError(error));
    }

    private void setClickListeners(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private void publishMoment() {
        PublishTaskBase task = TaskFactory.getCurrentTask();
        String desc = descInput.getText().toString().trim();


        // A trimmed description over 1000 characters is rejected with a toast. An empty one is
        // accepted here, unlike in PublishDescActivity.
        if (desc.length() > 1000) {
            ToastUtils.showLongToastFormat(R.string.publish_desc_max_length, 1000);
            return;
        }

        // Without a scope, Done opens the picker, and the user taps Done again after choosing.
        if (task.getVisibleScope(true) == -1) {
            openVisibleScopePicker();
        } else {
            // A task that already holds an error is not handed off. The fail text is shown
            // followed by the task's own message, or the exception's message if the task has none.
            if (task.getError() != null) {
                String msg = task.getErrorMessage() != null ? task.getErrorMessage() : task.getError().getMessage();
                ToastUtils.showShortToast(getString(R.string.publish_fail) + msg);
                return;
            }
            // Description and photos must be set before stop(), since the task runs with what it
            // holds at that point.
            task.setContentDesc(desc);
            task.setPhotos(photos);

            // The start time is stamped just before stop().
            task.setStartTime(System.currentTimeMillis());
            Logger.d("PublishMomentTask %d is running", task.hashCode());

            task.stop();

            // The task is posted on EventBus together with its current progress.
            TaskCountHolder msg = new TaskCountHolder(task, task.getProgress());
            EventBus.getDefault().post(msg);

            // The caller gets RESULT_OK with an empty intent, since the task itself carries the
            // moment.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    private void setVisibleScopeName(String visibleScopeName) {
        visibleScopeView.setText(visibleScopeName);
    }

    private void openLocationPicker() {
        Intent intent = new Intent(this, SelectCurrentLocActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    /**
     * Pre-selects the task's current scope, plus its family uuids when the scope is 0. The request
     * code also travels as an extra.
     */
    private void openVisibleScopePicker() {
        Intent intent = new Intent(this, SelectVisibleScopeActivity.class);
        PublishTaskBase task = TaskFactory.getCurrentTask();
        intent.putExtra("visible_scope", task.getVisibleScope(true));
        if (task.getVisibleScope(true) == 0) {
            intent.putExtra("family_uuids", task.getFamilyUuids());
        }
        intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_VISIBLE_SCOPE);
        startActivityForResult(intent, REQUEST_CODE_VISIBLE_SCOPE);
    }

    private void openPhotoPreview() {
        Intent intent = new Intent(this, ViewQuickPubishPhotoActivity.class);
        // Only the local media is passed, and no result is awaited from the preview.
        intent.putExtra("local_media", localMedia);
        startActivity(intent);
    }

    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        // The keyboard is shown on every resume and hidden on every pause, so it comes back after
        // returning from a picker or the preview.
        KeyboardUtils.showKeyboard(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Uses descInput's window token, which is set in onCreate through initViews.
        KeyboardUtils.hideKeyboard(this, descInput.getWindowToken());
        super.onPause();
    }
}
