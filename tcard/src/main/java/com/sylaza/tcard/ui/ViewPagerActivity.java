/*
 * Shows the guide pictures in a full-screen Gallery, one ImageView per page scaled to fit. The
 * screen closes when the last page is tapped, and taps on earlier pages do nothing.
 */
package com.sylaza.tcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The new-user guide: pictures the user swipes through; tapping the last one leads back.
 */
public class ViewPagerActivity extends Activity {
	private static final Integer[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gallery pager = new Gallery(this);
		// The layout resource 0 passed to ArrayAdapter is never inflated, because the overridden
		// getView builds every page itself.
		pager.setAdapter(new ArrayAdapter<Integer>(this, 0, PAGES) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is made for every request and convertView is not reused, so a
				// page is built again whenever the Gallery asks for it.
				ImageView page = new ImageView(ViewPagerActivity.this);
				page.setImageResource(PAGES[position]);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
				return page;
			}
		});
		pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With three pages, only position 2 finishes the activity, returning to whichever
				// screen started it.
				if (position == PAGES.length - 1) {
					finish();
				}
			}
		});
		setContentView(pager);
	}
}
