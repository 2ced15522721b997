/*
 * Shows a sectioned list in which some rows are letter headers and the rest are entries with a
 * name and keys. Both kinds come from the same list of maps. getItemViewType picks the kind for
 * each row by matching its "preChars" value against the letter array. getView then uses that type
 * to inflate or reuse the matching layout and holder and to fill it.
 */
package com.sylaza.tcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylaza.tcard.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZMListProductAdapter extends BaseAdapter{
	static final int TYPE_1 = 1;   
     static final int TYPE_2 = 2;  
     
     private Context context;
     private ArrayList<HashMap<String,Object>> letterToCity;
     private String[] letter;
     
     public ZMListProductAdapter(Context context,ArrayList<HashMap<String,Object>> letterToCity,String[] letter){
    	 this.context = context;
    	 this.letterToCity = letterToCity;
    	 this.letter = letter;
     }
     
	@Override
	public int getCount() {
		return letterToCity.size();
	}

	@Override
	public Object getItem(int position) {
		return letterToCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 首字母行为类型1，其余为类型2
	@Override
    public int getItemViewType(int position) { 
		// Starts at type 2, so an empty letter array makes every row a plain entry. The
		// upper-cased value must equal an array entry exactly; "a" matches "A" and gives type 1.
		// Array entries therefore need to be upper case to match, and every row map needs a
		// non-null "preChars".
		int p = 2;
		String zm = letterToCity.get(position).get("preChars").toString();
		for(int i=0;i<letter.length;i++){
			if(zm.toUpperCase().equals(letter[i])){
				p = 1;
				break;
			}else{
				p = 2;
			}
		}
        return p; 
    } 
    @Override
    public int getViewTypeCount() { 
        // Android requires each value from getItemViewType to lie between 0 and this count minus
        // one, and types 1 and 2 both fit under 3.
        return 3; 
    } 
	
	class ViewHolder{
		TextView tv;
		LinearLayout ll;
	}   
	
	class ViewHolder1{  
        TextView tv;   
    } 
	
	class ViewHolder2{  
        TextView tv;   
        TextView tv2;
    } 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 h1 = null;
		ViewHolder2 h2 = null;
		int type = getItemViewType(position); 
		// The list only passes back a convertView recycled from a row of the same view type, so
		// the tag cast in the else branch matches the holder created here.
		if(convertView == null){
			switch(type){
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(R.layout.letter, null);
				h1 = new ViewHolder1();
				h1.tv = (TextView) convertView.findViewById(R.id.letterTextView);
				convertView.setTag(h1);
				break;
				
			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_text, null);
				h2 = new ViewHolder2();
				h2.tv = (TextView) convertView.findViewById(R.id.text1);
				h2.tv2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(h2);
				break;
			}
		}
		else{
			switch(type){
			case TYPE_1:
				h1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				h2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		switch(type){
		case TYPE_1:
			h1.tv.setText(letterToCity.get(position).get("preChars").toString());
			break;
		case TYPE_2:
			h2.tv.setText(letterToCity.get(position).get("showName").toString());
			h2.tv2.setText(letterToCity.get(position).get("showKeys").toString());
			break;
		}
		return convertView;
	}

}
