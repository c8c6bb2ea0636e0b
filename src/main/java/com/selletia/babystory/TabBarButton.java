/*
 * Radio button for the tab bar whose button image follows its state. Each public setter builds a
 * selected and a normal drawable, either from two icon resources or from two TabBadgeDrawable
 * badges, and installs both through one state list.
 */
package com.selletia.babystory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabBarButton extends RadioButton {
             
    private Context context;
    
    public TabBarButton(Context context) {
        super(context);
        this.context = context ;
    }

    public TabBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void applyStateDrawables(Drawable selectedDrawable, Drawable normalDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.bottom_bar_highlight);

        // Entries are matched in order and the first match wins, so without window focus the
        // normal image shows whether checked or not.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawable);
        // Pressing shows the selected image; focus shows it only when the button is also checked;
        // otherwise the checked state decides.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, selectedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
        // The empty state set matches any state not caught above.
        stateListDrawable.addState(new int[]{}, bottomDrawable);

        setButtonDrawable(stateListDrawable);
    }

    /**
     * The first id is the selected icon and the second the normal one.
     */
    public final void setIconIds(int selectedIconId, int normalIconId) {
        Resources resources = getResources();
        Drawable normalDrawable = resources.getDrawable(normalIconId);
        Drawable selectedDrawable = resources.getDrawable(selectedIconId);

        applyStateDrawables(selectedDrawable, normalDrawable);
    }

    /**
     * Selected badges use gradient code 3, the orange pair, and normal ones use code 0, gray.
     */
    public final void setLabelIcon(String text, int maskId) {
        applyStateDrawables(
                new TabBadgeDrawable(context, maskId, text, true, 3),
                new TabBadgeDrawable(context, maskId, text, false, 0));
    }

    /**
     * Here the normal code comes before the selected one, while the badges are created selected
     * first.
     */
    public final void setLabelColors(String text, int maskId, int normalBgColorId, int selectdBgColorId) {
        applyStateDrawables(
        	new TabBadgeDrawable(context, maskId, text, true, selectdBgColorId),
            new TabBadgeDrawable(context, maskId, text, false, normalBgColorId));
    }
}
