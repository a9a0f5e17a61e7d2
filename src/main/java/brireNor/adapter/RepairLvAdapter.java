/*
 * Shows lock repair requests as rows with device name, sponsor, creation time and a colored state
 * badge. The list comes from setmList, and getView reads it by position.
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

import java.util.ArrayList;

import brireNor.bean.LockManagerReq;

public class RepairLvAdapter extends BaseAdapter {

    Context context;
    ArrayList<LockManagerReq> mList = new ArrayList<>();

    public RepairLvAdapter(Context activity) {
        this.context = activity;
    }

    /**
     * Stores the caller's list by reference, without copying it or calling notifyDataSetChanged,
     * so the caller must notify after setting or changing it.
     */
    public void setmList(ArrayList<LockManagerReq> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        LockManagerReq item = mList.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.req_item, parent, false);
        LinearLayout sponsor_ll = view.findViewById(R.id.sponsor_ll);
        LinearLayout approve_ll = view.findViewById(R.id.approve_ll);
        // The shared req_item layout holds both a sponsor row and an approver row; here only the
        // sponsor row is shown.
        approve_ll.setVisibility(View.GONE);
        sponsor_ll.setVisibility(View.VISIBLE);

        TextView dev_name_tv = view.findViewById(R.id.dev_name_tv);
        TextView sponsor_tv = view.findViewById(R.id.sponsor_tv);
        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView action_tv = view.findViewById(R.id.action_tv);

        dev_name_tv.setText(item.getDevName());
        sponsor_tv.setText(item.getSponsor());
        time_tv.setText(item.getCreattime());

        // State 1 shows orange 处理中 and state 2 shows green 已完成; any other state leaves action_tv
        // as the layout defines it.
        switch (item.getState()){
            case 1:
                action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_orange_1));
                action_tv.setText("处理中");
                break;
            case 2:
                action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                action_tv.setText("已完成");
                break;
        }

        // The tag carries the request back to whoever handles the row, since getItem returns null.
        view.setTag(item);
        return view;
    }



}
