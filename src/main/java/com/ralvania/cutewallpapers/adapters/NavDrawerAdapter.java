/*
 * Feeds a navigation drawer list with one row per title, each showing the icon at the same index
 * in the parallel icons array. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package com.ralvania.cutewallpapers.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;

public class NavDrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int icons[];
    private String[] titles;

    public NavDrawerAdapter(Context context, int[] icons, String[] titles){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.icons = icons;
        this.titles = titles;
    }

    public int getCount() {
        return titles.length;
    }

    public Object getItem(int i) {
        // Items are identified by index alone, and the item object is that index boxed.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder{
        ImageView icon;
        TextView title;
    }

    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View rowView;
        if(view == null){
            holder = new ViewHolder();
            // Inflating with a null root drops the layout_ attributes of the row layout's root
            // element.
            rowView = inflater.inflate(R.layout.nav_drawer_row, null);
            holder.icon = rowView.findViewById(R.id.navbarImage);
            holder.title = rowView.findViewById(R.id.navbarText);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            rowView = view;
        }

        // An icons array shorter than titles throws here. The exception is printed, and the row is
        // returned without its new icon or title.
        try {
            holder.icon.setImageResource(icons[i]);
            holder.title.setText(titles[i]);
        } catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }

}
