/*
 * Help menu screen for the aide feature. It shows a titled page whose back button closes it, plus
 * four rows. Tapping a row opens AideHelpDetailActivity with a title and a body text looked up
 * from string resources. The two extra keys set here are the ones the detail screen reads back, so
 * they must stay in step with it.
 */
package com.welvetra.recall.android.aide.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAideHelpBinding;

public class AideHelpActivity extends BaseActivity {
    public ActivityAideHelpBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and makes it the content view in one step. The lifecycle owner lets
        // the binding follow this activity's lifecycle.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_aide_help);
        binding.setLifecycleOwner(this);
        binding.titleBar.setTitle(R.string.benben_aide_help);

        // Back only finishes this screen, returning to whatever opened it.
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.whoIsBenbenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The strings are resolved to plain text before launch, so the detail screen gets
                // ready-made text and no resource ids. The same two keys are used in every row.
                Intent intent = new Intent(AideHelpActivity.this, AideHelpDetailActivity.class);
                intent.putExtra("aide_help_item_title", getString(R.string.who_is_benben));
                intent.putExtra("aide_help_item_content", getString(R.string.who_is_benben_content));
                startActivity(intent);
            }
        });

        binding.howToChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AideHelpActivity.this, AideHelpDetailActivity.class);
                // Same launch as the row above, differing only in which title and detail strings
                // are sent.
                intent.putExtra("aide_help_item_title", getString(R.string.how_to_chat));
                intent.putExtra("aide_help_item_content", getString(R.string.how_to_chat_detail));
                startActivity(intent);
            }
        });

        binding.howToRecordBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AideHelpActivity.this, AideHelpDetailActivity.class);
                intent.putExtra("aide_help_item_title", getString(R.string.how_to_record_birthday));
                intent.putExtra("aide_help_item_content", getString(R.string.how_to_record_birthday_detail));
                startActivity(intent);
            }
        });

        binding.howToRecordTodoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AideHelpActivity.this, AideHelpDetailActivity.class);
                intent.putExtra("aide_help_item_title", getString(R.string.how_to_record_todo));
                intent.putExtra("aide_help_item_content", getString(R.string.how_to_record_todo_detail));
                startActivity(intent);
            }
        });

    }
}
