/*
 * The contract for each drawer list row, read by DrawerAdapter and DrawerAbstractActivity.
 */
package com.galdario.tankev.drawer;

public interface DrawerItem {

    String getLabel();
    int getId();
    int getType();
    boolean updateActionBarTitle();
    boolean isEnabled();
}
