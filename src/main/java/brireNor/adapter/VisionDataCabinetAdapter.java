package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import device.DeviceSwichBox.DetectItem;
import device.DeviceSwichBox.Position;
import device.DeviceSwichBox.SwitchCabinet;

import java.util.ArrayList;

/**
 * One row per cabinet of a vision device: the cabinet name, then each position with the latest
 * data of its detect items.
 */
public class VisionDataCabinetAdapter extends BaseAdapter {

	/**
	 * The adapter always owns this list. setmList replaces it and never hands out the caller's
	 * list.
	 */
	ArrayList<SwitchCabinet> mList = new ArrayList<SwitchCabinet>();
	Context context;

	public VisionDataCabinetAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps a shallow copy, so the rows show the cabinets' current positions and data on every
	 * redraw; a null argument throws.
	 */
	public void setmList(ArrayList<SwitchCabinet> cabinets) {
		// Only the adapter's previous copy is cleared, never the caller's list. The clone is
		// shallow, so the rows share the cabinet objects.
		mList.clear();
		mList = (ArrayList<SwitchCabinet>) cabinets.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a cabinet across setmList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are rewritten on every bind, so a recycled row carries nothing over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vision_cabinet_item, parent, false);
		}
		TextView cabinetNameTV = (TextView) convertView.findViewById(R.id.vision_cabinet_name_tv);
		TextView cabinetDataTV = (TextView) convertView.findViewById(R.id.vision_cabinet_data_tv);

		SwitchCabinet cabinet = mList.get(position);
		// Numbering is one-based, so the first row reads 柜体1 followed by the cabinet id.
		cabinetNameTV.setText("柜体" + (position + 1) + "  " + cabinet.getCabinetId());

		// Each position is a line; its detect items follow as "name: data unit", and an item
		// that has not reported yet shows "--".
		StringBuilder builder = new StringBuilder();
		for (Position pos : cabinet.getPositionList()) {
			// Positions are separated by newlines, with none leading or trailing.
			if (builder.length() > 0) {
				builder.append("\n");
			}
			builder.append(pos.getName());
			for (DetectItem item : pos.getDetectItemList()) {
				builder.append("\n    ").append(item.getName()).append(": ");
				if (item.getData() == null || item.getData().length() == 0) {
					builder.append("--");
				} else {
					builder.append(item.getData());
					// The unit is added only when it is non-null. An empty unit still adds a
					// trailing space.
					if (item.getUnit() != null) {
						builder.append(" ").append(item.getUnit());
					}
				}
			}
		}
		// Only a cabinet with no positions shows 暂无数据. A position with no items still shows its
		// name.
		if (builder.length() == 0) {
			builder.append("暂无数据");
		}
		cabinetDataTV.setText(builder.toString());

		return convertView;
	}

}
