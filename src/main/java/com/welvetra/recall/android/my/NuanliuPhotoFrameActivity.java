/*
 * Shows a screen that offers a photo-frame APK in two ways: a QR code that encodes its download
 * URL, and a button that opens the same URL in whichever app handles ACTION_VIEW. getApkUrl picks
 * the URL by build type, and both generateQrCode and the button read it, so they always agree.
 * onCreate must set up the binding before generateQrCode runs, because the QR bitmap is written
 * into binding.qrCode.
 */
package com.welvetra.recall.android.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityNuanliuPhotoFrameBinding;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;

import java.util.Hashtable;

public class NuanliuPhotoFrameActivity extends BaseActivity {
    public ActivityNuanliuPhotoFrameBinding binding;

    /**
     * Dev builds get the test-media URL and every other build gets the production one.
     */
    public String getApkUrl() {
        if (AppUtils2.isDevBuild()) {
            return "https://media-test.example/android/package/photo-frame.apk";
        } else {
            return "https://media-prod.example/android/package/photo-frame.apk";
        }
    }

    public void generateQrCode() {
        long startTime = System.currentTimeMillis();
        // The code is drawn 110dp square in device pixels, for example 330 px at density 3, and
        // the bitmap uses that size unscaled.
        int size = DensityUtils.dp2px(110);
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Uses the highest error-correction level and no quiet zone, so the modules fill the
            // whole square.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(getApkUrl(),
                    BarcodeFormat.QR_CODE, size, size, hints);

            // Fills a row-major ARGB buffer in which module (x, y) lands at index y * size + x.
            // With size 330, the module at x=5, y=2 is index 665. Set modules become opaque black
            // and the rest opaque white.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            binding.qrCode.setImageBitmap(bitmap);

            long endTime = System.currentTimeMillis();
            LogUtils.log("setQrCode time=" + (endTime - startTime));

        } catch (WriterException e) {
            // Only encoding failures are caught. The QR view then keeps its previous image, and
            // nothing goes through LogUtils.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_nuanliu_photo_frame);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.nuanliu_photo_frame);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.toDownload.setOnClickListener((view) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getApkUrl()));
            startActivity(intent);
            // The analytics event fires after the view intent has been started.
            Analytics.reportEvent("click_album_download", null);
        });

        generateQrCode();

    }
}
