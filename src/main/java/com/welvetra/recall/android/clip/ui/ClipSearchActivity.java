/*
 * Runs a photo search screen over an on-device clip index: the user searches by typed text, a
 * suggested keyword or a recommended keyword passed in the launching intent, and results appear in
 * a three-column grid and in three tab fragments. onCreate reads the intent extras, wires every
 * view, builds the tab pager and then calls requestIndexUpdates. While the index is still being
 * built, a mask with progress covers the screen until encoding starts; when the index is ready,
 * the screen goes straight to the same search, recommend or focus choice. One ordered selectedIds
 * list, capped at 50 by the grid, is shared by the grid, the selected strip and every fragment,
 * and photoMap turns each id back into its result. Selection changes are broadcast as
 * ProbPhotoParam events, and the ViewImageActivity result (request 161) narrows the grid to photos
 * from one day or nearby. Sharing sends the selection either to PublishActivity through a media
 * task or to the system share chooser.
 */
package com.welvetra.recall.android.clip.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.IdRes;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DensityUtil;
import com.welvetra.recall.android.HomeFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.model.ClipStatsHelper;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.TabLayoutUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.TrackingKeys;

import app.payload.ProbPhotoParam;
import app.util.LocationUtils;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the six view ids that setClick registers in onCreate;
 * onClick tells them apart by view id.
 */
