/*
 * Lists device groups for moving a device into one, showing each group's name and graying the
 * group the device already belongs to. setmDevice must be called before the list is drawn, because
 * getView reads the device's group id for every row.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import java.util.ArrayList;

import brireNor.bean.DeviceGroup;

/**
 * 分组管理--设备移动到分组 列表适配器
 */
public class GroupDeviceMoveAdapter extends BaseAdapter {

    private ArrayList<DeviceGroup> mGroupList = new ArrayList<DeviceGroup>();

    Context myContext;

    IPDevice mDevice;

    public GroupDeviceMoveAdapter(Context context) {
        this.myContext = context;
    }

    public void setmDevice(IPDevice mDevice) {
        this.mDevice = mDevice;
    }

    public void setmGroupList(ArrayList<DeviceGroup> groupList) {
        this.mGroupList.clear();
        // The adapter keeps its own shallow copy, so edits to the caller's list need another
        // setmGroupList call.
        this.mGroupList = (ArrayList<DeviceGroup>) groupList.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupList.size();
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
        DeviceGroup group = mGroupList.get(position);
        // Inflated with a null parent, so layout attributes on the row's root are not applied
        // against the list.
        View view = LayoutInflater.from(myContext).inflate(R.layout.group_list_view, null);
        TextView groupName = (TextView) view.findViewById(R.id.group_tv);
        groupName.setText(group.getGroupname());

        // Group ids are compared with equals, so a row is grayed when its group id equals the
        // device's by value; every other row keeps the layout colour.
        if (mDevice.getGroupid().equals(group.getGroupid())) {
            groupName.setTextColor(myContext
                    .getResources().getColor(R.color.light_gray));
        }
        return view;
    }
}
