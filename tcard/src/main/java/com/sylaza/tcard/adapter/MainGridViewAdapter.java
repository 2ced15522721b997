/*
 * Fills the home grid from two parallel arrays, icons and label string ids, both read at the same
 * position. The count comes from the label array alone, and getItem returns the label's text
 * resolved through the context.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.tcard.ui.R;

/**
 * The nine entries of the home grid, in the order TabPageHome handles their taps.
 */
public class MainGridViewAdapter extends BaseAdapter {
	/**
	 * Entry i pairs with LABELS[i]. Because getCount takes the length of LABELS, this array needs
	 * at least as many entries or getView will index past its end.
	 */
	private static final int[] ICONS = { R.drawable.grid_wy, R.drawable.grid_phone, R.drawable.grid_qq,
			R.drawable.grid_yy, R.drawable.grid_wl, R.drawable.grid_download, R.drawable.grid_seller,
			R.drawable.grid_complain, R.drawable.grid_hotline };
	private static final int[] LABELS = { R.string.WYGame, R.string.tabs_1_tab_1, R.string.tabs_1_tab_2,
			R.string.YYGame, R.string.WLGame, R.string.grid_download, R.string.tabs_1_tab_4,
			R.string.BtnChargeComplain, R.string.grid_hotline };
	private final Context mContext;

	public MainGridViewAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return LABELS.length;
	}

	public Object getItem(int position) {
		return mContext.getString(LABELS[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is and both its icon and its text are overwritten below.
		// The inflated layout must therefore contain gridIcon and gridText.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.main_grid_item, parent, false);
		((ImageView) view.findViewById(R.id.gridIcon)).setImageResource(ICONS[position]);
		((TextView) view.findViewById(R.id.gridText)).setText(LABELS[position]);
		return view;
	}
}
