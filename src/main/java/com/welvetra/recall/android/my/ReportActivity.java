package com.welvetra.recall.android.my;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityReportBinding;
import com.welvetra.recall.android.utils.ClickThrottle;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.view.RecycleGridDivider;
import com.welvetra.recall.android.view.TwoButtonDialog;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;
import com.welvetra.recall.android.view.addimages.AddImagesAdapter;
import com.welvetra.recall.android.view.addimages.ImageItem;
import com.welvetra.recall.android.view.addimages.ImageTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen: the user picks one reason, writes text, attaches images and submits through
 * FeedbackViewModel. submitSuccess closes it.
 */
public class ReportActivity extends BaseActivity {

    public ActivityReportBinding binding;
    public FeedbackViewModel viewModel;
    public ImageTouchHelper imageTouchHelper;
    public AddImagesAdapter imagesAdapter;
    public ClickThrottle clickGuard = new ClickThrottle();

    /**
     * One selectable reason. TypesAdapter clicks change selected directly, then the list is
     * redrawn.
     */
    public class ReportType{
        public String title;
        public boolean selected;

        public ReportType(String title, boolean selected){
            this.title = title;
            this.selected = selected;
        }
    }

    public class TypesAdapter extends CommonAdapter<ReportType> {

        public int columnWidth = 0;

        public TypesAdapter(Context context, List<ReportType> data) {
            super(context, data);

            int pageWdhFull = ScreenUtils2.getScreenWidth(context);
            // Column width for the two-column grid is the screen width minus 47dp, halved.
            // Example: 1080px at density 3 gives (1080 - 141) / 2 = 469px.
            columnWidth = (pageWdhFull - DensityUtils.dp2px(47))/2;
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder holder, int position) {
            TextView titleView = (TextView)holder.getView(R.id.title);
            ReportType reportType = data.get(position);

            titleView.setSelected(reportType.selected);
            titleView.setText(reportType.title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the tapped item toggles from its shown state and every other
                    // item is cleared. At most one stays selected, and tapping the selected item
                    // clears it.
                    for(int i = 0; i< data.size(); i++){
                        ReportType reportType = data.get(i);
                        if (position == i){
                            reportType.selected = !titleView.isSelected();
                        }else{
                            reportType.selected = false;
                        }
                    }

                    // A full rebind is needed because the clear can affect any other item. It also
                    // refreshes the position captured by each listener.
                    TypesAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_type_item,
                    parent, false);

            // The params come from inflating against the parent, so only the width is overridden
            // here.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = columnWidth;
            view.setLayoutParams(lp);

            return CommonViewHolder.createHolder(parent.getContext(), view);
        }
    }

    public void showExitDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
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
                ReportActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The image drag helper gets the event first and falls back to the normal dispatch
        return imageTouchHelper.handleTouchEvent(this, ev, new ImageTouchHelper.TouchCallback() {
            @Override
            public boolean superDispatchTouchEvent(MotionEvent event) {
                return ReportActivity.super.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses in quick succession are dropped by the throttle.
        if (clickGuard.isFastClick()) {
            return;
        }

        // The confirm dialog appears only when text was entered. Attached images alone do not
        // trigger it.
        if (!TextUtils.isEmpty(viewModel.content.getValue())){
            showExitDialog();
        }else{
            finish();
        }
    }

    public void onClickSubmit(View view){
        // Only type-1 items with a non-empty path are submitted. A null item list submits an empty
        // list.
        List<ImageItem> items = imagesAdapter.getItems();
        List<String> paths = new ArrayList<>();
        if (items != null){
            for(ImageItem item : items){
                if (item.type == 1 && !TextUtils.isEmpty(item.path)){
                    paths.add(item.path);
                }
            }
        }

        viewModel.submit(paths);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_report);

        binding.setLifecycleOwner(this);

        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        binding.setViewModel(viewModel);

        binding.titleBar.setTitle(R.string.report);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<ReportType> types = new ArrayList<ReportType>();

        types.add(new ReportType("违法违规", false));
        types.add(new ReportType("色情低俗", false));
        types.add(new ReportType("侵权投诉", false));
        types.add(new ReportType("引人不适", false));
        types.add(new ReportType("虚假信息", false));
        types.add(new ReportType("其他", false));

        // GridLayoutManager extends LinearLayoutManager, so the wider type works here.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        TypesAdapter adapter = new TypesAdapter(this, types);

        binding.typesRecyclerView.setLayoutManager(layoutManager);
        binding.typesRecyclerView.setAdapter(adapter);

        binding.typesRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Even positions are the left column and get a 20dp inset. Odd positions get a 7dp
                // gap from their neighbour.
                if (position % 2 == 0){
                    outRect.left = DensityUtils.dp2px(20);
                }else{
                    outRect.left = DensityUtils.dp2px(7);
                }

                // outRect starts at zero, so every row has no top offset. Vertical spacing comes
                // only from the bottom 7dp.
                if (position == 0 || position == 1){
                    outRect.top = 0;
                }

                outRect.bottom = DensityUtils.dp2px(7);
            }
        });

        // The same column count feeds both the image grid and its divider, so the two stay in
        // step.
        int itemSpanCnt = 3;

        LinearLayoutManager imageLayoutManager = new GridLayoutManager(this,
                itemSpanCnt);

        imageLayoutManager.setOrientation(RecyclerView.VERTICAL);

        imagesAdapter = new AddImagesAdapter();

        binding.imagesRecyclerView.setLayoutManager(imageLayoutManager);
        binding.imagesRecyclerView.setAdapter(imagesAdapter);

        binding.imagesRecyclerView.addItemDecoration(
                new RecycleGridDivider(itemSpanCnt,
                        DensityUtils.dp2px(10),
                        DensityUtils.dp2px(10))
        );

        // The adapter is initialised after it is attached. ImageTouchHelper below receives this
        // initialised adapter.
        imagesAdapter.init();

        // This must exist before the first touch, because dispatchTouchEvent always passes events
        // through it.
        imageTouchHelper = new ImageTouchHelper(binding.dragIcon,
                binding.bottomDeleteIv,
                binding.bottomDeleteTv,
                binding.bottomDeleteLayout,
                binding.contentLayout,
                imagesAdapter);

        binding.imagesRecyclerView.addOnItemTouchListener(
                imageTouchHelper.createItemTouchListener(binding.imagesRecyclerView, this)
        );

        viewModel.submitSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value closes the screen. False leaves the user on the form.
                if (aBoolean){
                    finish();
                }
            }
        });
    }
}
