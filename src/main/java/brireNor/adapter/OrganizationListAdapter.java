/*
 * Feeds a ListView with one row per Organization, showing its name and a Chinese role label.
 * setmOrganizationList copies the caller's list and notifies the view, and getView reads rows from
 * that copy by position; because getItem returns null, each row carries its Organization as the
 * view tag.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.Organization;

import java.util.ArrayList;

import util.Util;

public class OrganizationListAdapter extends BaseAdapter {


    Context context; // 上下文
    ArrayList<Organization> mOrganizationList = new ArrayList<>(); // 数据列表



    public OrganizationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the previous internal copy, then keeps a shallow clone of the argument, so later
     * additions or removals in the caller's list do not reach the adapter until this is called
     * again; notifyDataSetChanged then redraws.
     */
    public void setmOrganizationList(ArrayList<Organization> mOrganizationList){
        this.mOrganizationList.clear();
        this.mOrganizationList = (ArrayList<Organization>) mOrganizationList.clone();
        this.notifyDataSetChanged();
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
        Organization item = mOrganizationList.get(position);
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.org_list_iteam, parent, false);
        TextView name_tv = view.findViewById(R.id.org_name_tv);
        TextView role_tv = view.findViewById(R.id.org_role_tv);
        name_tv.setText(item.getName());
        role_tv.setText(item.getRole());
        view.setTag(item);

        // Every branch overwrites the raw role text set above. Parsed role 1 gives an owner label:
        // type "1" selects the enterprise owner, any other type the personal owner. Role 3 gives
        // administrator, and any other value gives ordinary user, including 5, which is passed as
        // the default.
        switch (Util.StringToIntDefault(item.getRole(),5)){
            case 1:
                if(item.getType().equals("1")){
                    role_tv.setText("企业所有者");
                }else{
                    role_tv.setText("个人所有者");
                }
                break;
            case 3:
                role_tv.setText("管理员");
                break;
            default:
                role_tv.setText("普通用户");
                break;
        }
        return view;
    }
}
