/*
 * Hosts a DWebView page whose url, title and family id come from the launching intent, and builds
 * a DSWebJsBridge from that family id. JavaScript and DOM storage are on, while scripts on file
 * URLs stay barred from other file and cross-origin content. When the page asks for a file, the
 * chrome client keeps the page's callback and opens an image picker. onActivityResult then hands
 * the picked URI, or the planned camera file URI when no data comes back, to that callback and
 * clears it. Back presses step through page history before leaving the activity.
 */
package com.welvetra.recall.android.dsweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.utils.LogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import wendu.dsbridge.DWebView;

public class DSWebViewActivity extends BaseActivity {
    private String title;//标题
    private String url;//跳转的url
    private String familyUUID;

    public static final String KEY_DATA = "data";//传递数据key
    public static final String KEY_TITLE = "title";//标题key
    public static final String KEY_URL = "url";//url key
    public static final String KEY_FAMILY_UUID = "familyUUID";//familyUUID key

    private DWebView webView;
    /**
     * Set by onShowFileChooser; handleResultArray answers it once and then sets it to null.
     */
    private ValueCallback<Uri[]> filePathCallbackArray;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Set each time the chooser opens; it serves as the result when the picker returns OK with no
     * intent, and as the target of the media scan broadcast.
     */
    private Uri cameraImageUri;//拍照的图片地址

    /**
     * 获取启动本页面的Intent
     *
     * @param con   应用App
     * @param title 标题名称
     * @return Intent
     */
    public static Intent createIntent(Context con, String title, String strUrl, String familyUUID) {
        // Values go into a nested Bundle under KEY_DATA, which is the first place initData looks.
        Intent intent = new Intent();
        intent.setClass(con, DSWebViewActivity.class);
        Bundle bun = new Bundle();
        bun.putString(KEY_TITLE, title);
        bun.putString(KEY_URL, strUrl);// 设置url
        bun.putString(KEY_FAMILY_UUID, familyUUID);// 设置familyUUID
        intent.putExtra(KEY_DATA, bun);
        return intent;
    }

    /**
     * initData must run before the bridge is built and the url loaded, because both read the
     * fields it fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsweb_view);
        //初始化bundle数据
        initData();

        // 设置页面
        webView = findView(R.id.webView);
        // The bridge copies familyUUID when it is constructed, so a later change to the field does
        // not reach the page.
        DSWebJsBridge webJsBridge = new DSWebJsBridge(getBaseContext(), this.familyUUID);
        webView.t(webJsBridge, null);

        webView.loadUrl(url);//设置需要展示的url

        //设置标题栏
        initTitleBar(title);

        try {
            // Removes interface names that older platform WebViews register by default; any throw
            // is printed and ignored so page setup continues.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // File and content URLs may still load; only script access from file pages to other files
        // and origins is turned off.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //设置WevView要显示的网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.log("WebViewActivity--> onPageFinished：");
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtils.log("WebViewActivity-->  onPageStarted：");
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            // Returning true tells the WebView the request is handled, so it waits for the stored
            // callback to be answered in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbackArray = filePathCallback;
                DSWebViewActivity.this.openFileChooser();
                return true;
            }
        });
    }

    /**
     * 显示上传文件的界面
     *
     */
    private void openFileChooser() {
        // The name comes from the current time in yyyyMMdd_hhmmss form, and the file sits in the
        // root of external storage.
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA).getTime()) + ".jpg";
        String filePath = Environment.getExternalStorageDirectory() + File.separator + fileName;

        // Stored before launching so the result handlers can fall back to it.
        cameraImageUri = Uri.fromFile(new File(filePath));

        Intent cameraInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "选择上传方式");

        // The result comes back in onActivityResult, which routes by SDK level and does not look
        // at this request code.
        startActivityForResult(chooser, 1);
    }

    /**
     * Broadcasts the camera file URI so the media scanner indexes it; it runs on every OK result,
     * gallery picks included.
     */
    private void scanMediaFile() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(cameraImageUri);
        sendBroadcast(intent);
    }

    /**
     * 初始化启动Bundle的数据
     */
    private void initData() {
        // Reads the nested bundle first, and only if that leaves url empty falls back to flat
        // extras under the same keys, each replacing a field only when non-empty. Example: a
        // bundle with title A and no url, plus flat extras url U and title B, ends with url U and
        // title B.
        if (getIntent() == null) {
            return;
        }

        Bundle bunFrom = getIntent().getBundleExtra(KEY_DATA);
        if (bunFrom != null) {
            url = bunFrom.getString(KEY_URL);
            title = bunFrom.getString(KEY_TITLE);//标题
            familyUUID = bunFrom.getString(KEY_FAMILY_UUID);//familyUUID
        }

        if (TextUtils.isEmpty(url)) {//url 如果为空，从intent本身中获取
            // 上个页面中跳转进来
            String strUrl = getIntent().getStringExtra(KEY_URL);
            String strTitle = getIntent().getStringExtra(KEY_TITLE);
            String familyUUID = getIntent().getStringExtra(KEY_FAMILY_UUID);

            if (!TextUtils.isEmpty(strUrl)) {
                url = strUrl;
            }

            if (!TextUtils.isEmpty(strTitle)) {
                title = strTitle;
            }

            if (!TextUtils.isEmpty(familyUUID)) {
                this.familyUUID = familyUUID;
            }
        }
    }

    /**
     * OK with a data URI gives that single URI, and OK with no intent gives the camera URI. OK
     * with an intent but no URI, or any other result code, gives null, which the WebView treats as
     * a cancelled choice.
     */
    public void handleResultArray(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            this.scanMediaFile();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    this.filePathCallbackArray.onReceiveValue(new Uri[]{result});
                } else {
                    this.filePathCallbackArray.onReceiveValue(null);
                }
            } else {
                this.filePathCallbackArray.onReceiveValue(new Uri[]{cameraImageUri});
            }
        } else {
            this.filePathCallbackArray.onReceiveValue(null);
        }
        // Cleared so the next onShowFileChooser starts with a fresh callback.
        this.filePathCallbackArray = null;
    }

    public void handleResultSingle(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            this.scanMediaFile();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    this.filePathCallback.onReceiveValue(result);
                } else {
                    this.filePathCallback.onReceiveValue(null);
                }
            } else {
                this.filePathCallback.onReceiveValue(cameraImageUri);
            }
        } else {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lollipop and later use the array callback stored by onShowFileChooser; older builds go
        // through the single-URI path.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            this.handleResultArray(resultCode, data);
        } else {
            this.handleResultSingle(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is destroyed after the superclass call and the field nulled, so nothing may
        // use webView once onDestroy has run.
        webView.destroy();
        webView = null;
    }
}
