/*
 * Function type that turns a ParallelFlowable of T into a non-null result R.
 */
package l5;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.parallel.ParallelFlowable;

@FunctionalInterface
public interface c_2<T, R> {
    @NonNull R a(@NonNull ParallelFlowable<T> upstream);
}
