package com.sylaza.tcard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sylaza.tcard.ui.R;

import java.util.ArrayList;

/**
 * The hot game names; each item is the name itself.
 */
public class HotProductAdapter extends ArrayAdapter<String> {

	public HotProductAdapter(Context context, ArrayList<String> names) {
		super(context, R.layout.popview_game_types_items, R.id.text1, names);
	}
}
