/*
 * Lists an organization's member accounts, one row per account, with the nickname and a role
 * label. A row opens UserMemberActivity only when the current organization role number is smaller
 * than the member's. The member's sn, name and role are passed in a MyIntentExtraBean map.
 * Otherwise the action text is hidden and the row gets no click handler. The list starts empty
 * until setmAccounts fills it.
 */
package brireNor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.Account;

import dataManager.Organizations;

import java.util.ArrayList;
import java.util.Map;

import util.Util;

import brireNor.bean.MyIntentExtraBean;

public class AccountManagerUserListViewAdapter extends BaseAdapter {
    Context context;
    ArrayList<Account> mAccounts = new ArrayList<>();
    public AccountManagerUserListViewAdapter(Context context) {
        this.context = context;
    }
    public void setmAccounts(ArrayList<Account> accountList){
        this.mAccounts.clear();
        // The adapter keeps a shallow clone, so later adds or removes on the caller's list leave
        // the rows unchanged until setmAccounts is called again.
        this.mAccounts = (ArrayList<Account>) accountList.clone();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup viewGroup) {
        Account account = mAccounts.get(position);
        LayoutInflater from = LayoutInflater.from(context);
        // Each call inflates a new row and ignores convertView, so nothing set on an earlier row
        // carries over into this one.
        View accountView = from.inflate(R.layout.account_mananger_user_list_iteam, viewGroup, false);
        TextView user_name_tv = (TextView) accountView.findViewById(R.id.user_name_tv);
        TextView user_role_tv = (TextView) accountView.findViewById(R.id.user_role_tv);
        TextView user_role_action_tv = (TextView) accountView.findViewById(R.id.user_role_action_tv);
        // The account is stored on the row so the click listener can read it back from the tapped
        // view.
        accountView.setTag(account);
        user_name_tv.setText(account.getNickname());


        // Role 1 shows the owner label, 3 the administrator label, and every other value,
        // including the default 5 passed here, the ordinary-user label.
        int accountRole = Util.StringToIntDefault(account.getRole(),5);
        switch (accountRole){
            case 1:
                user_role_tv.setText("企业所有者");
                break;
            case 3:
                user_role_tv.setText("管理员");
                break;
            default:
                user_role_tv.setText("普通用户");
                break;
        }

        //针对角色的权限做相应的操作
        int curRole = Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(),5);
        int otherRole = Util.StringToIntDefault(account.getRole(),5);
        //当前角色权限高于该用户时，允许进入设置
        if(curRole<otherRole){
            accountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Account tmp = (Account) v.getTag();
                    Intent intent = new Intent(context, UserMemberActivity.class);
                    MyIntentExtraBean myIntentExtraBean = new MyIntentExtraBean();
                    //传入该对象的必要信息
                    Map<String, String> passMap = myIntentExtraBean.getMyMap();
                    passMap.clear();
                    passMap.put("sn", tmp.getSn());
                    passMap.put("name", tmp.getNickname());
                    passMap.put("role", tmp.getRole());
                    intent.putExtra("INTENT_EXTRA_PARAM", myIntentExtraBean);
                    context.startActivity(intent);
                }
            });
        }
        //若权限不够
        else {

            user_role_action_tv.setVisibility(View.GONE);

        }

        return accountView;
    }
}
