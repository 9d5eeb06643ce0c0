/*
 * A ViewPager that ignores swipe gestures unless setScroll(true) has been called. isScroll starts
 * false, so by default the pager neither intercepts nor acts on touches, and pages change only
 * through setCurrentItem. The one-argument setCurrentItem always jumps without animation, while
 * the two-argument form keeps the caller's choice.
 */
package com.gartera.massagerCN.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts false and gates both touch handlers below.
     */
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context){
        super(context);
    }

    /**
     * Switches pages without smooth scrolling.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super. dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isScroll){
            return super.onInterceptTouchEvent(ev);
        }else{
            // Not intercepting leaves touches to the child views of the current page.
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isScroll){
            return super.onTouchEvent(event);
        }else {
            // Returning true consumes the event, so the pager does not page and the event does not
            // go back to its parent.
            return true;
        }
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
