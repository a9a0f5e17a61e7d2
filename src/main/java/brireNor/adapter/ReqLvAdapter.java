/*
 * Renders lock requests in the shared req_item layout, using settings fixed at construction. The
 * action selects which state-to-badge mapping applies, the time title labels the creation time,
 * and a flag shows or hides the validity period. setList copies the given list and notifies.
 * getView then shows the sponsor and approver rows according to each item's whose value and fills
 * in the texts and badge.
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

public class ReqLvAdapter extends BaseAdapter {

    Context context;
    /**
     * Compared with "repair_lock" and "apply_lock" in getView; any other value leaves the badge
     * untouched.
     */
    String myAction = "";
    String timeTitle = "时间";
    boolean isReqTime = false;
    ArrayList<LockManagerReq> mList = new ArrayList<>();
    public ReqLvAdapter(Context activity,String action,String time_title,boolean isReqTime) {
        this.context = activity;
        this.myAction = action;
        this.timeTitle = time_title;
        this.isReqTime = isReqTime;
    }

    /**
     * Clears the old internal copy and keeps a shallow clone, so the caller may keep modifying its
     * own list; notifyDataSetChanged then triggers a redraw.
     */
    public void setList(ArrayList<LockManagerReq> mList) {
        this.mList.clear();
        this.mList = (ArrayList<LockManagerReq>) mList.clone();
        this.notifyDataSetChanged();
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

        TextView time_title_tv = view.findViewById(R.id.time_title_tv);
        TextView dev_name_tv = view.findViewById(R.id.dev_name_tv);
        TextView sponsor_tv = view.findViewById(R.id.sponsor_tv);
        TextView approve_tv = view.findViewById(R.id.approve_tv);
        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView action_tv = view.findViewById(R.id.action_tv);

        LinearLayout req_time_ll = view.findViewById(R.id.req_time_ll);
        TextView req_time_tv = view.findViewById(R.id.req_time_tv);

        if(isReqTime){req_time_ll.setVisibility(View.VISIBLE);}else{req_time_ll.setVisibility(View.GONE); }

        // whose 0 hides both the sponsor and approver rows, 1 shows only the sponsor row, and any
        // other value shows both.
        switch (item.getWhose()){
            case 0:
                sponsor_ll.setVisibility(View.GONE);
                approve_ll.setVisibility(View.GONE);
                break;
            case 1:
                sponsor_ll.setVisibility(View.VISIBLE);
                approve_ll.setVisibility(View.GONE);
                break;
            default:
                sponsor_ll.setVisibility(View.VISIBLE);
                approve_ll.setVisibility(View.VISIBLE);
                break;
        }

        // 设置时间标题
        time_title_tv.setText(timeTitle);

        // The range is joined as start + " 至 " + end; a null end prints as "null".
        req_time_tv.setText(item.getValidstarttime() + " 至 " + item.getValidendtime());

        dev_name_tv.setText(item.getName());
        // The device row shows the request's name and the sponsor row its title, unlike
        // RepairLvAdapter, which uses devName and sponsor.
        sponsor_tv.setText(item.getTitle());
        approve_tv.setText(item.getApprove());
        time_tv.setText(item.getCreattime());

        // For repair_lock, 1 shows 报修中, 3 shows 已撤销 and 4 shows 已完成. State 2 or any other number
        // is printed as-is on the layout's default background; for example, 2 shows "2".
        if(this.myAction.equals("repair_lock")){
            switch (item.getState()){
                case 1:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_orange_1));
                    action_tv.setText("报修中");
                    break;
                case 3:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_red_1));
                    action_tv.setText("已撤销");
                    break;
                case 4:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                    action_tv.setText("已完成");
                    break;
                default:
                    action_tv.setText(String.valueOf(item.getState()));
                    break;
            }
        }else if(this.myAction.equals("apply_lock")){
            // For apply_lock, each state from 1 to 4 has its own label and color; for example,
            // state 4 gives yellow 已过期, while 0 or 5 print the bare number.
            switch (item.getState()){
                case 1:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_orange_1));
                    action_tv.setText("待审核");
                    break;
                case 2:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_green_1));
                    action_tv.setText("已批准");
                    break;
                case 3:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_red_1));
                    action_tv.setText("已驳回");
                    break;
                case 4:
                    action_tv.setBackground(context.getResources().getDrawable(R.drawable.my_shape_2_yellow_1));
                    action_tv.setText("已过期");
                    break;
                default:
                    action_tv.setText(String.valueOf(item.getState()));
                    break;
            }

        }

        // Tagging the row with its request lets row handlers recover it, as getItem returns null.
        view.setTag(item);
        return view;
    }

}
