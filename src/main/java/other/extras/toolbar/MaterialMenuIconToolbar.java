/*
 * Installs a MaterialMenuDrawable, created in the constructor, as the navigation icon of the
 * activity's Toolbar, which each subclass names through getToolbarViewId. onSaveInstanceState
 * writes the icon state into the Bundle as its enum name, and syncState reads it back. syncState
 * then calls helper.setOpen, so the menu's visibility and the icon change together. syncState
 * therefore needs the toolbar already in the activity's layout. When a Bundle is passed,
 * BaseActivityHelper.init must have set helper first.
 */
package other.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * Puts a MaterialMenuDrawable on the Toolbar named by getToolbarViewId and keeps its state across
 * a recreation.
 */
public abstract class MaterialMenuIconToolbar {
    /**
     * Key under which the icon state's name is saved and looked up again.
     */
    private static final String STATE_KEY = "material_menu_icon_state";
    private final Activity activity;
    private final MaterialMenuDrawable drawable;
    /**
     * Set by BaseActivityHelper.init, so that a restored state opens its menu again too; syncState
     * runs after it.
     */
    BaseActivityHelper helper;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        this.activity = activity;
        this.drawable = new MaterialMenuDrawable(activity, color, stroke);
    }

    public abstract int getToolbarViewId();

    public void setNeverDrawTouch(boolean neverDrawTouch) {
        drawable.setNeverDrawTouch(neverDrawTouch);
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public void syncState(Bundle savedInstanceState) {
        ((Toolbar) activity.findViewById(getToolbarViewId())).setNavigationIcon(drawable);
        if (savedInstanceState != null) {
            // A Bundle without the key falls back to BURGER, so the menu is restored closed. A
            // stored X reopens it.
            MaterialMenuDrawable.IconState state = MaterialMenuDrawable.IconState.valueOf(
                    savedInstanceState.getString(STATE_KEY, MaterialMenuDrawable.IconState.BURGER.name()));
            helper.setOpen(state == MaterialMenuDrawable.IconState.X);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_KEY, getState().name());
    }
}
