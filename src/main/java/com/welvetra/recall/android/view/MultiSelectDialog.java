/*
 * Bottom-anchored dialog that lists strings with checkboxes and keeps the checked indices in the
 * public selectedPositions set. Row 0 works as an exclusive choice. Tapping it makes it the only
 * selection, checking any other row removes it, and unchecking the last other row puts it back.
 * The constructor sizes the window from the item count, finds the title and button views, seeds
 * the selection and item list, then refreshes the adapter. Callers set texts and click listeners
 * through the setters after construction and read selectedPositions when a button is clicked.
 */
package com.welvetra.recall.android.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectDialog extends Dialog {

  public TextView titleView;
  public TextView negativeButton;
  public TextView positiveButton;
  private RecyclerView recyclerView;
  private ArrayList<String> items = new ArrayList<>();
  /**
   * Seeded by copying the caller's set. Once any row has been tapped, the set is either exactly
   * {0} or a non-empty set without 0.
   */
  public Set<Integer> selectedPositions = new HashSet<>();

  public MultiSelectDialog(@NonNull Context context, List<String> dataList, Set<Integer> selectedPosSet) {
    super(context, R.style.BottomDialogStyle);
    setContentView(R.layout.select_dialog);

    // Set dialog window size
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = ScreenUtils2.getScreenWidth(getContext());
    // The height is in dp before conversion: 48 per row plus 62 plus 80. For example, 3 items
    // gives 144 + 142 = 286 dp.
    layoutParams.height = DensityUtils.dp2px(48 * dataList.size() + 62 + 80);

    titleView = (TextView) findViewById(R.id.title);
    negativeButton = (TextView) findViewById(R.id.negative_button);
    positiveButton = (TextView) findViewById(R.id.positive_button);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    // Set up RecyclerView with adapter
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter field initializer runs after super() returns and before the constructor body, so
    // adapter is already non-null here.
    recyclerView.setAdapter(adapter);

    // Set default selected positions
    selectedPositions.clear();
    // The caller's set is copied rather than kept, so later changes to it do not affect the
    // dialog. A null set throws from addAll.
    selectedPositions.addAll(selectedPosSet);

    items.clear();
    items.addAll(dataList);
    adapter.notifyDataSetChanged();
  }

  public void setNegativeButtonText(@StringRes int resId) {
    negativeButton.setText(resId);
  }

  public void setNegativeButtonText(String text) {
    negativeButton.setText(text);
  }

  public void setPositiveButtonText(@StringRes int resId) {
    positiveButton.setText(resId);
  }

  public void setPositiveButtonText(String text) {
    positiveButton.setText(text);
  }

  public void setTitleText(String text) {
    titleView.setText(text);
  }

  public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
    negativeButton.setOnClickListener(listener);
  }

  public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
    positiveButton.setOnClickListener(listener);
  }

  @Override
  public void setTitle(@StringRes int resId) {
    titleView.setText(resId);
  }

  @Override
  public void show() {
    // Any exception from showing the window is printed and swallowed, so the caller continues as
    // if show() returned normally.
    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private RecyclerView.Adapter<SelectHolder> adapter = new RecyclerView.Adapter<SelectHolder>() {
    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.select_item, viewGroup, false);
      return new SelectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectHolder holder,
        @SuppressLint("RecyclerView") final int position) {
      String item = items.get(position);
      holder.textView.setText(item);
      // The checkbox state is taken from the set on every bind, so recycled holders show the right
      // state.
      holder.checkBox.setChecked(selectedPositions.contains(position));

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LogUtils.debug(" getBindingAdapterPosition=" + holder.getBindingAdapterPosition());
          LogUtils.debug(" position=" + position);
          // Tapping row 0 only has an effect when it is unchecked. It then becomes the sole
          // selection, for example {2,3} becomes {0}. Tapping an already checked row 0 does
          // nothing, so it cannot be deselected directly.
          if (position == 0) {
            if (!holder.checkBox.isChecked()) {
              holder.checkBox.setChecked(true);
              selectedPositions.clear();
              selectedPositions.add(0);
              notifyDataSetChanged();
            }
          } else {
            if (holder.checkBox.isChecked()) {
              holder.checkBox.setChecked(false);
              selectedPositions.remove(position);
              // Unchecking the last non-zero row falls back to row 0, for example {2}, tap 2,
              // gives {} and then {0}.
              if (selectedPositions.size() == 0) {
                selectedPositions.add(0);
              }
              notifyDataSetChanged();
            } else {
              holder.checkBox.setChecked(true);
              // Checking any other row drops row 0, for example {0}, tap 3, gives {3}.
              selectedPositions.remove(0);
              selectedPositions.add(position);
              notifyDataSetChanged();
            }
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  };

  public class SelectHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public CheckBox checkBox;

    public SelectHolder(View view) {
      super(view);
      checkBox = view.findViewById(R.id.checkbox);
      textView = view.findViewById(R.id.textView);
    }
  }
}
