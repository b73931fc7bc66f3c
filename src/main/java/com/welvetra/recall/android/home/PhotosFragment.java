/*
 * Shows one family's photos for a single home item, either the current month or a year, in a
 * two-column staggered grid that ends in a full-width footer, with paged loading and
 * multi-selection. onViewCreated wires the view model, adapter and endless-scroll listener,
 * requests the first page and observes photosLiveData. Each received page is turned into
 * ChildPhotoBean objects and deduplicated by media id into the shared HomePhotoCache store, then
 * setData copies the whole bucket back into photos. The last media id of each page becomes
 * previous_media_uuid, the cursor for the next request. Selection state lives in the host
 * PhotosActivity's selectedItems list, so the fragment must be attached to that activity.
 */
package com.welvetra.recall.android.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentPhotosBinding;
import com.welvetra.recall.android.home.view.ViewChildPhotoActivity;
import com.welvetra.recall.android.net.bean.ChildPhoto;
import com.welvetra.recall.android.net.bean.HomeItemData;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.SortComparators;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class PhotosFragment extends Fragment {

    /**
     * Pixel bounds for a photo cell's height, set in onCreate from 183dp and 240dp.
     */
    private int minImageHeight;
    private int maxImageHeight;

    private ItemAdapter adapter;

    private StaggeredGridLayoutManager layoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Null until onCreateView; adjustFooterHeight checks it before use.
     */
    public FragmentPhotosBinding binding;

    /**
     * Its year, month and isNowMonth flag choose both the request and the cache bucket; while it
     * is null, loadData and setData do nothing.
     */
    public HomeItemData homeItemData;

    /**
     * Read from the arguments in onCreate; stays -1 if no arguments were given.
     */
    public long familyUuid = -1L;

    public boolean selectMode;

    /**
     * Passed by reference to the adapter, so setData refills this same list in place rather than
     * replacing it.
     */
    public ArrayList<ChildPhotoBean> photos = new ArrayList<>();

    public ChildPhotosViewModel viewModel;

    private boolean initialLoad = true;

    public boolean isLastList;
    public boolean isFirstList;

    /**
     * Paging cursor: the media id of the last photo in the latest page, or -1 before any page
     * arrives.
     */
    public long previous_media_uuid = -1L;


    /**
     * The id goes into the arguments bundle, which onCreate reads back, so it is restored when the
     * system re-creates the fragment.
     */
    public static PhotosFragment newInstance(long familyUuid) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("family_uuid", familyUuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the next 20 photos after previous_media_uuid for the item's year and month; the
     * initialLoad parameter is not read here. It needs viewModel, which is created in
     * onViewCreated, and returns early while homeItemData is null.
     */
    public void loadData(boolean initialLoad) {
        LogUtils.log("getNetData homeItemData=" + homeItemData);
        if (homeItemData == null) {
            return;
        }

        viewModel.loadPhotos(familyUuid, previous_media_uuid, 20, homeItemData.year, homeItemData.month);

    }

    public void refreshAdapter(){
        if (adapter != null){

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Stores the item and the list flags, then refills photos from the cache: the current-month
     * set when isNowMonth, otherwise the set for the item's year. The adapter refresh and footer
     * adjustment run only once the adapter exists.
     */
    public void setData(HomeItemData homeItemData, boolean isFirstList, boolean isLastList) {
        this.homeItemData = homeItemData;
        this.isFirstList = isFirstList;
        this.isLastList = isLastList;


        if (homeItemData == null) {
            return;
        }

        TreeSet<ChildPhotoBean> dataTreeSet = null;
        //判断是否是获取的当前月份的数据，如果是，直接从缓存中获取
        if (homeItemData.isNowMonth) {

            dataTreeSet = HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthPhotos;

            LogUtils.log("hh  setData =" + dataTreeSet);

        } else {
            //如果不是当前月份的数据，从缓存中获取
            dataTreeSet = HomePhotoCache.getInstance().getFamily(familyUuid).yearPhotos.get(homeItemData.year);
        }

        // Cleared before the null check below, so a year with no cached set yields an empty list
        // rather than the previous item's photos.
        photos.clear();

        if (homeItemData.year == 2020) {
            LogUtils.log("setData22 dataTreeSet.size() =" + (dataTreeSet == null ? 0 : dataTreeSet.size()));
        }


        if (dataTreeSet == null) {
            return;
        }

        //将Treeset中的数据添加到list中

        for (ChildPhotoBean next : dataTreeSet) {
            photos.add(next);
        }

        if (adapter == null) {
            return;
        }
        LogUtils.log("setData22 homeItemData.year =" + homeItemData.year);
        LogUtils.log("setData22 childPhotoBeans.size() =" + photos.size());

        adapter.notifyDataSetChanged();


        adjustFooterHeight();


    }


    /**
     * Position getItemCount() - 1 is always the footer; every earlier position is a photo from
     * data.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        private ArrayList<ChildPhotoBean> data;

        public ItemAdapter(ArrayList<ChildPhotoBean> data) {
            this.data = data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView videoIcon;
            private ImageView selectorIcon;
            private ImageView contentImage;
            private TextView titleText;

            public ViewHolder(View itemView) {
                super(itemView);

                videoIcon = itemView.findViewById(R.id.iv_video);
                selectorIcon = itemView.findViewById(R.id.iv_selector);
                contentImage = itemView.findViewById(R.id.iv_content);
                titleText = itemView.findViewById(R.id.text1);
            }
        }

        private static final int VIEW_TYPE_PHOTO = 2;

        private static final int VIEW_TYPE_FOOTER = 3;

        /**
         * The most recently inflated footer. It stays null until a footer holder is created, and
         * adjustFooterHeight reads its position and resizes it.
         */
        private View footerView;

        public View getFooterView() {
            return footerView;
        }

        /**
         * Inflates a photo cell or the footer according to the view type and records the footer
         * view. getItemViewType only ever returns these two types.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder viewHolder = null;
            if (viewType == VIEW_TYPE_PHOTO) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
                viewHolder = new ViewHolder(view);

            } else if (viewType == VIEW_TYPE_FOOTER) {

                final View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scroll_up_view_more, parent, false);


                viewHolder = new ViewHolder(footerView);

                ItemAdapter.this.footerView = footerView;

            }
            return viewHolder;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer spans both columns and gets an empty click listener, then returns before
            // any photo binding.
            if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                    p.setFullSpan(true);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }


                });

                return;
            }

            final ChildPhotoBean photo = data.get(position);
            ImageView ivContent = holder.itemView.findViewById(R.id.iv_content);
            ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();

            // Column width: the screen width minus 24dp, halved across the two columns.
            float moduleWidth = (ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(24)) / 2;

            int imgWidth = photo.width;

            // Scales the photo's height to the column width and clamps it to the min/max range.
            // For example, a 1000x800 photo in a 500px column gives a scale of 0.5 and a height of
            // 400px, which is then raised or lowered to fit the 183dp–240dp pixel range if it
            // falls outside it.
            if (imgWidth > 0) {
                float scale = 0.0F + moduleWidth / (float) imgWidth;
                int expectHeight = (int) (photo.height * scale);
                if (expectHeight < minImageHeight) {
                    expectHeight = minImageHeight;
                } else if (expectHeight > maxImageHeight) {
                    expectHeight = maxImageHeight;
                }
                layoutParams.height = expectHeight;
            } else {
                // Without a positive width, the cell height copies the layout's width setting.
                layoutParams.height = layoutParams.width;
            }

            ivContent.setLayoutParams(layoutParams);
            ImageLoader
                    .getInstance()
                    .loadImage(
                            getContext(),
                            photo.uri,
                            ivContent,
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            6
                    );

            if (photo.hasVideo) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            // Opens the viewer with the sequence values of every loaded photo, in grid order, plus
            // the index of this photo's value in that list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewChildPhotoActivity.class);
                    List<Long> mediaUuids = new ArrayList<>();
                    for (ChildPhotoBean childPhoto : photos) {
                        mediaUuids.add(childPhoto.sequence);
                    }
                    Long[] array = mediaUuids.toArray(new Long[mediaUuids.size()]);
                    intent.putExtra("media_uuids", array);
                    intent.putExtra("position", mediaUuids.indexOf(photo.sequence));
                    startActivity(intent);


                    Analytics.reportEvent("click_babyphoto",null);
                }


            });

            // The selector is shown only in select mode; its image depends on whether the photo is
            // in selectedItems.
            holder.selectorIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);

            // Selection is stored in the host activity, not in the fragment, so this cast requires
            // a PhotosActivity host.
            LinkedList<ChildPhotoBean> selectedItems = ((PhotosActivity) getActivity()).selectedItems;
            if (selectedItems.contains(photo)) {
                holder.selectorIcon.setImageResource(R.drawable.photo_selected);

            } else {
                holder.selectorIcon.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
            }
            // The listener captures this bind's position; a later rebind replaces it.
            holder.selectorIcon.setOnClickListener(view ->
                    toggleSelection(selectedItems, photo, position, view));
        }


        /**
         * Partial bind: a payload from toggleSelection only swaps the selector image, skipping the
         * image reload and the height calculation. An empty payload list falls back to a full
         * bind.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Only the first payload is read.
                Bundle bundle = (Bundle) payloads.get(0);
                if (bundle.containsKey("KEY_BOOLEAN")) {
                    boolean selected = bundle.getBoolean("KEY_BOOLEAN");
                    if (selected){
                        holder.selectorIcon.setImageResource(R.drawable.photo_selected);
                    }else {
                        holder.selectorIcon.setImageResource(com.luck.picture.lib.R.drawable.ps_default_num_oval_normal);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so an empty list still has one item.
            return data.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_PHOTO;
        }

        /**
         * Removes the photo if it is selected; otherwise adds it, unless 50 are already selected,
         * in which case a toast appears and nothing else happens. It then notifies the item with a
         * KEY_BOOLEAN payload carrying the new state, and asks the activity to refresh its title
         * and action buttons.
         */
        private void toggleSelection(LinkedList<ChildPhotoBean> selectedItems,
                ChildPhotoBean photo, int position, View view) {
            if (selectedItems.contains(photo)) {
                selectedItems.remove(photo);
            } else {
                // With 50 already selected, the next add is refused before any notify, so the 51st
                // photo stays unselected.
                if (selectedItems.size() >= 50) {
                    ToastUtils.showShortToast(getString(R.string.select_photo_max, 50));
                    return;
                }
                selectedItems.add(photo);
            }
            Bundle extras = new Bundle();
            extras.putBoolean("KEY_BOOLEAN", selectedItems.contains(photo));
            adapter.notifyItemChanged(position, extras);
            ((PhotosActivity) getActivity()).setTitle();
            ((PhotosActivity) getActivity()).updateActionButtons();
        }

    }

    /**
     * Grows the footer to fill the gap between its top and the RecyclerView's bottom, then makes
     * it visible. For example, a 1600px list whose footer sits at top 1200 with height 150 sets
     * the footer height to 400. It does nothing without a binding or on the last list, and it
     * stops early without a footer view or photos.
     */
    public void adjustFooterHeight() {

        if (binding == null) {
            return;

        }
        if (isLastList) {
            return;
        }

        // post defers the measurement until after the layout pass already queued, so the footer's
        // top and height reflect the latest data.
        binding.rvPhotos.post(new Runnable() {
            @Override
            public void run() {


                LogUtils.log("hh mAdapter.getFooterView()=" + adapter.getFooterView());

                if (adapter.getFooterView() == null ) {
                    return;
                }
                if (photos.size() == 0) {return;}

                int recyclerViewHeight = binding.rvPhotos.getHeight();

                int footerViewTop = adapter.getFooterView().getTop();

                int footerViewHeight = adapter.getFooterView().getHeight();

                LogUtils.log("hh recyclerViewHeight=" + recyclerViewHeight);
                LogUtils.log("hh footerViewTop=" + footerViewTop);
                LogUtils.log("hh footerViewHeight=" + footerViewHeight);

                int i = recyclerViewHeight - footerViewTop;

                LogUtils.log("hh recyclerViewHeight - footerViewTop=" + i);


                // A footer top of 0 stops here, without resizing or showing the footer.
                if (footerViewTop == 0) {
                    return;
                }
                // The footer only grows; a gap smaller than its current height leaves it
                // unchanged.
                if (i > footerViewHeight) {
                    adapter.getFooterView().getLayoutParams().height = i;

                }
                adapter.getFooterView().setVisibility(View.VISIBLE);

            }
        });


    }


    /**
     * Converts the height bounds to pixels once and reads the family id; without arguments,
     * familyUuid stays -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        minImageHeight = DensityUtils.dp2px(183);
        maxImageHeight = DensityUtils.dp2px(240);

        if (getArguments() != null) {
            familyUuid = getArguments().getLong("family_uuid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.log("PhotosFragment hh onCreateView");
        // The layout is bound to the view lifecycle owner, so LiveData in the layout stops
        // updating when the view is destroyed.
        binding = androidx.databinding.DataBindingUtil
                .inflate(inflater, R.layout.fragment_photos, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Scoped to this fragment, so each fragment instance has its own view model and
        // photosLiveData.
        viewModel = new ViewModelProvider(this).get(ChildPhotosViewModel.class);
        binding.setChildPhotosViewModel(viewModel);

        LogUtils.log("PhotosFragment hh onViewCreated");
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        binding.rvPhotos.setLayoutManager(layoutManager);

        // The adapter holds the same photos list that setData refills.
        adapter = new ItemAdapter(photos);
        binding.rvPhotos.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Each load-more event requests the next page from the current cursor; the page and count
        // arguments are ignored.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(false);
            }
        };
        binding.rvPhotos.setOnScrollListener(scrollListener);


        // The first request is sent before the observer is attached; LiveData still delivers its
        // current value once observed.
        loadData(true);


        // For each page, converts every photo, files it into the cache bucket, rebuilds the list
        // from the cache and advances the cursor. An empty page only refreshes the adapter and the
        // footer.
        viewModel.photosLiveData.observe(getViewLifecycleOwner(), new Observer<ArrayList<ChildPhoto>>() {
            @Override
            public void onChanged(ArrayList<ChildPhoto> childPhotos) {
                LogUtils.log("getNetData childPhotosLiveData  dd childPhotos =" + childPhotos.size());


                if (childPhotos.size() > 0) {
                    for (ChildPhoto childPhoto : childPhotos) {

                        // A media_type of 2 sets the bean's video flag; its dateTaken is read
                        // below as epoch milliseconds.
                        ChildPhotoBean photo = new ChildPhotoBean(0L,
                                Uri.parse(childPhoto.cover_url),
                                childPhoto.cover_url,
                                childPhoto.media_type == 2,
                                childPhoto.width,
                                childPhoto.height,
                                childPhoto.media_duration,
                                childPhoto.shoot_time,
                                childPhoto.media_uuid);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(photo.dateTaken);

                        // Only the year, computed in the device's default time zone, chooses the
                        // bucket when the item is not the current month.
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


                        TreeSet<ChildPhotoBean> dataTreeSet = null;
                        HashSet<Long> uuids = null;

                        //当前月份的数据按 media_uuid 去重后放入缓存
                        if (homeItemData !=null && homeItemData.isNowMonth) {
                            {
                                dataTreeSet = HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthPhotos;
                                uuids = HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthUuids;
                                // Checking the id set first stops a photo returned in more than
                                // one page from being added twice.
                                if (!uuids.contains(photo.sequence)) {
                                    dataTreeSet.add(photo);
                                    uuids.add(photo.sequence);
                                }

                                LogUtils.log("hh childPhotosLiveData isNowMonth childPhoto =" + childPhoto);

                            }
                            } else {
                            // Year buckets are created on first use, the photo set and id set
                            // together, and registered in the family store so setData can find
                            // them.
                            dataTreeSet = HomePhotoCache.getInstance().getFamily(familyUuid).yearPhotos.get(year);
                            uuids = HomePhotoCache.getInstance().getFamily(familyUuid).yearUuids.get(year);
                            if (dataTreeSet == null) {
                                dataTreeSet = new TreeSet<>(SortComparators.faceItemComparator());
                                HomePhotoCache.getInstance().getFamily(familyUuid).yearPhotos.put(year, dataTreeSet);
                            }
                            if (uuids == null) {
                                uuids = new HashSet<>();
                                HomePhotoCache.getInstance().getFamily(familyUuid).yearUuids.put(year, uuids);
                            }

                            if (!uuids.contains(photo.sequence)) {
                                dataTreeSet.add(photo);
                                uuids.add(photo.sequence);
                            }

                            if (homeItemData.year == 2020) {

                                LogUtils.log("getNetData childPhotosLiveData dataTreeSet.size() =" + dataTreeSet.size());
                            }


                        }


                    }
                    // Rebuilds photos from the updated cache, so the list shows every page loaded
                    // so far, not just this one.
                    PhotosFragment.this.setData(homeItemData,isFirstList,isLastList);
                    // The last photo of the page becomes the cursor for the next loadData call.
                    ChildPhoto childPhoto = childPhotos.get(childPhotos.size() - 1);

                    previous_media_uuid = childPhoto.media_uuid;

                    LogUtils.log("childPhotosLiveData previous_media_uuid =" + previous_media_uuid);


                }
                    // Runs for empty pages as well; when setData found cached data, it has already
                    // notified the adapter.
                    adapter.notifyDataSetChanged();
                    adjustFooterHeight();

            }

        });


    }


}
