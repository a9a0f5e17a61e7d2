/*
 * Shows map search results, one row per MapSearchBean, with two images, a title, a snippet and a
 * distance. Each row view carries the result's coordinates as its tag, so code handling a tapped
 * row can read the location from the view itself.
 */
package brireNor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.List;

import brireNor.bean.MapSearchBean;

/**
 *	@description	地图搜索结果adapter
 */
public class MapSearchAdapter extends ArrayAdapter<MapSearchBean> {
	
	/**
	 * Layout resource given to the constructor; it is inflated for every row.
	 */
	private int resourceId;

	public MapSearchAdapter(Context context, int resource, List<MapSearchBean> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapSearchBean mapData = getItem(position);
		// A new row is inflated on every call and convertView is never reused, so nothing from an
		// earlier row carries over.
		View view = LayoutInflater.from(getContext()).inflate(resourceId, parent,
				false);
		ImageView img1 = (ImageView) view.findViewById(R.id.map_search_img1);
		TextView title = (TextView) view.findViewById(R.id.map_search_title);
		TextView snippet = (TextView) view.findViewById(R.id.map_search_snippet);
		ImageView img2 = (ImageView) view.findViewById(R.id.map_search_img2);
		TextView distance = (TextView) view.findViewById(R.id.map_search_distance);
		img1.setImageResource(mapData.getImage1Id());
		title.setText(mapData.getTitle());
		snippet.setText(mapData.getSnippet());
		img2.setImageResource(mapData.getImage2Id());
		distance.setText(mapData.getDistance());
		//将坐标存入tag
		view.setTag(mapData.getLatLng());
		return view;
	}
}
