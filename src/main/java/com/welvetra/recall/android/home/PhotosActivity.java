/*
 * Shows a family's cached photo groups as a vertical pager, one PhotosFragment per HomeItemData
 * from HomePhotoCache, opened on the recent month or the requested year. The title bar's right
 * text toggles select mode, and setTitle, refreshCurrentFragment and updateActionButtons then
 * redraw the title, visible page and bottom bar. Saving fetches download URLs from
 * ChildPhotoService through RxJava, then hands them to a DownloadTask thread whose
 * DownloadCallback clears the selection on the UI thread. Publishing opens PublishActivity with
 * request code 91, and PublishItem events from EventBus refresh or rebuild the pages once the
 * cache changes.
 */
package com.welvetra.recall.android.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityPhotosBinding;
import com.welvetra.recall.android.view.LoadingDialog;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ChildPhotoService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.bean.ChildPhotoDownloadResponse;
import com.welvetra.recall.android.net.bean.HomeItemData;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;

import app.publish.model.PublishItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.kaelaela.verticalviewpager.transforms.DefaultTransformer2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotosActivity extends BaseActivity {

    /**
     * Overwritten from the family_uuid extra in onCreate; used both to read the cache and to
     * create each fragment.
     */
    public long familyUuid = -1L;
    /**
     * Parallel to fragments: index i of each list describes the same page, and the pager position
     * indexes into both.
     */
    public ArrayList<HomeItemData> items;
    public ArrayList<PhotosFragment> fragments = new ArrayList<>();
    public boolean selectMode;
    /**
     * Each bean's sequence is sent as a media uuid for share, save and delete; the list is emptied
     * whenever select mode toggles and after a successful save.
     */
    public LinkedList<ChildPhotoBean> selectedItems = new LinkedList<>();

    public ActivityPhotosBinding binding;
    private PhotosFragmentAdapter adapter;
    /**
     * Created at the end of onCreate, so getLoadingDialog returns null before then; shown by the
     * save button and dismissed on each path of the save flow.
     */
    private LoadingDialog loadingDialog;

    private int selectedYear;
    private int currentPosition;
    private boolean selectNowMonth;

    /**
     * Static accessor that lets DownloadTask and DownloadCallback reach the private dialog.
     */
    public static LoadingDialog getLoadingDialog(PhotosActivity activity) {
        return activity.loadingDialog;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 91 matches the request code passed to PublishActivity.startWithMediaUuids, so a
        // successful publish closes this screen; other results are ignored.
        if (resultCode == Activity.RESULT_OK && 91 == requestCode) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photos);
        binding.setLifecycleOwner(this);

        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.titleBar.setRightText(R.string.select);
        binding.titleBar.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR with true flips the flag; the selection is emptied both on entering and on
                // leaving select mode, so counts start from zero.
                selectMode ^= true;
                selectedItems.clear();
                if (selectMode) {
                    binding.titleBar.setRightText(R.string.cancel);
                } else {
                    binding.titleBar.setRightText(R.string.select);
                }
                setTitle();
                refreshCurrentFragment();
                updateActionButtons();
            }
        });

        // Missing extras fall back to family 0, not the recent month, and year 0.
        familyUuid = getIntent().getLongExtra("family_uuid", 0);
        selectNowMonth = getIntent().getBooleanExtra("select_now_month", false);
        selectedYear = getIntent().getIntExtra("select_year", 0);
        if (selectNowMonth) {
            binding.titleBar.setTitle(getString(R.string.recent_month));
        } else {
            binding.titleBar.setTitle(getString(R.string.photos_year, selectedYear));
        }

        HomePhotoCache homePhotoCache = HomePhotoCache.getInstance();
        items = homePhotoCache.getFamily(familyUuid).getPhotoItems();
        if (selectNowMonth) {
            currentPosition = 0;
        } else {
            // Keeps the last item whose year matches; if none match, currentPosition keeps its
            // default 0 and the pager opens on the first page.
            int i = 0;
            for (HomeItemData item : items) {
                if (item.year == selectedYear) {
                    currentPosition = i;
                }
                i++;
            }
        }

        // One fragment per item is built up front; the flags mark the edge pages, e.g. with three
        // items only index 0 is first and only index 2 is last.
        int i = 0;
        for (HomeItemData item : items) {
            PhotosFragment fragment = PhotosFragment.newInstance(familyUuid);
            fragment.setData(item, i == 0, i == items.size() - 1);
            fragments.add(fragment);
            i++;
        }
        adapter = new PhotosFragmentAdapter(this);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(currentPosition);
        binding.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        binding.viewPager.setPageTransformer(false, new DefaultTransformer2());
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("onPageSelected position=" + position);
                currentPosition = position;
                // Re-sends the item to the fragment at the new position so its data and edge flags
                // match the list before the title and page are redrawn.
                adapter.getItem(currentPosition).setData(items.get(position), position == 0, position == items.size() - 1);
                setTitle();
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.ivShareFamiliy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskFactory.createChildTask();
                List<Long> mediaUuids = new ArrayList<>();
                for (ChildPhotoBean selectedItem : selectedItems) {
                    // The bean's sequence is what the server receives as the media uuid, here and
                    // in the save and delete handlers.
                    mediaUuids.add(selectedItem.sequence);
                }
                PublishActivity.startWithMediaUuids(PhotosActivity.this, 91, mediaUuids.toArray(new Long[0]));
            }
        });
        binding.ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> mediaUuids = new ArrayList<>();
                for (ChildPhotoBean selectedItem : selectedItems) {
                    mediaUuids.add(selectedItem.sequence);
                }
                // Shown before the network call; it is closed later by the response handlers or by
                // DownloadCallback.
                loadingDialog.show();
                requestDownloadUrls(mediaUuids);
            }
        });
        binding.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> mediaUuids = new ArrayList<>();
                for (ChildPhotoBean selectedItem : selectedItems) {
                    mediaUuids.add(selectedItem.sequence);
                }
                confirmDelete(mediaUuids);
            }
        });

        loadingDialog = new LoadingDialog(this);
        // Pairs with the unregister in onDestroy; without it onEvent receives no PublishItem
        // posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; only selected items whose task is a ChildPhotoBean trigger a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishItem item) {
        if (item.task instanceof ChildPhotoBean) {
            if (item.selected) {
                // Posted to mainHandler with a 1 ms delay, so the reload runs after the current
                // event dispatch returns.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<HomeItemData> items = HomePhotoCache.getInstance().getFamily(familyUuid).getPhotoItems();
                        // An equal count means the pages still line up, so only the visible
                        // fragment gets fresh data; a different count rebuilds every fragment and
                        // notifies the adapter.
                        if (items.size() == fragments.size()) {
                            int currentItem = binding.viewPager.getCurrentItem();
                            if (currentItem < fragments.size()) {
                                fragments.get(currentItem).setData(items.get(currentItem), currentItem == 0, currentItem == PhotosActivity.this.items.size() - 1);
                            }
                        } else {
                            // 刷新数据
                            fragments.clear();
                            for (int i = 0; i < items.size(); i++) {
                                PhotosFragment fragment = PhotosFragment.newInstance(familyUuid);
                                fragment.setData(items.get(i), i == 0, i == items.size() - 1);
                                fragments.add(fragment);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Replaced after the fragments are updated; in the equal-count branch the
                        // old and new sizes match, so the last-page check above gives the same
                        // result.
                        PhotosActivity.this.items = items;
                    }
                }, 1);
            }
        }
    }

    /**
     * In select mode the title shows the selection count, e.g. three chosen photos format
     * selected_num with 3; otherwise the current page's recent-month or year label is shown.
     */
    public void setTitle() {
        HomeItemData homeItemData = items.get(binding.viewPager.getCurrentItem());
        if (selectMode) {
            if (selectedItems.size() == 0) {
                binding.titleBar.setTitle(getString(R.string.select_photo));
            } else {
                binding.titleBar.setTitle(getString(R.string.selected_num, selectedItems.size()));
            }
        } else {
            if (homeItemData.isNowMonth) {
                binding.titleBar.setTitle(getString(R.string.recent_month));
            } else {
                binding.titleBar.setTitle(getString(R.string.photos_year, homeItemData.year));
            }
        }
    }

    /**
     * Pages are served straight from the fragments list, so its size is the page count.
     */
    public class PhotosFragmentAdapter extends FragmentStatePagerAdapter {

        public PhotosFragmentAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity.getSupportFragmentManager());
        }

        @NonNull
        @Override
        public PhotosFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager every page has changed, so notifyDataSetChanged
            // recreates them through getItem instead of keeping stale fragments.
            return POSITION_NONE;
        }
    }

    public void refreshCurrentFragment() {
        // Only the visible page is updated; other pages pick up the mode when they become current,
        // since onPageSelected calls this too.
        PhotosFragment fragment = fragments.get(binding.viewPager.getCurrentItem());
        if (selectMode) {
            fragment.selectMode = true;
        } else {
            fragment.selectMode = false;
        }
        fragment.refreshAdapter();
    }

    /**
     * The bottom bar is visible only in select mode, and its three buttons are enabled together,
     * with matching images, only when at least one item is selected.
     */
    public void updateActionButtons() {
        if (selectMode) {
            binding.shareLayout.setVisibility(View.VISIBLE);
        } else {
            binding.shareLayout.setVisibility(View.GONE);
        }
        if (selectedItems.size() > 0) {
            binding.ivShareFamiliy.setEnabled(true);
            binding.ivShareFamiliy.setImageResource(R.drawable.child_photo_publish_enabled);

            binding.ivSave.setEnabled(true);
            binding.ivSave.setImageResource(R.drawable.child_photo_save_enabled);

            binding.ivDelete.setEnabled(true);
            binding.ivDelete.setImageResource(R.drawable.child_photo_delete_enabled);
        } else {
            binding.ivShareFamiliy.setEnabled(false);
            binding.ivShareFamiliy.setImageResource(R.drawable.child_photo_publish_disabled);

            binding.ivSave.setEnabled(false);
            binding.ivSave.setImageResource(R.drawable.child_photo_save_disabled);

            binding.ivDelete.setEnabled(false);
            binding.ivDelete.setImageResource(R.drawable.child_photo_delete_disabled);
        }
    }

    private void requestDownloadUrls(final List<Long> mediaUuids) {
        final long userToken = UserManager.getInstance().getUserUuid();
        // Joins the ids with commas, e.g. [5, 7, 9] becomes "5,7,9".
        StringBuffer uuids = new StringBuffer();
        for (Long mediaUuid : mediaUuids) {
            if (uuids.length() > 0) {
                uuids.append(',');
            }
            uuids.append(mediaUuid);
        }
        String mediaUuidsStr = uuids.toString();

        // The request runs on the IO scheduler and both handlers run on the main thread, so they
        // can touch the dialog and views directly.
        NetManager.getInstance().createService(ChildPhotoService.class)
                .getDownloadUrls(userToken, mediaUuidsStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDownloadUrlsResponse(mediaUuids, response), throwable -> onDownloadUrlsError(throwable));
    }

    private void startDownloadThread(List<Long> mediaUuids, List<ChildPhotoDownloadResponse> downloadResponses) {
        // Downloading and saving block, so they run on a new thread; the task reports back through
        // runOnUiThread.
        Thread thread = new Thread(new DownloadTask(this, downloadResponses, mediaUuids));
        thread.start();
    }

    private void onDownloadUrlsResponse(final List<Long> mediaUuids, BaseArrayResponse<ChildPhotoDownloadResponse> response) throws Throwable {
        // A null body, a result_code other than "success" or absent data closes the dialog without
        // a toast, unlike onDownloadUrlsError.
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            loadingDialog.dismiss();
        } else {
            // The requested uuid order is kept; DownloadTask matches each response to it by
            // media_uuid.
            startDownloadThread(mediaUuids, response.data);
            Logger.d("getDownloadUrls() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void onDownloadUrlsError(Throwable throwable) throws Throwable {
        // Failures of the request itself land here: the dialog is closed and a short failure toast
        // is shown.
        loadingDialog.dismiss();
        ToastUtils.showShortToastRes(R.string.get_downloadurls_failed);
        Logger.e(throwable, "getDownloadUrls() response");
    }

    private void confirmDelete(final List<Long> mediaUuids) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.confirm_delete);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setPositiveButtonText(R.string.delete);
        dialog.setMessage(getString(R.string.delete_desc));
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
            }
        });
        dialog.show();
    }
}
