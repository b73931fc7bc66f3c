/*
 * A screen that shows the media passed in the intent as "photos" in a grid, where items can be
 * reordered and deleted by dragging, and returns the edited list when the user leaves. onCreate
 * copies the incoming list into selectedMedia, which the adapter and the touch callback share by
 * reference, so every reorder or deletion shows in the grid and in the result. A long press starts
 * a drag, and the callback's drag-state events change the delete area's visibility, opacity and
 * label. The publish button empties the list.
 */
package com.welvetra.recall.android.ui.viewall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.IdRes;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import app.util.ArrayUtils;
import imageloader.ImageLoader;

public class ViewAllActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One list instance for the whole life of the activity, so the references given to the adapter
     * and callback stay valid.
     */
    private final ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    private ViewAllPhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelperCallback touchCallback;
    private LinearLayout deleteAreaView;
    private TextView publishText;
    private TextView deleteAreaText;
    /**
     * Used only as the source copied into selectedMedia.
     */
    private ArrayList<LocalMedia> photos;
    private NestedScrollView scrollView;

    /**
     * Static accessors that return the activity's fields; the list comes back as a raw ArrayList.
     */
    public static ArrayList getMediaList(ViewAllActivity mActivity) {
        return mActivity.selectedMedia;
    }

    public static ItemTouchHelper getItemTouchHelper(ViewAllActivity mActivity) {
        return mActivity.itemTouchHelper;
    }

    public static LinearLayout getDeleteAreaView(ViewAllActivity mActivity) {
        return mActivity.deleteAreaView;
    }

    public static TextView getDeleteAreaText(ViewAllActivity mActivity) {
        return mActivity.deleteAreaText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag);

        // The extra must be present, since addAll on a null list throws.
        photos = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("photos");
        selectedMedia.addAll(photos);

        deleteAreaView = findViewById(R.id.delete_area_view);
        deleteAreaText = findViewById(R.id.delete_area_tv);
        publishText = findViewById(R.id.publish_tv);


        // initRecyclerView must run first because initListeners registers on the adapter and touch
        // callback it creates.
        initRecyclerView();
        initListeners();
        setClick(R.id.iv_back);
    }


    private void initRecyclerView() {
        photoAdapter = new ViewAllPhotoAdapter(this);
        // No add tile is shown, so the maximum of 50 matters only for the count given to
        // onAddClick.
        photoAdapter.setShowAddButton(false);
        photoAdapter.setMaxCount(50);
        recyclerView = findViewById(R.id.pic_rv);
        scrollView = findViewById(R.id.scrollView);
        // Vibration is off, and the callback gets the same list the adapter will show.
        touchCallback = new ItemTouchHelperCallback(false, selectedMedia, scrollView, photoAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setData(selectedMedia);
    }


    private void onPublishClick(View view) {
        // Publishing empties the shared list, so a later back press returns an empty result.
        clearMedia();
    }

    /**
     * Registers this activity as the click handler; onClick only reacts to the back icon.
     */
    private void setClick(@IdRes int... videoRes) {
        for (int res : videoRes) {
            findViewById(res).setOnClickListener(this);
        }
    }


    public void clearMedia() {
        if (photoAdapter == null) return;
        // Does nothing before the adapter exists or when the list is already empty.
        if (ArrayUtils.isEmpty(selectedMedia)) return;
        selectedMedia.clear();
        photoAdapter.notifyDataSetChanged();
    }


    public void initListeners() {
        photoAdapter.setOnNineGridViewListener(new NineGridListener() {

            @Override
            public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
                ImageLoader.getInstance().load(context, uri, imageView);
            }

            // Starts a drag unless the holder's layout position equals the list size, the slot an
            // add tile would occupy.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, String url, int position) {
                //长按拖拽
                if (holder.getLayoutPosition() != ViewAllActivity.getMediaList(ViewAllActivity.this).size()) {
                    ViewAllActivity.getItemTouchHelper(ViewAllActivity.this).startDrag(holder);
                }
            }

            @Override
            public void onVideoPlay(String url, int position) {

            }

            @Override
            public void onPhotoClick(@NonNull String url, int position) {

            }

            @Override
            public void onAddClick(int size) {

            }

            @Override
            public void onPhotoDelete(@NonNull String path, int position) {

            }

        });

        touchCallback.setDragStateListener(new ItemTouchHelperCallback.DragStateListener() {
            @Override
            public void onDeleteZoneHover(boolean should) {
                if (should) {
                    // Over the delete zone the area gets 0.9 opacity and the release-to-delete
                    // label, otherwise 0.6 and the drag-to-delete label.
                    getDeleteAreaView(ViewAllActivity.this).setAlpha(0.9f);
                    getDeleteAreaText(ViewAllActivity.this).setText(getString(R.string.loosen_delete_pic));
                } else {
                    getDeleteAreaView(ViewAllActivity.this).setAlpha(0.6f);
                    getDeleteAreaText(ViewAllActivity.this).setText(R.string.drag_delete_pic);
                }
            }

            @Override
            public void onDeleteAreaVisible(boolean visible) {
                // GONE takes the area out of the layout while no drag is in progress.
                if (visible) getDeleteAreaView(ViewAllActivity.this).setVisibility(View.VISIBLE);
                else getDeleteAreaView(ViewAllActivity.this).setVisibility(View.GONE);

            }

            // Left empty because the callback has already removed the item and refreshed the
            // adapter.
            @Override
            public void onDeleteDrop() {

            }

            @Override
            public void clearView() {

            }

        });

        publishText.setOnClickListener((view) -> onPublishClick(view));

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result carries the edited list, including any reorders and deletions.
        intent.putParcelableArrayListExtra("keyOfEasyPhotosResult", selectedMedia);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.iv_back == id) {
            // The back icon returns the same result as the back key.
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("keyOfEasyPhotosResult", selectedMedia);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
