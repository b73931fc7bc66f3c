/*
 * Settings screen for home-screen photo frame widgets: it picks which family's content is shown,
 * toggles whether the user's own diary is shown, and requests pinning one of three widget
 * providers. Choices are saved in DeskPhotoFrameSettings, and each change calls
 * DeskPhotoFrameWidgetUtil.refreshAllWidgets so widgets already placed redraw. Family selection
 * goes to SelectDisplayScopeActivity with request code 207 and returns through onActivityResult.
 * On start, if a family was saved, the family list is fetched to show that family's name. Each pin
 * request carries a PendingIntent that broadcasts getPinResultAction(); pinResultReceiver,
 * registered in onCreate and unregistered in onDestroy, turns that broadcast into a success toast
 * and cancels any pending failure toast.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityDeskPhotoFrameBinding;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.DeviceVendor;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.CommonDialog2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DeskPhotoFrameActivity extends BaseActivity {

    private ActivityDeskPhotoFrameBinding binding;
    /**
     * Main-thread handler whose only queued work is the delayed pin-failure toast. The receiver
     * clears all its callbacks at once.
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    //回调接收固定到桌面的Broadcast
    public BroadcastReceiver pinResultReceiver = new BroadcastReceiver() {
        // Any exception, including one from a null action, is caught and logged so a bad broadcast
        // cannot crash the activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("deskPhotoFramePinResultReceiver  getAction=" + intent.getAction());
            try {
                if (intent.getAction().equals(getPinResultAction())) {
                    ToastUtils.showLongToastRes(R.string.pin_widget_success);
                    //如果延时检测时还没有回调，就移除掉检测的Runnable
                    mainHandler2.removeCallbacksAndMessages(null);
                }
            } catch (Exception ex) {
                LogUtils.error(ex);
            }
        }
    };

    /**
     * -1 means no family has been chosen. The value is sent to the picker and replaced by the
     * picker's result or by the saved setting in applyFamilyList.
     */
    private long familyUuid = -1;

    /**
     * The same string serves as the PendingIntent action and the receiver's filter, so both must
     * come from this method to match.
     */
    public String getPinResultAction() {
        return AppUtils2.getPackageName() + ".PIN_WIDGET_RESULT_ACTION";
    }

    /**
     * Bottom sheet with a pager of three previews. The page showing when "add" is tapped decides
     * which provider is pinned.
     */
    public void showAddWidgetDialog() {
        final Dialog bottomDialog = new Dialog(DeskPhotoFrameActivity.this, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(DeskPhotoFrameActivity.this).inflate(R.layout.app_dialog_add_desk_photo_frame, null);
        ViewPager viewPager = contentView.findViewById(R.id.viewPager);

        View toAddView = contentView.findViewById(R.id.toAdd);
        View redDot0 = contentView.findViewById(R.id.red_dot0);
        View redDot1 = contentView.findViewById(R.id.red_dot1);
        View redDot2 = contentView.findViewById(R.id.red_dot2);

        // The pager opens on page 0, so that dot starts selected.
        redDot0.setSelected(true);
        redDot1.setSelected(false);
        redDot2.setSelected(false);

        // Keeps exactly one of the three dots selected, matching the page. Any other position
        // leaves the dots unchanged, which cannot happen with the three-page adapter.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("DeskPhoto onPageSelected position=" + position);
                if (position == 0) {
                    redDot0.setSelected(true);
                    redDot1.setSelected(false);
                    redDot2.setSelected(false);
                } else if (position == 1) {
                    redDot0.setSelected(false);
                    redDot1.setSelected(true);
                    redDot2.setSelected(false);
                } else if (position == 2) {
                    redDot0.setSelected(false);
                    redDot1.setSelected(false);
                    redDot2.setSelected(true);
                }
            }
        });

        viewPager.setAdapter(new MyDemoAdapter(DeskPhotoFrameActivity.this));
        // A negative 20dp margin makes neighbouring previews overlap. An offscreen limit of 3
        // keeps all three inflated views attached.
        viewPager.setPageMargin(-DensityUtils.dp2px(20));
        viewPager.setOffscreenPageLimit(3);

        toAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the vendor check matches, no pin request or analytics event is sent. A
                // dialog asks the user to add the widget by hand instead.
                if (DeviceVendor.isXiaomi()) {
                    final CommonDialog2 dialog = new CommonDialog2(DeskPhotoFrameActivity.this);
                    dialog.setTitle(R.string.manually_add_mini_widget);
                    dialog.setMessageRes(R.string.manually_add_mini_widget_desc);
                    dialog.setPositiveButtonRes(R.string.i_known);
                    dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }

                // Page indexes line up with the providers' getWidgetType values: 0 is Provider22,
                // 1 is Provider42 and 2 is Provider44.
                int item = viewPager.getCurrentItem();
                if (Build.VERSION.SDK_INT >= 26) {
                    AppWidgetManager appWidgetManager = getApplicationContext().getSystemService(AppWidgetManager.class);
                    boolean isPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported();

                    if (isPinAppWidgetSupported) {
                        String deskPhotoAction = getPinResultAction();
                        Intent deskPhotoIntent = new Intent(deskPhotoAction);
                        // Every request uses request code 0 and the same action, so the system
                        // reuses one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deskPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Bundle bundle = new Bundle();
                        // Passed as the extras bundle of requestPinAppWidget. widgetName takes the
                        // form "<package>/<provider class name>".
                        bundle.putString("addType", "appWidgetDetail");

                        ComponentName deskTimelineComponentName = null;
                        if (item == 0) {
                            deskTimelineComponentName = new ComponentName(getApplicationContext(), DeskPhotoFrameWidgetProvider22.class);
                            bundle.putString("widgetName", AppUtils2.getPackageName() + "/" + DeskPhotoFrameWidgetProvider22.class.getName());
                        } else if (item == 1) {
                            deskTimelineComponentName = new ComponentName(getApplicationContext(), DeskPhotoFrameWidgetProvider42.class);
                            bundle.putString("widgetName", AppUtils2.getPackageName() + "/" + DeskPhotoFrameWidgetProvider42.class.getName());
                        } else if (item == 2) {
                            deskTimelineComponentName = new ComponentName(getApplicationContext(), DeskPhotoFrameWidgetProvider44.class);
                            bundle.putString("widgetName", AppUtils2.getPackageName() + "/" + DeskPhotoFrameWidgetProvider44.class.getName());
                        }

                        // A false return means the request could not be made, so a failure toast
                        // is queued for 3000 ms later. A true return only means the system
                        // accepted the request; success is confirmed later by the broadcast.
                        boolean supports = appWidgetManager.requestPinAppWidget(deskTimelineComponentName, bundle, pendingIntent);
                        LogUtils.debug("DeskPhoto appWidgetManager  supports=" + supports);
                        LogUtils.debug("DeskPhoto appWidgetManager  extras=" + bundle);

                        if (!supports) {
                            mainHandler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showLongToastRes(R.string.pin_widget_fail);
                                }
                            }, 3000);
                        }
                    }

                    // Reported on API 26+ whether or not pinning is supported or the request went
                    // through.
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_uuid", UserManager.getInstance().getUserUuid());
                    Analytics.reportEvent("add_widget", params);
                }
            }
        });

        bottomDialog.setContentView(contentView);
        // The window is anchored to the bottom and widened to the full screen width so the dialog
        // sits as a bottom sheet.
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getAttributes().width = ScreenUtils2.getScreenWidth(DeskPhotoFrameActivity.this);
        bottomDialog.show();
    }

    /**
     * Handles only RESULT_OK from the picker launched with request code 207. The shown name comes
     * straight from the result extra, so no list fetch is needed here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || 207 != requestCode) {
            return;
        }

        familyUuid = data.getLongExtra("family_uuid", -1);
        String familyName = data.getStringExtra("display_scope_name");
        binding.tvDisplayScope.setText(familyName);

        // The setting is saved before the refresh so that widgets redrawing read the new family.
        DeskPhotoFrameSettings.getInstance().setFamilyUuid(familyUuid);
        DeskPhotoFrameWidgetUtil.refreshAllWidgets(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_desk_photo_frame);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.desk_photo_frame);

        // Preview size keeps a 366:384 ratio on the screen width minus 24dp. For example, a 1080px
        // screen at density 3 gives width 1080−72=1008 and height (int)(1008/366×384)=1057.
        int width = ScreenUtils2.getScreenWidth(this) - DensityUtils.dp2px(24);
        int height = (int) (width / 366.0 * 384.0);
        ViewGroup.LayoutParams layoutParams = binding.ivWidget.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        binding.ivWidget.setLayoutParams(layoutParams);

        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The checkbox state is restored before bindClickListeners attaches its listener, so
        // restoring it does not write the setting, refresh widgets or report an event.
        binding.cbShowMyDiary.setChecked(DeskPhotoFrameSettings.getInstance().isShowMyDiary());
        bindClickListeners(binding);

        // The list is fetched only when a family was saved; otherwise the scope label keeps its
        // layout default. The catch covers exceptions thrown while building the request, while
        // failures of the request itself reach onFamilyListError.
        if (DeskPhotoFrameSettings.getInstance().getFamilyUuid() != -1) {
            try {
                loadFamilyList();
            } catch (Exception e) {
                Logger.e(e, "");
                ToastUtils.showShortToastRes(2131886535);
            }
        }

        // The receiver lives only as long as this activity, so a pin result that arrives after
        // onDestroy gives no toast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPinResultAction());
        registerReceiver(pinResultReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pinResultReceiver);
    }

    private void bindClickListeners(ActivityDeskPhotoFrameBinding binding) {
        binding.scopeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current familyUuid, or -1 if none is set; the result comes back in
                // onActivityResult under request code 207.
                Intent intent = new Intent(DeskPhotoFrameActivity.this, SelectDisplayScopeActivity.class);
                intent.putExtra("family_uuid", familyUuid);

                startActivityForResult(intent, 207);
                Analytics.reportEvent("edit_display_family", null);
            }
        });

        binding.cbShowMyDiary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Reads the state from the binding rather than the isChecked argument; both hold
                // the same value inside this callback.
                DeskPhotoFrameSettings.getInstance().setShowMyDiary(binding.cbShowMyDiary.isChecked());
                DeskPhotoFrameWidgetUtil.refreshAllWidgets(DeskPhotoFrameActivity.this);
                Analytics.reportEvent("edit_display_mine", null);
            }
        });
        // The dialog opens only on API 26+ with a launcher that supports pinning; otherwise a
        // toast explains that pinning is not supported. The dialog repeats this check before each
        // pin request.
        binding.toAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPinAppWidgetSupported = false;
                if (Build.VERSION.SDK_INT >= 26) {
                    AppWidgetManager appWidgetManager = getApplicationContext().getSystemService(AppWidgetManager.class);
                    isPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported();
                    LogUtils.debug("DeskPhoto appWidgetManager isRequestPinAppWidgetSupported=" + isPinAppWidgetSupported);
                }
                if (isPinAppWidgetSupported) {
                    showAddWidgetDialog();
                } else {
                    ToastUtils.showLongToastRes(R.string.not_support_pin_widget);
                }
            }
        });
    }

    /**
     * Asks for page 1 with 30 items, so a saved family outside the first 30 never gets its name
     * shown. The request runs on the IO scheduler and results arrive on the main thread, where the
     * binding can be touched.
     */
    private void loadFamilyList() throws JSONException, IOException {
        long userUuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        TaskFactory.getPublishService()
                .getFamilyList(1, 30, userUuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFamilyListResponse, this::onFamilyListError);
    }

    /**
     * A null response, a result_code other than "success", or null data is ignored without
     * feedback. The debug log runs only after applyFamilyList.
     */
    private void onFamilyListResponse(BaseResponse<FamilyListInfo> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            return;
        } else {
            FamilyListInfo familyListData = response.data;
            applyFamilyList(familyListData);
        }
        Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * The toast text is the string resource, then a full-width colon, then the exception message.
     */
    private void onFamilyListError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToast(getString(2131886535) + "：" + throwable.getMessage());
        Logger.e(throwable, "getFamilyList() response");
    }

    private void applyFamilyList(FamilyListInfo familyList) {
        // Re-reads the saved uuid, so the field matches the settings even before the user picks
        // anything.
        familyUuid = DeskPhotoFrameSettings.getInstance().getFamilyUuid();

        // Shows the name of the first family whose uuid matches the saved one. If none match, the
        // label stays as it was.
        for (FamilyInfo familyInfo : familyList.items) {
            if (familyInfo.family_uuid == familyUuid) {
                binding.tvDisplayScope.setText(familyInfo.family_name);
                return;
            }
        }
    }

    /**
     * Inflates the three preview views once and reuses them. The page key is the view itself, so
     * isViewFromObject compares identity, and destroyItem detaches the same view that
     * instantiateItem added.
     */
    public class MyDemoAdapter extends PagerAdapter {
        private List<View> itemViews = new ArrayList<>();

        public MyDemoAdapter(Context context) {
            itemViews.add(LayoutInflater.from(context).inflate(R.layout.desk_photo_frame_demo_layout_inner0, null, false));
            itemViews.add(LayoutInflater.from(context).inflate(R.layout.desk_photo_frame_demo_layout_inner1, null, false));
            itemViews.add(LayoutInflater.from(context).inflate(R.layout.desk_photo_frame_demo_layout_inner2, null, false));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(itemViews.get(position));
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(itemViews.get(position));
            return itemViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
