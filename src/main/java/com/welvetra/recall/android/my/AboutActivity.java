/*
 * Builds the About screen once in onCreate. The title bar closes it, and the version text formats
 * the installed version name. Two rows start the update check and open the agreement in a web
 * screen.
 */
package com.welvetra.recall.android.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAboutBinding;
import com.welvetra.recall.android.dsweb.DSWebViewActivity;
import com.welvetra.recall.android.my.version_update.VersionUpdateHelper;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.UserManager;

/**
 * About: the installed version, a check for a newer one (red dot when one is known) and the user
 * agreement.
 */
public class AboutActivity extends BaseActivity {
    public ActivityAboutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.about);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // version_build is a format string whose argument is the installed version name.
        binding.versionText.setText(getString(R.string.version_build, AppUtils2.getVersionName()));

        // The empty check runs first so that compareVersions never sees an empty name. The dot
        // shows only when the stored name compares above the installed one. It is set once here
        // and not again if a check on this screen finds a newer version.
        if (!TextUtils.isEmpty(UserManager.getInstance().getNewVersionName())
                && VersionUpdateHelper.compareVersions(UserManager.getInstance().getNewVersionName(),
                AppUtils2.getVersionName()) > 0) {
            binding.redDotView.setVisibility(View.VISIBLE);
        } else {
            binding.redDotView.setVisibility(View.GONE);
        }

        binding.versionUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not silent: "newest version yet" is shown when there is nothing newer.
                VersionUpdateHelper.checkVersion(AboutActivity.this, false);
            }
        });

        binding.userContractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement in the in-app web screen, titled with the user_protocol
                // string.
                startActivity(DSWebViewActivity.createIntent(AboutActivity.this, getString(R.string.user_protocol),
                        "https://www.app.example/about/terms.html", null));
            }
        });
    }
}
