/*
 * Base activity for tab screens built on FragmentTabHost. A subclass passes three parallel arrays
 * through setTabSource: label string ids, icon drawable ids and fragment classes. onCreate then
 * adds one tab per label. setTabSource, and setContentView with a layout holding
 * android.R.id.tabhost and R.id.tabcontentlayout, must both run before this onCreate. If texts is
 * still null, no tabs are built.
 */
package brireNor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaldavia.control.R;

import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class TabBaseActivity extends BaseFragmentActivity{
	public int[] texts;
	public int[] imageButtons;
	public FragmentTabHost m_tabHost;
	public Class[] fragmentArray;

	/**
	 * Builds the indicator for tab i, so imageButtons and texts need at least i+1 entries.
	 */
	public View getView(final int i){
		final View v=View.inflate(this, R.layout.tabcontent, null);
		final ImageView iv=(ImageView)v.findViewById(jsc.kit.R.id.image);
		final TextView tv=(TextView)v.findViewById(jsc.kit.R.id.text);
		iv.setImageResource(imageButtons[i]);
		tv.setText(texts[i]);
		return v;
	}

	public void setTabSource(final int[]_texts, final int[]_imageButtons, final Class[]_fragmentArray){
		texts=_texts;
		imageButtons=_imageButtons;
		fragmentArray=_fragmentArray;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(texts!=null){
			m_tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			m_tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontentlayout);
			m_tabHost.getTabWidget().setDividerDrawable(R.drawable.black_panel);
			for (int i = 0; i < texts.length; i++) {
				// The tab tag is the resolved label text, so two tabs with the same label share a
				// tag.
				final TabHost.TabSpec tabSpec = m_tabHost.newTabSpec(this.getResources().getString(texts[i]))
						.setIndicator(getView(i));
				// With null arguments, each fragment is created without extras.
				m_tabHost.addTab(tabSpec,fragmentArray[i], null);
				// Child i is tab i because tabs are added in array order.
				m_tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.arm_tile_bg);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}

}
