// Stand-in for the vertical view pager library's page transformer (me.kaelaela.verticalviewpager.transforms,
// here under the name the app's code uses, DefaultTransformer2): turns a horizontal pager's page movement
// into a vertical one (pages slide up and down).
package me.kaelaela.verticalviewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer2 implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // This stub keeps pages fully opaque across [-1, 1], whereas the library's transformer
        // fades them by distance.
        page.setAlpha(position < -1 || position > 1 ? 0f : 1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
