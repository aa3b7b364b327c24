package com.galdario.tankev.drawer;

import android.content.Context;

/**
 * A clickable entry of the drawer: type 1, with the drawable named by its icon name.
 */
public class DrawerChild implements DrawerItem {

    public static final int CHILD_TYPE = 1;

    private int id;
    private String label;
    private int icon;
    private boolean updateActionBarTitle;

    public static DrawerChild create(int id, String label, String iconName, boolean updateActionBarTitle,
                                     Context context) {
        DrawerChild child = new DrawerChild();
        child.id = id;
        child.label = label;
        child.icon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        child.updateActionBarTitle = updateActionBarTitle;
        return child;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public int getType() {
        return CHILD_TYPE;
    }

    @Override
    public boolean updateActionBarTitle() {
        return updateActionBarTitle;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
