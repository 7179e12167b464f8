/*
 * Every constructor leads to the three-argument one, which sets the back arrow and a click
 * listener. That listener finishes the Activity found by unwrapping the view's context;
 * removeBackBtn clears both.
 */
package com.dorvanex.changyun.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.dorvanex.changyun.R;

/**
 * The screens' title bar: a back arrow that closes the screen, and the title.
 */
public class MyToolbar extends Toolbar {

    public MyToolbar(Context context) {
        this(context, null);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        // Uses the theme's toolbarStyle as the default, as a plain Toolbar does.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a ContextWrapper around the Activity, so it is
                // unwrapped rather than cast.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /** For screens that must not be left this way. */
    public void removeBackBtn() {
        setNavigationIcon(null);
        setNavigationOnClickListener(null);
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext until it reaches an Activity or a context that is not a wrapper;
        // in the second case it returns null, and the click does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
