/*
 * Asks for storage read permission if it is missing, then starts ClipSearchEngine indexing and
 * shows its progress. The engine may report readiness at once through startIndexing's return
 * value, or later through onReady or onFinished. Each of these paths ends in openSearch, which
 * opens ClipSearchActivity with the keyword hint and finishes this screen. The finished and
 * searchOpened flags make later callbacks do nothing once the screen is leaving or the search is
 * open.
 */
package com.welvetra.recall.android.clip.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipPrefs;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.utils.ToastUtils;

import permission.PermissionUtils;

/**
 * 建立图片索引: encodes the photos of the device (the last week's first) with the downloaded
 * model, then opens the search once the recent ones can be searched. Indexing goes on in the
 * background when the screen is left.
 */
public class ClipIndexActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private static final int REQUEST_PERMISSION = 13;

    private String searchKeywordHint;
    private View permissionView;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Set in finish(), and checked by the progress callback and openSearch so nothing touches the
     * screen after it leaves.
     */
    private boolean finished = false;
    /**
     * Stops the ready return value and the onReady and onFinished callbacks from opening the
     * search more than once.
     */
    private boolean searchOpened = false;

    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_index);
        searchKeywordHint = getIntent().getStringExtra("search_keyword_hint");

        permissionView = findViewById(R.id.rl_permissions_view);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_index_progress);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_run_in_background).setOnClickListener(this);
        permissionView.setOnClickListener(this);

        // Without permission, nothing starts until the user taps the permission view.
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            startIndexing();
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only close the screen, and nothing here stops the engine.
        if (R.id.iv_back == id || R.id.tv_run_in_background == id) {
            finish();
        } else if (R.id.rl_permissions_view == id) {
            ActivityCompat.requestPermissions(this, getRequiredPermissions(), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the real permission state instead of grantResults. If permission was denied,
        // the permission view stays visible so the user can tap again.
        if (requestCode == REQUEST_PERMISSION && PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            startIndexing();
        }
    }

    private void startIndexing() {
        permissionView.setVisibility(View.GONE);
        // Keeps the screen on while indexing, and finish() clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressText.setText(R.string.encode_image_create_index);
        boolean ready = ClipSearchEngine.getInstance().startIndexing(this, new ClipSearchEngine.IndexingCallback() {
            @Override
            public void onFinished() {
                // The callbacks post to the UI thread before starting an activity, and
                // openSearch's flags drop whichever call comes second.
                openSearchOnUiThread();
            }

            @Override
            public void onReady(int recentCount) {
                openSearchOnUiThread();
            }

            @Override
            public void onProgress(final int progress, final int index, final int total, int recentCount) {
                // Skips posting view updates once the screen is finishing.
                if (finished) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        progressText.setText(getString(R.string.encode_image_create_index_progress, index, total));
                    }
                });
            }

            @Override
            public void onEncodeStart() {
            }
        });
        // True means the search can open right away without waiting for a callback.
        if (ready) {
            openSearch();
        }
    }

    private void openSearchOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openSearch();
            }
        });
    }

    /**
     * Once, and only while this screen is up.
     */
    private void openSearch() {
        if (finished || searchOpened) {
            return;
        }
        // The toast is shown only the first time, and the stored flag suppresses it afterwards.
        if (!ClipPrefs.getInstance().isRecentIndexShown()) {
            ToastUtils.showShortToastRes(R.string.clip_index_toast);
            ClipPrefs.getInstance().setRecentIndexShown(true);
        }
        searchOpened = true;
        Intent intent = new Intent(this, ClipSearchActivity.class);
        intent.putExtra("search_keyword_hint", searchKeywordHint);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Clearing the flag here covers every exit that goes through finish(), including
        // openSearch and both buttons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set before super.finish() so callbacks that are already queued see it and return.
        finished = true;
        super.finish();
    }
}
