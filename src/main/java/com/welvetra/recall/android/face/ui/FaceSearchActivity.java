/*
 * Shows the device photos that the face index marks as matching an age threshold, grouped by
 * capture date, and lets the user pick some to upload. Once the permissions from
 * getRequiredPermissions are held, startFaceSearch runs a scan through FaceIndexManager. Its
 * callbacks either rebuild the whole grouping with rebuildDateGroups or add photos one at a time
 * with addNewPhoto, and both paths fill facePhotos, photosByDate and dateKeys. DateAdapter draws
 * one row per date key and nests a PhotoAdapter grid in each row, reading photosByDate directly.
 * Selection lives in selectedIds and starts with every added photo selected; grid taps and results
 * from ViewFaceImageActivity change it, and the share button reads it to upload the chosen photos
 * and close.
 */
package com.welvetra.recall.android.face.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.DensityUtil;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.face.model.FaceIndexManager;
import com.welvetra.recall.android.face.model.FaceReportHelper;
import com.welvetra.recall.android.face.model.FaceUploadManager;
import com.welvetra.recall.android.ui.visiblescope.FamilyAdapter;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import imageloader.ImageLoader;
import permission.PermissionUtils;
import settings.AppSettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceSearchActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText;
    private LinearLayout progressBar;
    private TextView progressText;
    private TextView shareButton;
    /**
     * Set by finish; the progress and completion callbacks check it and drop their updates once
     * the screen is closing.
     */
    private boolean finished = false;
    private RecyclerView dateList;
    private PhotoAdapter photoAdapter;
    private DateAdapter dateAdapter;
    /**
     * Null until the first build or added photo; onFinished treats null as "nothing grouped yet"
     * and builds from the index.
     */
    private List<FaceIndexManager.PhotoFaceData> facePhotos;
    /**
     * The same list object is handed to DateAdapter, so it is cleared and refilled in place rather
     * than replaced, which lets the adapter see new keys.
     */
    private List<String> dateKeys = new ArrayList<>();
    /**
     * Maps each compact date key to its group; DateAdapter looks groups up here by key, so every
     * key in dateKeys needs an entry.
     */
    private Map<String, DatePhotoGroup> photosByDate = new HashMap<>();
    private String searchHint;
    /**
     * Ids of the photos chosen for upload. Every photo added by a build or by addNewPhoto is
     * appended, so all start selected; taps and viewer results add or remove ids.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Age limit used by isSearchMatch: a photo passes when its youngest face age is at most this
     * value. The value -1 lets onPhotoFeature add every photo without matching.
     */
    private int threshold = 8;
    /**
     * Grid position of the photo last opened in the viewer, or -1 when none; used with
     * photoAdapter to redraw that one cell on return.
     */
    private int clickedPosition = -1;
    private RelativeLayout permissionsView;
    private TextView permissionText;
    /**
     * When non-empty, addNewPhoto keeps only photos whose md5s contain this value.
     */
    private String filterKeyword;

    /**
     * When scanPhotos returns true, the list is built at once from getImageFaceFeatures without
     * waiting for onFinished; in either case the callbacks may still report progress and results.
     */
    private void startFaceSearch() {
        permissionsView.setVisibility(View.GONE);
        long startTime = System.currentTimeMillis();
        if (FaceIndexManager.getInstance().scanPhotos(this, new FaceIndexManager.FaceScanCallback() {
            @Override
            public void onProgress(int percentage, int processedPhotos, int totalPhotos, int totalFaces) {
                // Progress that arrives after finish is ignored, so the views of a closing
                // activity are not touched.
                if (finished) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress panel is revealed on the first progress report only; later
                        // reports just update the text.
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressText.setVisibility(View.VISIBLE);
                        }
                        progressText.setText(getString(R.string.encode_image_create_face_index_progress, processedPhotos, totalPhotos));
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
                        progressBar.setVisibility(View.GONE);
                        shareButton.setVisibility(View.VISIBLE);

                        // If neither a build nor an incremental add has run yet, the grouping is
                        // built once from the index, so facePhotos is non-null for the title
                        // below.
                        if (facePhotos == null) {
                            rebuildDateGroups(FaceIndexManager.getInstance().getImageFaceFeatures(), FaceIndexManager.getInstance().getPersonFeaturesByAge(threshold));
                        }

                        titleText.setText(getString(R.string.face_search_title_num, facePhotos.size()));
                        updateShareButton();
                    }
                });
            }

            @Override
            public void onError(Exception ex, String step) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(step + ": " + ex.getMessage());
                    }
                });
            }

            @Override
            public void onScanResult(List<FaceIndexManager.PhotoFaceData> photoDataList, List<FaceIndexManager.PersonFeature> personFeatures) {
                // A full result replaces all groups; personFeatures are first narrowed by
                // filterByMaxAge with the same threshold.
                rebuildDateGroups(photoDataList, FaceIndexManager.getInstance().filterByMaxAge(personFeatures, threshold));
            }

            @Override
            public void onPhotoFeature(FaceIndexManager.PhotoFaceData photoData, List<FaceIndexManager.PersonFeature> personFeatures) {
                // Single photos arrive during the scan; with threshold -1 the age check is skipped
                // and every photo is added.
                if (threshold == -1 || isSearchMatch(photoData)) {
                    addNewPhoto(photoData, personFeatures);
                }
            }

            @Override
            public void onNewEntries(int numNewEntries) {
                FaceReportHelper.logOneWeekImageCount(this, numNewEntries);
            }

            @Override
            public void onPartialReady() {
                FaceReportHelper.logWeekStart(this);
            }
        })) {
            // The index data is already available here, so the list, title and share button are
            // set up immediately.
            rebuildDateGroups(FaceIndexManager.getInstance().getImageFaceFeatures(), FaceIndexManager.getInstance().getPersonFeaturesByAge(threshold));
            progressBar.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.face_search_title_num, facePhotos.size()));
            updateShareButton();
        }

        // The screen stays on while the scan runs; finish clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * E.g. three selected ids give the numbered label and an enabled button, while zero gives the
     * plain label and a disabled button.
     */
    private void updateShareButton() {
        if (selectedIds.size() > 0) {
            shareButton.setText(getString(R.string.upload_to_familiy_num, selectedIds.size()));
            shareButton.setEnabled(true);
        } else {
            shareButton.setText(getString(R.string.upload_to_familiy));
            shareButton.setEnabled(false);
        }
    }

    /**
     * Each id must resolve to a view in the current layout, because the result of findViewById is
     * used without a null check.
     */
    private void setClick(@IdRes int ... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Adds one photo as the scan reports it. It may be called on a worker thread, so the call is
     * moved to the UI thread before the lists are changed.
     */
    public void addNewPhoto(FaceIndexManager.PhotoFaceData photoData, List<FaceIndexManager.PersonFeature> personFeatures) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> addNewPhoto(photoData, personFeatures));
            return;
        }
        // With a filter keyword set, photos whose md5s lack it are dropped before any state
        // changes.
        if (!TextUtils.isEmpty(filterKeyword) && !photoData.md5s.contains(filterKeyword)) {
            return;
        }
        if (facePhotos == null) {
            facePhotos = new ArrayList<>();
        }
        facePhotos.add(photoData);

        // Photos are grouped by the compact date string of dateTaken, so all photos sharing that
        // string share one row.
        String dateKey = DateUtils.formatCompactDate(photoData.dateTaken);
        DatePhotoGroup group = photosByDate.get(dateKey);
        if (group == null) {
            group = new DatePhotoGroup();
            photosByDate.put(dateKey, group);
        }
        // New photos go to the front of their group, so index 0 is the most recently added; the
        // row's date label and its previews are taken from the front.
        group.photos.add(0, photoData);
        // 原始情况下全选
        selectedIds.add(photoData.id);

        // The contains check keeps each key once; the list is then re-sorted in full on every add.
        if (!dateKeys.contains(dateKey)) {
            dateKeys.add(dateKey);
        }
        // o2.compareTo(o1) gives descending string order, so a key that sorts later as text is
        // shown higher in the list.
        Collections.sort(dateKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        // 逐个更新日期。 是否可折叠，如果不可折叠，则初始都拉出来展示。
        // 如果可折叠，则准备3张预览图。
        for (int i = 0; i < dateKeys.size(); i++) {
            String dateKey2 = dateKeys.get(i);
            DatePhotoGroup group2 = photosByDate.get(dateKey2);
            List<FaceIndexManager.PhotoFaceData> lists = group2.photos;
            if (lists.size() <= 3) {
                group2.collapsible = false;
            } else {
                group2.collapsible = true;
                List<FaceIndexManager.PhotoFaceData> previews = new ArrayList<>();
                for (int k = 0; k < 3; k++) {
                    previews.add(lists.get(k));
                }
                group2.previewPhotos = previews;
            }
        }
        // The adapter is created on the first add and only notified afterwards, because it holds
        // the same dateKeys list that was just changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dateAdapter == null) {
                    dateAdapter = new DateAdapter(dateKeys, FaceSearchActivity.this, dateList);
                    dateList.setAdapter(dateAdapter);
                } else {
                    dateAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The scan starts only when all three are held; the same array is used for the check and for
     * the request with code 14.
     */
    public String[] getRequiredPermissions() {
        String request[] = new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return request;
    }

    /**
     * Grid adapter for one date row. It reads and changes the activity's selectedIds directly, so
     * a selection made in one row is seen by every row and by the share button.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
        /**
         * Held by reference: either a group's full photos list or its previewPhotos.
         */
        private List<FaceIndexManager.PhotoFaceData> photos;

        public PhotoAdapter(List<FaceIndexManager.PhotoFaceData> photos) {
            this.photos = photos;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_face_search, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FaceIndexManager.PhotoFaceData photo = photos.get(position);
            ImageView contentImage = holder.contentImage;
            ViewGroup.LayoutParams params = contentImage.getLayoutParams();
            // Cell height is a third of the screen width less 4dp; e.g. a 1080px screen with
            // dp2px(4) giving 12 yields (1080 - 12) / 3 = 356px.
            params.height = (int) (float) ((ScreenUtils.getScreenWidth(FaceSearchActivity.this) - DensityUtils.dp2px(4)) / 3);
            contentImage.setLayoutParams(params);
            ImageLoader.getInstance().load(FaceSearchActivity.this, photo.getUri(), contentImage);
            // The selector icon mirrors whether the photo's id is in selectedIds.
            if (selectedIds.contains(photo.id)) {
                holder.selectorImage.setImageResource(R.drawable.photo_selected);
            } else {
                holder.selectorImage.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
            }

            if (photo.isVideo) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            // Tapping the selector toggles selection in place; tapping anywhere else on the cell
            // opens the viewer.
            holder.selectorImage.setOnClickListener(v -> toggleSelection(photo, position, v));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchPhotoViewer(photo, PhotoAdapter.this, position);
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // With no payload this is a full bind. A Bundle payload carrying KEY_BOOLEAN only
            // swaps the selector icon, so the image is not reloaded; only the first payload is
            // read.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Bundle bundle = (Bundle) payloads.get(0);
                if (bundle.containsKey("KEY_BOOLEAN")) {
                    if (bundle.getBoolean("KEY_BOOLEAN")) {
                        holder.selectorImage.setImageResource(R.drawable.photo_selected);
                    } else {
                        holder.selectorImage.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * Flips the photo's membership in selectedIds, sends the new state as a KEY_BOOLEAN
         * payload so only the selector icon is redrawn, then refreshes the share button label.
         */
        private void toggleSelection(FaceIndexManager.PhotoFaceData photo, int position, View v) {
            if (selectedIds.contains(photo.id)) {
                selectedIds.remove(photo.id);
            } else {
                selectedIds.add(photo.id);
            }

            Bundle payload = new Bundle();
            payload.putBoolean("KEY_BOOLEAN", selectedIds.contains(photo.id));
            notifyItemChanged(position, payload);

            updateShareButton();
        }

        /**
         * Passes the photo's details and current selection to ViewFaceImageActivity under request
         * code 161. The adapter and position are stored on the activity so onActivityResult can
         * redraw that one cell with the returned state.
         */
        private void launchPhotoViewer(FaceIndexManager.PhotoFaceData photo, PhotoAdapter adapter, int position) {
            Intent intent = new Intent(FaceSearchActivity.this, ViewFaceImageActivity.class);
            intent.putExtra("id", photo.id);
            intent.putExtra("uri", photo.getUri());
            intent.putExtra("path", photo.path);
            intent.putExtra("date_taken", photo.dateTaken);
            intent.putExtra("has_loc", photo.hasLocation);
            intent.putExtra("lat_long", photo.latLong);
            intent.putExtra("is_video", photo.isVideo);

            boolean initialSelected = selectedIds.contains(photo.id);
            intent.putExtra("is_selected", initialSelected);

            photoAdapter = adapter;
            clickedPosition = position;

            startActivityForResult(intent, 161);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView contentImage;
            private final ImageView selectorImage;
            private final ImageView videoIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                contentImage = itemView.findViewById(R.id.iv_content);
                selectorImage = itemView.findViewById(R.id.iv_selector);
                videoIcon = itemView.findViewById(R.id.iv_video);
            }
        }
    }

    /**
     * One row per date key, each holding a nested three-column grid. Groups are read from the
     * activity's photosByDate on every bind.
     */
    public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
        private List<String> dateKeys;
        private Context context;
        private LayoutInflater inflater;
        private FamilyAdapter familyAdapter;

        public DateAdapter(List<String> dateKeys, Context context, RecyclerView dateList) {
            this.dateKeys = dateKeys;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_clip_search_date, parent, false);
            DateViewHolder holder = new DateViewHolder(view);

            // Each row gets its own three-column grid with 2dp spacing between cells.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            holder.photoList.setLayoutManager(manager);

            // 添加间距
            holder.photoList.addItemDecoration(
                    new GridSpacingItemDecoration(3,
                            DensityUtil.dip2px(context, 2),
                            false)
            );

            // 优化性能设置
            holder.photoList.setHasFixedSize(true); // 内容不改变布局大小
            // Nested scrolling is off, so the outer date list does the scrolling.
            holder.photoList.setNestedScrollingEnabled(false);
            holder.photoList.setItemViewCacheSize(600); // 增加缓存
            // A fresh pool per row means cell views are not shared between rows.
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            holder.photoList.setRecycledViewPool(pool);
            return holder;
        }

        @Override
        public void onBindViewHolder(final DateViewHolder holder, final int position) {
            final String dateKey = dateKeys.get(position);
            final DatePhotoGroup group = photosByDate.get(dateKey);

            // The row's date text comes from the first photo in the group, which is the most
            // recently added one.
            holder.dateText.setText(DateUtils.CN_DATE_FORMAT_NOPAD.format(photosByDate.get(dateKey).photos.get(0).dateTaken));

            // Collapsible groups show all photos when expanded and only the three previews when
            // collapsed; expanded starts true, so they begin fully shown.
            if (group.collapsible) {
                holder.expandText.setVisibility(View.VISIBLE);
                holder.expandIcon.setVisibility(View.VISIBLE);

                if (group.expanded) {
                    holder.expandText.setText(getString(R.string.collapse, photosByDate.get(dateKey).photos.size()));
                    holder.expandIcon.setImageResource(R.drawable.clip_search_collapse);

                    // A new PhotoAdapter is built on every bind of the row.
                    PhotoAdapter photoAdapter = new PhotoAdapter(photosByDate.get(dateKey).photos);
                    holder.photoList.setAdapter(photoAdapter);
                } else {
                    holder.expandText.setText(getString(R.string.expand, photosByDate.get(dateKey).photos.size()));
                    holder.expandIcon.setImageResource(R.drawable.clip_search_expand);

                    PhotoAdapter photoAdapter = new PhotoAdapter(photosByDate.get(dateKey).previewPhotos);
                    holder.photoList.setAdapter(photoAdapter);
                }

                // 设置展开/折叠点击事件
                View.OnClickListener expandListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping expanded and rebinding this row swaps between the full list and
                        // the previews; e.g. a group of 10 shows 10 cells, then 3 after one tap.
                        group.expanded = !group.expanded;
                        notifyItemChanged(position);
                    }
                };

                holder.expandText.setOnClickListener(expandListener);
                holder.expandIcon.setOnClickListener(expandListener);
            } else {
                // Groups of three or fewer have no toggle and always show every photo.
                holder.expandText.setVisibility(View.GONE);
                holder.expandIcon.setVisibility(View.GONE);

                PhotoAdapter photoAdapter = new PhotoAdapter(photosByDate.get(dateKey).photos);
                holder.photoList.setAdapter(photoAdapter);
            }
        }

        @Override
        public int getItemCount() {
            return dateKeys != null ? dateKeys.size() : 0;
        }
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView expandText;
        private ImageView expandIcon;
        private RecyclerView photoList;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            expandText = itemView.findViewById(R.id.tv_expand);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            photoList = itemView.findViewById(R.id.rv_photos);
        }
    }

    /**
     * Per-date bucket. photos is ordered newest-added first; previewPhotos holds its first three
     * and is set only when there are more than three; collapsible is recomputed after each change.
     */
    public static class DatePhotoGroup {
        public List<FaceIndexManager.PhotoFaceData> photos = new ArrayList<>();
        private List<FaceIndexManager.PhotoFaceData> previewPhotos; // 3张预览图
        private boolean expanded = true; // 默认展开
        private boolean collapsible; // 日期是否需要折叠
    }

    /**
     * super is not called. Request code 14 rechecks the permissions, and 161 carries the selection
     * made in the viewer.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with code 14 starts the scan if every permission is now held; otherwise the
        // permission panel stays visible.
        if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
                startFaceSearch();
            } else {
                permissionsView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (resultCode == RESULT_OK && 161 == requestCode) {
            // -1 is the fallback when no id was returned; such an id is never added, and removing
            // it finds no match.
            long id = data.getLongExtra("id", -1);
            boolean nowSelected = data.getBooleanExtra("is_selected", false);
            if (nowSelected) {
                // An id is added only once, so repeated selects create no duplicates.
                if (id >= 0 && !selectedIds.contains(id)) {
                    selectedIds.add(id);
                }
            } else {
                // id is a long, which cannot narrow to int, so this resolves to remove(Object)
                // with a boxed Long and removes by value, not by index.
                selectedIds.remove(id);
            }

            // The cell is redrawn only if a viewer was launched from a grid, using the same
            // KEY_BOOLEAN payload as a tap.
            if (photoAdapter != null && clickedPosition != -1) {
                Bundle payload = new Bundle();
                payload.putBoolean("KEY_BOOLEAN", selectedIds.contains(id));
                photoAdapter.notifyItemChanged(clickedPosition, payload);
                updateShareButton();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.tv_share_familiy == id) {
            // Share photos are collected in facePhotos order, keeping those whose id is in
            // selectedIds.
            List<FaceIndexManager.PhotoFaceData> sharePhotos = new ArrayList<>();
            for (FaceIndexManager.PhotoFaceData faceData : facePhotos) {
                if (selectedIds.contains(faceData.id)) {
                    sharePhotos.add(faceData);
                }
            }
            // This ascending sort by dateTaken runs after sharePhotos is built, so it reorders
            // facePhotos only.
            Collections.sort(facePhotos, new Comparator<FaceIndexManager.PhotoFaceData>() {
                @Override
                public int compare(FaceIndexManager.PhotoFaceData o1, FaceIndexManager.PhotoFaceData o2) {
                    if (o1.dateTaken > o2.dateTaken) {
                        return 1;
                    } else if (o1.dateTaken < o2.dateTaken) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            FaceUploadManager.getInstance().uploadNewImages(this, sharePhotos);

            Map<String, Object> params = new HashMap<>();
            // The analytics event records how many photos were handed to the upload.
            params.put("asset_amount", Integer.toString(sharePhotos.size()));
            Analytics.reportEvent("click_upload_babyfilter", params);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_search);

        permissionsView = findViewById(R.id.rl_permissions_view);
        permissionText = findViewById(R.id.tv_permission);
        titleText = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.ll_progress_bar);
        progressText = findViewById(R.id.tv_index_progress);
        shareButton = findViewById(R.id.tv_share_familiy);
        dateList = findViewById(R.id.rv_dates);
        dateList.setLayoutManager(new LinearLayoutManager(this));

        searchHint = getIntent().getStringExtra("search_keyword_hint");

        setClick(R.id.iv_back, R.id.tv_share_familiy);

        // The scan starts only when every permission in getRequiredPermissions is held. Otherwise
        // the permission panel is shown and the permissions are requested.
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            startFaceSearch();
        } else {
            permissionsView.setVisibility(View.VISIBLE);
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), 14);
        }
    }

    /**
     * Replaces the whole grouping from a full photo list. facePhotos, dateKeys and photosByDate
     * are reset, matching photos are bucketed by date, then keys are sorted and previews set as in
     * addNewPhoto. The adapter is recreated rather than notified.
     */
    public void rebuildDateGroups(List<FaceIndexManager.PhotoFaceData> photos, List<FaceIndexManager.PersonFeature> personFeatures) {
        facePhotos = new ArrayList<>();
        dateKeys.clear();
        photosByDate.clear();
        // The LinkedHashSet keeps each date key once before the keys are copied and sorted.
        Set<String> dateKeySet = new LinkedHashSet<>();
        for (int i = 0; i < photos.size(); i++) {
            // The single & evaluates both sides, so isSearchMatch runs even when threshold is -1,
            // though its result is then ignored.
            if (threshold != -1 & !isSearchMatch(photos.get(i))) {
                continue;
            }
            facePhotos.add(photos.get(i));
            // selectedIds is not cleared at the start, so ids from earlier selections stay and
            // each kept photo's id is appended.
            selectedIds.add(photos.get(i).id);
            String dateKey = DateUtils.formatCompactDate(photos.get(i).dateTaken);
            dateKeySet.add(dateKey);
            DatePhotoGroup group = photosByDate.get(dateKey);
            if (group == null) {
                group = new DatePhotoGroup();
                photosByDate.put(dateKey, group);
            }
            // As in addNewPhoto, each photo goes to the front of its group, so later entries in
            // the input end up first.
            group.photos.add(0, photos.get(i));
        }

        dateKeys.addAll(dateKeySet);
        Collections.sort(dateKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        // 逐个更新日期。 是否可折叠，如果不可折叠，则初始都拉出来展示。
        // 如果可折叠，则准备3张预览图。
        for (int i = 0; i < dateKeys.size(); i++) {
            String dateKey2 = dateKeys.get(i);
            DatePhotoGroup group2 = photosByDate.get(dateKey2);
            List<FaceIndexManager.PhotoFaceData> lists = group2.photos;
            if (lists.size() <= 3) {
                group2.collapsible = false;
            } else {
                group2.collapsible = true;
                List<FaceIndexManager.PhotoFaceData> previews = new ArrayList<>();
                for (int k = 0; k < 3; k++) {
                    previews.add(lists.get(k));
                }
                group2.previewPhotos = previews;
            }
        }

        // runOnUiThread runs this at once on the UI thread, or posts it there from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateAdapter = new DateAdapter(dateKeys, FaceSearchActivity.this, dateList);
                dateList.setAdapter(dateAdapter);
            }
        });
    }

    /**
     * A photo matches when its youngest face age is at most threshold and, for photos with more
     * than five features, at least 33% of its ages are at most threshold. With threshold 8 and
     * ages 5, 30, 40, 35, 50, 60 over six features, the minimum passes but 1 / 6 ≈ 0.17 fails;
     * with ages 3, 6, 30, 40, 50, 60, 2 / 6 ≈ 0.333 passes against 0.33f.
     */
    public boolean isSearchMatch(FaceIndexManager.PhotoFaceData photo) {
        // Collections.min throws NoSuchElementException on an empty list, so every photo reaching
        // here needs at least one age.
        int minAge = Collections.min(photo.ages);
        boolean matchA = minAge <= threshold;
        if (!matchA) {
            return false;
        }
        // Up to five features, the minimum age alone decides.
        if (photo.features.size() <= 5) {
            return true;
        }
        int belowMaxAge = 0;
        for (int age : photo.ages) {
            if (age <= threshold) {
                belowMaxAge++;
            }
        }
        boolean matchB = belowMaxAge * 1.0 / photo.ages.size() >= 0.33f;
        return matchA && matchB;
    }

    @Override
    public void finish() {
        // Clears the flag set in startFaceSearch and sets finished, so scan progress and
        // completion callbacks arriving later are ignored.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finished = true;
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a denial that can still be retried, a tap starts the search if the permissions
        // are held, or asks for them again. After a permanent denial, a tap opens the app settings
        // instead.
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionText.setText(R.string.can_retry_when_permission_granted);
                permissionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PermissionUtils.hasPermissions(FaceSearchActivity.this, getRequiredPermissions())) {
                            startFaceSearch();
                        } else {
                            ActivityCompat.requestPermissions(FaceSearchActivity.this, getRequiredPermissions(), 14);
                        }
                    }
                });
            }
            @Override
            public void onSuccess() {
                // On this path the scan starts straight away, without waiting for a tap on the
                // panel.
                startFaceSearch();
            }
            @Override
            public void onFailed() {
                permissionText.setText(R.string.can_view_when_permission_granted_but_rejected);
                permissionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSettingsUtils.openAppSettings(FaceSearchActivity.this, getPackageName());
                    }
                });
            }
        };
        PermissionUtils.handleResult(this, permissions, grantResults, callback);
    }
}
