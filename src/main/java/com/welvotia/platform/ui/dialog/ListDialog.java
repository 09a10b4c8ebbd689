/*
 * Shows a list of strings in a styled dialog. The adapter is created on the first setData call and
 * reused after that. Later data is appended to the same list the adapter holds. Callers refresh
 * the list with notifyDataSetChanged and mark a row with setSelectPosition, which needs setData to
 * have run first.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotia.platform.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
	private Context mContext;
	private ListView listView;
	private List<String> datas = null;
	private ListDialogAdapter adapter;
	private int selectPosition = -1;

	public ListDialog(Context context) {
		super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		int layoutId = context.getResources().getIdentifier("gowan_dialog_list", "layout", context.getPackageName());
		setContentView(layoutId);
		listView = (ListView) findViewById(context.getResources()
				.getIdentifier("listview", "id", getContext().getPackageName()));
	}

	/**
	 * Appends rather than replaces. A null argument still creates the empty list and its adapter.
	 */
	public void setData(List<String> data) {
		if (datas == null) {
			datas = new ArrayList<>();
		}
		if (data != null) {
			datas.addAll(data);
		}
		if (adapter == null) {
			adapter = new ListDialogAdapter(mContext, datas);
			listView.setAdapter(adapter);
		}
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Passes the index to the adapter and redraws the list; the field starts at -1 before any
	 * selection.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
		adapter.setSelectPosition(position);
		adapter.notifyDataSetChanged();
	}
}
