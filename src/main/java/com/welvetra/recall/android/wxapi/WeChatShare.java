/*
 * Sends text, images and web pages to WeChat through its open SDK, as a single shared instance
 * built on first use. Each share method builds a WXMediaMessage, wraps it in a SendMessageToWX.Req
 * with a transaction string and the caller's scene, and hands it to the IWXAPI. The web-page
 * variants first turn a drawable or a downloaded image into a small thumbnail byte array, then all
 * end in shareWebpage. The IWXAPI is created and registered with APP_ID in the constructor, so
 * ContextHolder must already hold a context before the first getInstance call.
 */
package com.welvetra.recall.android.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.ToastUtils;

import java.io.IOException;
import java.net.URL;

/**
 * 微信sdk使用
 */
public class WeChatShare {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Either constant is passed as req.scene: SCENE_SESSION sends to a chat, SCENE_TIMELINE posts
     * to Moments.
     */
    public static final int SCENE_SESSION = SendMessageToWX.Req.WXSceneSession;
    public static final int SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Edge length in pixels for thumbnails; a square thumbnail is 150x150.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI api;

    private WeChatShare() {
        api = WXAPIFactory.createWXAPI(ContextHolder.getContext(), APP_ID, false);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * Holder idiom: INSTANCE is only built when Holder is first loaded, which JVM class
     * initialisation makes lazy and thread-safe, so one IWXAPI exists per process.
     */
    public static class Holder {
        private static final WeChatShare INSTANCE = new WeChatShare();

        private Holder() {}

        public static WeChatShare getInstance() {
            return INSTANCE;
        }
    }

    public static WeChatShare getInstance() {
        return Holder.getInstance();
    }

    /**
     * Repeats the constructor's registration, for callers that need to register with WeChat again.
     */
    public void register(){
        api.registerApp(APP_ID);
    }

    public void shareImage(String url, final int scene) {
        byte[] in = WeChatUtil.getBytesFromUrl(url);
        // mImage is only used for the thumbnail, while the separately decoded bmp carries the full
        // image, so recycling mImage later leaves bmp usable.
        Bitmap mImage = BitmapFactory.decodeByteArray(in, 0, in.length);
        WeChatUtil.compressBitmap(mImage, 1024);
        Bitmap bmp = BitmapFactory.decodeByteArray(in, 0, in.length);
        // When decodeByteArray cannot decode the bytes it returns null, which leads to the failure
        // toast instead of a send.
        if (mImage != null) {
            //微信分享的实际原始图的缩略
            Bitmap thumbBmp = WeChatUtil.scaleBitmap(mImage, THUMB_SIZE, THUMB_SIZE);
            // Recycled only after scaleBitmap has read it; recycling it earlier would break the
            // thumbnail.
            mImage.recycle();
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.thumbData = WeChatUtil.compressBitmap(thumbBmp, 30);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Plain millisecond timestamp here, unlike the other methods, which prefix a type
            // through buildTransaction.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        } else {
            ToastUtils.showLongToast("图片获取失败");
        }
    }

    // 简单工具函数
    private String buildTransaction(final String type) {
        // With type "text" and a clock reading of 12345 the result is "text12345"; with a null
        // type it is just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareText(String msg, final int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = msg;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObj;
        // The text is also set as the description.
        mediaMessage.description = msg;
        mediaMessage.mediaTagName = "mediaTagName222";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = mediaMessage;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 分享网页
     * @param webUrl 网页链接
     * @param title 分享标题
     * @param description 分享描述
     * @param shareThumb 分享图标
     * @param scene SCENE_SESSION or SCENE_TIMELINE
     */
    public void shareWebpageWithResourceThumb(String webUrl, String title,
                                              String description, @DrawableRes int shareThumb, final int scene) {
        Bitmap bmp = BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), shareThumb);
        // Forces 150x150 whatever the drawable's aspect ratio, unlike the URL variant, which keeps
        // proportions.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        shareWebpage(webUrl, title, description, WeChatUtil.bitmapToByteArray(thumb, true), scene);
    }

    /**
     * 分享网页
     * @param webUrl 网页链接
     * @param title 分享标题
     * @param description 分享描述
     * @param shareThumbUrl 分享图标
     * @param scene SCENE_SESSION or SCENE_TIMELINE
     */
    public void shareWebpageWithUrlThumb(final String webUrl,
                                         final String title,
                                         final String description,
                                         final String shareThumbUrl,
                                         @DrawableRes final int defaultShareThumb,
                                         final int scene) {
        Bitmap bmp;
        try {
            URL url = new URL(shareThumbUrl);
            // Blocks the calling thread until the stream has been read.
            bmp = BitmapFactory.decodeStream(url.openStream());
        } catch (IOException e) {
            // On a network or I/O error, falls back to the drawable thumbnail and sends nothing
            // from this path.
            shareWebpageWithResourceThumb(webUrl, title, description, defaultShareThumb, scene);
            return;
        }
        // 无法解码时使用默认图标
        if (bmp == null) {
            shareWebpageWithResourceThumb(webUrl, title, description, defaultShareThumb, scene);
            return;
        }
        //用于微信的宽高都不超过150
        Bitmap thumb;
        // The longer side becomes 150 and the other keeps the ratio, e.g. 300x200 gives height
        // 150/300*200 = 100, so 150x100.
        if(bmp.getWidth() > bmp.getHeight()){
            int height = (int) (THUMB_SIZE / (double) bmp.getWidth() * bmp.getHeight());
            thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, height, true);
        }else if(bmp.getWidth() == bmp.getHeight()){
            thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        }else{
            // For portrait images, e.g. 200x400 gives width 150/400*200 = 75, so 75x150.
            int width = (int) (THUMB_SIZE / (double) bmp.getHeight() * bmp.getWidth());
            thumb = Bitmap.createScaledBitmap(bmp, width, THUMB_SIZE, true);
        }
        bmp.recycle();
        shareWebpage(webUrl, title, description, WeChatUtil.bitmapToByteArray(thumb, true), scene);
    }

    /**
     * 分享网页
     * @param webUrl 网页链接
     * @param title 分享标题
     * @param description 分享描述
     * @param thumb 分享图标字节数组
     * @param scene SCENE_SESSION or SCENE_TIMELINE
     */
    public void shareWebpage(String webUrl, String title, String description, byte[] thumb, final int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "webpage" prefix lets a response be told apart from text shares.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
