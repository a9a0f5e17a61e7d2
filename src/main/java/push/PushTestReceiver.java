/*
 * Receives push-service callbacks for binding, messages, notifications and tag operations. Each
 * callback builds a description string, logs it, and passes it to updateContent, which appends it
 * with a time stamp to a shared log cache. A successful bind stores the channel id and reports it
 * to the server. When a notification arrives, its token is compared with the previously stored
 * one: stale notifications are dropped, and the rest open a full-screen notification activity. A
 * notification click clears all notifications and opens either the sign-in screen or the main tab
 * screen, depending on whether a specific service is running.
 */
package push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import dataManager.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lbr.potocalhandle.lbrSendHandle;

import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

import brireNor.activity.mainTabActivity;
import brireNor.activity.signActivity;
import brireNor.activity.topScreenNotification;

public class PushTestReceiver extends PushMessageReceiver {
	
	private boolean PopNotification = false;

	/**
	 * 绑定请求的结果通过onBind返回，成功时把channel id上传到应用server中。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d("PushMessageReceiver", responseString);
		// 绑定成功，上报推送id
		if (errorCode == 0) {
			Log.d("PushMessageReceiver", "绑定成功");
			// Only when errorCode is 0 is the channel id kept in UserManager and sent to the
			// server.
			UserManager.getInstance().pushRegisterId = channelId;
			lbrSendHandle.getInstance().sendClientUpdatePushId("1", "1", channelId);
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The PoPNotification preference is reset to 0 after every bind, whether or not it
		// succeeded.
		editor.putInt("PoPNotification", 0);
        editor.apply();

		updateContent(context, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		Log.d("PushMessageReceiver", messageString);

		// Pass-through messages are only logged and cached; nothing else acts on them.
		updateContent(context, messageString);
	}

	/**
	 * 接收通知点击的函数。清除所有通知，并根据MonitorService是否在运行打开登录页或主页。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		
		Log.d("PushMessageReceiver", notifyString);

		updateContent(context, notifyString);

	    NotificationManager nf=(NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	    // cancelAll removes every notification this app has posted, not only the clicked one.
	    nf.cancelAll();
	    
	    if(!CheckMyServiceAvaliable(context))
	    {
	    	Log.i(context.getPackageName(), "MonitorService is not running,will start LoginActivity ");
	        Intent mIntent = new Intent();
	        mIntent.setClass(context.getApplicationContext(), signActivity.class);
	        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
	        // non-activity context.
	        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        context.getApplicationContext().startActivity(mIntent);
	    }
	    else
	    {
	    	Log.i(context.getPackageName(), "MonitorService is running,will start MainActivity ");
	    	Intent mIntent = new Intent();
            mIntent.setClass(context.getApplicationContext(), mainTabActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            context.getApplicationContext().startActivity(mIntent);
	    }

	    Log.i(context.getPackageName(), "onNotificationClicked finished... ");
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
				         + description + "\" customContent=" + customContentString;
		Log.d("PushMessageReceiver", notifyString);
		
		//从消息中间获取当前帧信息
		SharedPreferences SP = context.getSharedPreferences("ActionToken", Context.MODE_PRIVATE);          
	    // Null when no token has been stored yet, which leaves TokenLast at 0.
	    String string = SP.getString("token", null);  
	    
	    Log.i("PushMessageReceiver", "Last Token = " + string);
	    
	    String jsontoken = null;
	    int TokenLast=0,TokenCurrent = 0;
		try {
			SharedPreferences.Editor editor = SP.edit(); 
			// A customContentString that is not JSON, or that has no token key, throws
			// JSONException. That exception is caught below, and TokenCurrent stays 0.
			JSONObject customJson = new JSONObject(customContentString);
			jsontoken = customJson.getString("token");
			if(null!=jsontoken)
			{
			   // The incoming token is saved before it is parsed, so even a non-numeric token
			   // replaces the stored one for the next comparison.
			   editor.putString("token", jsontoken);            
			   editor.commit();  
			   // A non-numeric token throws NumberFormatException, which is caught below and
			   // leaves the notification shown.
			   TokenCurrent = Integer.parseInt(jsontoken);//当前帧
			}
		    else
			{
		    	TokenCurrent = 0;
			}
			
			if(null!=string)
			{
				// A non-numeric stored token throws here and leaves TokenLast at 0. If the current
				// token already failed to parse, this line is never reached.
				TokenLast = Integer.parseInt(string);//上一帧
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
	    
	    // 当前帧比上一帧旧且相差不足1000时忽略该通知
	    if((TokenCurrent < TokenLast) && ((TokenLast - TokenCurrent) < 1000))
	    {
	    	// Example: with a stored 5000 and an incoming 4500, the gap is 500, so this return
	    	// drops the notification. An incoming 3000 (gap 2000) or 5000 (not older) falls
	    	// through and is shown.
	    	return;
	    }
	    else{
			Intent intent = new Intent(context, topScreenNotification.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The description is passed as fragid and the raw custom content as message to the
			// notification activity.
			intent.putExtra("fragid", description);// 加载数据
			intent.putExtra("message", customContentString);
			context.startActivity(intent);

		    updateContent(context, notifyString);
	    }
		
	}

	/**
	 * Scans at most 100 running services and returns true at the first one whose class name equals
	 * the fixed MonitorService name. It returns false when none match or the list is empty.
	 */
	boolean CheckMyServiceAvaliable(Context mCon) 
    {
		   boolean  isservicerunning = false;
	       Context     mycontext = mCon;
		   ActivityManager myManager = (ActivityManager) mycontext
		                           .getApplicationContext()
		                           .getSystemService(Context.ACTIVITY_SERVICE);
		   List<ActivityManager.RunningServiceInfo> runningService = myManager
		                           .getRunningServices(100);
		   if (runningService.size() <= 0) {
		    	Log.i(mycontext.getPackageName(),"No service");
		   }
		   for (int i = 0; i < runningService.size(); i++) {
	           Log.i(mycontext.getPackageName(),runningService.get(i).service.getClassName());
	           if ((runningService.get(i).service.getClassName().equals("com.zaldavia.control.ui.MonitorService"))) 
		       {				
						Log.i(mycontext.getPackageName(),"===MonitorService is running=== ");
	       		    	isservicerunning = true;
		       		    break;
		       	}
		   }
		   
        return isservicerunning;
    }
	
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d("PushMessageReceiver", responseString);

		// Tag set, delete and list results are only logged and cached; the error code is not acted
		// on.
		updateContent(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d("PushMessageReceiver", responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d("PushMessageReceiver", responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d("PushMessageReceiver", responseString);

		// 解绑定成功
		if (errorCode == 0) {
			// Unbinding only logs; the stored push id in UserManager is left unchanged.
			Log.d("PushMessageReceiver", "解绑成功");
		}
		updateContent(context, responseString);
	}

	private void updateContent(Context context, String content) {
		Log.d("PushMessageReceiver", "updateContent");
		// The empty-string prefix makes a null cache read as the text "null". The newline
		// separator is added only when there is already text.
		String logText = "" + Util.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		// A new formatter is built on each call; the stamp holds only hours, minutes and seconds,
		// with no date part.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;

		// Each call appends one timestamped entry to the shared cache in Util.
		Util.logStringCache = logText;
	}
}
