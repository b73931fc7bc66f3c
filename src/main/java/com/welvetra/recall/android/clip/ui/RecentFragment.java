/*
 * Shows search results grouped by the day each photo was taken, one row per day holding a
 * three-column photo grid, and lets the user select photos or open one in a viewer. showPhotos
 * builds the day groups, orders them and hands the ordered day keys to a DateAdapter. Each row's
 * PhotoAdapter reads the groups from the fragment's shared map. Selected ids live in a list
 * supplied through setSelectedIds, which must be set before any photo is bound. A toggle posts a
 * ProbPhotoParam on the default EventBus, and events from other fragments rebind the matching day
 * row; showPhotos needs the binding, so it must run after onCreateView.
 */
package com.welvetra.recall.android.clip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.DensityUtil;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.databinding.FragmentRecentBinding;
import com.welvetra.recall.android.ui.visiblescope.FamilyAdapter;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.TimeUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import imageloader.ImageLoader;
import app.payload.ProbPhotoParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentFragment extends Fragment {

    /**
     * Values for sortType; any other value leaves the days in the order they were first met in the
     * results.
     */
    public final static int SORT_BY_DATE = 0;
    public final static int SORT_BY_SCORE = 1;

    /**
     * Defaults to SORT_BY_DATE (0) and is read only inside showPhotos, so a change takes effect
     * only on the next showPhotos call.
     */
    private int sortType;

    private FragmentRecentBinding binding;

    /**
     * Owned by the caller and changed in place by togglePhotoSelection; every bind calls contains
     * on it, so it must be set and non-null before photos are shown.
     */
    private List<Long> selectedIds;

    private List<ClipSearchEngine.SearchResult> photos;

    /**
     * Ordered day keys; a key's index here is the adapter position of its row, which onEvent
     * relies on when it notifies a single row.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * Day key from TimeUtils.formatCompactDate mapped to that day's group; rebuilt from scratch on
     * each showPhotos call.
     */
    private Map<String, DateGroup> dateGroups = new HashMap<>();

    private DateAdapter dateAdapter;

    public static RecentFragment newInstance() {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The first 100 results decide which days exist. Later results only join days already present,
     * so a result beyond index 99 whose day is not among the first 100 is not shown.
     */
    public void showPhotos(List<ClipSearchEngine.SearchResult> probPhotoDataList) {
        photos = probPhotoDataList;
        dates.clear();
        dateGroups.clear();
        // The LinkedHashSet drops repeated days but keeps first-seen order, and that order is kept
        // when sortType matches neither constant.
        Set<String> set = new LinkedHashSet<>();
        int top = 100;
        for (int i = 0; i < top && i < probPhotoDataList.size(); ++i) {
            String date = TimeUtils.formatCompactDate(probPhotoDataList.get(i).dateTaken);
            set.add(date);
            DateGroup group = dateGroups.get(date);
            if (group == null) {
                group = new DateGroup();
                dateGroups.put(date, group);
            }
            group.photos.add(probPhotoDataList.get(i));
        }
        dates.addAll(set);
        if (sortType == SORT_BY_DATE) {
            // Reverse natural order of the key strings, so the greatest key comes first.
            Collections.sort(dates, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            });
        } else if (sortType == SORT_BY_SCORE) {
            // Orders days by the score of each group's first photo, highest first. Example: o1
            // first score 0.5 and o2 first score 0.8 give 0.3 > 0, which returns 1 and places o1
            // after o2.
            Collections.sort(dates, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (dateGroups.get(o2).photos.get(0).score - dateGroups.get(o1).photos.get(0).score > 0) {
                        return 1;
                    } else if (dateGroups.get(o2).photos.get(0).score - dateGroups.get(o1).photos.get(0).score < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
        // Runs after sorting and appends only to existing groups, so no day is added and each
        // group's first photo (used by the score order) stays the same.
        for (int i = top; i < probPhotoDataList.size(); ++i) {
            String date = TimeUtils.formatCompactDate(probPhotoDataList.get(i).dateTaken);
            if (set.contains(date)) {
                dateGroups.get(date).photos.add(probPhotoDataList.get(i));
            }
        }
        for (int i = 0; i < dates.size(); ++i) {
            String key = dates.get(i);
            final DateGroup group = dateGroups.get(key);
            List<ClipSearchEngine.SearchResult> list = group.photos;
            // Three photos fill one grid row, so no expand control is needed. displayPhotos stays
            // null here, which is fine because the adapter reads it only for collapsible groups.
            if (list.size() <= 3) {
                group.collapsible = false;
            } else {
                group.collapsible = true;
                List<ClipSearchEngine.SearchResult> sublist = new ArrayList<>();
                // The collapsed view shows the first three photos in input order; list has at
                // least four here.
                for (int j = 0; j < 3; ++j) {
                    sublist.add(list.get(j));
                }
                group.displayPhotos = sublist;
            }
        }
        // A fresh adapter over fresh groups, so any expanded day goes back to collapsed after each
        // showPhotos call.
        dateAdapter = new DateAdapter(dates, getActivity(), binding.rvDates);
        binding.rvDates.setAdapter(dateAdapter);
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Registered for the fragment's whole life, not just while its view exists, so onEvent
        // checks dateAdapter before use.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recent, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.rvDates.setLayoutManager(new LinearLayoutManager(getActivity()));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ignores events this fragment posted itself, matched by hashCode, and rebinds only the row
     * for the photo's day. Example: a photo toggled elsewhere whose day sits at index 2 rebinds
     * row 2, which builds new photo adapters that read the current selectedIds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProbPhotoParam clipSelectPhotoEvent) {
        if (this.hashCode() != clipSelectPhotoEvent.containerHashCode && dateAdapter != null) {
            String date = TimeUtils.formatCompactDate(clipSelectPhotoEvent.probPhotoData.dateTaken);
            int index = dates.indexOf(date);
            if (index >= 0) {
                dateAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * photos holds every shown result for the day in input order. displayPhotos holds the first
     * three when collapsible. expanded is flipped by the row's expand controls and survives
     * rebinds until showPhotos rebuilds the groups.
     */
    public static class DateGroup {
        private List<ClipSearchEngine.SearchResult> photos = new ArrayList<>();
        private boolean collapsible;
        private List<ClipSearchEngine.SearchResult> displayPhotos;
        private boolean expanded;
    }

    /**
     * Views of one day row; photoList is the row's inner grid, set up once in onCreateViewHolder.
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView photoList;
        private TextView dateText;
        private TextView expandText;
        private ImageView expandIcon;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            expandText = itemView.findViewById(R.id.tv_expand);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            photoList = itemView.findViewById(R.id.rv_photos);
        }
    }

    /**
     * Inner class so it can read the enclosing fragment's dateGroups by the key at each position.
     */
    public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {

        private List<String> dates;
        private LayoutInflater inflater;
        private Context context;

        private FamilyAdapter familyAdapter;

        public DateAdapter(List<String> datas, Context context, RecyclerView rv) {
            dates = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(final DateViewHolder holder, final int position) {
            new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder)
                    .append("], position = [").append(position).append("]");
            String date = dates.get(position);
            final DateGroup group = dateGroups.get(date);
            // The header is formatted from the first photo's dateTaken; every group has at least
            // one photo, since a group is created only when a photo is added.
            holder.dateText.setText(TimeUtils.CN_DATE_FORMAT_NOPAD.format(dateGroups.get(date).photos.get(0).dateTaken));
            // Collapsed shows displayPhotos with the "expand" label; expanded shows all photos
            // with the "collapse" label. Both labels carry the day's total count.
            if (group.collapsible) {
                holder.expandText.setVisibility(View.VISIBLE);
                holder.expandIcon.setVisibility(View.VISIBLE);
                if (!group.expanded) {
                    holder.expandText.setText(getString(R.string.expand, dateGroups.get(date).photos.size()));
                    holder.expandIcon.setImageResource(R.drawable.clip_search_expand);
                    PhotoAdapter adapter = new PhotoAdapter(dateGroups.get(date).displayPhotos);
                    holder.photoList.setAdapter(adapter);
                } else {
                    holder.expandText.setText(getString(R.string.collapse, dateGroups.get(date).photos.size()));
                    holder.expandIcon.setImageResource(R.drawable.clip_search_collapse);
                    PhotoAdapter adapter = new PhotoAdapter(dateGroups.get(date).photos);
                    holder.photoList.setAdapter(adapter);
                }

                // Flips the group's state and rebinds this row, which swaps in a PhotoAdapter over
                // the other list; the position is the one captured at this bind.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        group.expanded = !group.expanded;
                        notifyItemChanged(position);
                    }
                };
                holder.expandText.setOnClickListener(listener);
                holder.expandIcon.setOnClickListener(listener);
            } else {
                // GONE rather than INVISIBLE so the hidden controls take no space in short rows.
                holder.expandText.setVisibility(View.GONE);
                holder.expandIcon.setVisibility(View.GONE);
                PhotoAdapter adapter = new PhotoAdapter(dateGroups.get(date).photos);
                holder.photoList.setAdapter(adapter);
            }
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_clip_search_date, parent, false);
            DateViewHolder holder = new DateViewHolder(v);
            // Layout manager and 2dp spacing decoration are added once per holder here; adding the
            // decoration in onBindViewHolder would stack spacing on every rebind.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            holder.photoList.setLayoutManager(layoutManager);
            holder.photoList.addItemDecoration(new GridSpacingItemDecoration(3,
                    DensityUtil.dip2px(context, 2), false));
            return holder;
        }


        @Override
        public int getItemCount() {
            return this.dates != null ? this.dates.size() : 0;
        }
    }

    /**
     * Grid cells for one list of results; selection state is read from and written to the
     * fragment's selectedIds.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        private List<ClipSearchEngine.SearchResult> photos;

        public PhotoAdapter(List<ClipSearchEngine.SearchResult> data) {
            photos = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clip_search, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final int pos = position;
            final ClipSearchEngine.SearchResult probPhotoData = photos.get(pos);
            ImageView contentView = holder.contentView;
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // A cell is a third of the screen width after 4dp of spacing. Example: 1080px wide at
            // 3x density gives (1080 − 12) / 3 = 356px.
            layoutParams.height = (ScreenUtils2.getScreenWidth(getActivity()) - DensityUtils.dp2px(4)) / 3;
            contentView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadImage(getActivity(), probPhotoData.getUri(), contentView);
            if (selectedIds.contains(probPhotoData.id)) {
                holder.selectorView.setImageResource(R.drawable.photo_selected);
            } else {
                holder.selectorView.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
            }
            // pos is fixed at bind time and is later used as the position for the partial update.
            holder.selectorView.setOnClickListener(v -> {
                togglePhotoSelection(probPhotoData, pos, v);
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startViewer(probPhotoData);
                }
            });
        }

        /**
         * A non-empty payload updates only the selector icon from the Bundle's "KEY_BOOLEAN" flag,
         * so the image is not reloaded; an empty payload does a full bind.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                Bundle bundle = (Bundle) payloads.get(0);
                if (bundle.containsKey("KEY_BOOLEAN")) {
                    if (bundle.getBoolean("KEY_BOOLEAN")) {
                        holder.selectorView.setImageResource(R.drawable.photo_selected);
                    } else {
                        holder.selectorView.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView contentView;
            private final ImageView selectorView;

            public ViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.iv_content);
                selectorView = itemView.findViewById(R.id.iv_selector);
            }
        }

        /**
         * Passes the photo's fields as extras and starts the viewer from the activity with request
         * code 161, so the result is delivered to the activity.
         */
        private void startViewer(ClipSearchEngine.SearchResult photoData) {
            Intent intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("id", photoData.id);
            intent.putExtra("uri", photoData.getUri());
            intent.putExtra("path", photoData.path);
            intent.putExtra("date_taken", photoData.dateTaken);
            intent.putExtra("has_loc", photoData.hasLocation);
            intent.putExtra("lat_long", photoData.latLong);
            getActivity().startActivityForResult(intent, 161);
        }

        /**
         * Removes the id if present, else adds it unless 50 are already selected, in which case a
         * toast is shown and nothing is notified or posted. Otherwise the cell is refreshed
         * through a payload and the change is broadcast.
         */
        private void togglePhotoSelection(ClipSearchEngine.SearchResult photoData, int pos, View v) {
            if (selectedIds.contains(photoData.id)) {
                selectedIds.remove(photoData.id);
            } else {
                if (selectedIds.size() >= 50) {
                    ToastUtils.showShortToast(getString(R.string.photo_num_reach_max, 50));
                    return;
                }
                selectedIds.add(photoData.id);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_BOOLEAN", selectedIds.contains(photoData.id));
            notifyItemChanged(pos, bundle);
            // The fragment's hashCode marks the sender so this fragment's own onEvent skips the
            // event.
            EventBus.getDefault().post(new ProbPhotoParam(RecentFragment.this.hashCode(), photoData));
        }
    }
}
