/*
 * Adapts a list of strings to single-choice rows, each with a label and a radio button. Only the
 * row whose index equals selectPosition is shown checked.
 */
package com.welvotia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> datas;
	private LayoutInflater layoutInflater;
	/**
	 * -1 means no row is selected.
	 */
	int selectPosition=-1;

	public ListDialogAdapter(Context mContext, List<String> datas) {
		this.mContext = mContext;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Item item;
		if (convertView == null) {
			item = new Item();
			view = layoutInflater.inflate(mContext.getResources().getIdentifier(
					"gowan_dialog_list_item", "layout", mContext.getPackageName()),
					null);
			item.textView = (TextView) view.findViewById(mContext.getResources()
					.getIdentifier("textview", "id", mContext.getPackageName()));
			item.radioButton=(RadioButton) view.findViewById(mContext.getResources()
					.getIdentifier("rb", "id", mContext.getPackageName()));
			view.setTag(item);
		} else {
			item = (Item) convertView.getTag();
			view=convertView;
		}
		item.textView.setText(datas.get(position));
		 // Both branches are needed because a recycled row keeps its previous checked state.
		 if(selectPosition==position){
			 item.radioButton.setChecked(true);
		 }else{
			 item.radioButton.setChecked(false);
		 }
		return view;
	}

	class Item {
		TextView textView;
		RadioButton radioButton;
	}


	/**
	 * Only the stored index changes here; rows show it the next time the list binds them.
	 */
	public void setSelectPosition(int selectPosition){

		this.selectPosition=selectPosition;
	}


}
