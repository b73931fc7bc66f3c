/*
 * Enum with four constants; as a BiFunction it ignores both arguments and returns itself.
 */
package l5;

public enum a_2 implements io.reactivex.rxjava3.functions.BiFunction<Long, Throwable, a_2>{
    STOP, ERROR, SKIP, RETRY;

    @Override
    public a_2 apply(Long t1, Throwable t2) {
        return this;
    }
}
