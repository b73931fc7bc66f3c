/*
 * Full-screen viewer that pages through media uuids passed in the intent, one ChildPhotoFragment
 * per uuid. On each page change it pauses and prepares the old page, resumes the new one, stores
 * the new uuid in the static currentMediaUuid that fragments read, and shows shoot location and
 * date. A three-second handler timer sets the full-screen window flag, hides the toolbar and posts
 * EnterFullScreenEvent. An ExitFullScreenEvent from a fragment tap undoes this and restarts the
 * timer.
 */
package com.welvetra.recall.android.home.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.IdRes;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;

import app.payload.CredentialParam;
import event.ExitFullScreenEvent;
import app.payload.EnterFullScreenEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewChildPhotoActivity extends AppCompatActivity
    implements View.OnClickListener {
  /**
   * Page last resumed; onPageSelected still needs its old value to pause that page before moving
   * on.
   */
  private int currentIndex;
  private ViewPager viewPager;
  private ChildPhotoFragmentAdapter adapter;

  private int initialPosition;
  private RelativeLayout toolBar;
  private LinearLayout locationDateLayout;
  private TextView locationText, dateText, dateText2;

  private List<Long> mediaUuids = new ArrayList<>();
  /**
   * Static and shared with every fragment; -1 until onCreate sets it from the initial position.
   */
  public static long currentMediaUuid = -1;
  private Handler handler;
  private Runnable hideToolBarRunnable;
  /**
   * Static so fragments can read it directly; written by the hide runnable and the exit-event
   * handler.
   */
  public static volatile boolean isFullScreen = false;

  /**
   * The runnable is created once and reused, so removeCallbacks cancels any pending run; each call
   * restarts the three-second countdown from zero.
   */
  private void scheduleHideToolBar() {
    if (hideToolBarRunnable == null) {
      hideToolBarRunnable = new Runnable() {
        @Override
        public void run() {
          isFullScreen = true;
          WindowManager.LayoutParams attrs = getWindow().getAttributes();
          // ORs the flag in, so other window flags keep their values.
          attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
          getWindow().setAttributes(attrs);
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
          toolBar.setVisibility(View.INVISIBLE);
          EventBus.getDefault().post(new EnterFullScreenEvent());
        }
      };
    }
    handler.removeCallbacks(hideToolBarRunnable);
    handler.postDelayed(hideToolBarRunnable, 3000);
  }

  /**
   * Prefers a non-empty aoi name. Otherwise it keeps the non-empty parts from country down to
   * township: none gives "", one to three gives the last one (country, province, city gives city),
   * and more joins the fourth onward with no separator (all five give district followed by
   * township).
   */
  private String formatAddress(Address address) {
    if (address == null) {
      return "";
    }
    if (address.aoi != null && !TextUtils.isEmpty(address.aoi.name)) {
      return address.aoi.name;
    }
    List<String> addressText = new ArrayList<>();
    if (!TextUtils.isEmpty(address.country)) {
      addressText.add(address.country);
    }
    if (!TextUtils.isEmpty(address.province)) {
      addressText.add(address.province);
    }
    if (!TextUtils.isEmpty(address.city)) {
      addressText.add(address.city);
    }
    if (!TextUtils.isEmpty(address.district)) {
      addressText.add(address.district);
    }
    if (!TextUtils.isEmpty(address.township)) {
      addressText.add(address.township);
    }
    if (addressText.size() == 0) {
      return "";
    } else if (addressText.size() <= 3) {
      return addressText.get(addressText.size() - 1);
    }
    StringBuffer sbuf = new StringBuffer();
    for (int i = 3; i < addressText.size(); i++) {
      sbuf.append(addressText.get(i));
    }
    return sbuf.toString();
  }

  /**
   * The initial page is selected before the listener is attached, so onPageSelected does not fire
   * for it; that page autoplays because onCreate already set currentMediaUuid.
   */
  private void setupViewPager() {
    viewPager = findViewById(R.id.vertical_viewpager);
    ChildPhotoFragmentAdapter.Builder builder = new ChildPhotoFragmentAdapter.Builder(
        getSupportFragmentManager());
    for (int i = 0; i < mediaUuids.size(); i++) {
      builder.addFragment(ChildPhotoFragment.newInstance("ContentFragment", i, mediaUuids.get(i)));
    }
    adapter = builder.build();
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(initialPosition);
    viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        // The old page must be paused before currentIndex moves, or the reference to it is lost.
        adapter.getChildFragment(currentIndex).preparePlayerPaused();
        currentIndex = position;
        adapter.getChildFragment(currentIndex).resumePlayback();
        // Set after resumePlayback, and before any late credential response can reach
        // bindCredentials.
        currentMediaUuid = adapter.getChildFragment(currentIndex).getMediaUuid();
        // Null if this page's credential has not arrived yet; the CredentialParam event fills the
        // info in later.
        bindShootInfo(adapter.getChildFragment(currentIndex).getCredential());
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  /**
   * Without an address, the location row is hidden and the date goes into the standalone date
   * view. Otherwise both location and date are shown in the row; shoot_time is taken as epoch
   * milliseconds by Date.
   */
  private void bindShootInfo(ChildPlayCredentialResponse credential) {
    if (credential == null) {
      return;
    }
    if (credential.address == null) {
      locationDateLayout.setVisibility(View.GONE);
      dateText2.setVisibility(View.VISIBLE);
      dateText2.setText(DateUtils.CN_DATE_FORMAT_NOPAD.format(new Date(credential.shoot_time)));
    } else {
      dateText2.setVisibility(View.GONE);
      locationDateLayout.setVisibility(View.VISIBLE);
      locationText.setText(formatAddress(credential.address));
      dateText.setText(DateUtils.CN_DATE_FORMAT_NOPAD.format(new Date(credential.shoot_time)));
    }
  }

  private void setClick(@IdRes int... viewIds) {
    for (int id : viewIds) {
      findViewById(id).setOnClickListener(this);
    }
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onClick(View v) {
    if (R.id.iv_back == v.getId()) {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_child_photo);

    initialPosition = getIntent().getIntExtra("position", 0);
    // The extra must be a Long array; the get below needs initialPosition to fall within the
    // resulting list.
    Long[] arr = (Long[]) getIntent().getSerializableExtra("media_uuids");
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        mediaUuids.add(arr[i]);
      }
    }
    currentIndex = initialPosition;
    // Set before the pager is built, so the initial page's fragment sees itself as current and
    // starts playing when its credential arrives.
    currentMediaUuid = mediaUuids.get(currentIndex);
    setupViewPager();
    toolBar = findViewById(R.id.tool_bar);
    locationDateLayout = findViewById(R.id.ll_loc_date);
    locationText = findViewById(R.id.tv_loc);
    dateText = findViewById(R.id.tv_date);
    dateText2 = findViewById(R.id.tv_date2);

    StatusBarUtils.setTranslucent(this, true);
    setClick(R.id.iv_back);
    // The static flag outlives any single activity, so each new viewer starts out of full screen.
    isFullScreen = false;
    // Created on the main thread, so the hide runnable runs there and can touch the window and
    // views.
    handler = new Handler();
    scheduleHideToolBar();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CredentialParam switchChildPhotoEvent) {
    bindShootInfo(switchChildPhotoEvent.credential);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ExitFullScreenEvent exitChildPhotoFullScreenEvent) {
    isFullScreen = false;
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Clears just the full-screen bit and leaves other flags as they were.
    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setAttributes(params);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    toolBar.setVisibility(View.VISIBLE);
    // Restarts the countdown, so full screen returns three seconds after the last tap.
    scheduleHideToolBar();
  }
}
