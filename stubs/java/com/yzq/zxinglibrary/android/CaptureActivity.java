// Stand-in for the zxing library UI (com.yzq.zxinglibrary.android.CaptureActivity): the QR scan screen.
// Shows the back camera, decodes the preview frames with zxing (inside the frame, or the whole picture
// when fullScreenScan) and finishes with RESULT_OK and the text in the extra "codedContent"; the frame
// corners and scan line take the ZxingConfig colours, it vibrates on a result when shake is on and shows
// a torch switch when showFlashLight is on.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yzq.zxinglibrary.bean.ZxingConfig;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String CODED_CONTENT = "codedContent";

    private ZxingConfig config;
    private Camera camera;
    private SurfaceView preview;
    private FrameView frameView;
    /**
     * Reads QR codes only, and ZxingConfig's decodeBarCode is not read. The library's scan screen
     * can also decode one-dimensional barcodes.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        // No bottom bar or album button is built, so ZxingConfig's showbottomLayout and showAlbum
        // have no effect here.
        FrameLayout root = new FrameLayout(this);
        preview = new SurfaceView(this);
        root.addView(preview);
        frameView = new FrameView(this, color(config.getReactColor(), 0xff00ff00), color(config.getScanLineColor(), 0xff00ff00));
        root.addView(frameView);
        if (config.isShowFlashLight()) {
            ToggleButton torch = new ToggleButton(this);
            torch.setOnCheckedChangeListener((b, on) -> setTorch(on));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
            root.addView(torch, params);
        }
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    private int color(int res, int fallback) {
        return res != 0 ? getResources().getColor(res, getTheme()) : fallback;
    }

    private void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                finish();
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview is landscape; the frame square sits in its middle.
        int side = Math.min(size.width, size.height) * 2 / 3;
        PlanarYUVLuminanceSource source = config.isFullScreenScan()
                ? new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
                : new PlanarYUVLuminanceSource(data, size.width, size.height, (size.width - side) / 2, (size.height - side) / 2, side, side, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            // A result gives only the vibration. The beep that the library plays when
            // ZxingConfig's playBeep is on is not played here.
            if (config.isShake()) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, result.getText()));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame
        } catch (ReaderException e) {
            // unreadable frame
        } finally {
            reader.reset();
        }
    }

    /** The scan frame: corners and a moving line. */
    private static class FrameView extends View {
        private final Paint corner = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shade = new Paint();
        private final Rect frame = new Rect();
        private int lineY;

        FrameView(Context context, int cornerColor, int lineColor) {
            super(context);
            corner.setColor(cornerColor);
            line.setColor(lineColor);
            shade.setColor(0x60000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            int len = side / 10;
            int w = Math.max(4, side / 80);
            canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + w, corner);
            canvas.drawRect(frame.left, frame.top, frame.left + w, frame.top + len, corner);
            canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + w, corner);
            canvas.drawRect(frame.right - w, frame.top, frame.right, frame.top + len, corner);
            canvas.drawRect(frame.left, frame.bottom - w, frame.left + len, frame.bottom, corner);
            canvas.drawRect(frame.left, frame.bottom - len, frame.left + w, frame.bottom, corner);
            canvas.drawRect(frame.right - len, frame.bottom - w, frame.right, frame.bottom, corner);
            canvas.drawRect(frame.right - w, frame.bottom - len, frame.right, frame.bottom, corner);
            lineY = lineY + w >= side ? 0 : lineY + w;
            canvas.drawRect(frame.left + w, frame.top + lineY, frame.right - w, frame.top + lineY + w / 2 + 1, line);
            postInvalidateDelayed(16);
        }
    }
}
