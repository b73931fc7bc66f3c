/*
 * Reads a video's metadata with MediaMetadataRetriever from either a URI string or a file path.
 * The values are passed into a new f_2 through its one-letter methods, and the fixed CATEGORY is
 * added. Any exception or error is printed and swallowed, so a non-null object is always returned.
 * After a failure it holds only what was set before it.
 */
package media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.model.f_2;
import com.aliyun.vod.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频元数据提取工具类
 *
 * 用于从本地视频文件中提取元数据信息，如：
 * - 码率
 * - 视频时长
 * - 视频宽高
 * - 拍摄帧率
 * - 视频类型（short_video）
 *
 */
public class VideoMetadataExtractor {

    private static final String CATEGORY = "short_video"; // 固定视频类型

    /**
     * 根据视频路径提取视频信息
     * @param context  上下文
     * @param filePath 视频文件路径（可以是绝对路径或 Uri）
     * @return 视频信息对象 f_2
     */
    public static f_2 extractVideoInfo(Context context, String filePath) {
        f_2 videoInfo = new f_2();
        MediaMetadataRetriever retriever = null;

        try {
            retriever = new MediaMetadataRetriever();

            // 判断是 Uri 还是绝对路径
            if (StringUtils.isUriPath(filePath)) {
                retriever.setDataSource(context, Uri.parse(filePath));
            } else {
                // getAbsolutePath resolves a relative path against the process working directory.
                retriever.setDataSource(new File(filePath).getAbsolutePath());
            }

            // 提取码率（除以 1024）
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Integer division truncates, so "2097152" becomes "2048". A missing key returns null,
            // and parseInt then throws, which skips every later value.
            videoInfo.g(String.valueOf(Integer.parseInt(bitrate) / 1024));

            // 提取视频时长（单位：秒）
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is read in milliseconds and truncated to whole seconds, so 12999
            // becomes "12".
            videoInfo.h(String.valueOf(Integer.parseInt(duration) / 1000));

            // 获取拍摄帧率
            videoInfo.i(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));

            // 获取视频宽度和高度
            videoInfo.l(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)); // 宽度
            videoInfo.j(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)); // 高度

            // 设置视频类型
            videoInfo.k(CATEGORY);

        } catch (Exception | Error e) {
            // 捕获异常与错误
            e.printStackTrace();
        } finally {
            // The retriever is null only if its construction threw. release is declared here to
            // throw IOException, so it needs its own catch.
            if (retriever != null) {
                try {
                    retriever.release(); // 释放资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return videoInfo;
    }
}
