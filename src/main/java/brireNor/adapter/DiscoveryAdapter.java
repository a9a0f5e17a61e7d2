/*
 * Lists discovered entries as plain strings, reusing the device-list row layout with a fixed
 * camera icon and a blue ">" in the configuration slot. Each clickable view gets its position as
 * its id, so a listener can map a tap back to the matching entry in discoveryList.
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

import java.util.ArrayList;

public class DiscoveryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;   
	/**
	 * Held by reference, so the caller's changes appear after notifyDataSetChanged; no method here
	 * replaces the list.
	 */
	private ArrayList<String> discoveryList;
	
	
	public DiscoveryAdapter(Context context, LayoutInflater mLayoutInflater,
			ArrayList<String> discoveryList) {
		this.context = context;
		this.mLayoutInflater = mLayoutInflater;
		this.discoveryList = discoveryList;

	}

	
	@Override
	public int getCount() {
		return this.discoveryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String discovery = this.discoveryList.get(position);
		// Each call inflates a new row; convertView is ignored.
		View view = mLayoutInflater.inflate(R.layout.devicelistviewitem, parent,
				false);
		
		ImageView cellImageView = (ImageView) view.findViewById(R.id.imageView_cell);
		cellImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.device_ipcam));
		// Each view is looked up before its id is overwritten with the position, since
		// findViewById would no longer find it by the layout id afterwards.
		cellImageView.setId(position);
		cellImageView.setOnClickListener(new listImageListener());
		
		TextView cePhoneTextView = (TextView) view.findViewById(R.id.textView_cell);
		cePhoneTextView.setText(discovery);
		cePhoneTextView.setId(position);
		cePhoneTextView.setOnClickListener(new listviewItemListener());
		
		TextView configerTextView = (TextView) view.findViewById(R.id.configer_cell);
		// The configuration slot's text and colour are set here, replacing whatever the layout
		// gives.
		configerTextView.setText(">");
		configerTextView.setId(position);
		configerTextView.setTextColor(context.getResources().getColor(R.color.blue));
		configerTextView.setOnClickListener(new listConfigListener());
		
		return view;
	}

	class listConfigListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			 // The view id holds the row position, so this picks the string of the tapped row.
			 String deviceString = discoveryList.get(v.getId());
					
		}
		
	}
	
	class listImageListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			
		}
		
	}

	
	class listviewItemListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
		}
	}
}
