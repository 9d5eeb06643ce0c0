package com.gartera.massagerCN.custom;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gartera.massagerCN.utils.DpUtil;

import java.lang.reflect.Field;

/**
 * BottomNavigationView with setters for what design 28 keeps inside its menu view: item height,
 * icon width and height, and the selection animation.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    /**
     * Shifting mode shows the label of the selected item only. Turning it off keeps hidden labels
     * hidden.
     */
    public void enableShiftingMode(boolean enable) {
        if (enable) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        } else if (getLabelVisibilityMode() != LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * The menu view animates a change of selection with its transition set; a duration of 0 turns
     * that off.
     */
    public void enableAnimation(boolean enable) {
        try {
            ((TransitionSet) menuViewField("set").get(getMenuView())).setDuration(enable ? 115 : 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Width and height in dp.
     */
    public void setIconSize(int width, int height) {
        ViewGroup menuView = getMenuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View icon = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = DpUtil.dp2px(getContext(), width);
            params.height = DpUtil.dp2px(getContext(), height);
            icon.setLayoutParams(params);
        }
    }

    /**
     * Height in px.
     */
    public void setItemHeight(int height) {
        try {
            menuViewField("itemHeight").setInt(getMenuView(), height);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getMenuView().requestLayout();
    }

    private BottomNavigationMenuView getMenuView() {
        return (BottomNavigationMenuView) getChildAt(0);
    }

    /**
     * A field that design 28 keeps private in the menu view.
     */
    private static Field menuViewField(String name) throws NoSuchFieldException {
        Field field = BottomNavigationMenuView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
