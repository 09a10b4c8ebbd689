/*
 * Backs the account-center list: each row shows one name-and-icon entry from the data maps, and
 * tapping it opens a sub-page in the hosting AccountActivity. Layouts, ids and drawables are
 * looked up by name at run time through getIdentifier. A click sets the activity title, then
 * pushes a view onto its stack. The real-name, customer-service and bind-phone views are created
 * once and kept for later taps, while the password view is rebuilt on every tap. The phone row's
 * label depends on the current session's phone.
 */
package com.welvotia.platform.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotia.platform.AccountActivity;
import com.welvotia.platform.GowanService;
import com.welvotia.platform.ui.BindPhoneView;
import com.welvotia.platform.ui.GameCenterView;
import com.welvotia.platform.ui.LoginDeviceView;
import com.welvotia.platform.ui.PasswordAmendView;
import com.welvotia.platform.ui.RealNameView;
import com.welvotia.platform.ui.RechargeLimitView;
import com.welvotia.platform.ui.accountview.CustomerView;
import com.welvotia.utils.futils.LoggerUtil;

import java.util.List;
import java.util.Map;

/**
 * Rows are tied to sub-pages by their index, so the order of the data list must match the switch
 * in ItemClick.
 */
public class AccountCenterAdapter extends BaseAdapter {
	Context mContext;
	List<Map<String, String>> data;
	LayoutInflater layoutInflater;
	public boolean isShowEmailView;
	public RechargeLimitView rechargeLimitView;
	private BindPhoneView bindPhoneView;
	private PasswordAmendView passwordView;
	private RealNameView realNameView;
	private AccountActivity mAccountActivity;
	private CustomerView customerView;
	private LoginDeviceView deviceView;
	private GameCenterView gameCenterView;

	public AccountCenterAdapter(Context mContext, List<Map<String, String>> data, AccountActivity mAccountActivity) {
		this.mContext = mContext;
		this.data = data;
		layoutInflater = LayoutInflater.from(mContext);
		this.mAccountActivity = mAccountActivity;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, String> map = data.get(position);
		Item item = null;
		View view = null;
		if (convertView == null) {
			item = new Item();
			view = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_account_page_item", "layout", mContext.getPackageName()), null);
			item.itemNameView = (TextView) view.findViewById(mContext.getResources().getIdentifier("gowan_tv_item_name", "id", mContext.getPackageName()));
			item.iconView = (ImageView) view.findViewById(mContext.getResources().getIdentifier("gowan_icon", "id", mContext.getPackageName()));
			item.itemParent = (LinearLayout) view.findViewById(mContext.getResources().getIdentifier( "gowan_item_parent", "id", mContext.getPackageName()));
			view.setTag(item);
			convertView = view;
		} else {
			item = (Item) convertView.getTag();
		}

		// Each map should hold a single entry: with several, the last entry's name and icon stay
		// visible.
		for (Map.Entry<String, String> me : map.entrySet()) {
			item.itemNameView.setText(me.getKey());
			item.iconView.setImageResource(mContext.getResources().getIdentifier(me.getValue(), "drawable", mContext.getPackageName()));
			// Row 1 ignores its map key and shows the bind or unbind label instead;
			// GowanService.mSession must be non-null here.
			if (position == 1) {
				if (TextUtils.isEmpty(GowanService.mSession.phone)) {
					item.itemNameView.setText("绑定手机");
				}else{
					item.itemNameView.setText("解绑手机");
				}

			}
			// New listeners are set on each bind, so a recycled row always opens the page for its
			// current position.
			item.itemNameView.setOnClickListener(new ItemClick(position));
			item.iconView.setOnClickListener(new ItemClick(position));
			item.itemParent.setOnClickListener(new ItemClick(position));
		}
 		return convertView;
	}

	class Item {
		LinearLayout itemParent;
		ImageView iconView;
		TextView itemNameView;
	}

	class ItemClick implements View.OnClickListener {
		int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LoggerUtil.d("position:"+position);
			// Position 0 opens password change, 1 opens phone binding, 2 opens real name and 3
			// opens customer service; any other position does nothing.
			switch (position + 1) {
			case 1:
				mAccountActivity.accountTitle.setText("修改密码");
				mAccountActivity.pushView2Stack(initPasswordAmendView());
				break;
			case 2:
				gotoBindPhone();
				break;
			case 3:
				mAccountActivity.accountTitle.setText("实名认证");
				mAccountActivity.pushView2Stack(initRealNameView(null));
				break;
			case 4:
				mAccountActivity.accountTitle.setText("客服中心");
				mAccountActivity.pushView2Stack(initCustomerView());
				break;
			}
 		}

	}

	private void gotoBindPhone() {
		if (TextUtils.isEmpty(GowanService.mSession.phone)) {
			mAccountActivity.accountTitle.setText("绑定手机");
		}else{
			mAccountActivity.accountTitle.setText("解绑手机");
		}
			mAccountActivity.pushView2Stack(initBindPhoneView());
 
	}

    /**
     * The data argument is used only when the view is first built; later calls return the cached
     * instance.
     */
    private View initRealNameView(String data){
        if(realNameView == null){
            realNameView = new RealNameView(mContext, mAccountActivity, data);
        }
        return realNameView;
    }

    private View initCustomerView(){
        if(customerView == null){
            customerView = new CustomerView(mContext);
        }
        return customerView;
    }



    private View initPasswordAmendView(){
        passwordView = new PasswordAmendView(mContext, mAccountActivity);
        return passwordView;
    }



    private View initBindPhoneView(){
		if(bindPhoneView == null){
			bindPhoneView = new BindPhoneView(mContext,  mAccountActivity);
		}
		// The view is cached, so its bind state is refreshed before every display.
		bindPhoneView.refreshBindStatus();
        return bindPhoneView;
    }


}
