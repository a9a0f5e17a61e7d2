/*
 * Shows one row per account with its nickname, serial number and a role label. setMyUserList swaps
 * in a copy of the caller's list and triggers a redraw, so later changes to the caller's list do
 * not reach the adapter.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Account;

import dataManager.Organizations;

import java.util.ArrayList;

import util.Util;

/**
 * 设备用户共享管理列表适配器
 */
public class DeviceShareUserListAdapter extends BaseAdapter {

	ArrayList<Account> myUserList = new ArrayList<Account>();

	Context context;

	public DeviceShareUserListAdapter(Context context) {
		this.context = context;
	}

	public void setMyUserList(ArrayList<Account> myUserList) {
		this.myUserList.clear();
		// ArrayList.clone copies the list itself, not the Account objects it holds.
		this.myUserList = (ArrayList<Account>) myUserList.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myUserList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account account = myUserList.get(position);
		View view = LayoutInflater.from(context).inflate( R.layout.userlist_iteam, parent, false);
		TextView userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
		TextView userSnTv = (TextView) view.findViewById(R.id.user_sn_tv);
		TextView userRoleTv = (TextView) view.findViewById(R.id.user_role_tv);
		userNameTv.setText(account.getNickname());
		userSnTv.setText(account.getSn());
		// A missing or unparsable role defaults to 5, the ordinary-user label. Roles such as 2 or
		// 4 match no case and leave the role text as the layout set it.
		int role = Util.StringToIntDefault(account.getRole(), 5);
		switch (role) {
			case 0:
			{
				userRoleTv.setText("平台管理员");
			}
				break;
			case 1:
			{
				// Role 1 is labelled enterprise owner when the current organization type is 1, and
				// personal owner otherwise.
				if (Organizations.getInstance().getCurOrgType().equals(1)) {//type = 1 企业  type = 0 个人
					userRoleTv.setText("企业所有者");
				} else {
					userRoleTv.setText("个人所有者");
				}
			}
				break;
			case 3:
			{
				userRoleTv.setText("企业管理员");
			}
				break;
			case 5:
			{
				userRoleTv.setText("普通用户");
			}
				break;
		}
		// The row carries its Account as a tag, so code holding the row view can reach the
		// account.
		view.setTag(account);

		return view;
	}
}
