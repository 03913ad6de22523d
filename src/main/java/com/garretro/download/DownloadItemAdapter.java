/*
 * Fills a list view with download entries, one row per entry. Each row shows the entry title, and
 * a description view that is visible only when the entry's media details report a format. Rows are
 * recycled: a new row is inflated once, its child views are cached in a holder stored as the view
 * tag, and later calls reuse that holder.
 */
package com.garretro.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvidor.vdown.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import video.downloader.master.old.version.tube.video.R;

public class DownloadItemAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<DownloadEntry> items = new ArrayList<>();

    static class ViewHolder {
        TextView infoText;
        TextView descText;
    }

    public DownloadItemAdapter(Context context,List<DownloadEntry> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so later changes to it show up after the list
        // view refreshes.
        this.items = list;
    }

    public static class DownloadEntry {
        public MediaInfo details;
        public String title;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // No recycled view, so inflate the row and look up its children once.
        if (convertView == null) {
            holder = new  ViewHolder();
            view = inflater.inflate(R.layout.alidownlomyitemlists, null, false);
            holder.infoText = view.findViewById(R.id.video_info);
            holder.descText = view.findViewById(R.id.desc);
            view.setTag(holder);
        } else {
            holder  =  (ViewHolder)view.getTag();
        }
        // An empty list skips binding and returns the row unchanged.
        if (items != null && !items.isEmpty()) {
            holder.infoText.setText(items.get(position).title);
            // Details must be non-null here; only the visibility of the description view changes,
            // never its text.
            if (items.get(position).details.getFormat() != null){
                holder.descText.setVisibility(View.VISIBLE);
            }else {
                holder.descText.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
