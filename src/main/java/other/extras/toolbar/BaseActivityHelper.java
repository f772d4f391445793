package other.extras.toolbar;

import android.view.View;

import com.mivavo.library.R;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

/**
 * The side menu (R.id.menu) and its toolbar icon: the icon shows a cross while the menu is open.
 */
public class BaseActivityHelper {
    private View menu;
    private MaterialMenuIconToolbar materialMenu;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.menu = root.findViewById(R.id.menu);
        this.materialMenu = materialMenu;
        // Must run before MaterialMenuIconToolbar.syncState, which calls helper.setOpen on a
        // restore and fails with a null helper otherwise.
        materialMenu.helper = this;
    }

    public MaterialMenuDrawable.IconState getState() {
        return materialMenu.getState();
    }

    /**
     * Toggles the menu from the given icon state: a cross closes it, bars open it.
     */
    public void changeStatus(MaterialMenuDrawable.IconState state) {
        // The state given is the icon's current one: a cross means the menu is open now, so it
        // closes; any other state opens it.
        setOpen(state != MaterialMenuDrawable.IconState.X);
    }

    public boolean isOpen() {
        return menu.getVisibility() == View.VISIBLE;
    }

    public void closeMenu() {
        setOpen(false);
    }

    void setOpen(boolean open) {
        // The menu's visibility and the icon change together; isOpen reads only the visibility.
        menu.setVisibility(open ? View.VISIBLE : View.GONE);
        materialMenu.setState(open ? MaterialMenuDrawable.IconState.X : MaterialMenuDrawable.IconState.BURGER);
    }
}
