/*
 * Lists the users of a device; each row shows a rule-dependent icon and label, the nickname and a
 * remove button. The constructor and refrashListData keep shallow clones of the given list.
 * setMyPermission sets the viewer's level, and getView compares it with each user's role to decide
 * whether the remove button appears.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.DeviceUser;

import java.util.ArrayList;

import util.Util;

public class UserListAdapter extends BaseAdapter {

    private ArrayList<DeviceUser> mAccountList = new ArrayList<>();
    private Context context;

    /**
     * The viewer's permission level; it stays 0 until setMyPermission is called.
     */
    private int mPermission;

    public UserListAdapter(Context context, LayoutInflater mLayoutInflater, ArrayList<DeviceUser> users) {
        this.context = context;
        mAccountList.clear();
        // A shallow clone, so later edits to the caller's list do not reach the adapter until
        // refrashListData is called.
        mAccountList = (ArrayList<DeviceUser>) users.clone();
    }

    public void setMyPermission(int rule) {
        this.mPermission = rule;
    }

    public void refrashListData(ArrayList<DeviceUser> users) {
        mAccountList.clear();
        mAccountList = (ArrayList<DeviceUser>) users.clone();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeviceUser deviceUser = mAccountList.get(i);
        View v = LayoutInflater.from(context).inflate(R.layout.userlistviewitem, viewGroup, false);

        // 头像
        ImageView protrait_im = v.findViewById(R.id.imageView_cell);
        // 用户昵称
        TextView content = v.findViewById(R.id.textView_cell);
        // 移除按钮
        TextView delete_btn = v.findViewById(R.id.unshare_tv);

        content.setText(deviceUser.getNickname());
        // The remove button carries the row position as its id, and the row carries the DeviceUser
        // as its tag.
        delete_btn.setId(i);
        v.setTag(deviceUser);


        TextView rule_tv = v.findViewById(R.id.dev_rule_tv);
        // Rule 1 gives 所有权 and rule 4 gives 使用权; any other value, including 5 passed as the
        // default, gives 浏览权. The icon switch below follows the same three cases.
        switch (Util.StringToIntDefault(deviceUser.getRule(),5)) {
            case 1:
                rule_tv.setText("所有权");
                break;
            case 4:
                rule_tv.setText("使用权");
                break;
            default:
                rule_tv.setText("浏览权");
                break;
        }

        switch (Util.StringToIntDefault(deviceUser.getRule(),5)) {
            case 1:
                protrait_im.setImageDrawable(context.getResources().getDrawable(R.drawable.user_rule_owner));
                break;
            case 4:
                protrait_im.setImageDrawable(context.getResources().getDrawable(R.drawable.user_rule_user));
                break;
            default:
                protrait_im.setImageDrawable(context.getResources().getDrawable(R.drawable.user_rule_customer));
                break;
        }

        // The button shows in blue only when the viewer's level is numerically below the user's
        // role. For example, a viewer at level 3 sees it for role "5" but not for role "1" or "3".
        // INVISIBLE keeps the button's space in the row.
        if (mPermission < Util.StringToIntDefault(deviceUser.getRole(),5)) {
            delete_btn.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            delete_btn.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
