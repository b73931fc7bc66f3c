/*
 * Shows a vertical pager that cannot be swiped, with one MomentFragment per moment uuid passed in
 * the intent, starting at the "position" extra. The static currentMomentUuid follows the visible
 * page so other code can read which moment is open. Each page change stops the previous fragment's
 * banner auto-play and starts the new one's. A DeleteMomentEvent either closes the screen or
 * rebuilds the pager without that moment. finish posts ExitMomentDetailEvent and clears
 * keep-screen-on, and EventBus registration lasts from onCreate to onDestroy.
 */
package com.welvetra.recall.android.home;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.view.CustomVerticalViewPager;

import event.ExitMomentDetailEvent;
import app.payload.DeleteMomentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentDetailActivity extends AppCompatActivity {
    /**
     * currentPosition is the selected page; onPageSelected reads it to find the fragment to stop
     * before overwriting it.
     */
    private int currentPosition, initialPosition;
    private MomentFragmentAdapter adapter;

    /**
     * Static, so all instances share one value; it keeps its last value after this activity
     * finishes.
     */
    public static long currentMomentUuid = -1L;  //当前详情页的moment uuid
    private List<Long> momentUuids = new ArrayList<>();
    private CustomVerticalViewPager viewPager;
    private long lastMomentUuid;

    /**
     * Fragments are created in list order with their index, so page i always holds momentUuids[i].
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.vertical_viewpager);
        // 设置是否可以滑动
        viewPager.setCanScroll(false);
        MomentFragmentAdapter.Builder builder = new MomentFragmentAdapter.Builder(getSupportFragmentManager());
        for (int i = 0; i < momentUuids.size(); i++) {
            builder.addFragment(MomentFragment.newInstance("ContentFragment", i, momentUuids.get(i)));
        }
        adapter = builder.build();
        viewPager.setAdapter(adapter);
        // The initial item is set before the listener is attached, so opening the screen does not
        // call onPageSelected for that page.
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //上次显示的Fragment停止轮播定时
                adapter.getFragment(currentPosition).stopBannerAutoPlay();
                //设置当前position
                currentPosition = position;
                //当前显示的Fragment开启轮播定时
                adapter.getFragment(currentPosition).startBannerAutoPlay();
                // Read back from the fragment rather than from momentUuids, so it matches whatever
                // the adapter holds at that position.
                currentMomentUuid = adapter.getFragment(currentPosition).getMomentUuid();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void finish() {
        EventBus.getDefault().post(new ExitMomentDetailEvent());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // "position" defaults to 0, and "moment_uuids" is expected as a Long[] extra.
        initialPosition = getIntent().getIntExtra("position", 0);
        Long[] ids = (Long[]) getIntent().getSerializableExtra("moment_uuids");
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                momentUuids.add(ids[i]);
            }
        }
        currentPosition = initialPosition;

        // Throws if the uuid array was absent or empty, or if position is out of range, so callers
        // must pass a non-empty array and a valid index.
        currentMomentUuid = momentUuids.get(currentPosition);
        setupViewPager();
        StatusBarUtils.setStatusBarStyle(this, false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered last, so delete events arrive only after the pager exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMomentEvent event) {
        // Runs on the main thread; uuids that are not in this pager are ignored.
        int index = momentUuids.indexOf(event.momentUuid);
        if (index < 0) {
            return;
        }

        // When the launching intent sets this flag, a matching deletion closes the screen instead
        // of rebuilding it.
        boolean finish = getIntent().getBooleanExtra("open_moment_interact_activity_delete_finish", false);

        if (finish) {
            finish();
            return;
        } else {
            //删除动态
            momentUuids.remove(index);
            if (momentUuids.size() == 0) {
                finish();
                return;
            } else {
                // A new adapter is built from the shortened list, so fragments are renumbered from
                // 0 and page i again matches momentUuids[i].
                MomentFragmentAdapter.Builder builder = new MomentFragmentAdapter.Builder(getSupportFragmentManager());
                for (int i = 0; i < momentUuids.size(); i++) {
                    builder.addFragment(MomentFragment.newInstance("ContentFragment", i, momentUuids.get(i)));
                }
                adapter = builder.build();
                viewPager.setAdapter(adapter);

                // Selects the page before the deleted one, or the new first page when index 0 was
                // removed. For example, with [a,b,c], deleting c (index 2) leaves [a,b] at
                // position 1 showing b; deleting a (index 0) leaves position 0 showing b.
                if (index == 0) {
                    currentPosition = 0;
                    viewPager.setCurrentItem(0);
                } else {
                    currentPosition = index - 1;
                    viewPager.setCurrentItem(index - 1);
                }
                currentMomentUuid = momentUuids.get(currentPosition);

                viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Reattaches the same stop-then-start banner logic as setupViewPager, so page
                // changes keep currentPosition and currentMomentUuid in step after the rebuild.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position1) {
                        //上次显示的Fragment停止轮播定时
                        adapter.getFragment(currentPosition).stopBannerAutoPlay();
                        //设置当前position
                        currentPosition = position1;
                        //当前显示的Fragment开启轮播定时
                        adapter.getFragment(currentPosition).startBannerAutoPlay();
                        currentMomentUuid = adapter.getFragment(currentPosition).getMomentUuid();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
                });
            }
        }

    }
}
