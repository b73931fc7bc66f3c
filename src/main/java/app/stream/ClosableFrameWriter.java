/*
 * Concrete FrameWriter over u_2 types whose close() leaves the stream untouched.
 */
package app.stream;

import j3.j_2;
import j3.u_2;

public final class ClosableFrameWriter<T extends u_2> extends FrameWriter<T> {
    public ClosableFrameWriter(j_2.d_2 stream) {
        super(stream);
    }


    @Override
    public final void close() {

    }
}
