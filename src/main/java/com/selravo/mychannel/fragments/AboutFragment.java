/*
 * Shows a fixed list of about entries (contact, social links, other apps, rating) and acts on the
 * tapped one. onCreateView logs a screen event, then initItems builds the eight items, binds them
 * through AboutAdapter and attaches a click listener that passes items.get(position) to
 * manageClick. manageClick turns the item's title resource into text and picks the action by
 * substring match against each known label. It then opens a link read from the matching content
 * resource, or hands off to InfosWrapper or UtilInfos.
 */
package com.selravo.mychannel.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.mychannel.R;
import com.selravo.mychannel.helpers.AboutAdapter;
import com.selravo.mychannel.model.AboutItem;
import com.selravo.mychannel.utils.InfosWrapper;
import com.selravo.mychannel.utils.ScreenNames;
import com.selravo.mychannel.utils.UtilInfos;

import java.util.ArrayList;

public class AboutFragment extends Fragment {
	
	private ListView aboutList;
	/**
	 * Backs both the adapter and the click listener, so a list position indexes the same item in
	 * each.
	 */
	private ArrayList<AboutItem> items;
	private AboutAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_about, container, false);
		
		FirebaseAnalytics.getInstance(getActivity()).logEvent(ScreenNames.ABOUT, new Bundle());

        // List of about items
		aboutList = view.findViewById(R.id.aboutList);

        // Initialization
		initItems();
		return view;
	}

    /**
     * Initialization of Items.
     */
	private void initItems() {		
		items = new ArrayList<AboutItem>();
		
		// Each item pairs a title string resource with a content string resource; manageClick
		// reads only the title.
		AboutItem email = new AboutItem(R.string.email, R.string.email_content);
		AboutItem blog = new AboutItem(R.string.blog, R.string.blog_content);
		AboutItem youtube = new AboutItem(R.string.youtube, R.string.youtube_content);
		AboutItem facebook = new AboutItem(R.string.facebook, R.string.facebook_content);
		AboutItem twitter = new AboutItem(R.string.twitter, R.string.twitter_content);
        AboutItem github = new AboutItem(R.string.github, R.string.github_content);

		AboutItem otherApps = new AboutItem(R.string.other_apps, R.string.other_apps_content);
		AboutItem rateApp = new AboutItem(R.string.rate, R.string.rate_content);
			
		// Insertion order sets the on-screen order only; the action a tap triggers is chosen by
		// title text in manageClick, not by position.
		items.add(email);
		items.add(blog);
		items.add(youtube);
		items.add(facebook);
		items.add(twitter);
        items.add(github);
		items.add(otherApps);
		items.add(rateApp);

		adapter = new AboutAdapter(getActivity(), items);
        aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manageClick(items.get(position));
            }
        });
		aboutList.setAdapter(adapter);
	}

    /**
     * Management of the different items clicks.
     * @param item the clicked item.
     */
	private void manageClick(AboutItem item) {
		// A null item does nothing.
		if (item != null) {
			String title = getActivity().getString(item.title);
			// The checks run in this order and the first label contained in the title wins, so if
			// one label were a substring of another item's title the earlier branch would take it.
			// The URL is read again from the matching content resource, not from the item.
			if (title.contains(getActivity().getString(R.string.facebook))) {
				String url = getActivity().getString(R.string.facebook_content);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getActivity().startActivity(i);
			} else if (title.contains(getActivity().getString(R.string.twitter))) {
				String url = getActivity().getString(R.string.twitter_content);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getActivity().startActivity(i);
			} else if (title.contains(getActivity().getString(R.string.youtube))) {
				String url = getActivity().getString(R.string.youtube_content);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getActivity().startActivity(i);
			} else if (title.contains(getActivity().getString(R.string.blog))) {
				String url = getActivity().getString(R.string.blog_content);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getActivity().startActivity(i);
            } else if (title.contains(getActivity().getString(R.string.github))) {
                String url = getActivity().getString(R.string.github_content);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
			} else if (title.contains(getActivity().getString(R.string.rate))) {
				InfosWrapper.rate(getActivity());
			} else if (title.contains(getActivity().getString(R.string.other_apps))) {
				InfosWrapper.otherApps(getActivity());
			} else if (title.contains(getActivity().getString(R.string.email))) {
				// Email is tested last; a title that contains none of the labels does nothing.
				UtilInfos.contact(getActivity());
			}
		}
	}	
}
