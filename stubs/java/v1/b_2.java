// Stand-in for the jeffmony video cache's cache listener, under the shrunk name the app's code uses
// (v1.b_2). Called on the main thread.
package v1;

import x1.a_2;

public abstract class b_2 {
    /** Caching failed (errorCode: the HTTP status, or -1 for an I/O failure). */
    public abstract void a(a_2 cacheInfo, int errorCode);

    /** Caching started. */
    public abstract void b(a_2 cacheInfo);

    /** More of the video is cached. */
    public abstract void c(a_2 cacheInfo);

    /** Caching was paused. */
    public abstract void d(a_2 cacheInfo);

    /** The whole video is cached. */
    public abstract void e(a_2 cacheInfo);
}
