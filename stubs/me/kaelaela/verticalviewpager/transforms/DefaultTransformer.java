// Stand-in for the kaelaela VerticalViewPager's DefaultTransformer: a plain vertical slide.
package me.kaelaela.verticalviewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Undoes the pager's horizontal offset and moves the page by its height instead. */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
