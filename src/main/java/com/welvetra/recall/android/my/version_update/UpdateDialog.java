/*
 * Dialog that shows update notes as a list of lines with two buttons. setUpdateInfo turns the note
 * text into rows and sets the button labels for forced updates; the caller supplies the click
 * listeners. Each row is a plain TextView built by an inline adapter.
 */
package com.welvetra.recall.android.my.version_update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.ContextHolder;

import java.util.ArrayList;

public class UpdateDialog extends Dialog {

   public TextView titleView;
   public TextView negativeButton;
   public TextView positiveButton;

    private UpdateInfo updateInfo;
   private RecyclerView contentList;
   private boolean isForce;
    /**
     * Rows shown in the list; splitContent refills it and the adapter reads it by position.
     */
    private ArrayList contentLines = new ArrayList<String>();

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);

        setContentView(R.layout.version_update_dialog);

        titleView = (TextView) findViewById(R.id.title);
        negativeButton = (TextView) findViewById(R.id.negative_button);
        positiveButton = (TextView) findViewById(R.id.positive_button);
        contentList = (RecyclerView) findViewById(R.id.update_content);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        contentList.setAdapter(adapter);
    }

    /**
     * Empty notes become the default tip string. Otherwise the text is trimmed and each literal
     * backslash-n pair is replaced with "|".
     */
    private String formatContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return ContextHolder.getContext().getString(R.string.version_update_tips_default);
        }
        else {
            return content.trim().replace("\\n", "|");
        }
    }

    private void splitContent(String content) {
        contentLines.clear();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Only real line breaks start a new row: "Fixes\nSpeed" with a real break gives two rows.
        String[] set = content.split("\n");
        for(String item : set) {
            contentLines.add(item);
        }
    }

    public void setNegativeButtonText(@StringRes int resId) {
        negativeButton.setText(resId);
    }

    public void setNegativeButtonText(String content) {
        negativeButton.setText(content);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    public void setPositiveButtonText(String content) {
        positiveButton.setText(content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the dialog so calls can be chained. A null value is stored but leaves the rows and
     * buttons as they were.
     */
    public UpdateDialog setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;

        if (updateInfo == null) {
            return this;
        }

        // Errors while parsing are printed and swallowed, so the dialog still opens.
        try {
            splitContent(formatContent(updateInfo.content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isForce = updateInfo.is_force;

        // Non-forced updates keep the button texts from the layout.
        if (isForce) {
            negativeButton.setText(R.string.exit);
            positiveButton.setText(R.string.update);
        }

        return this;
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener l) {
        negativeButton.setOnClickListener(l);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener l) {
        positiveButton.setOnClickListener(l);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * Errors from showing are printed, not rethrown, so the caller goes on even if the dialog did
     * not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set when the constructor
     * calls setAdapter.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public int getItemCount() {
            return contentLines.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String data = (String) contentLines.get(position);
            TextView view = (TextView) holder.itemView;

            view.setText(data);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout.LayoutParams linearParams;
            TextView view = new TextView(getContext());
            // A new TextView has no layout params yet, so wrap_content params are made for it.
            linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (linearParams == null) {
                linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(linearParams);
            view.setTextSize(13);
            view.setTextColor(parent.getResources().getColor(R.color.grey18));

            return new RecyclerView.ViewHolder(view) { };
        }

    };
}
