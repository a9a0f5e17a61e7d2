/*
 * Manages who a device is shared with and the owner-side actions on it. onCreate reads the device
 * from the IPDEVICE extra, hides the share, give and user-list controls according to the current
 * organisation type and role, and wires a delete confirmation plus links to
 * DeviceShareEditActivity and DeviceGiveActivity. Tapping a listed user preselects that user's
 * rule in a popup of radio buttons; the radio listener records the choice in shareRuleInt, and
 * confirm sends a share with that rule or, after a second dialog, an unshare. onResume clears the
 * user list and requests it again, and the share, unshare and remove acks each clear and
 * re-request it before showing the result message. Role numbers work as ranks, where a lower
 * number outranks a higher one.
 */
package brireNor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.DeviceUser;
import quavaVia.IPDevice;

import dataManager.DeviceManager;
import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceAppGetDeviceUserlistAck;
import lbr.protocalReceive.lbrReceRemoveDeviceAck;
import lbr.protocalReceive.lbrReceShareDeviceAck;

import util.CommGuiUtils;
import util.Util;

import brireNor.adapter.UserListAdapter;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class DeviceShareActivity extends BaseFragmentActivity {
	//基本界面元素
	private IPDevice mDevice;
	private ImageView back;//返回
	private TextView dev_name_tv;//设备名称
	private TextView dev_delete_tv;//删除设备
	private TextView dev_share_tv;//编辑分享
	private TextView dev_give_tv;//转让设备
	private LinearLayout dev_share_layout;//根部局
	
	
	//共享用户界面元素
	private UserListAdapter userListAdapter;
	/**
	 * Same list object the adapter was built with; every change is followed by refrashListData so
	 * the ListView redraws.
	 */
	private ArrayList<DeviceUser> accountList;
	ListView share_user_lv;
		
	/**
	 * The user last tapped in the list; the popup's confirm handler reads its sn, so it must be
	 * set before the popup opens.
	 */
	DeviceUser myDeviceUser;
   
    
    private ImageView backIv;
    private TextView title_name_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
	    dev_share_layout = findViewById(R.id.dev_share_layout);
	    
	    Intent getIntent =getIntent();
        mDevice = (IPDevice)getIntent.getSerializableExtra("IPDEVICE");
        backIv = findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        title_name_tv = findViewById(R.id.title_name_tv);
        title_name_tv.setText("设备分享");
        
        //共享用户界面
        accountList = new ArrayList<>();
        share_user_lv = findViewById(R.id.share_user_lv);
        LayoutInflater inflater = LayoutInflater.from(this);
        userListAdapter = new UserListAdapter(this, inflater, accountList);
        share_user_lv.setAdapter(userListAdapter);

        share_user_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myDeviceUser = (DeviceUser) view.getTag();
				// A rule that is missing or not a number becomes -1 and clears every option.
				// setChecked and clearCheck fire the RadioGroup listener, so this also sets
				// shareRuleInt: 5 for customer, 4 for user, and -1 with confirm disabled
				// otherwise.
				int rule = Util.StringToIntDefault(myDeviceUser.getRule(), -1);//获取设备权限
				switch(rule) {
				case 5:
					rule_customer.setChecked(true);
					break;
					
				case 4:
					rule_user.setChecked(true);
					break;
				
				default:
					rule_user.setChecked(false);
					rule_customer.setChecked(false);
					remove_dev_rb.setChecked(false);
					permission_rg.clearCheck();
					break;
				}
				
				// The popup opens only when the current user's role number is lower than the
				// tapped user's; both default to 5. Example: own role "1", other "4" gives 1 < 4
				// and opens it, while equal roles do nothing. The radio buttons are updated even
				// when the popup stays closed.
				int myPermission = Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(), 5);
				int otherPermission = Util.StringToIntDefault(myDeviceUser.getRole(), 5);
				if(myPermission<otherPermission)
					showPopupWindow();
			}
		});
		   
        
        //设备名称
        dev_name_tv = findViewById(R.id.dev_name_tv);
        dev_name_tv.setText(mDevice.getName());
        dev_delete_tv = findViewById(R.id.dev_delete_tv);
        dev_delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出窗口
				CommGuiUtils.createTwoButtonsDialog(DeviceShareActivity.this, -1, R.string.remove_device_confirm, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String userPhone = UserManager.getInstance().clientInfo.getPhoneNumber();
    					// The removal ack arrives in eventReceRemoveDeviceAck; the list sync runs
    					// right after, without waiting for that ack.
    					lbrSendHandle.getInstance().sendRemoveDevice(mDevice.getDid());
    					lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
						myPromptPopWindowView.showPromptPopupWindow("正在删除", 2000, false, 10000);
					}
				}).show();
				
			}
				
		});
        
        
        dev_share_tv = findViewById(R.id.dev_share_tv);
        // With no parseable role the default 5 hides the share-edit entry, as does any role of 5
        // or above.
        if(Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(), 5)>=5)
        	dev_share_tv.setVisibility(View.GONE);
        else
        	dev_share_tv.setVisibility(View.VISIBLE);
        dev_share_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceShareActivity.this,DeviceShareEditActivity.class);
				intent.putExtra("IPDEVICE", mDevice);
				startActivity(intent);
			}
		});
        
        dev_give_tv = findViewById(R.id.dev_give_tv);
        dev_give_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceShareActivity.this,DeviceGiveActivity.class);
				intent.putExtra("IPDEVICE", mDevice);
				startActivity(intent);
			}
		});
        
        
        // For organisation type "0", a role above 1 hides both the user list and the give entry;
        // role 1 or below keeps them only when the device's rule is 1. Example: role "1" with rule
        // "2" hides both. Other organisation types hide only the give entry, for roles above 1.
        if(Organizations.getInstance().getCurOrgType().equals("0")) {
        	//不属于分配
        	int role =Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(), 5);
        	if(role>1) {
        		share_user_lv.setVisibility(View.GONE);
        		dev_give_tv.setVisibility(View.GONE);
        	}else {
        		//只有分配者才可以
        		
        		int rule =Util.StringToIntDefault(mDevice.getRule(), 5);
        		if(rule!=1) {
        			dev_give_tv.setVisibility(View.GONE);
        			share_user_lv.setVisibility(View.GONE);
        		}
        	}
        }else {
        	//属于分配体系
        	int role =Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(), 5);
        	
        	
        	if(role>1) {
        		dev_give_tv.setVisibility(View.GONE);
        	}
        }
        
        
        // Same view id as backIv, so this replaces the earlier listener with one that does the
        // same thing.
        back= findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        myPromptPopWindowView = new MyPromptPopWindowView(DeviceShareActivity.this, this, dev_share_layout);
        
		// The popup content and its radio buttons must exist before initPopWindow wraps them and
		// before any list tap runs, which reads these fields.
		user_device_grant_view = View.inflate(LayoutInflater.from(this).getContext(),R.layout.user_device_grant, null);
        rule_customer = user_device_grant_view.findViewById(R.id.rule_customer);
        rule_user = user_device_grant_view.findViewById(R.id.rule_user);
        remove_dev_rb = user_device_grant_view.findViewById(R.id.remove_dev_rb);
        permission_rg = user_device_grant_view.findViewById(R.id.permission_rg);
        confirm_tv = user_device_grant_view.findViewById(R.id.confirm_tv);
        cancel_tv = user_device_grant_view.findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});
        confirm_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				
				// A nonzero shareRuleInt is sent as the new rule for the tapped user; 0 means the
				// remove option is checked and goes through a second confirmation.
				if (shareRuleInt != 0) {// 设置共享用户权限
					lbrSendHandle.getInstance().sendAppShareDevice("share",
							mDevice.getDid(), myDeviceUser.getSn(),
							String.valueOf(shareRuleInt));
				} else {// 删除共享用户
					// 弹出窗口
					CommGuiUtils.createTwoButtonsDialog(DeviceShareActivity.this,
							-1, R.string.runshare_device_confirm,
							R.string.ok, R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									myPromptPopWindowView
											.showPromptPopupWindow("正在解除分享",
													2000,
													false,
													10000);
									// Unshare passes rule 5 and then resyncs the device list; the
									// share ack handler refreshes the user list.
									lbrSendHandle.getInstance().sendAppShareDevice("unshare",
											mDevice.getDid(),
											myDeviceUser.getSn(),
											String.valueOf(5));
									lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
								}
							}).show();
				}
				
				// This prompt is shown on both branches, so in the unshare case it appears before
				// the user has answered the confirmation dialog.
				myPromptPopWindowView
				.showPromptPopupWindow("处理中...",
						2000, false,
						10000);
			}
		});
        permission_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {  
            		//获取变更后的选中项的ID  

            	confirm_tv.setClickable(true);
            	confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1));
            	
                        // Maps the checked button to the rule code: customer 5, user 4, remove 0.
                        // Any other id, including -1 from clearCheck, disables confirm and resets
                        // the rule to -1.
                        switch(checkedId){
                        	case R.id.rule_customer:
                        		shareRuleInt = 5;
                        		break;
                        	case R.id.rule_user :
                        		shareRuleInt = 4;
                        		break;
                        	case R.id.remove_dev_rb :
                        		shareRuleInt = 0;
                        		break;
                        	default:
                        		shareRuleInt = -1;
                        		confirm_tv.setClickable(false);
                        		confirm_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_1_disable));
                        		break;
                        }
            }  
        });  
        
        // Runs last because it needs user_device_grant_view, inflated above.
        initPopWindow();
    }


	private MyPromptPopWindowView myPromptPopWindowView;
    
	@Override
    public void onStart() {
        super.onStart();
        AlertGeneralView.getInstance().setActivity(this);
    }
	
    @Override
	protected void onResume() {
		super.onResume();
		
		//判断设备是否存在  
		if(DeviceManager.getInstance().getIpdevice(mDevice.getDid())==null) {
			finish();
			return;
		}

		// 清空用户列表
		accountList.clear();
		userListAdapter.refrashListData(accountList);

		 lbrSendHandle.getInstance().sendAppGetDeviceUserlist(mDevice.getDid());
 	}


	private PopupWindow mPopWindow;
	private View user_device_grant_view;
	private RadioButton rule_customer;
	private RadioButton rule_user;
	private RadioButton remove_dev_rb;
	private RadioGroup permission_rg;
	private TextView confirm_tv;
	private TextView cancel_tv;
	
	private void initPopWindow() {

		// Dismissing by any path restores full window opacity through the listener below.
		mPopWindow = new PopupWindow(user_device_grant_view);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// restore the background after dismiss
				darkenBackground(1f);
			}
		});
		// Full width and content height; focusable so the popup takes key and touch focus while
		// shown.
		mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(true);

	}

	// popup window in center of screen.
	private void showPopupWindow() {
		// The isShowing check keeps a second tap from dimming again or showing the popup twice.
		if (!mPopWindow.isShowing()) {
			darkenBackground(JConstants.promptBgTrans);
			mPopWindow.showAtLocation(dev_share_layout,
					Gravity.CENTER, 0, 0);
		} 
	}

	/**
	 * Adjusts the whole window's alpha; FLAG_DIM_BEHIND stays set after the popup closes, and
	 * calling with 1f makes the window fully opaque again.
	 */
	private void darkenBackground(Float bgcolor) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgcolor;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
    
    /**
     * -1 means no option chosen, 0 remove the user, 4 and 5 the rule codes sent with a share.
     */
    private int shareRuleInt = -1;

	/**
	 * Matches by sn only, a linear scan over the current list.
	 */
	private boolean isDevExist(DeviceUser futureAdddevice, ArrayList<DeviceUser> myMoblieDeviceList) {
		for (DeviceUser iArrayEntry : myMoblieDeviceList) {
			if (futureAdddevice.getSn().equals(iArrayEntry.getSn())) {
				return true;
			}
		}
		return false;
	}

    @Subscribe(threadMode = ThreadMode.MainThread)
	public void eventReceAppGetDeviceUserlistAck(lbrReceAppGetDeviceUserlistAck event) {
		ArrayList<DeviceUser> userList = event.getList();
		// Users whose sn is already listed are skipped, so repeated or overlapping acks never add
		// duplicates.
		for (DeviceUser iArrayEntry : userList) {
			if (!isDevExist(iArrayEntry, accountList)) {
				accountList.add(iArrayEntry);
			}
		}
		
		// The adapter receives the current user's role on every reply, defaulting to 5 when it
		// cannot be parsed.
		userListAdapter.setMyPermission(Util.StringToIntDefault(Organizations.getInstance().getCurOrgRole(), 5));
		userListAdapter.refrashListData(accountList);
	}
    
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceShareDeviceAck(lbrReceShareDeviceAck event) {
    	//清空本地列表并重新获取
    	accountList.clear();
		// The list is rebuilt from the server after every share or unshare reply, whatever its
		// result code.
		userListAdapter.refrashListData(accountList);
		lbrSendHandle.getInstance().sendAppGetDeviceUserlist(mDevice.getDid());
		
    		String msgId = event.getMsg();
			int code = event.getCode();
			
			
			String showMsg="未定义消息";
			if(msgId!=null)
				showMsg = msgId;
			
			// Only code 200 passes true as the last dissMiss argument; any other code, or a null
			// message, still closes the prompt, with "未定义消息" shown when no message came back.
			if(code==200) {
				myPromptPopWindowView.dissMiss(showMsg, 1000, false,true);
			}else {
				myPromptPopWindowView.dissMiss(showMsg, 1000, false, false);
			}
    }
    
   //   移除设备
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void eventReceRemoveDeviceAck(lbrReceRemoveDeviceAck event) {
  	int code = event.getCode();
  	
  	
  	// The user list is requested again even for a device that was just removed; onResume closes
  	// the screen if DeviceManager no longer holds the device.
  	accountList.clear();
  	userListAdapter.refrashListData(accountList);
  	lbrSendHandle.getInstance().sendAppGetDeviceUserlist(mDevice.getDid());

  	String msg = event.getMsg();
  	
  	String showMsg="未定义消息";
		if(msg!=null)
			showMsg = msg;
		
  	// Only a successful removal passes true as the third dissMiss argument.
  	if(code==200) {
  		// The groups are asked again, so the device tab loses the removed device.
  		UserManager.getInstance().sendGetGroupRequest();
  		myPromptPopWindowView.dissMiss(showMsg, 1000, true,true);
  	}else {
  		myPromptPopWindowView.dissMiss(showMsg, 1000, false,false);
  	}

  }

}
