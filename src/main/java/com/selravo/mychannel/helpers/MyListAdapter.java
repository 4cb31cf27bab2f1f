/*
 * Binds a VideosList to a list of video rows, one row per title. The constructor keeps the list's
 * title, description, date and thumbnail lists, and getView reads the same index from each. So the
 * other three lists must be at least as long as the title list. Rows are recycled through a view
 * holder stored in each row's tag, so the view lookups run once per inflated row instead of once
 * per bind.
 */
package com.selravo.mychannel.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravo.mychannel.R;
import com.selravo.mychannel.model.MyBitmap;
import com.selravo.mychannel.model.VideosList;

import java.util.ArrayList;

public class MyListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> titles, descs, dates;
    private final ArrayList<MyBitmap> thumbs;

    public MyListAdapter(Activity context, VideosList vList) {
        // Only the title list is handed to ArrayAdapter, so the row count comes from the number of
        // titles.
        super(context, R.layout.item_video, vList.getTitles());
        this.context = context;

        this.titles = vList.getTitles();
        this.descs = vList.getDescs();
        this.dates = vList.getDates();
        this.thumbs = vList.getThumbs();
    }

    /**
     * Fills the row at position, reusing the recycled view when the list passes one in. A recycled
     * view always carries a ViewHolderItem tag, because that tag is set when the row is first
     * inflated.
     */
    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (view == null) {
            // Inflate the layouts for each items
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.item_video, parent, false);
            viewHolder = new ViewHolderItem();

            // Add views to ViewHolderItem
            viewHolder.title = view.findViewById(R.id.item);
            viewHolder.thumbnail = view.findViewById(R.id.icon);
            viewHolder.desc = view.findViewById(R.id.textView1);
            viewHolder.date = view.findViewById(R.id.dateView);
            // Later calls read the holder back from this tag and skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }
        viewHolder.title.setText(titles.get(position));
        // Resources.getSystem() supplies the display metrics that the drawable uses for its
        // density.
        viewHolder.thumbnail.setImageDrawable(new BitmapDrawable(
                Resources.getSystem(),thumbs.get(position).image
        ));
        viewHolder.date.setText(dates.get(position));
        viewHolder.desc.setText(descs.get(position));

        return view;
    }

    // Holder keeping the views of an item for reuse
    static class ViewHolderItem {
        TextView title, desc, date;
        ImageView thumbnail;
    }
}
