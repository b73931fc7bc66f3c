package com.welvetra.recall.android.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;

import java.util.ArrayList;

/**
 * The picker's crop step for avatars, done by the system crop activity with a square frame.
 */
public class CropHelper {

    /**
     * circle asks for a round frame (user avatars); the family avatar uses a square one.
     */
    public static CropFileEngine createCropFileEngine(final boolean circle) {
        return new CropFileEngine() {
            @Override
            public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                // The generic system crop action. Whether a crop app answers it and honours these
                // extras depends on the device.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(srcUri, "image/*");
                // The grants cover the intent's data, srcUri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // Only a hint. A crop app that ignores it still crops to the 1:1 ratio set above.
                intent.putExtra("circleCrop", circle);
                intent.putExtra("scale", true);
                // The result is written to the output uri and not returned as a bitmap in the
                // result intent.
                intent.putExtra("return-data", false);
                // "output" is also the key PictureSelector reads the cropped file from
                intent.putExtra("output", destinationUri);
                // Started from the picker's fragment, so the result comes back there under the
                // same requestCode.
                fragment.startActivityForResult(intent, requestCode);
            }
        };
    }
}
