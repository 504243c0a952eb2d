package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The shop's tab pager (app.shop.ShopFragment). Besides paging sideways it watches vertical drags
 * over its pages: a page-change listener that is also an {@link OnScrollListener} hears when the
 * user drags the content up (onListsMeasured: the option lists above may fold away) or down
 * (onShowLists: they come back). Each direction is reported once per drag direction change;
 * {@link #resetScrollState()} forgets the last one (e.g. on a tab change).
 */
public class VerticalViewPager extends ViewPager {

    /** Hears vertical drags over the pages. */
    public interface OnScrollListener {
        /** The content was dragged up: the lists above the pages may be hidden. */
        void onListsMeasured();

        /** The content was dragged down: the lists above the pages are shown again. */
        void onShowLists();
    }

    private OnScrollListener scrollListener;
    private final int touchSlop;
    private float downY;
    /** 1 after an upward drag was reported, -1 after a downward one, 0 before either. */
    private int lastDirection;

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        if (listener instanceof OnScrollListener) {
            scrollListener = (OnScrollListener) listener;
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Forgets the last reported drag direction, so the next drag is reported either way. */
    public void resetScrollState() {
        lastDirection = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (scrollListener != null && Math.abs(dy) > touchSlop) {
                    if (dy < 0 && lastDirection != 1) {
                        lastDirection = 1;
                        scrollListener.onListsMeasured();
                    } else if (dy > 0 && lastDirection != -1) {
                        lastDirection = -1;
                        scrollListener.onShowLists();
                    }
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
