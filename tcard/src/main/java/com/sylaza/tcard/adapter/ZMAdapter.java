/*
 * Lists the given letters one per row, each drawn in the letterTextView of the letter layout, in
 * the array's own order.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sylaza.tcard.ui.R;

/**
 * The A-Z index beside the catalogue.
 */
public class ZMAdapter extends ArrayAdapter<String> {

	public ZMAdapter(Context context, String[] letters) {
		super(context, R.layout.letter, R.id.letterTextView, letters);
	}
}
