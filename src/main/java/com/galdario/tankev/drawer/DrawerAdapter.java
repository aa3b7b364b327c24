/*
 * Adapts a list of DrawerItem objects for the drawer ListView, inflating one of two row layouts
 * per item. getView picks the child layout for type 1 and the section layout for any other type.
 * Each layout's views are cached in a holder stored as the row's tag, so recycled rows skip
 * findViewById. getItemViewType reports the item type, so the ListView only passes back a recycled
 * row that was built for the same type.
 */
package com.galdario.tankev.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.tankev.R;

import java.util.List;

/**
 * {@link android.widget.ArrayAdapter} ArrayAdapter
 *
 * This class handle the base of the lateral drawer menu with sections and children
 */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private LayoutInflater inflater;

    public DrawerAdapter(Context context, int textViewResourceId, List<DrawerItem> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem drawerItem = this.getItem(position);
        View v;
        // type 1 is a child entry, anything else a section header
        if (drawerItem.getType() == 1) {
            v = getChildView(convertView, parent, drawerItem);
        } else {
            v = getSectionView(convertView, parent, drawerItem);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values from 0 to this count minus one, so
        // item types must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item reports false cannot be clicked or selected in the list.
        return this.getItem(position).isEnabled();
    }

    public View getChildView(View convertView, ViewGroup parentView, DrawerItem drawerItem) {
        // The cast requires every type 1 item to be a DrawerChild. Because view types match, a
        // recycled convertView here was also built by this method and carries a DrawerChildHolder.
        DrawerChild drawerChild = (DrawerChild) drawerItem;
        DrawerChildHolder drawerItemHolder;

        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's parameters without
            // adding the row to the list.
            convertView = inflater.inflate(R.layout.drawer_child, parentView, false);

            TextView labelView = (TextView) convertView.findViewById(R.id.drawer_child_label);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.drawer_child_icon);

            drawerItemHolder = new DrawerChildHolder();
            drawerItemHolder.labelView = labelView;
            drawerItemHolder.iconView = imageView;

            convertView.setTag(drawerItemHolder);
        } else {
            // A recycled row already carries the holder that was set when it was first inflated.
            drawerItemHolder = (DrawerChildHolder) convertView.getTag();
        }

        drawerItemHolder.labelView.setText(drawerChild.getLabel());
        drawerItemHolder.iconView.setImageResource(drawerChild.getIcon());

        return convertView;
    }

    public View getSectionView(View convertView, ViewGroup parentView, DrawerItem drawerItem) {
        // Any item whose type is not 1 must be a DrawerSection, or this cast throws.
        DrawerSection drawerSection = (DrawerSection) drawerItem;
        DrawerSectionHolder drawerItemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_section, parentView, false);

            TextView labelView = (TextView) convertView.findViewById(R.id.drawer_section_label);

            drawerItemHolder = new DrawerSectionHolder();
            drawerItemHolder.labelView = labelView;

            convertView.setTag(drawerItemHolder);
        } else {
            drawerItemHolder = (DrawerSectionHolder) convertView.getTag();
        }

        drawerItemHolder.labelView.setText(drawerSection.getLabel());
        return convertView;
    }

    private static class DrawerChildHolder {
        private TextView labelView;
        private ImageView iconView;
    }

    private class DrawerSectionHolder {
        private TextView labelView;
    }
}
