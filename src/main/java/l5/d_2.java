package l5;

import e5.f_2;

@FunctionalInterface
public interface d_2<Upstream, Downstream> {
    @f_2
    b_2<Downstream> a(@f_2 b_2<Upstream> upstream);
}
