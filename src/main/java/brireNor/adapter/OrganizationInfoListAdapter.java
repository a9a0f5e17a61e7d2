/*
 * Lists organizations, one row each, with name, id, a role label and an action label whose text
 * and color depend on the role code. The role string is parsed with 5 as the fallback: 1 means an
 * owner, 3 an admin, and any other value a regular user. The mode given to the constructor is
 * checked only for 6, which hides the action label and the divider. Each row view is tagged with
 * its Organization.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.Organization;

import java.util.ArrayList;

import util.Util;

public class OrganizationInfoListAdapter extends BaseAdapter {

	ArrayList<Organization> mOrganizationList = new ArrayList<Organization>();
	Context context;
	/**
	 * Display mode; only the value 6 changes anything.
	 */
	int myModel;

	public OrganizationInfoListAdapter(Context context,int model) {
		this.context = context;
		this.myModel=model;
	}

	/**
	 * Clones the argument, so later edits to the caller's list do not show until the next call; a
	 * null argument throws.
	 */
	public void setmOrganizationList(ArrayList<Organization> organizations) {
		this.mOrganizationList.clear();
		this.mOrganizationList = (ArrayList<Organization>) organizations.clone();
		notifyDataSetChanged();

	}
	
	@Override
	public int getCount() {
		return mOrganizationList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Organization organization = mOrganizationList.get(position);
		// Each row is inflated fresh, so the visibility changes for mode 6 never carry over to
		// other rows.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.org_info_list_iteam, parent, false);
		TextView orgNameTV = (TextView) convertView
				.findViewById(R.id.org_name_tv);
		TextView orgID = (TextView) convertView
				.findViewById(R.id.org_id_tv);
		TextView roleTV = (TextView) convertView
				.findViewById(R.id.org_role_tv);
		TextView actionTV = (TextView) convertView
				.findViewById(R.id.org_action_tv);
		orgNameTV.setText(organization.getName());
		orgID.setText(organization.getOrgid());
		// The raw role is written first and then replaced by a label in every switch branch below.
		roleTV.setText(organization.getRole());
		convertView.setTag(organization);
		switch (Util.StringToIntDefault(organization.getRole(), 5)) {
			case 1:
				// Type "1" gives the enterprise-owner label and any other type the personal-owner
				// label; the action text is delete.
				if (organization.getType().equals("1")) {
					roleTV.setText("企业所有者");
				} else {
					roleTV.setText("个人所有者");
				}
				actionTV.setText(" 删除");
				// The action color depends on the type parsed with fallback 0: "0" or an
				// unparsable type uses my_text_value_colo1r1, while "1" or any other number uses
				// red.
				if (Util.StringToIntDefault(organization.getType(), 0) == 0) {
					actionTV.setTextColor(context.getResources().getColor(R.color.my_text_value_colo1r1));
				} else {
					actionTV.setTextColor(context.getResources().getColor(zaldavia.dropmenu.R.color.red));
				}
				break;
			// Admins get the quit action and the admin label, in red.
			case 3:
				actionTV.setText(" 退出");
				roleTV.setText("管理员");
				actionTV.setTextColor(context.getResources().getColor(zaldavia.dropmenu.R.color.red));
				break;
			// Any other role, including an unparsable one that falls back to 5, is shown as an
			// ordinary user with the quit action in red.
			default:
				actionTV.setText(" 退出");
				roleTV.setText("普通用户");
				actionTV.setTextColor(context.getResources().getColor(zaldavia.dropmenu.R.color.red));
				break;
		}

		// 模式 6 下隐藏操作按钮和分隔线
		if(6 == myModel){
			actionTV.setVisibility(View.GONE);
			LinearLayout lf = (LinearLayout) convertView
					.findViewById(R.id.my_content_list_divider_layout);
			lf.setVisibility(View.GONE);
		}
		return convertView;
	}

}
