/*
 * Shows one help entry, using the title and body text that the help menu passes in as intent
 * extras.
 */
package com.welvetra.recall.android.aide.help;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAideHelpDetailBinding;

public class AideHelpDetailActivity extends BaseActivity {
    public ActivityAideHelpDetailBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aide_help_detail);
        binding.setLifecycleOwner(this);

        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra comes back as null from getStringExtra, so the views show whatever null
        // renders as.
        if (null != getIntent()) {
            String title = getIntent().getStringExtra("aide_help_item_title");
            String content = getIntent().getStringExtra("aide_help_item_content");
            binding.titleBar.setTitle(title);
            // The subtitle repeats the title and adds a full-width question mark, so the heading
            // reads as a question.
            binding.titleSub.setText(title +"？");
            binding.content.setText(content);
        }
    }
}
