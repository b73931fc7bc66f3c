package state;

/**
 * 上传状态类
 * 存储进度、消息和取消标记
 */
public final class UploadStatus
 {
    /**
     * -1 means no progress has been reported yet.
     */
    public int progress = -1;       // 进度，默认 -1
    public String message;          // 当前状态消息
    public boolean cancelled = false; // 是否已取消
}
