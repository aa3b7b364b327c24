package com.galdario.tankev.drawer;

/**
 * A section header of the drawer: type 0, not clickable.
 */
public class DrawerSection implements DrawerItem {

    public static final int SECTION_TYPE = 0;

    private int id;
    private String label;

    public static DrawerSection create(int id, String label) {
        DrawerSection section = new DrawerSection();
        section.id = id;
        section.label = label;
        return section;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getType() {
        return SECTION_TYPE;
    }

    @Override
    public boolean updateActionBarTitle() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
