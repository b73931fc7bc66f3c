package l5;

import e5.f_2;

@FunctionalInterface
public interface c_2<T, R> {
    @f_2 R a(@f_2 b_2<T> upstream);
}
