/*
 * Builds the feedback form around a three-column image grid whose adapter is handed to an
 * ImageTouchHelper. A throttled submit collects image paths for FeedbackViewModel, and back asks
 * for confirmation once text has been entered. Every touch on the window passes through the
 * ImageTouchHelper, which decides on the normal dispatch. A true submitSuccess closes the screen;
 * a false one leaves it open.
 */
package com.welvetra.recall.android.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFeedbackBinding;
import com.welvetra.recall.android.utils.ClickThrottle;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.view.RecycleGridDivider;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.addimages.AddImagesAdapter;
import com.welvetra.recall.android.view.addimages.ImageItem;
import com.welvetra.recall.android.view.addimages.ImageTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback screen: text, an optional contact and images, submitted through FeedbackViewModel; the
 * layout enables submit only when there is text. submitSuccess closes it.
 */
public class FeedbackActivity extends BaseActivity {

    public ActivityFeedbackBinding binding;
    public FeedbackViewModel viewModel;
    public ImageTouchHelper imageTouchHelper;
    public AddImagesAdapter imagesAdapter;
    /**
     * One throttle guards both submit and back, so the two taps are throttled together.
     */
    public ClickThrottle clickGuard = new ClickThrottle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        binding.setLifecycleOwner(this);

        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        binding.setViewModel(viewModel);

        binding.titleBar.setTitle(R.string.feedback);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the title bar's back through onBackPressed, so it gets the same throttle
                // and confirmation.
                onBackPressed();
            }
        });

        int itemSpanCnt = 3;
        // GridLayoutManager is a LinearLayoutManager, so this variable type works. The grid shows
        // three items per row, with 10dp gaps from the divider added below.
        LinearLayoutManager imageLayoutManager = new GridLayoutManager(this, itemSpanCnt);
        imageLayoutManager.setOrientation(RecyclerView.VERTICAL);
        imagesAdapter = new AddImagesAdapter();
        binding.imagesRecyclerView.setLayoutManager(imageLayoutManager);
        binding.imagesRecyclerView.setAdapter(imagesAdapter);
        binding.imagesRecyclerView.addItemDecoration(
                new RecycleGridDivider(itemSpanCnt, DensityUtils.dp2px(10), DensityUtils.dp2px(10)));
        // Called after the adapter is attached to the grid.
        imagesAdapter.init();

        // The helper takes the drag icon, the bottom delete views, the content layout and the
        // adapter; the same instance also handles touches in dispatchTouchEvent.
        imageTouchHelper = new ImageTouchHelper(binding.dragIcon,
                binding.bottomDeleteIcon,
                binding.bottomDeleteText,
                binding.bottomDeleteLayout,
                binding.contentLayout,
                imagesAdapter);
        binding.imagesRecyclerView.addOnItemTouchListener(
                imageTouchHelper.createItemTouchListener(binding.imagesRecyclerView, this));

        binding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isFastClick()) {
                    return;
                }
                // Only type 1 items with a non-empty path are sent. For example, items of types 1,
                // 1 and 0, with one type 1 path empty, give one path. A null list sends an empty
                // one.
                List<ImageItem> items = imagesAdapter.getItems();
                List<String> paths = new ArrayList<>();
                if (items != null) {
                    for (ImageItem item : items) {
                        if (item.type == 1 && !TextUtils.isEmpty(item.path)) {
                            paths.add(item.path);
                        }
                    }
                }
                viewModel.submit(paths);
            }
        });

        viewModel.submitSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (clickGuard.isFastClick()) {
            return;
        }
        // Null text also counts as empty and finishes at once; text of only spaces is not empty
        // and asks first.
        if (!TextUtils.isEmpty(viewModel.describeLiveData.getValue())) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.back_to_last_page);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.sure);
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
                // Finishes directly rather than through onBackPressed, so the dialog is not shown
                // again and the throttle is not checked.
                FeedbackActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper gets a callback to the normal dispatch and returns its own decision, so
        // whether this activity's views receive a touch is up to ImageTouchHelper.
        return imageTouchHelper.handleTouchEvent(this, ev, new ImageTouchHelper.TouchCallback() {
            @Override
            public boolean superDispatchTouchEvent(MotionEvent event) {
                return FeedbackActivity.super.dispatchTouchEvent(event);
            }
        });
    }
}
