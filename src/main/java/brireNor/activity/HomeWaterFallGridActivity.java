/*
 * Home screen built inside a menu drawer, with a header ViewPager holding one image fragment and a
 * grid of tiles from WaterFallData. Tile clicks and drawer clicks are routed by item id to other
 * activities. Drawer id 7 sends a version request, and its reply arrives in
 * eventReceGetVersionAck, which picks one of three update dialogs. On creation the activity also
 * starts the push SDK and a thread that polls once a second for the push client id, stores it in
 * UserManager and sends it to the server. Each resume refreshes the organization name and shows
 * the organization picker only when more than one organization exists.
 */
package brireNor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zaldavia.control.R;

import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.JCloudManager;
import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceGetVersionAck;

import util.UpdateUtil;
import util.Utility;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.adapter.WaterFallAdapter;
import brireNor.adapter.WaterFallData;
import brireNor.adapter.WaterfallGridItem;
import brireNor.adapter.WaterfallGridView;
import brireNor.bean.MyIntentExtraBean;
import brireNor.cda.CdaAddWifiDeviceActivity;
import brireNor.fragment.HomeTopFragment;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.MenuDrawerItem;

public class HomeWaterFallGridActivity extends MenuDrawerBaseFragmentActivity implements  WaterFallAdapter.OnGridItemClickListener {
	private WaterfallGridView mGridView;
	private WaterFallAdapter mAdapter;
	private ArrayList<WaterfallGridItem>mData;
	/**
	 * Sent to OrganizationsActivity as the "INTENT_EXTRA_PARAM" extra by both the name label and
	 * the arrow next to it.
	 */
	private MyIntentExtraBean mIntentParam = null;
	private ImageView leftMenu_iv;
	private TextView org_name_tv;
	private ImageView name_more_iv;



	private ViewPager mViewPager = null;
	private ArrayList<Fragment> pagelist;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntentParam = new MyIntentExtraBean();
		mIntentParam.setMyModel(5);	
		
		View view = LayoutInflater.from(this).inflate(R.layout.opfamily, null);
		initMenuDrawer(view);
		setContentView(view);

