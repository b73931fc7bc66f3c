/*
 * Function type that maps one ParallelFlowable to another, changing the element type from Upstream
 * to Downstream.
 */
package l5;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.parallel.ParallelFlowable;

@FunctionalInterface
public interface d_2<Upstream, Downstream> {
    @NonNull
    ParallelFlowable<Downstream> a(@NonNull ParallelFlowable<Upstream> upstream);
}