public class ClipSearchActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText searchInput;
    private String searchKeyword;
    private String recommendKeyword;
    private ImageView clearButton;
    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * Latest typed-text results, and null until searchByText first runs. Date and location filters
     * are cut from this list, and closing a filter restores it.
     */
    private List<ClipSearchEngine.SearchResult> allPhotos;
    /**
     * Ordered selection, which is also the share order and can be changed by dragging. This same
     * list instance is handed to SelectedPhotoAdapter and to all three fragments, so every change
     * must modify it in place and must not assign a new list.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Maps result id to result. searchByText and showRecommendPhotos only add entries and never
     * remove them in this class, so ids picked under an earlier query still resolve after a new
     * search.
     */
    private Map<Long, ClipSearchEngine.SearchResult> photoMap = new HashMap<>();
    private RecyclerView selectedRecyclerView;
    private SelectedPhotoAdapter selectedAdapter;
    private RecyclerView keywordRecyclerView;
    private KeywordAdapter keywordAdapter;
    private View blankView;
    private LinearLayout keywordLayout;
    private TextView topIndexProgressText;
    private ProgressBar topProgressBar;
    private TextView shareButtonText;
    private ImageView shareImageView;

    private LinearLayout maskLayout;
    private ProgressBar progressBar;
    private TextView indexProgressText;
    /**
     * Set in finish(); the indexing callbacks check it first and drop their UI work once the
     * activity is finishing.
     */
    private boolean finished = false;
    private LinearLayout filterLayout;
    private LinearLayout dateLayout;
    private TextView dateText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private LinearLayout recommendLayout;
    private TextView recommendKeywordText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    
    // Fragment instances
    private SimilarityFragment similarityFragment;
    /**
     * Created in setupViewPager; searchByText pushes each new result list into the similarity
     * fragment and into both RecentFragment instances.
     */
    private RecentFragment recentFragment;
    /**
     * A second RecentFragment, configured with sort type 1 where recentFragment uses 0.
     */
    private RecentFragment dateCategoryFragment;

    /**
     * Enables long-press drag to reorder the selected strip. The swipe flags are 0 and onSwiped is
     * empty, so swiping does nothing.
     */
    private void setupItemTouch() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            // Called when a drag ends: it clears the red highlight set in onSelectedChanged and
            // rebinds the whole strip so each position matches the reordered list.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
                selectedAdapter.notifyDataSetChanged();
            }

            // Picks drag directions from the layout manager. The selected strip uses a horizontal
            // LinearLayoutManager, so only LEFT and RIGHT apply; any other layout manager gets 0,
            // which turns dragging off.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
                    if (orientation == LinearLayout.HORIZONTAL) {
                        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                } else {
                    dragFlags = 0;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Moves the item by swapping neighbours one step at a time, so the items in
                // between shift over instead of the two ends trading places. Dragging from 0 to 2
                // in [a,b,c] swaps (0,1) then (1,2), giving [b,c,a]. The list is changed before
                // notifyItemMoved so the adapter's data already matches the animation.
                int srcPosition = viewHolder.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(selectedIds, i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(selectedIds, i, i - 1);
                    }
                }
                selectedAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }


            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // The holder is only touched while a drag is active; at ACTION_STATE_IDLE the
                // holder argument is nullable.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.RED);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(selectedRecyclerView);
    }

    /**
     * Passes a callback to ClipSearchEngine.indexIfNeeded. When the call returns true, the mask is
     * removed at once and the start-up choice runs synchronously. Otherwise the mask stays up and
     * onEncodeStart makes the same choice later. UI work inside the callbacks is posted with
     * runOnUiThread so the callbacks can be called from any thread.
     */
    private void requestIndexUpdates() {
        if (ClipSearchEngine.getInstance().indexIfNeeded(this, new ClipSearchEngine.IndexingCallback() {
            @Override
            public void onProgress(int progress, int current, int total, int recentPhotoCount) {
                // A late callback after finish() is ignored.
                if (finished) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates both the mask progress and the thin top bar. The top bar is made
                        // visible on the first report so progress stays visible after
                        // onEncodeStart removes the mask.
                        progressBar.setProgress(progress);
                        indexProgressText.setText(getString(R.string.encode_image_update_index_progress, current, total));
                        
                        if (topProgressBar.getVisibility() == View.GONE) {
                            topProgressBar.setVisibility(View.VISIBLE);
                            topIndexProgressText.setVisibility(View.VISIBLE);
                        }
                        topProgressBar.setProgress(progress);
                        topIndexProgressText.setText(getString(R.string.encode_image_update_index_progress, current, total));
                    }
                });
            }

            @Override
            public void onFinished() {
                if (finished) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the top progress strip once indexing reports it has finished.
                        topProgressBar.setVisibility(View.GONE);
                        topIndexProgressText.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onEncodeStart() {
                if (finished) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the mask and makes the input focusable again; onCreate made it
                        // unfocusable. The intent's search keyword takes priority: the suggestion
                        // panel closes, and after 500 ms the keyboard is hidden and the search
                        // runs. Next comes the recommend keyword, and otherwise the keyboard opens
                        // for typing.
                        maskLayout.setVisibility(View.GONE);
                        searchInput.setFocusable(true);
                        searchInput.setFocusableInTouchMode(true);
                        searchInput.requestFocus();
                        if (!TextUtils.isEmpty(searchKeyword)) {
                            keywordLayout.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSoftKeyboard();
                                    searchByText();
                                }
                            }, 500);
                        } else if(!TextUtils.isEmpty(recommendKeyword)) {
                            showRecommendPhotos();
                        } else {
                            showSoftKeyboard();
                        }
                    }
                });
            }

            @Override
            public void onReady(int finalMediaCount) {
                // Records the final media count through ClipStatsHelper. This callback does no
                // view work, so it is not posted to the UI thread.
                ClipStatsHelper.recordOneWeekImageCount(this, finalMediaCount);
            }
        })) {
            // Index already ready
            maskLayout.setVisibility(View.GONE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            if (!TextUtils.isEmpty(searchKeyword)) {
                // A search is about to run automatically, so the window is told to keep the soft
                // keyboard hidden.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                keywordLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchByText();
                    }
                }, 500);
            } else if(!TextUtils.isEmpty(recommendKeyword)) {
                showRecommendPhotos();
            } else {
                searchInput.requestFocus();
            }
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Runs the trimmed input text as a query. If the text is empty, it falls back to the hint. If
     * the hint is also empty, it shows a toast and returns with every list unchanged. Example:
     * text "  " with hint "beach" searches "beach".
     */
    private void searchByText() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            if (TextUtils.isEmpty(searchInput.getHint())) {
                ToastUtils.showShortToastRes(R.string.clip_search_keyword_empty);
                return;
            } else {
                keyword = searchInput.getHint().toString();
            }
        }
        // The new results become allPhotos and the grid's list, and their ids are added to
        // photoMap so selections can be resolved later.
        allPhotos = ClipSearchEngine.getInstance().searchByText(this, keyword);
        for (ClipSearchEngine.SearchResult item : allPhotos) {
            this.photoMap.put(item.id, item);
        }
        photoAdapter = new PhotoAdapter(allPhotos);
        photoRecyclerView.setAdapter(photoAdapter);
        
        // Hide filter views
        dateLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);

        // Update fragment data
        similarityFragment.showPhotos(allPhotos);
        recentFragment.showPhotos(allPhotos);
        dateCategoryFragment.showPhotos(allPhotos);
    }

    /**
     * Shows every result for recommendKeyword (limit Integer.MAX_VALUE) in the grid only.
     * allPhotos and the fragments are left alone, and the recommend bar is shown in the filter
     * area.
     */
    private void showRecommendPhotos() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        keywordLayout.setVisibility(View.GONE);
        List<ClipSearchEngine.SearchResult> photos = ClipSearchEngine.getInstance().getKeywordResults(this, recommendKeyword, Integer.MAX_VALUE);
        for (ClipSearchEngine.SearchResult item : photos) {
            this.photoMap.put(item.id, item);
        }
        photoAdapter = new PhotoAdapter(photos);
        photoRecyclerView.setAdapter(photoAdapter);

        filterLayout.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.VISIBLE);
        recommendKeywordText.setText(recommendKeyword);
        // Refreshes the share controls and the strip, because the selection may already hold ids.
        updateSelectedPanel();
        selectedAdapter.notifyDataSetChanged();

        // Tapping the recommend label runs it as a normal text search, which fills allPhotos and
        // the fragments and hides the filter bar.
        recommendKeywordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText(recommendKeyword);
                searchByText();
            }
        });
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    /**
     * With at least one selection, the strip shows and the share label reads the count out of the
     * 50 limit; with none, the strip hides and both share controls are disabled.
     */
    private void updateSelectedPanel() {
        if (selectedIds.size() > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
            shareButtonText.setText(getString(R.string.share_familiy_num, selectedIds.size(), 50));
            shareButtonText.setEnabled(true);
            shareImageView.setEnabled(true);
            shareImageView.setImageResource(R.drawable.clip_share_enabled);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
            shareButtonText.setText(getString(R.string.share_familiy));
            shareButtonText.setEnabled(false);
            shareImageView.setEnabled(false);
            shareImageView.setImageResource(R.drawable.clip_share_disabled);
        }
    }

    /**
     * Routes each given id to this activity's onClick. Every id must exist in the layout already
     * set, or findViewById returns null.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }


    /**
     * Sets the flag before super.finish() so indexing callbacks that arrive from now on stop
     * touching views.
     */
    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    /**
     * Handles only RESULT_OK from request 161, which launchViewer starts. If both flags are set,
     * the day filter wins. Each filter replaces only the grid's list; allPhotos and the fragments
     * keep the full results.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK && 161 == requestCode) {
            boolean isShowPhotosOfTheDay = data.getBooleanExtra("show_the_day_photos", false);
            boolean isShowNear = data.getBooleanExtra("show_nearby_photos", false);
            if (isShowPhotosOfTheDay) {
                List<ClipSearchEngine.SearchResult> currentResults = new ArrayList<>();
                // A missing date_taken extra defaults to -1.
                long dateTaken = data.getLongExtra("date_taken", -1);
                // If no text search has run yet and a recommend keyword exists, that keyword is
                // searched first so allPhotos holds the base list to filter.
                if (allPhotos == null && !TextUtils.isEmpty(recommendKeyword)) {
                    searchInput.setText(recommendKeyword);
                    searchByText();
                }
                // Keeps results taken on the same day as dateTaken, as judged by
                // DateUtils.isSameDay.
                for (ClipSearchEngine.SearchResult item : allPhotos) {
                    if (DateUtils.isSameDay(item.dateTaken, dateTaken)) {
                        currentResults.add(item);
                    }
                }
                photoAdapter = new PhotoAdapter(currentResults);
                photoRecyclerView.setAdapter(photoAdapter);
                filterLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                // The filter bar shows the chosen day formatted with DOT_DATE_FORMAT.
                dateText.setText(DateUtils.DOT_DATE_FORMAT.format(dateTaken));
            } else if(isShowNear) {
                float [] latLong = data.getFloatArrayExtra("lat_long");
                List<ClipSearchEngine.SearchResult> currentResults = new ArrayList<>();
                if (allPhotos == null && !TextUtils.isEmpty(recommendKeyword)) {
                    searchInput.setText(recommendKeyword);
                    searchByText();
                }
                // Only results with hasLocation are considered. An item is kept when
                // LocationUtils.distanceBetween from its latLong to the returned lat_long is below
                // 1000.
                for (ClipSearchEngine.SearchResult item : allPhotos) {
                    if (item.hasLocation) {
                        if (LocationUtils.distanceBetween(item.latLong, latLong) < 1000) {
                            currentResults.add(item);
                        }
                    }
                }
                photoAdapter = new PhotoAdapter(currentResults);
                photoRecyclerView.setAdapter(photoAdapter);
                filterLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
                // The location label comes straight from the loc extra.
                locationText.setText(data.getStringExtra("loc"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            finish();
        } else if (R.id.iv_clear == id) {
            // Clearing the text reopens the suggestion panel; the current results stay on screen.
            searchInput.setText("");
            keywordLayout.setVisibility(View.VISIBLE);
        } else if (R.id.iv_date_close == id) {
            // Closing the date or location filter puts the full allPhotos list back in the grid.
            dateLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            photoAdapter = new PhotoAdapter(allPhotos);
            photoRecyclerView.setAdapter(photoAdapter);
        } else if (R.id.iv_loc_close == id) {
            locationLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            photoAdapter = new PhotoAdapter(allPhotos);
            photoRecyclerView.setAdapter(photoAdapter);
        } else if (R.id.tv_share_familiy == id) {
            // Starts a new simple task, then walks the ids in their strip order. Each id becomes a
            // LocalMedia built from its photoMap path, is resubmitted to the current task and is
            // collected. The list opens PublishActivity and the screen finishes. The analytics
            // event that follows still runs, because finish() does not return from this method.
            TaskFactory.createSimpleTask();
            ArrayList<LocalMedia> localMediaList = new ArrayList<>();
            for (long id2 : this.selectedIds) {
                long resultId = id2;
                LocalMedia media = LocalMedia.generateLocalMedia(this, photoMap.get(resultId).path);
                TaskFactory.getCurrentTask().resubmit(new MediaTask(media));
                localMediaList.add(media);
            }
            PublishActivity.startWithPhotos(this, 102, localMediaList);
            finish();
            // The event type depends on how the screen was opened: a recommend keyword reports
            // share_clip_recommend, and otherwise the typed search text is reported as
            // share_clip_moment.
            if (!TextUtils.isEmpty(recommendKeyword)) {
                Map<String, Object> param = new HashMap<>();
                param.put("asset_amount", selectedIds.size());
                param.put("recommend_unit_keyword", recommendKeyword);
                Analytics.reportEvent("share_clip_recommend", param);
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("asset_amount", selectedIds.size());
                param.put("search_unit_keyword", searchInput.getText().toString().trim());
                Analytics.reportEvent("share_clip_moment", param);
            }
        } else if (R.id.iv_share == id) {
            // One selection goes out as a single-item share; more than one goes out as a
            // multi-item share, in selection order.
            if (selectedIds.size() == 1) {
                Uri contentUri = photoMap.get(selectedIds.get(0)).getUri();
                shareSingleImage(contentUri);
            } else {
                ArrayList<Uri> uriList = new ArrayList<>();
                for (long id3 : selectedIds) {
                    uriList.add(photoMap.get(id3).getUri());
                }
                shareMultipleImages(uriList);
            }
            Analytics.reportEvent("share_clip_system", null);
        }
    }

    /**
     * The order matters: views are looked up, the pager and fragments are built, and only then
     * does requestIndexUpdates run, since its synchronous branch can call searchByText and touch
     * all of them. EventBus registration comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_search);
        setClick(R.id.tv_cancel, R.id.iv_clear, R.id.iv_date_close, R.id.iv_loc_close, R.id.tv_share_familiy, R.id.iv_share);
        searchInput = findViewById(R.id.tv_image_search);
        // The input stays unfocusable until the index is usable; requestIndexUpdates or
        // onEncodeStart enables it.
        searchInput.setFocusable(false);
        String hint = getIntent().getStringExtra("search_keyword_hint");
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        }
        // A search_keyword extra pre-fills the input and later triggers an automatic search;
        // recommend_search_keyword instead leads to showRecommendPhotos.
        searchKeyword = getIntent().getStringExtra("search_keyword");
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchInput.setText(searchKeyword);
        }
        recommendKeyword = getIntent().getStringExtra("recommend_search_keyword");
        // The keyboard's search action hides the keyboard, closes the suggestions and searches.
        // Any other action returns false so default handling still applies.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    keywordLayout.setVisibility(View.GONE);
                    searchByText();
                    return true;
                }
                return false;
            }
        });
        clearButton = findViewById(R.id.iv_clear);
        filterLayout = findViewById(R.id.ll_filter_photos);
        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);
        locationLayout = findViewById(R.id.ll_loc);
        locationText = findViewById(R.id.tv_loc);
        recommendLayout = findViewById(R.id.ll_recommend);
        recommendKeywordText = findViewById(R.id.tv_recommend_keyword);
        shareButtonText = findViewById(R.id.tv_share_familiy);
        shareImageView = findViewById(R.id.iv_share);

        photoRecyclerView = findViewById(R.id.rv_photos);
        // A three-column grid with 2dp spacing. PhotoAdapter sizes each cell to (screen width
        // minus 4dp) / 3 to match.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 2f), false));
        selectedRecyclerView = findViewById(R.id.rv_selected_photos);
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);
        // A horizontal strip backed by the shared selectedIds list.
        selectedAdapter = new SelectedPhotoAdapter(selectedIds);
        selectedRecyclerView.setAdapter(selectedAdapter);
        keywordRecyclerView = findViewById(R.id.rv_keywords);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, RecyclerView.HORIZONTAL);
        keywordRecyclerView.setLayoutManager(flexboxLayoutManager);
        // Suggestion chips come from HomeFragment.momentCategories and are laid out in wrapping
        // rows by FlexboxLayoutManager.
        keywordAdapter = new KeywordAdapter(Arrays.asList(HomeFragment.momentCategories));
        keywordRecyclerView.setAdapter(keywordAdapter);
        keywordLayout = findViewById(R.id.ll_keyword);

        topIndexProgressText = findViewById(R.id.tv_top_index_progress);
        topProgressBar = findViewById(R.id.top_progress_bar);

        blankView = findViewById(R.id.v_blank);
        // Tapping the blank area closes the suggestion panel, and tapping the input opens it
        // again.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayout.setVisibility(View.GONE);
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayout.setVisibility(View.VISIBLE);
            }
        });

        maskLayout = findViewById(R.id.ll_mask);
        indexProgressText = findViewById(R.id.tv_index_progress);
        progressBar = findViewById(R.id.progress_bar);
        // The empty listener makes the mask take taps so the views beneath it don't react while
        // indexing runs.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Must run after selectedRecyclerView is assigned, because the touch helper attaches to
        // it.
        setupItemTouch();
        
        // Initialize ViewPager and TabLayout
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtils.setTabMargins(tabLayout, DensityUtils.dp2px(12), DensityUtils.dp2px(7));
        TabLayoutUtils.bindBoldTabListener(tabLayout, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Map<String, Object> param = new HashMap<>();
                // The tab position indexes TrackingKeys.clipTypes, so that array has to stay in the
                // same order as the tabs added in setupViewPager.
                param.put("clip_type", TrackingKeys.clipTypes[tab.getPosition()]);
                Analytics.reportEvent("switch_clip_tab", param);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        requestIndexUpdates();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters the subscriber that onCreate registered.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Events whose containerHashCode differs from this activity's
     * came from another container, so the share panel and strip are refreshed. Events posted here
     * carry this activity's hashCode and are skipped, because the local views were updated before
     * posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProbPhotoParam event) {
        if (hashCode() != event.containerHashCode) {
            updateSelectedPanel();
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds a result list to the grid. The list is kept by reference, and each search or filter
     * swaps in a new adapter.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
        private List<ClipSearchEngine.SearchResult> photos;

        public PhotoAdapter(List<ClipSearchEngine.SearchResult> data) {
            photos = data;
        }


        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_clip_search, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ClipSearchEngine.SearchResult probPhotoData = photos.get(position);
            ImageView photoImageView = ViewHolder.getThumbView(holder);
            ViewGroup.LayoutParams ivLp = photoImageView.getLayoutParams();
            // The cell height is a third of the screen width after 4dp of spacing. Example: at
            // 1080 px wide and density 3, (1080 - 12) / 3 = 356 px.
            ivLp.height = (ScreenUtils2.getScreenWidth(ClipSearchActivity.this) - DensityUtils.dp2px(4)) / 3;
            photoImageView.setLayoutParams(ivLp);
            ImageLoader.getInstance().load(ClipSearchActivity.this, probPhotoData.getUri(), photoImageView);
            if (selectedIds.contains(probPhotoData.id)) {
                ViewHolder.getSelectorView(holder).setImageResource(R.drawable.photo_selected);
            } else {
                ViewHolder.getSelectorView(holder).setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
            }
            // Toggles selection. Long.valueOf makes remove take the object overload rather than
            // remove(int index). A new pick at 50 items shows a toast and stops. Otherwise a
            // payload-only change updates the icon, the panel and strip refresh, and an event
            // carrying this activity's hashCode tells other containers.
            ViewHolder.getSelectorView(holder).setOnClickListener(v -> {
                if (selectedIds.contains(probPhotoData.id)) {
                    selectedIds.remove(Long.valueOf(probPhotoData.id));
                } else {
                    if (selectedIds.size() >= 50) {
                        ToastUtils.showShortToast(getString(R.string.tip_select_image_max_num, 50));
                        return;
                    }
                    selectedIds.add(probPhotoData.id);
                }
                Bundle payloads = new Bundle();
                payloads.putBoolean("KEY_BOOLEAN", selectedIds.contains(probPhotoData.id));
                photoAdapter.notifyItemChanged(position, payloads);
                updateSelectedPanel();
                selectedAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ProbPhotoParam(ClipSearchActivity.this.hashCode(), probPhotoData));
            });
            // Tapping the photo, rather than the selector, opens the viewer.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchViewer(probPhotoData);
                }
            });
        }

        /**
         * Partial rebind: with no payloads it falls back to the full bind. Otherwise only the
         * first payload Bundle is read, and KEY_BOOLEAN swaps the selector icon without reloading
         * the thumbnail.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Bundle payload = (Bundle) payloads.get(0);
                if (payload.containsKey("KEY_BOOLEAN")) {
                    boolean isSelected = payload.getBoolean("KEY_BOOLEAN");
                    if (isSelected) {
                        ViewHolder.getSelectorView(holder).setImageResource(R.drawable.photo_selected);
                    } else {
                        ViewHolder.getSelectorView(holder).setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Sends the result's id, uri, path, date and location to ViewImageActivity under request
         * code 161, which onActivityResult matches to apply the day or nearby filter.
         */
        private void launchViewer(ClipSearchEngine.SearchResult probPhotoData) {
            Intent intent = new Intent(ClipSearchActivity.this, ViewImageActivity.class);
            intent.putExtra("id", probPhotoData.id);
            intent.putExtra("uri", probPhotoData.getUri());
            intent.putExtra("path", probPhotoData.path);
            intent.putExtra("date_taken", probPhotoData.dateTaken);
            intent.putExtra("has_loc", probPhotoData.hasLocation);
            intent.putExtra("lat_long", probPhotoData.latLong);
            startActivityForResult(intent, 161);
        }

        /**
         * Holds the thumbnail and selector views, found once when the row is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbView;
            private final ImageView selectorView;

            public ViewHolder(View view) {
                super(view);
                thumbView = view.findViewById(R.id.iv_content);
                selectorView = view.findViewById(R.id.iv_selector);
            }

            public static ImageView getThumbView(ViewHolder holder) {
                return holder.thumbView;
            }

            public static ImageView getSelectorView(ViewHolder holder) {
                return holder.selectorView;
            }
        }
    }


    /**
     * Shows the selected ids in order, turning each into its result through photoMap, so every
     * selected id needs an entry there.
     */
    public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {
        private List<Long> selectedIds;

        public SelectedPhotoAdapter(List<Long> data) {
            selectedIds = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_clip_search_selected, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ClipSearchEngine.SearchResult probPhotoData = photoMap.get(selectedIds.get(position));
            ImageLoader.getInstance().load(ClipSearchActivity.this, probPhotoData.getUri(), ViewHolder.getThumbView(holder));
            ViewHolder.getDeleteView(holder).setOnClickListener(v -> {
                // Looks up the index at click time instead of using the bound position, because
                // drags and earlier removals shift positions; an id that is no longer present
                // (index -1) is ignored. The strip animates the removal, the whole grid rebinds to
                // clear the icon, and other containers are notified.
                int position1 = selectedIds.indexOf(probPhotoData.id);
                if (position1 >= 0) {
                    selectedIds.remove(Long.valueOf(probPhotoData.id));
                    selectedAdapter.notifyItemRemoved(position1);
                    photoAdapter.notifyDataSetChanged();
                    updateSelectedPanel();
                    EventBus.getDefault().post(new ProbPhotoParam(ClipSearchActivity.this.hashCode(), probPhotoData));
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedIds.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbView;
            private final ImageView deleteView;

            public ViewHolder(View view) {
                super(view);
                thumbView = view.findViewById(R.id.iv_content);
                deleteView = view.findViewById(R.id.iv_delete);
            }

            public static ImageView getThumbView(ViewHolder holder) {
                return holder.thumbView;
            }

            public static ImageView getDeleteView(ViewHolder holder) {
                return holder.deleteView;
            }
        }
    }

    /**
     * Suggestion chips. A tap fills the input with the keyword and moves the cursor to its end,
     * then closes the panel and keyboard, runs the search and reports the keyword.
     */
    public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {
        private List<String> keywords;

        public KeywordAdapter(List<String> data) {
            keywords = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_clip_search_keyword, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String keyword = keywords.get(position);
            ViewHolder.getKeywordView(holder).setText(keyword);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    keywordLayout.setVisibility(View.GONE);
                    hideSoftKeyboard();
                    searchByText();
                    Map<String, Object> param = new HashMap<>();
                    param.put("recommend_unit_keyword", keyword);
                    Analytics.reportEvent("clip_recommend_unit", param);
                }
            });
        }

        @Override
        public int getItemCount() {
            return keywords.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView keywordView;

            public ViewHolder(View view) {
                super(view);
                keywordView = view.findViewById(R.id.tv_keyword);
            }

            public static TextView getKeywordView(ViewHolder holder) {
                return holder.keywordView;
            }
        }
    }

    /**
     * Adds three fragments in tab order: similarity, recent (sort 0) and date category (sort 1).
     * All three share the activity's selectedIds list. An offscreen limit of 3 exceeds the other
     * two pages, so no page is destroyed when switching tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        
        // Similarity search fragment
        similarityFragment = SimilarityFragment.newInstance();
        similarityFragment.setSelectedIds(selectedIds);
        adapter.addFragment(similarityFragment, getString(R.string.clip_search_tab_similarity));
        
        // Recent fragment
        recentFragment = RecentFragment.newInstance();
        recentFragment.setSortType(0);
        recentFragment.setSelectedIds(selectedIds);
        adapter.addFragment(recentFragment, getString(R.string.clip_search_tab_recent));
        
        // Date category fragment
        dateCategoryFragment = RecentFragment.newInstance();
        dateCategoryFragment.setSortType(1);
        dateCategoryFragment.setSelectedIds(selectedIds);
        adapter.addFragment(dateCategoryFragment, getString(R.string.clip_search_tab_date_category));
        
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i
     * pairs a fragment with its title, and every add must happen before the adapter is set on the
     * pager.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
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
     * Opens the system chooser with ACTION_SEND, carrying one image uri in EXTRA_STREAM.
     */
    private void shareSingleImage(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    /**
     * Opens the system chooser with ACTION_SEND_MULTIPLE, carrying the uri list as a parcelable
     * EXTRA_STREAM array in the same order.
     */
    private void shareMultipleImages(ArrayList<Uri> uris) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }
}
