/*
 * Backs an ExpandableListView of observation categories. Headers are read from listDataHeader by
 * position, and each header string keys its child CategoryModel list in listDataChild. putSubItems
 * replaces one group's children and redraws the list, choosing the group by matching the first
 * item's categorie against GROUP_CATEGORIES, so the headers must be in that same order. Group rows
 * are TextViews, and child rows show a title and an icon that Glide loads from the item's path,
 * tied to the fragment's lifecycle.
 */
package com.cc.rangerapp.fprotect.ecosystem;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cc.rangerapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * The observation categories: one group per header, each child its icon and title.
 */
public class EcosystemCategoryExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The categorie of the items each header holds, in the order initCategoryExpandableList adds
     * the headers.
     */
    private static final int[] GROUP_CATEGORIES = {2, 14, 15, 16, 17, 18};

    /**
     * Glide loads are scoped to this fragment, so they stop when it is destroyed.
     */
    private final Fragment fragment;
    private final List<String> listDataHeader;
    /**
     * Keyed by header string. Every header must have an entry, because getChildrenCount and
     * getChild read it without a null check.
     */
    private final HashMap<String, List<CategoryModel>> listDataChild;

    public EcosystemCategoryExpandableListAdapter(Fragment fragment, List<String> listDataHeader,
                                                  HashMap<String, List<CategoryModel>> listDataChild) {
        this.fragment = fragment;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    public List<String> get_listDataHeader() {
        return listDataHeader;
    }

    public HashMap<String, List<CategoryModel>> get_listDataChild() {
        return listDataChild;
    }

    /**
     * Puts the items under the group their categorie names; an empty list changes nothing.
     */
    public void putSubItems(List<CategoryModel> items) {
        // The group is chosen from items.get(0), so an empty list has to return here.
        if (items.isEmpty()) return;
        for (int group = 0; group < GROUP_CATEGORIES.length; group++) {
            // Only the first item's categorie is compared. For example, a list whose first item
            // has categorie 16 replaces the children of the header at index 3.
            if (GROUP_CATEGORIES[group] == items.get(0).getCategorie()) {
                // put replaces any earlier list under that header, and the map keeps the caller's
                // list itself.
                listDataChild.put(listDataHeader.get(group), items);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public CategoryModel getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, which the false hasStableIds allows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout's root must be a TextView, or this cast fails.
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group_category, parent, false));
        header.setText(getGroup(groupPosition));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
        // A recycled row gets a new title and icon each time, so nothing from its previous child
        // is left showing.
        CategoryModel item = getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.tv_category_title)).setText(item.getTitle());
        Glide.with(fragment).load(item.getPath()).into((ImageView) row.findViewById(R.id.iv_category_icon));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
