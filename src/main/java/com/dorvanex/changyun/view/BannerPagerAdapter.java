package com.dorvanex.changyun.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages for the news banner, which its host advances one page at a time, forever. With three
 * or more pages the banner goes round: page n shows view n % size. Fewer pages cannot go round
 * (the pager keeps the pages next to the current one alive, and a view can be shown only once),
 * so they are shown once each.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final List<LinearLayout> views;
    /** The page each view is shown for now, so a page that lost its view does not remove it. */
    private final Map<View, Integer> owners = new HashMap<>();

    public BannerPagerAdapter(List<LinearLayout> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size() < 3 ? views.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position % views.size());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        owners.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Integer owner = owners.get(object);
        if (owner != null && owner == position) {
            container.removeView((View) object);
            owners.remove(object);
        }
    }
}
