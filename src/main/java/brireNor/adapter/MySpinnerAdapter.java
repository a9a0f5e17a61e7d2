/*
 * Fills a spinner with lock sensors, showing each Sensor's name in the shared dropdown row layout.
 * setLocks replaces the contents with a shallow copy and notifies the spinner.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import sensor.Sensor;

/**
 *	@description	智能锁下拉列表adapter
 */
public class MySpinnerAdapter extends BaseAdapter {
	
	private ArrayList<Sensor> locks = new ArrayList<Sensor>();
	Context context;
	
	public MySpinnerAdapter(Context context) {
		this.context=context;
	}
	
	/**
	 * Clones the argument, so the Sensor objects are shared but the list is not; a null argument
	 * throws.
	 */
	public void setLocks(ArrayList<Sensor> locks){
		this.locks.clear();
		this.locks=(ArrayList<Sensor>) locks.clone();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return locks.size();
	}

	@Override
	public Object getItem(int position) {
		return locks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sensor sr = locks.get(position);
		// A new row is inflated on each call, with no parent.
		convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.spinner_dropdown_tv);
		tv.setText(sr.getName());
		tv.setBackground(null);
		return convertView;
	}

}
