/*
 * Shows search results in one three-column grid in the order given, with photo selection and a
 * tap-to-view screen. showPhotos wraps the list in a PhotoAdapter and needs the binding from
 * onCreateView. Selected ids live in a caller-owned list passed through setSelectedIds, which
 * every bind reads. A toggle refreshes its own cell with a payload and posts a ProbPhotoParam on
 * the default EventBus; an event from another fragment rebinds the whole grid.
 */
package com.welvetra.recall.android.clip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.DensityUtil;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.databinding.FragmentSimilarityBinding;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;

import imageloader.ImageLoader;
import app.payload.ProbPhotoParam;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimilarityFragment extends Fragment {

    private FragmentSimilarityBinding binding;

    /**
     * Changed in place by togglePhotoSelection; must be set before photos are bound, since each
     * bind calls contains on it.
     */
    private List<Long> selectedIds;

    private List<ClipSearchEngine.SearchResult> photos;

    /**
     * Null until showPhotos runs; onEvent checks it before use.
     */
    private PhotoAdapter adapter;

    public static SimilarityFragment newInstance() {
        SimilarityFragment fragment = new SimilarityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the adapter on each call and needs the binding, so it must come after onCreateView.
     */
    public void showPhotos(List<ClipSearchEngine.SearchResult> probPhotoDataList) {
        photos = probPhotoDataList;
        adapter = new PhotoAdapter(probPhotoDataList);
        binding.rvSimilarity.setAdapter(adapter);
    }

    public void setSelectedIds(List<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Registered for the fragment's whole life, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_similarity, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Decoration is added once here with the view; adding it on each bind would stack the 2dp
        // spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        binding.rvSimilarity.setLayoutManager(layoutManager);
        binding.rvSimilarity.addItemDecoration(new GridSpacingItemDecoration(3,
                DensityUtil.dip2px(getActivity(), 2), false));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Skips events from this fragment, matched by hashCode, and rebinds every cell, since the
     * photo's position in this grid is not looked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProbPhotoParam clipSelectPhotoEvent) {
        if (this.hashCode() != clipSelectPhotoEvent.containerHashCode && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid cells for the result list; selection state is read from and written to the fragment's
     * selectedIds.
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
            // Cell height is a third of the screen width after 4dp of spacing. Example: 1080px at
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

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A non-empty payload updates only the selector icon from the Bundle's "KEY_BOOLEAN"
            // flag, so the image is not reloaded; an empty payload does a full bind.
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

        private void startViewer(ClipSearchEngine.SearchResult probPhotoData) {
            // Passes the photo's fields as extras and starts the viewer from the activity with
            // request code 161, so the result is delivered to the activity.
            Intent intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("id", probPhotoData.id);
            intent.putExtra("uri", probPhotoData.getUri());
            intent.putExtra("path", probPhotoData.path);
            intent.putExtra("date_taken", probPhotoData.dateTaken);
            intent.putExtra("has_loc", probPhotoData.hasLocation);
            intent.putExtra("lat_long", probPhotoData.latLong);
            getActivity().startActivityForResult(intent, 161);
        }

        /**
         * Removes the id if present, else adds it unless 50 are already selected, in which case a
         * toast is shown and nothing is notified or posted.
         */
        private void togglePhotoSelection(ClipSearchEngine.SearchResult probPhotoData, int pos, View v) {
            if (selectedIds.contains(probPhotoData.id)) {
                selectedIds.remove(probPhotoData.id);
            } else {
                if (selectedIds.size() >= 50) {
                    ToastUtils.showShortToast(getString(R.string.photo_num_reach_max, 50));
                    return;
                }
                selectedIds.add(probPhotoData.id);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_BOOLEAN", selectedIds.contains(probPhotoData.id));
            // Goes through the fragment's adapter field, the adapter currently set by showPhotos.
            adapter.notifyItemChanged(pos, bundle);
            // The fragment's hashCode marks the sender so this fragment's own onEvent skips the
            // event.
            EventBus.getDefault().post(new ProbPhotoParam(SimilarityFragment.this.hashCode(), probPhotoData));
        }
    }
}
