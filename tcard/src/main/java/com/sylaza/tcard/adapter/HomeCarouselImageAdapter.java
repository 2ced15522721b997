/*
 * Feeds a Gallery an endless row made from three pictures. The count is Integer.MAX_VALUE, and
 * every position is folded onto the picture array by taking it modulo the array's length, so
 * getItem, getView and the tag agree on which picture a position shows.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sylaza.tcard.ui.R;

/**
 * The pictures of the home carousel, repeated without end. Each view's tag is its picture's
 * number.
 */
public class HomeCarouselImageAdapter extends BaseAdapter {
	private static final int[] PICTURES = { R.drawable.carousel_1, R.drawable.carousel_2, R.drawable.carousel_3 };
	private final Context mContext;

	public HomeCarouselImageAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		// Positions never index the array directly, so a count this large is safe here.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return PICTURES[position % PICTURES.length];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Its picture, scale type and tag
		// are all set again below, so nothing from its old position remains.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageResource(PICTURES[position % PICTURES.length]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// For example, position 7 gives 7 % 3 = 1, so the view shows carousel_2 and is tagged with
		// the string "1", not an Integer.
		imageView.setTag(String.valueOf(position % PICTURES.length));
		return imageView;
	}
}
