/*
 * Rows are inflated from item_about only when the list hands over no recycled view. The two
 * TextViews are found once and kept in a holder stored as the row's tag, so a reused row skips
 * findViewById.
 */
package com.selravo.mychannel.helpers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selravo.mychannel.R;
import com.selravo.mychannel.model.AboutItem;

import java.util.ArrayList;

/**
 * Each row shows the title and the content of one AboutItem, both read from string resources.
 */
public class AboutAdapter extends ArrayAdapter<AboutItem> {

    /**
     * Kept as an Activity because getLayoutInflater is an Activity method.
     */
    private final Activity context;

    public AboutAdapter(Activity context, ArrayList<AboutItem> items) {
        super(context, R.layout.item_about, items);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A non-null view must be a row this adapter built, or the tag cast fails.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Passing false applies the list's layout params without attaching the row, because
            // the list adds it itself.
            view = inflater.inflate(R.layout.item_about, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = view.findViewById(R.id.aboutTitle);
            viewHolder.content = view.findViewById(R.id.aboutContent);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }
        AboutItem item = getItem(position);
        viewHolder.title.setText(item.title);
        viewHolder.content.setText(item.content);

        return view;
    }

    // Holder keeping the views of an item for reuse
    static class ViewHolderItem {
        TextView title, content;
    }
}
