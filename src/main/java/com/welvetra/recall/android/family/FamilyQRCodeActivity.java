package com.welvetra.recall.android.family;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityFamilyQrcodeBinding;
import com.welvetra.recall.android.login.FamilyInviteHandler;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.wxapi.WeChatShare;

import permission.PermissionUtils;
import settings.AppSettingsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class FamilyQRCodeActivity extends BaseActivity {
    private Bitmap qrBitmap;
    public ActivityFamilyQrcodeBinding binding;
    public FamilyViewModel viewModel;
    public final static int MODE_INVITE = 1;
    public final static int MODE_VIEW = 2;
    /**
     * Stays -1 when the intent carries no family_uuid extra.
     */
    private long familyUuid = -1;
    /**
     * MODE_VIEW hides the submit button and skips dissolveFamily2 after an accepted invite; any
     * other value follows the invite path.
     */
    private int mode;
    private FamilyInviteHandler inviteHelper;
    /**
     * Stays null when the invitation text contains no URL, and then no QR bitmap is generated.
     */
    private String inviteUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_family_qrcode);
        binding.setLifecycleOwner(this);

        initTitleBar(getString(R.string.invite_by_qrcode));

        String inviteMsg = getIntent().getStringExtra("invitation_msg");
        // Without an invitation message the method returns early, so no QR code, description,
        // listeners or invite helper are set up.
        if (TextUtils.isEmpty(inviteMsg))
            return;
        if (inviteMsg.indexOf("http://") >= 0) {
            inviteUrl = inviteMsg.substring(inviteMsg.indexOf("http://"));
        } else if (inviteMsg.indexOf("https://") >= 0) {
            inviteUrl = inviteMsg.substring(inviteMsg.indexOf("https://"));
        }
        if (inviteUrl != null) {
            generateQrCode(inviteUrl);
        }
        familyUuid = getIntent().getLongExtra("family_uuid", -1);
        String familyName = getIntent().getStringExtra("family_name");
        // Defaults to MODE_INVITE when the extra is missing.
        mode = getIntent().getIntExtra("mode", MODE_INVITE);
        binding.qrcodeDesc.setText(getString(R.string.scan_qrcode_to_join_family, familyName));

        // The anonymous subclass routes an accepted invite to navigateAfterAccept.
        inviteHelper = new FamilyInviteHandler(this) {
            @Override
            public void onInviteAccepted(AcceptFamilyInviteResult result) {
                navigateAfterAccept(result);
            }
        };
        // Listeners are bound only after mode is read, because bindClickListeners hides the submit
        // button in MODE_VIEW.
        bindClickListeners(inviteMsg);

    }

    private void bindClickListeners(String inviteMsg) {
        if (mode == MODE_VIEW) {
            binding.submit.setVisibility(View.GONE);
        }
        binding.scanQrcode.setOnClickListener(v -> {
            inviteHelper.requestScan();
            Analytics.reportEvent("scan_qrcode", null);
        });
        binding.saveBitmap.setOnClickListener(v -> {
            if (qrBitmap != null) {
                // Nothing happens unless a bitmap was generated and the storage permission check
                // passes.
                if (PermissionUtils.hasPermissions(FamilyQRCodeActivity.this, getRequiredPermissions())) {
                    saveQrCode(FamilyQRCodeActivity.this);
                }
            }
        });
        // The whole invitation message is shared, not just the extracted URL.
        binding.shareToWx.setOnClickListener(v ->
                WeChatShare.getInstance().shareText(inviteMsg, 0));
    }

    private void navigateAfterAccept(AcceptFamilyInviteResult result) {
        // The accepted family becomes current before the dissolveFamily2 call. Success and error
        // both open MainActivity with an intent copied from this one by AppUtils2.copyIntent and
        // retargeted.
        if (mode == MODE_INVITE) {
            UserManager.getInstance().setCurrentFamilyUuid(result.family_uuid);
            FamilyRequests.dissolveFamily2(familyUuid, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    Intent intent = AppUtils2.copyIntent(getIntent());
                    intent.setComponent(new ComponentName(FamilyQRCodeActivity.this,
                            MainActivity.class));
                    startActivity(intent);
                }

                @Override
                public void onError(Throwable throwable) {
                    Intent intent = AppUtils2.copyIntent(getIntent());
                    intent.setComponent(new ComponentName(FamilyQRCodeActivity.this,
                            MainActivity.class));
                    startActivity(intent);
                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // These lines run as soon as the request call returns, without waiting for its callback.
        setResult(RESULT_OK);
        finish();
    }

    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public void generateQrCode(String content) {
        long t = System.currentTimeMillis();
        // Side length in pixels, for example 600px at density 3, so the buffer below holds 360,000
        // ints.
        int size = DensityUtils.dp2px(200);
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H tolerates roughly 30% damage at the cost of denser modules. Margin 0 drops
            // the quiet zone so the code fills the whole bitmap.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, size, size, hints);
            // Row-major buffer with index y * size + x, matching the stride of size passed to
            // setPixels.
            int[] pixels = new int[size * size];

            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all other pixels opaque white.
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        //设置二维码中每一个矩形的背景
                        pixels[y * size + x] = 0xffffffff;
                    }

                }
            }
            qrBitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            binding.qrcodeImage.setImageBitmap(qrBitmap);
            LogUtils.log("setQrCode time=" + (System.currentTimeMillis() - t));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 14 re-checks the storage permission and saves if it is now granted. Every
        // other code goes to the invite helper.
        if (requestCode == 14) {
            if (PermissionUtils.hasPermissions(FamilyQRCodeActivity.this, getRequiredPermissions())) {
                saveQrCode(FamilyQRCodeActivity.this);
            }
            return;
        }
        inviteHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Makes the intent's family current and opens MainActivity with enter_main_from_input_name
     * set. The analytics event is reported after finish is called.
     */
    public void onClickSubmit(View view) {
        UserManager.getInstance().setCurrentFamilyUuid(familyUuid);
        Intent intent = AppUtils2.copyIntent(getIntent());
        intent.setComponent(new ComponentName(this, MainActivity.class));
        intent.putExtra("enter_main_from_input_name", true);
        startActivity(intent);
        finish();
        Analytics.reportEvent("enter_recall", null);
    }

    /**
     * These static accessors let SaveQrCodeTask and the invite helper reach the activity's private
     * members.
     */
    public static void saveQrCode(FamilyQRCodeActivity activity) {
        activity.saveQrCodeToAlbum();
    }

    private InputStream compressToPng(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. The whole image is buffered in memory
        // before being returned as a stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private void saveQrCodeToAlbum() {
        // Starts a new plain thread on each call; the task reports back through runOnUiThread.
        new Thread(new SaveQrCodeTask(this)).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant saves the code, a denial opens the app's settings page through AppSettingsUtils,
        // and a cancel does nothing.
        PermissionUtils.handleRequestResult(this, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                saveQrCode(FamilyQRCodeActivity.this);
            }

            @Override
            public void onFailed() {
                AppSettingsUtils.openAppSettings(FamilyQRCodeActivity.this, getPackageName());
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    public static void handleInviteAccepted(FamilyQRCodeActivity activity, AcceptFamilyInviteResult result) {
        activity.navigateAfterAccept(result);
    }

    public static FamilyInviteHandler getInviteHelper(FamilyQRCodeActivity activity) {
        return activity.inviteHelper;
    }

    public static String getInviteUrl(FamilyQRCodeActivity activity) {
        return activity.inviteUrl;
    }

    public static Bitmap getQrBitmap(FamilyQRCodeActivity activity) {
        return activity.qrBitmap;
    }

    public static InputStream toPngStream(FamilyQRCodeActivity activity, Bitmap bitmap) {
        return activity.compressToPng(bitmap);
    }


}
