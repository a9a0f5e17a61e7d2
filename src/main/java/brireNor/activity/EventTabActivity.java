/*
 * Hosts the event screens as tabs: event records, replay video and home. Creation clears all
 * stored event lists in EventManager. Like the device tab screen, a reopening intent whose
 * "fragid" carries "start_media" and a message selects the first tab, and a "start_media" notice
 * opens topScreenNotification. The arrays are parallel by index.
 */
package brireNor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zaldavia.control.R;

import dataManager.EventManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.protocalReceive.lbrReceNoticeToApp;

import brireNor.fragment.HomeBackFragment;
import brireNor.fragment.NewEventFragment;
import brireNor.fragment.NewReplayFragment;
import brireNor.listener.AlertGeneralView;

public class EventTabActivity extends TabBaseActivity {
	//定义数组来存放按钮文字和图片
	private int texts[] = { R.string.eventrecord,R.string.relay_video,R.string.homepage };

	private int imageButton[] = { R.drawable.tab_event, R.drawable.tab_replay, R.drawable.tab_home
	};
	//Tab选项卡的Fragment
	//定义数组来存放Fragment界面
	private Class fragmentArray[] = { NewEventFragment.class, NewReplayFragment.class, HomeBackFragment.class};

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		setContentView(R.layout.activity_tab);
		setTabSource(texts,imageButton,fragmentArray);
		super.onCreate(savedInstanceState);

		// Runs after the base onCreate, so each new instance starts with empty event lists.
		EventManager.getInstance().clearAllEventList();
	}
	public void onStart() {
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	//重写onNewIntent(Intent intent)方法
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		InitArg();
	}

	private void InitArg() {
		Bundle bundle = getIntent().getExtras();  //得到bundle
		if(bundle == null )
			return;
		String fromClient = bundle.getString("fragid");
		if(fromClient == null)
			return;

		// Only the part after the first ':' is tested. Example: "a:start_media" with a message
		// selects tab 0.
		String[] ID_ACTION = fromClient.split(":");

		//传过来的信息
		String message = bundle.getString("message");
		if(ID_ACTION.length>1 && ID_ACTION[1].equals("start_media") && message!= null)
		{
			m_tabHost.setCurrentTab(0);//切换到第一个页面
		}
	}
	//alertGeneralView的监听事件；控制页面跳转
	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceNoticeToApp(lbrReceNoticeToApp myNoticeToApp) {
		// The base handling runs first, then this screen opens topScreenNotification for
		// "start_media".
		super.eventReceNoticeToApp(myNoticeToApp);
		if(myNoticeToApp.getAction().equals("start_media"))
		{
			startActivity(new Intent(this,topScreenNotification.class));
		}
	}

}
