/*
 * Links the picture selector to the publish flow. The gallery result is filtered, each kept item
 * is queued on the task TaskFactory holds, and the publish screen opens with the same list. A
 * camera interceptor sends the selector's camera through CameraX. The current task must exist
 * before items are resubmitted, and it is cancelled when nothing usable was chosen.
 */
package com.welvetra.recall.android.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;

import java.util.ArrayList;

/**
 * The gallery picker that starts a publish, and the camera the pickers open.
 */
public class PhotoPicker {

    /**
     * Lets the user pick photos and videos and opens the publish screen with them, the same way a
     * shared selection does (GIFs are left out).
     */
    public static void openPhotoPicker(final Activity activity) {
        // Grid of 3 columns; photos and videos may be mixed, up to 50 items in all and up to 50
        // videos.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAll())
                .setSelectorUIStyle(PictureStyleConfig.getStyle())
                .setImageSpanCount(3)
                .setImageEngine(GlideImageEngine.getInstance())
                .isWithSelectVideoImage(true)
                .setMaxSelectNum(50)
                .setMaxVideoSelectNum(50)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        ArrayList<LocalMedia> photos = new ArrayList<>();
                        boolean hasGif = false;
                        // A fresh task is created before the loop because each kept item is
                        // resubmitted to TaskFactory.getCurrentTask().
                        TaskFactory.createSimpleTask();
                        for (LocalMedia localMedia : result) {
                            // GIFs are dropped, and however many there were, they trigger a single
                            // toast after the loop.
                            if ("image/gif".equals(localMedia.getMimeType())) {
                                hasGif = true;
                            } else {
                                photos.add(localMedia);
                                TaskFactory.getCurrentTask().resubmit(new MediaTask(localMedia));
                            }
                        }
                        if (hasGif) {
                            ToastUtils.showLongToastRes(R.string.not_support_gif);
                        }
                        if (photos.size() > 0) {
                            // 102 is the request code passed to PublishActivity.
                            PublishActivity.startWithPhotos(activity, 102, photos);
                        } else {
                            // With nothing left, for example a selection of only GIFs, the task
                            // just created is cancelled instead of opening the publish screen.
                            TaskFactory.getCurrentTask().cancel();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Takes the picker's camera shots with the CameraX camera, saved to the app's files.
     */
    public static class CameraInterceptor implements OnCameraInterceptListener {
        @Override
        public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
            SimpleCameraX camera = SimpleCameraX.of();
            camera.setCameraMode(cameraMode);
            // Shots are written under the directory that AppUtils2.getCacheDirectory returns for
            // the fragment's context.
            camera.setOutputPathDir(AppUtils2.getCacheDirectory(fragment.requireContext()).getAbsolutePath());
            camera.start(fragment.requireActivity(), fragment, requestCode);
        }
    }
}
