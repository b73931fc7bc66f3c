/*
 * Shows one photo or video full screen and lets the user toggle whether it is selected, then hands
 * that choice back to the caller. onCreate reads the item's id, uri and flags from the launching
 * intent. For a video it sets up the player with a thumbnail and starts playback; otherwise it
 * loads the image into the image view. The selector's click listener keeps the selected field and
 * its icon in step. Every call to finish returns RESULT_OK with the id and the current selected
 * value. onDestroy releases the player.
 */
package com.welvetra.recall.android.face.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import imageloader.ImageLoader;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.welvetra.recall.android.R;

public class ViewFaceImageActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView nameView;
    private ProgressBar progressBar;
    private long id;
    private Uri uri;
    private String path;
    private long dateTaken;
    private boolean hasLocation;
    private float[] latLong;
    private String fileName;
    private boolean isVideo;
    private boolean selected;
    private ImageView selectorView;
    private StandardGSYVideoPlayer player;

    /**
     * Registers this activity as click listener for each given id; every id must exist in the
     * current layout, so this is only usable after setContentView.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        // The result is RESULT_OK even when the selection was not changed; the caller matches it
        // to an item by the id extra, which is -1 if the launching intent carried none.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("is_selected", selected);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is routed here by setClick, so any other id is ignored.
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_face_image);
        // Absent extras fall back to -1 for id and date_taken and to false for the flags; uri,
        // path and latLong stay null when absent.
        id = getIntent().getLongExtra("id", -1);
        uri = getIntent().getParcelableExtra("uri");
        path = getIntent().getStringExtra("path");
        dateTaken = getIntent().getLongExtra("date_taken", -1);
        hasLocation = getIntent().getBooleanExtra("has_loc", false);
        latLong = getIntent().getFloatArrayExtra("lat_long");
        isVideo = getIntent().getBooleanExtra("is_video", false);
        selected = getIntent().getBooleanExtra("is_selected", false);
        ImageView imageView = findViewById(R.id.iv_content);
        selectorView = findViewById(R.id.iv_selector);
        player = findViewById(R.id.gsy_player);
        // For videos the plain image view is hidden and the player takes its place, with the
        // player's own back and fullscreen buttons hidden.
        if (isVideo) {
            player.setVisibility(View.VISIBLE);
            player.getBackButton().setVisibility(View.GONE);
            player.getFullscreenButton().setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            player.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.white));
            // A separate ImageView loaded from the same uri serves as the player's cover image
            // before frames are shown.
            ImageView thumbImageView = new ImageView(this);
            thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadImage(this, uri, thumbImageView);
            player.setThumbImageView(thumbImageView);
            player.setUp(uri.toString(), true, null);
            // Playback begins right away, without waiting for a tap on the player.
            player.startPlayLogic();
        } else {
            ImageLoader.getInstance().loadImage(this, uri, imageView);
        }
        // The initial icon mirrors the is_selected extra, so a reopened item shows the choice
        // passed in.
        if (selected) {
            selectorView.setImageResource(R.drawable.photo_selected);
        } else {
            selectorView.setImageResource(R.drawable.face_photo_unselected);
        }
        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon to match; this flag is what finish
                // reports back.
                selected = !selected;
                if (selected) {
                    selectorView.setImageResource(R.drawable.photo_selected);
                } else {
                    selectorView.setImageResource(R.drawable.face_photo_unselected);
                }
            }
        });
        setClick(R.id.iv_back);
    }

    @Override
    public void onDestroy() {
        // Runs for images as well, since player is looked up from the layout in both branches.
        player.release();
        super.onDestroy();
    }
}
