/*
 * Lists cached accounts for a login drop-down, showing each name with the phone number masked. The
 * clear icon asks for confirmation, then deletes the account from UserFileUtil storage and from
 * the list, refreshes the rows and passes the deleted name to the listener.
 */
package com.welvotia.platform.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.ui.DialogUtil;
import com.welvotia.utils.ui.ResUtils;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private Activity context;
	private List<UserInfoInCache> list;
	private OnDeleteCurrentAccountListener mOnDeleteCurrentAccountListener;
	public SelectItemAdapter(Activity context, List<UserInfoInCache> list, OnDeleteCurrentAccountListener listener) {
		this.context = context;
		this.list = list;
		this.mOnDeleteCurrentAccountListener = listener;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		// No more than four rows are shown. With six cached accounts the count is 4, and deleting
		// one brings the next into view.
		if (list.size() > 4) {
			return 4;
		}
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final UserInfoInCache user = list.get(position);
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select_item"), null);
			holder = new ViewHolder();
			holder.clearAccount = (ImageView) view.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_account_clear"));
			holder.username = (TextView) view.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_account_username"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String userName= user.getUserName();
		if(!TextUtils.isEmpty(user.getPhone())) {
			String phoneNum = user.getPhone();
			// Only 11-character numbers are masked: "12345678901" keeps its first three and last
			// four characters and becomes "123****8901"; other lengths leave the name unchanged.
			if (phoneNum != null && phoneNum.length() == 11) {
				String hidePhoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
				userName = userName+"(" + hidePhoneNum + ")";
			}
		}
		if (position == 0) {
			holder.username.setText(userName);
		} else {
			holder.username.setText(userName);
		}


		holder.clearAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				DialogUtil.showDialogView(context, "是否删除帐号记录" + user.getUserName(), "确定", "取消", new Callback1<String>() {
					@Override
					public void onCallBack(String s) {
						// The callback returns the label of the pressed button, so only the
						// confirm label triggers the delete.
						if (s.equals("确定")) {
							// The position is the one captured when the row was bound; storage is
							// updated before the in-memory list so both drop the same entry.
							UserFileUtil.getInstance(context).deleteUser(list.get(position),context);
							list.remove(position);
							notifyDataSetChanged();
							// The listener gets the name after the list has changed and may
							// refresh the selection based on it.
							mOnDeleteCurrentAccountListener.onClick(user.getUserName());
						}
					}
				});
			}
		});

		return view;
	}

	public interface OnDeleteCurrentAccountListener {
		void onClick(String userName);
	}

	class ViewHolder {
		TextView username;  //下拉栏显示的用户名
		ImageView clearAccount; //删除用户
	}
}
