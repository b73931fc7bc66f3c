/*
 * Shows a popup list of family entries with one highlighted row, dims the host activity's window
 * while it is open, and reports a tapped row to a callback before closing itself. The constructor
 * builds a RecyclerView backed by the inner adapter. The adapter reads and writes the outer
 * selectedPosition field, so the popup and the adapter share the current selection. A tap updates
 * that field, redraws every row, calls the callback, and schedules the dismiss 200 ms later. The
 * dismiss listener then returns the window alpha to 1.
 */
package com.welvetra.recall.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.utils.DelayedTaskRunner;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import java.util.List;

public class ListSelectPopupWindow extends PopupWindow {
  /**
   * Index of the highlighted row, compared against each bound position. If the starting value is
   * not a valid index, no row is highlighted until the user taps one.
   */
  public int selectedPosition;
  public OnItemSelectedListener selectedCallback;

  public interface OnItemSelectedListener {
    void onItemSelected(int selectPosition);
  }

  public ListSelectPopupWindow(final Activity activity, List<FamilyInfo> dataList,
      int selectedPosition, OnItemSelectedListener callback) {
    // With a null activity the constructor returns at once, so the popup has no content view,
    // size, background or dismiss listener.
    if (activity == null) {
      return;
    }
    this.selectedPosition = selectedPosition;
    this.selectedCallback = callback;
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    final View view = LayoutInflater.from(activity).inflate(R.layout.pop_list, null);
    RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    PopListAdapter adapter = new PopListAdapter(activity, dataList);
    recyclerView.setAdapter(adapter);
    setContentView(view);
    setFocusable(true);
    setOutsideTouchable(true);
    setTouchable(true);

    // A fully transparent background, so only the inflated layout's own drawables are visible.
    ColorDrawable background = new ColorDrawable(0x00000000);
    setBackgroundDrawable(background);
    // 弹出，背景变暗色 ,防止设置的透明度没有生效。mWindow.addFlags(2);
    final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    layoutParams.alpha = 0.7f;
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    activity.getWindow().setAttributes(layoutParams);

    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss() {
        // Setting alpha back to 1 and re-applying the params undoes the 0.7 set when the popup
        // opened.
        layoutParams.alpha = 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
      }
    });
  }

  /**
   * An inner (non-static) class, so click handlers can write the outer selectedPosition and reach
   * selectedCallback and dismiss().
   */
  public class PopListAdapter extends CommonAdapter<FamilyInfo> {

    public PopListAdapter(Context context, List<FamilyInfo> dataList) {
      super(context, dataList);
    }

    @Override
    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.pop_list_item, parent, false);
      return CommonViewHolder.createHolder(parent.getContext(), view);
    }

    @Override
    public void bindItemViewHolder(CommonViewHolder holder, final int position) {
      Context context = holder.itemView.getContext();
      ImageView selected = (ImageView) holder.getView(R.id.selected);
      TextView name = (TextView) holder.getView(R.id.name);
      ImageView iv_msg_red_dot = (ImageView) holder.getView(R.id.iv_msg_red_dot);

      // The first row gets the top-corner selector and the last row the bottom one. Position 0 is
      // checked first, so a one-item list takes the top selector.
      if (position == 0) {
        holder.itemView.setBackground(context.getDrawable(R.drawable.pop_item_top_selector));
      } else if (position == getDataSize() - 1) {
        holder.itemView.setBackground(context.getDrawable(R.drawable.pop_item_bottom_selector));
      } else {
        holder.itemView.setBackground(context.getDrawable(R.drawable.pop_item_common_selector));
      }

      // Both branches set every property because recycled holders keep the previous row's icon,
      // color and selected state.
      if (selectedPosition == position) {
        selected.setVisibility(View.VISIBLE);
        name.setTextColor(context.getResources().getColor(R.color.orange1));
        holder.itemView.setSelected(true);
      } else {
        selected.setVisibility(View.GONE);
        name.setTextColor(context.getResources().getColor(R.color.black));
        holder.itemView.setSelected(false);
      }
      name.setText(data.get(position).family_name);
      if (data.get(position).hasNewMessage) {
        iv_msg_red_dot.setVisibility(View.VISIBLE);
      } else {
        iv_msg_red_dot.setVisibility(View.GONE);
      }

      // The position is captured at bind time. notifyDataSetChanged rebinds every row, so the
      // previous row loses its highlight. The dismiss is delayed 200 ms so the new highlight is
      // visible briefly before the popup closes.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectedPosition = position;
          notifyDataSetChanged();
          if (selectedCallback != null) {
            selectedCallback.onItemSelected(selectedPosition);
          }
          DelayedTaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
              ListSelectPopupWindow.this.dismiss();
            }
          }, 200);
        }
      });
    }
  }
}
