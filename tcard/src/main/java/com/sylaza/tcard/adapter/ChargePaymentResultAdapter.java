/*
 * Fills a list with one row per result map, showing that map's "CardNum" and "CardPwd" values.
 * Each row has two tappable labels: one puts the number on the system clipboard, the other the
 * password, and each confirms with a short toast. The list is read again on every getCount and
 * getView call, so rows show its contents at the moment the view asks.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sylaza.tcard.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargePaymentResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, not copied. Every map needs non-null "CardNum" and
	 * "CardPwd" values because getView calls toString on them.
	 */
	public ArrayList<HashMap<String, Object>> resultcardlist;

	public ChargePaymentResultAdapter(Context context,
			ArrayList<HashMap<String, Object>> resultcardlist) {
		this.context = context;
		this.resultcardlist = resultcardlist;
	}

	public int getCount() {

		return resultcardlist.size();
	}

	public Object getItem(int item) {

		return resultcardlist.get(item);
	}

	public long getItemId(int id) {

		return id;
	}

	public View getView(int position, View convertView, ViewGroup vp) {
		// A fresh row is inflated on every call and convertView is not reused, so the listeners
		// set up below always bind to this row's own text views.
		View view = LayoutInflater.from(context).inflate(
				R.layout.charge_payment_result_item, null);
		final TextView tv = (TextView) view
				.findViewById(R.id.Txt_Card_Number);
		final TextView tv2 = (TextView) view
				.findViewById(R.id.Txt_Card_Pwd);
		TextView cptv = (TextView) view.findViewById(R.id.Txt_Copy_Card);
		TextView cptv2 = (TextView) view.findViewById(R.id.Txt_Copy_Pwd);
		tv.setText(resultcardlist.get(position).get("CardNum").toString());
		tv2.setText(resultcardlist.get(position).get("CardPwd").toString());

		OnClickListener click = new OnClickListener() {
			// Copies whatever the number view shows at click time, which is the value set above
			// for this position.
			public void onClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv.getText());
				Toast.makeText(
						context,
						context.getString(R.string.lbl_Copy_NumOK),
						Toast.LENGTH_SHORT).show();
			}
		};
		cptv.setOnClickListener(click);

		OnClickListener click2 = new OnClickListener() {
			public void onClick(View arg0) {
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tv2.getText());
				Toast.makeText(
						context,
						context.getString(R.string.lbl_Copy_PwdOK),
						Toast.LENGTH_SHORT).show();
			}

		};
		cptv2.setOnClickListener(click2);
		return view;
	}
}
