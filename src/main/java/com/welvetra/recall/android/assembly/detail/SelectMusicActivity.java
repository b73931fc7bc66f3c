/*
 * Bottom-docked screen for choosing a collection's background track: a ViewPager of MusicFragment
 * pages, an "all" page first and then one per genre from the server, with scrollable tabs. The
 * chosen id starts from the bgm_uuid extra and follows the BgmUuidParam events that a tap posts,
 * which also set changedBgm. Done sends the operator and the chosen id to the edit endpoint. On
 * success it posts AssemblyBgmParam, returns RESULT_OK with the id and changedBgm, and finishes.
 * Any other exit returns RESULT_CANCELED with changedBgm, and every finish pauses the player
 * service.
 */
package com.welvetra.recall.android.assembly.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivitySelectMusicBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.BgmGenreResponse;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.TabLayoutUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import app.payload.AssemblyBgmParam;
import app.payload.BgmUuidParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SelectMusicActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the assembly_uuid extra (-1 if absent) and used as the path argument of the edit
     * call.
     */
    private long assemblyUuid;

    /**
     * Chosen track id. It is sent on Done and passed to each new MusicFragment so that page
     * highlights it.
     */
    private long bgmUuid;

    private ActivitySelectMusicBinding binding;

    private GenrePagerAdapter pagerAdapter;

    /**
     * Pages are created up front and kept in order; titles sit at the same index as their
     * fragment.
     */
    public class GenrePagerAdapter extends FragmentPagerAdapter {
        private final List<MusicFragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public GenrePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(MusicFragment fragment, String title) {
            fragments.add(fragment);
            // Tab titles are cut to four characters: "Classical" becomes "Clas".
            titles.add(title.length() > 4 ? title.substring(0, 4) : title);
        }

        public MusicFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    /**
     * Set by any selection event, even a tap on the track that was already chosen.
     */
    private boolean changedBgm;

    /**
     * Set after a successful edit, so finish() does not overwrite RESULT_OK with RESULT_CANCELED.
     */
    private boolean resultSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API level 26 (O), the orientation is cleared before super.onCreate; a failure
        // there is logged and ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);

        binding = (ActivitySelectMusicBinding) DataBindingUtil.setContentView(this, R.layout.activity_select_music);
        binding.setLifecycleOwner(this);

        assemblyUuid = getIntent().getLongExtra("assembly_uuid", -1);
        bgmUuid = getIntent().getLongExtra("bgm_uuid", -1);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, docked at the
        // bottom.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
        setClick(R.id.tv_done);
        overridePendingTransition(R.anim.bottom_in, R.anim.no_anim);

        // The adapter must exist before setupWithViewPager so the tabs can read its titles.
        setupPager(binding.viewPager);
        binding.tabs.setupWithViewPager(binding.viewPager);
        //解决ViewPager内容较多时，标签过多滑动问题
        binding.tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Margins are applied now for the "all" tab and again after the genre tabs arrive.
        TabLayoutUtils.setTabMargins(binding.tabs, DensityUtils.dp2px(20), DensityUtils.dp2px(12));
        EventBus.getDefault().register(this);
    }

    //安卓8.0：通过反射清除屏幕方向设置
    private boolean fixOrientation() {
        // Sets the private mActivityInfo field's orientation to unspecified; returns true on
        // success, or false after logging any exception.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each id given here routes its clicks to onClick.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        // Only exits without a successful edit return RESULT_CANCELED, still reporting whether a
        // track was tapped.
        if (!resultSet) {
            Intent intent = new Intent();
            intent.putExtra("changed_bgm", changedBgm);
            setResult(RESULT_CANCELED, intent);
        }
        // Every exit pauses playback; PAUSE ignores the url, so null is passed.
        sendPlayerCommand(PlayingMusicService.ACTION_PAUSE, null);
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_out_2);
    }

    @Override
    public void onClick(View v) {
        // Only the Done button is handled.
        if (R.id.tv_done == v.getId()) {
            editAssembly3();
        }
    }


    // 修改合集
    private void editAssembly3() {
        //获取参数
        HashMap<String, Object> map = new HashMap<>();
        // The body is a JSON object with operator_uuid, taken from the signed-in user component,
        // and bgm_uuid.
        long operatorUuid = ComponentManager.getInstance().getUserComponent().getUserUuid();
        map.put("operator_uuid", operatorUuid);
        map.put("bgm_uuid", bgmUuid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(map).toString());
        Logger.d("editAssembly() request = " + new JSONObject(map).toString());
        //调用接口
        NetManager.getInstance().createService(AssemblyService.class)
                .editAssembly(assemblyUuid, requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleEditResponse(response), SelectMusicActivity::handleEditError);
    }

    /**
     * Called from setupPager before the adapter is attached; the reply is observed on the main
     * thread later, by which time pagerAdapter is set.
     */
    private void loadGenres() {
        NetManager.getInstance().createService(AssemblyService.class)
                .getBgmGenres()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleGenresResponse, SelectMusicActivity::handleGenresError);
    }

    /**
     * Success needs a "success" result with data. Any other reply does nothing: no toast is shown
     * and the screen stays open.
     */
    private void handleEditResponse(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            //发布消息，通知合集界面修改背景音乐
            EventBus.getDefault().post(new AssemblyBgmParam(assemblyUuid, bgmUuid));
            // Set before finish() so finish() keeps this RESULT_OK.
            resultSet = true;
            Intent intent = new Intent();
            intent.putExtra("bgm_uuid", bgmUuid);
            intent.putExtra("changed_bgm", changedBgm);
            setResult(RESULT_OK, intent);
            finish();
            Logger.d("editAssembly() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    /**
     * On failure only a toast is shown and the screen stays open.
     */
    private static void handleEditError(Throwable e) throws Throwable {
        ToastUtils.showShortToastRes(R.string.edit_assembly_failed);
        Logger.e(e, "editAssembly() response");
    }

    private void handleGenresResponse(BaseArrayResponse<BgmGenreResponse> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // One page per genre is added after the "all" page, each with the current chosen id.
            for (BgmGenreResponse genre : response.data) {
                pagerAdapter.addFragment(MusicFragment.newInstance(genre.genre, bgmUuid), genre.name);
            }
            // Makes the pager and the linked tabs pick up the new pages.
            pagerAdapter.notifyDataSetChanged();
            TabLayoutUtils.setTabMargins(binding.tabs, DensityUtils.dp2px(20), DensityUtils.dp2px(12));
            Logger.d("getBgmGenres() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    /**
     * On failure only the "all" page remains.
     */
    private static void handleGenresError(Throwable error) throws Throwable {
        ToastUtils.showShortToastRes(R.string.get_assembly_pages_failed);
        Logger.e(error, "getBgmGenres() response");
    }


    /**
     * The service reads the "action" and "url" extras set here.
     */
    private void sendPlayerCommand(int action, String url) {
        Intent intent = new Intent(this, PlayingMusicService.class);
        intent.putExtra("action", action);
        intent.putExtra("url", url);
        startService(intent);
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new GenrePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(MusicFragment.newInstance(-1, bgmUuid), getString(R.string.home_tab_all));
        loadGenres();
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby pages keep
        // their lists when swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onDestroy() {

        // Pairs with the registration at the end of onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgmUuidParam onSelectMusicEvent) {
        bgmUuid = onSelectMusicEvent.bgmUuid;
        changedBgm = true;
    }

}
