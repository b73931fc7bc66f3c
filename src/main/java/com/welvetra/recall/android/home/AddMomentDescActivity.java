/*
 * Edits a moment's description in a bottom-anchored window, prefilled from the "description"
 * extra. Done rejects text whose trimmed length exceeds 1000; otherwise it sends the text and the
 * user uuid as a JSON body to editMoment. A true success result posts a MomentFromFamilyParam
 * event, returns RESULT_OK with the saved text, and finishes. Every other way of closing returns
 * RESULT_CANCELED carrying the current draft, so the caller can keep the unsaved text.
 */
package com.welvetra.recall.android.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.IdRes;

import app.payload.MomentFromFamilyParam;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityAddMomentDescBindingImpl;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.EditTextUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddMomentDescActivity extends AppCompatActivity
    implements View.OnClickListener {
  private long momentUuid;
  private long familyUuid;
  private ActivityAddMomentDescBindingImpl binding;
  private String description;
  /**
   * Set only after a successful save; finish reads it to choose between the OK and CANCELED
   * results.
   */
  private boolean descriptionSaved;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (Build.VERSION.SDK_INT == 26) {
      fixOrientation();
    }
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_add_moment_desc);
    binding.setClickListener(this);

    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);

    // -1 stands in for a missing uuid extra.
    familyUuid = getIntent().getLongExtra("family_uuid", -1);
    momentUuid = getIntent().getLongExtra("moment_uuid", -1);
    description = getIntent().getStringExtra("description");

    if (!TextUtils.isEmpty(description)) {
      binding.etDesc.setText(description);
      // Puts the cursor after the prefilled text.
      binding.etDesc.setSelection(description.length());
    }
    binding.etDesc.setFocusable(true);
    binding.etDesc.setFocusableInTouchMode(true); //设置触摸聚焦
    binding.etDesc.requestFocus(); //请求焦点
    // Same limit that onClick checks against the trimmed text.
    EditTextUtils.setMaxLength(binding.etDesc, 1000);

    setClick(R.id.iv_edit_desc_zoomout, R.id.tv_done);
    overridePendingTransition(2130771981, 2130772006);
  }

  @Override
  public void onPause() {
    // The keyboard is hidden before the base onPause runs.
    KeyboardUtils.hideKeyboard(AddMomentDescActivity.this, binding.etDesc.getWindowToken());

    super.onPause();
  }

  @Override
  public void onResume() {
    // Posted on the edit text and run 100 ms later, after the view is in place.
    binding.etDesc.postDelayed(new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.toggleKeyboard(AddMomentDescActivity.this);
      }
    }, 100);

    super.onResume();
  }

  /**
   * Static and stateless; the activity stays open so the user can retry.
   */
  private static void onEditMomentError(Throwable throwable) throws Throwable {
    ToastUtils.showShortToastRes(R.string.modify_desc_failed);

    Logger.e(throwable, "editMoment() response");
  }

  /**
   * response.data is cast to Boolean, so a false result or a non-success code returns with no
   * feedback. descriptionSaved is set before finish so the draft-returning cancel result is
   * skipped.
   */
  private void onEditMomentResponse(String finalText, BaseResponse response)
      throws Throwable {
    if (response == null || !"success".equals(response.result_code)
        || !(Boolean) response.data) {
      return;
    } else {
      EventBus.getDefault()
          .post(new MomentFromFamilyParam(momentUuid, familyUuid, finalText));
      Intent intent = new Intent();
      intent.putExtra("description", finalText);
      setResult(RESULT_OK, intent);
      descriptionSaved = true;
      finish();
      Logger.d("editMoment() response data = %s", JsonUtils.getInstance().toJson(response.data));
    }
  }

  private void submitDescription() {
    Map<String, Object> map = new HashMap<>();
    // Captured once so the request, the event and the returned result all carry the same text,
    // even if the field changes before the response.
    final String finalText = binding.etDesc.getText().toString();
    map.put("description", finalText);
    map.put("user_uuid", UserManager.getInstance().getUserUuid());
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            new JSONObject(map).toString());

    Logger.d("editMoment() request = " + new JSONObject(map).toString());
    NetManager.getInstance()
        .createService(MomentService.class)
        .editMoment(momentUuid, body)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> onEditMomentResponse(finalText, response),
            throwable -> onEditMomentError(throwable));

    // Reported when the request is sent, whatever its outcome.
    Map<String, Object> eventAttributes = new HashMap<>();
    eventAttributes.put("description_content", finalText);
    Analytics.reportEvent("add_moment_description", eventAttributes);
  }

  /**
   * An unsaved close still hands back the typed text with RESULT_CANCELED, then plays the closing
   * transition.
   */
  @Override
  public void finish() {
    if (!descriptionSaved) {
      Intent intent = new Intent();
      intent.putExtra("description", binding.etDesc.getText().toString());
      setResult(RESULT_CANCELED, intent);
    }
    super.finish();
    overridePendingTransition(2130772006, 2130771982);
  }

  /**
   * Uses reflection on Activity's private mActivityInfo to clear the requested orientation. Any
   * exception is printed and false is returned.
   */
  private boolean fixOrientation() {
    try {
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo o = (ActivityInfo) field.get(this);
      o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      field.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private void setClick(@IdRes int... res) {
    for (int id : res) {
      findViewById(id).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    if (R.id.iv_edit_desc_zoomout == v.getId()) {
      finish();
    } else if (R.id.tv_done == v.getId()) {
      // Trimmed text over 1000 characters is refused with a toast formatted with that limit, and
      // no request is sent.
      if (binding.etDesc.getText().toString().trim().length() > 1000) {
        ToastUtils.showLongToastFormat(2131886930, 1000);
        return;
      }
      submitDescription();
    }
  }
}