		leftMenu_iv = (ImageView) findViewById(R.id.leftMenu_iv);
		leftMenu_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeWaterFallGridActivity.this.toggleMenuDrawer();
			}
		});
		org_name_tv = (TextView) findViewById(R.id.org_name_tv);
		// The organization name label and its arrow open the same OrganizationsActivity with the
		// same extra.
		org_name_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeWaterFallGridActivity.this, OrganizationsActivity.class);  
				intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
				startActivity(intent);
			}
		});
		name_more_iv = (ImageView) findViewById(R.id.name_more_iv);
		name_more_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeWaterFallGridActivity.this, OrganizationsActivity.class);  
				intent.putExtra("INTENT_EXTRA_PARAM", mIntentParam);
				startActivity(intent);
			}
		});

		//头部滚动图片
		mViewPager = (ViewPager)findViewById(R.id.headViewPager);
		// The pager has a single page: a HomeTopFragment showing the house drawable.
		pagelist = new ArrayList<Fragment>();
		HomeTopFragment topview = new HomeTopFragment();
		topview.SetImage(getDrawable(R.drawable.house));
		pagelist.add(topview);

		MyPagerAdapterV4 adapter = new MyPagerAdapterV4(getSupportFragmentManager(), pagelist);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);


		mGridView = (WaterfallGridView) findViewById(R.id.grid_view);
		// Tiles come from WaterFallData, and clicks come back to onGridItemClicked because this
		// activity is registered as the listener.
		mAdapter = new WaterFallAdapter(this, R.id.grid_item_layout); 
		mData = WaterFallData.generateWaterfallGridItems();
		mAdapter.addAll(mData);
		mAdapter.setOnGridItemClickListener(this);
		mGridView.setAdapter(mAdapter); 
		// 注册接收消息广播
		PushManager mPushManager = PushManager.getInstance();
		mPushManager.initialize(this.getApplicationContext(), null);
		//开启线程轮询ClientID
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread and retries every second while getClientid returns null;
				// the loop ends only after a non-null id is stored and sent, and an interrupt just
				// prints the trace and keeps looping.
				while(true){
					String mClientID = PushManager.getInstance().
							getClientid(HomeWaterFallGridActivity.this.getApplicationContext());
					if(mClientID != null){
						UserManager.getInstance().clientid = mClientID;
						lbrSendHandle.getInstance().sendClientUpdatePushId("1", "4", mClientID);
						break;
					}else{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AlertGeneralView.getInstance().setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With one or no organization the label and its arrow are hidden; INVISIBLE keeps their
		// space in the layout.
		if(Organizations.getInstance().getOrgListClone().size() <= 1){
			org_name_tv.setVisibility(View.INVISIBLE);
			name_more_iv.setVisibility(View.INVISIBLE);
		}else{
			org_name_tv.setVisibility(View.VISIBLE);
			name_more_iv.setVisibility(View.VISIBLE);
		}

		org_name_tv.setText(Organizations.getInstance().getCurOrgName());

		// When client info is present, any of four fixed phone numbers turns Utility.isDebug on;
		// nothing here turns it off again.
		if(UserManager.getInstance().clientInfo != null){

			if(UserManager.getInstance().clientInfo.getPhoneNumber().equals("10000000001")||
					UserManager.getInstance().clientInfo.getPhoneNumber().equals("10000000002")||
					UserManager.getInstance().clientInfo.getPhoneNumber().equals("10000000003")||
					UserManager.getInstance().clientInfo.getPhoneNumber().equals("10000000004"))
			{
				Utility.isDebug = true;
			}

		}

	}

	@Override
	protected void setParentTitle(boolean bPad) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onGridItemClicked(int position, WaterfallGridItem item) {
		// Logs one stack frame's class, method and line with the tile position and id, under the
		// tag "box".
		Log.d("box",  Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()
				+ " " + position + " " + item.mId);
		// Tile ids 0 to 8 each open one activity; any other id does nothing.
		switch (item.mId) {
		case 0:
			launchVideoTabActivity();
			break;
		case 1:
			launchRealDataTabActivity();
			break;
		case 2:
			launchRemoteCtrlTabActivity();
			break;
		case 3:
			launchLocationTabActivity();
			break;
		case 4:
			launchEventTabActivity();
			break;
		case 5:
			launchCurveTabActivity();
			break;
		case 6:
			launchLockManagerActivity();
			break;
		case 7:
			launchDeviceTabActivity();
			break;
		case 8:
			launchIntroduceTabActivity();
			break;

		default:
			break;
		}
	}
	/**
	 * Each launch helper starts its activity with a plain Intent that carries no extras.
	 */
	private void launchVideoTabActivity() {
		Intent intent = new Intent(this, VideoTabActivity.class);
		startActivity(intent);
	}

	private void launchRealDataTabActivity() {
		Intent intent = new Intent(this, RealDataTabActivity.class);
		startActivity(intent);
	}

	private void launchEventTabActivity() {
		Intent intent = new Intent(this, EventTabActivity.class);
		startActivity(intent);
	}

	private void launchDeviceTabActivity() {
		Intent intent = new Intent(this, DeviceTabActivity.class);
		startActivity(intent);
	}

	private void launchUserManageTabActivity(){
		Intent intent = new Intent(this, DeviceGroupActvity.class);
		startActivity(intent);
	}


	private void launchRemoteCtrlTabActivity() {
		Intent intent = new Intent(this, RemoteCtrlTabActivity.class);
		startActivity(intent);
	}

	private void launchCurveTabActivity() {
		Intent intent = new Intent(this, CurveTabActivity.class);
		startActivity(intent);
	}

	private void launchLocationTabActivity() {
		Intent intent = new Intent(this, LocationTabActivity.class);
		startActivity(intent);
	}

	private void launchUserCommentActivity() {
		Intent intent = new Intent(this, UserCommentActivity.class);
		startActivity(intent);
	}

	private void launchIntroduceTabActivity() {
		Intent intent = new Intent(this, IntroduceTabActivity.class);
		startActivity(intent);
	}
	
	private void launchLockManagerActivity() {
		Intent intent = new Intent(this, LockManagerActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onMenuItemClicked(int position, MenuDrawerItem drawerItem) {
		Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber()
				+ " " + position + " " + drawerItem.mId);
		// Drawer ids route as follows: 0 devices, 2 account info, 3 add Wi-Fi device, 4 public
		// devices, 5 comments, 6 introduction, 7 version check, 8 logout; any other id does
		// nothing.
		switch (drawerItem.mId) {
		case 2:
			/**个人中心*/
			Intent intent = new Intent(this, AccountUserInfoActivity.class);
			startActivity(intent);
			break;

		case 0:{
			launchDeviceTabActivity();
			break;
		}
		case 6:
			launchIntroduceTabActivity();
			break;
		case 5:
			launchUserCommentActivity();
			break;
		case 7:
			// Nothing is shown here; the reply arrives later as an lbrReceGetVersionAck in
			// eventReceGetVersionAck.
			lbrSendHandle.getInstance().sendAppGetVersion("1000");
			break;

		case 3:
			Intent intent_add_device2 = new Intent(this, CdaAddWifiDeviceActivity.class);
			startActivity(intent_add_device2);
			break;

		case 8:
			// Logout clears the login flag, the in-memory password and the stored PASSWORD entry,
			// then stops the cloud manager and closes this screen; commit writes synchronously, so
			// the empty password is saved before finish runs.
			JCloudManager.getInstance().isLogin = false;     
			//清空提交record中的密码信息
			UserManager.getInstance().clientInfo.setPasswd(null);
			//清空record保存的密码信息
			SharedPreferences sharedata = getSharedPreferences("userinfo", 0);
			SharedPreferences.Editor edit= sharedata.edit();
			edit.putString("PASSWORD", "");
			edit.commit();                         
			JCloudManager.getInstance().stop();
			this.finish();
			break;		
		case 4:{
			Intent intent_public = new Intent(this, PublicDeviceActivity.class);
			startActivity(intent_public);
		}
		break;
		default:
			break;
		}




	}

	@Override
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void eventReceGetVersionAck(lbrReceGetVersionAck event) {
		// When APP_VERSION is null, no dialog is shown at all.
		if(JConstants.APP_VERSION!= null){
			AlertDialog dialog;
			// Cases are tried in order by the sign of UpdateUtil.compare: zero or less against
			// maxversion shows a dialog whose only button starts the update; otherwise a negative
			// result against lastversion offers to update now or later; otherwise a dialog says
			// there is no update.
			if(UpdateUtil.compare(JConstants.APP_VERSION, event.getMaxversion())<=0){
				// Kept in a final local so the anonymous listener can pass the activity to
				// UpdateUtil.update.
				final HomeWaterFallGridActivity context = this;
				dialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(R.string.update_version)
						.setMessage("版本过低需更新版本才能使用！")
						.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								UpdateUtil.update(context);

							}
						}).create();
				// With setCancelable(false) neither the back key nor a touch outside closes the
				// dialog, so its only button, which starts the update, is the one way out.
				dialog.setCancelable(false);
				dialog.show();
			}else if(	UpdateUtil.compare(JConstants.APP_VERSION,event.getLastversion())<0 ){
				final HomeWaterFallGridActivity context = this;
				dialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(R.string.update_version)
						.setMessage("有新的版本可以更新，点击“立即更新”去下载!")
						.setPositiveButton("立即更新",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								UpdateUtil.update(context);

							}
						}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			}else{
				dialog = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(R.string.update_version)
						.setMessage("没有新的版本可以更新!")
						.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create();
				dialog.setCancelable(false);
				dialog.show();
			}	

		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so this screen adds no option entries of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection is reported as handled, and no action runs.
		return true;
	}


}
