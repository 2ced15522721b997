/*
 * Builds grid tiles, one per product, each labelled with the product's show name and given either
 * a selected or an unselected background. The selected tile is passed in as a position string.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.tcard.model.ProductInfo;
import com.sylaza.tcard.ui.R;

public class ChargePhonePriceAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private ProductInfo[] icons = null;
	/**
	 * An empty string means nothing is selected. Any other value must parse as an int: "2", for
	 * example, gives position 2 the choose1 background and every other tile choose. A null or
	 * non-numeric value makes Integer.parseInt throw in getView.
	 */
	private String point;

	public ChargePhonePriceAdapter(Context context, ProductInfo[] icons,
			String pointinfo) {
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		point = pointinfo;
	}

	public int getCount() {

		return icons.length;
	}

	public Object getItem(int item) {

		// Returns the boxed position itself, not the product at that position.
		return item;
	}

	public long getItemId(int id) {

		return id;
	}

	public View getView(int position, View convertView, ViewGroup vp) {
		View view = inflater.inflate(R.layout.charge_for_phone_gv_price, null);
		ImageView iv = (ImageView) view.findViewById(R.id.Phone_gv_iv);
		TextView tv = (TextView) view.findViewById(R.id.Phone_gv_txtprice);
		tv.setTextColor(view.getResources().getColor(R.color.black));
		tv.setText(icons[position].GetShowName());
		if (!"".equals(point))// 有选中项时，将选中项显示为选中样式
		{
			if (position == Integer.parseInt(point)) {
				iv.setBackgroundResource(R.drawable.choose1);
			} else {
				iv.setBackgroundResource(R.drawable.choose);
			}
		} else {
			iv.setBackgroundResource(R.drawable.choose);
		}

		return view;
	}

}
