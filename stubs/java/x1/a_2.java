// Stand-in for the jeffmony video cache's cache info, under the shrunk name the app's code uses (x1.a_2):
// one video's cache: its URL, its folder (the file is <folder>/<md5 of url>.video) and progress.
package x1;

public class a_2 {
    private final String videoUrl;
    private final String savePath;
    volatile long cachedSize;
    volatile long totalSize = -1;
    volatile boolean completed;

    public a_2(String videoUrl, String savePath) {
        this.videoUrl = videoUrl;
        this.savePath = savePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setCachedSize(long cachedSize) {
        this.cachedSize = cachedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        return "a_2{url=" + videoUrl + ", savePath=" + savePath + ", cached=" + cachedSize + "/" + totalSize
                + ", completed=" + completed + '}';
    }
}
