/*
 * Guide screen whose start button records that start was tapped. It then opens indexing if the
 * model is already downloaded, or the model download screen if not. A random entry of
 * HomeFragment.momentCategories goes along as the search hint, and back just finishes.
 */
package com.welvetra.recall.android.clip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvetra.recall.android.HomeFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipPrefs;

import java.util.Random;

/**
 * 以文搜图引导页: shown on the first use of the text search; "start" goes on to the model download,
 * or to indexing when the model is already there.
 */
public class ClipGuideActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_guide);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipPrefs.getInstance().setClipClickStartYet(true);
                // The downloaded flag decides whether the user goes straight to indexing or to the
                // download screen first.
                Intent intent = new Intent(ClipGuideActivity.this, ClipPrefs.getInstance().isModelDownloaded()
                        ? ClipIndexActivity.class : ClipDownloadModelActivity.class);
                // nextInt(length) gives an index from 0 to length - 1, so each category has the
                // same chance of being picked.
                intent.putExtra("search_keyword_hint", HomeFragment.momentCategories[new Random().nextInt(HomeFragment.momentCategories.length)]);
                startActivity(intent);
                // Finishing takes the guide off the back stack, so backing out of the next screen
                // does not return here.
                finish();
            }
        });
    }
}
