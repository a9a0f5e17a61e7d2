/*
 * Login screen that refills the saved credentials on resume, asks for storage and camera
 * permissions, and drives the cloud login through the shared JCloudManager. Checking the sign
 * button resets static page state in the real-data and video fragments, stores a ClientInfo in the
 * UserManager singleton and calls connectStart; unchecking it stops the manager. The login reply
 * arrives as a greenrobot event on the main thread. A non-200 code resets the button and shows an
 * error dialog; 200 loads the organizations, restores the last chosen one, requests the device
 * list, saves the credentials and opens the home grid. Debug builds also show a dialog that
 * rewrites the static server address.
 */
package brireNor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zaldavia.control.R;

import dataManager.ClientInfo;
import dataManager.Organizations;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.JCloudClient;
import lbr.JCloudManager;
import lbr.JConstants;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceClientLoginAck;

import util.NetWorkUtils;
import util.Utility;

import brireNor.bean.CabinetBackElements;
import brireNor.fragment.RealDataTabFragment;
import brireNor.fragment.VideoTabFragment;
import brireNor.listener.AlertGeneralView;
import brireNor.subView.BaseFragmentActivity;

public class signActivity extends BaseFragmentActivity {
    private ProgressBar loginProgressBar;
    public ToggleButton btnSign;
    private EditText userName;
    private EditText passWord;
    private TextView version;
    private TextView config;
    private SharedPreferences sp = null;
    /**
     * Index of the server option selected in the configuration dialog; the radio items write it
     * and the confirm button reads it.
     */
    int yourChoice;

    /**
     * Ties the permission prompt raised in onCreate to the check in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    /**
     * Process-wide cloud manager; the register and forgot-password handlers also set its
     * managerStatus.
     */
    private JCloudManager mManager;

    private JCloudClient mClient ;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);
        mManager =JCloudManager.getInstance();


        // Get the connection information fields and the Connect/Disconnect button.
        loginProgressBar = (ProgressBar) findViewById(R.id.loginConnectingPBar);
        userName = (EditText) findViewById(R.id.phone_number);
        passWord = (EditText) findViewById(R.id.password);
        btnSign = (ToggleButton) findViewById(R.id.signButton);
        ButtonOnclickListener buttonListener = new ButtonOnclickListener();
        btnSign.setOnClickListener(buttonListener);

        version = (TextView) findViewById(R.id.version_view);
        version.setText(JConstants.APP_VERSION);
        // The debuggable flag of the installed app decides Utility.isDebug, which here controls
        // whether the server configuration entry is visible.
        if (getApplicationInfo() != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Utility.isDebug = true;
        } else {
            Utility.isDebug = false;
        }

        // 配置服务器
        config = (TextView) findViewById(R.id.configuration_menu_item);
        if(Utility.isDebug){
            config.setVisibility(View.VISIBLE);
        }else{
            config.setVisibility(View.GONE);
        }

        // 6.0 动态获取权限
        // 写磁盘和使用摄像头的权限
        String[] mPermissionList = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        // Prompts only when at least one of the two permissions is missing; the answer is handled
        // in onRequestPermissionsResult.
        boolean permiss = checkPermissionAllGranted(mPermissionList);
        if(!permiss){
            ActivityCompat.requestPermissions(signActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Returns true below API 23, where permissions are granted at install time; otherwise it stops
     * at the first permission not granted. An empty array yields true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry sends the user to the app-details dialog. An empty grantResults, as
        // after a cancelled request, leaves the flag false and so counts as all granted.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (hasPermissionDismiss) {
                openAppDetails();
            }
            else {
                return;
            }

        }
    }

    /**
     * 打开 APP 的详情设置
     */
    private void openAppDetails() {
        // Offers to open the system settings page for this package so the user can grant the
        // permissions by hand; the negative button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("需要下载文件到手机目录和使用摄像头扫描设备二维码，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // These flags keep the settings screen out of this app's back stack and out of the
                // recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }








    @Override
    public void onStart(){
        super.onStart();
        // Registers this activity with the AlertGeneralView singleton each time it becomes
        // visible.
        AlertGeneralView.getInstance().setActivity(this);
    }
    @Override
    public void onStop(){
        super.onStop();

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Returning to this screen stops any session unless the manager is in the GETVERSION
        // state, then resets the button to its unchecked sign-in look.
        if(mManager != null){
            if(mManager.managerStatus != JCloudManager.CloudManagerStatus.GETVERSION){
                mManager.stop();
            }
        }
        btnSign.setChecked(false);
        btnSign.setText(R.string.signin);
        loginProgressBar.setVisibility(View.INVISIBLE);

        // Clears the cached cabinet types, then refills the fields from the "userinfo" preferences
        // that the successful-login handler writes; on first run both fields are empty.
        CabinetBackElements.getInstance().clearCabinetTypeList();
        sp = getSharedPreferences("userinfo", 0);
        String name = sp.getString("USERNAME", "");
        String pass = sp.getString("PASSWORD", "");
        userName.setText(name);
        passWord.setText(pass);

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
    @Override
    protected void onPause(){
        super.onPause();

    }
    @Override
    protected void onDestroy(){
        super.onDestroy();

    }
    public void onClickRegister(View v) {
        // Marks the manager state before opening registration; on return, onResume stops the
        // manager because the state is not GETVERSION.
        mManager. managerStatus = JCloudManager.CloudManagerStatus.REGISTER;
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }
    public void onClickForgot(View v) {
        mManager. managerStatus = JCloudManager.CloudManagerStatus.FORGOTPASSWORD;
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }
    public void onClickProductTour(View v) {
        Toast.makeText(getApplicationContext(), "测试版本不提供产品功能，请与开发者联系索取测试账号", Toast.LENGTH_LONG).show();
    }

    // 测试模式选择云服务器
    public void onConfigurationMenuItemClick(View view){
        // The initial selection comes from the current server constant. The confirm button maps
        // the chosen index back onto JConstants.CODE_SERVER_ALI, which the sign button reads when
        // connecting.
        final String items[] = {"正式云服务器", "测试云服务器","200"};
        if(JConstants.CODE_SERVER_ALI == "203.0.113.10"){
            yourChoice = 0;
        }else{
            yourChoice = 1;
        }

        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("服务器配置");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(items, yourChoice,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the selection; nothing changes until the confirm button is
                        // pressed.
                        yourChoice = which;
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (yourChoice == 0) {
                            JConstants.CODE_SERVER_ALI = "203.0.113.10";
                        } else if (yourChoice == 1) {
                            JConstants.CODE_SERVER_ALI = "203.0.113.10";
                        } else if (yourChoice == 2 ){
                            JConstants.CODE_SERVER_ALI = "192.168.1.200";
                        }
                    }
                });
        singleChoiceDialog.show();

    }
    class ButtonOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.signButton) {
                // Check if we are already connected, if so, disconnect
                if (mClient != null) {
                    mClient. stop ();
                    mClient.setDisconnected ();
                    mClient = null;
                }
                // Checked: start login; otherwise cancel it
                if (btnSign.isChecked()) {
                    // Resets static page indices so the real-data and video tabs open on their
                    // first page after a new login.
                    RealDataTabFragment.selectedIndex = 0;
                    VideoTabFragment.currentPage = 0;
                    VideoTabFragment.currentPage2 = 0;

                    btnSign.setText(R.string.cancel);
                    loginProgressBar.setVisibility(View.VISIBLE);
                    String server = JConstants.CODE_SERVER_ALI;
                    String username = userName.getText().toString();
                    String password = passWord.getText().toString();
                    // The device IP and a ClientInfo built from the typed credentials go into
                    // UserManager before connecting; the success handler later reads the phone
                    // number from this ClientInfo.
                    String ip = NetWorkUtils.getIp(getApplicationContext());
                    UserManager.getInstance().setAppIp(ip);
                    UserManager.getInstance().clientInfo = new ClientInfo (username, password);

                    // Port 9083 is fixed. The reply is expected as an lbrReceClientLoginAck event,
                    // handled below.
                    mManager.connectStart(server, 9083, UserManager.getInstance().clientInfo);
                } else {
                    btnSign.setText(R.string.signin);
                    loginProgressBar.setVisibility(View.INVISIBLE);
                    // Unchecking cancels an attempt in progress by stopping the manager.
                    mManager. stop ();
                }
            }
        }
    };
    /**
     * Runs on the main thread, so it can update the views directly. Code 200 means success; any
     * other code is shown as an error with the server message, or a default text when the message
     * is null.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceClientLoginAck(lbrReceClientLoginAck event) {

        int resultCode = event.getCode();
        String msg = event.getMsg ();

        // Logs the class, method and line of the stack frame at index 2 together with the result
        // code.
        String className = Thread.currentThread( ).getStackTrace( )[2 ] .getClassName( );
        String methodName = Thread.currentThread( ).getStackTrace( )[2 ] .getMethodName( );
        int lineNumber = Thread.currentThread( ).getStackTrace( )[2 ] .getLineNumber( );

        Log.d("box", className + " " +methodName + " " + lineNumber + " resultCode: " + resultCode);

        if (msg == null ) {
            msg = "未定义消息" ;
        }
        if (resultCode != 200) {
            // Display an error message to the user.
            btnSign.setChecked(false);
            btnSign.setText(R.string.signin);
            loginProgressBar.setVisibility(View.INVISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            AlertDialog alert = builder.setTitle(R.string.login_error)
                    .setMessage(msg)
                    .setPositiveButton(com.google.zxing.R.string.button_ok, null)
                    .create();
            alert.show();
        } else {
            // Replaces the organization list with the one in the ack. It then restores the
            // organization saved in a per-user preferences file named after the phone number; when
            // none was saved, an empty id is passed on.
            Organizations.getInstance().ogranizationsClear();
            Organizations.getInstance().ogranizationInsert(event.getList());
            SharedPreferences sp1 = getSharedPreferences("organization"+ UserManager.getInstance().getClientInfo().getPhoneNumber(), 0);
            String orgid = sp1.getString("organizationId", "");
            Organizations.getInstance().setCurOrgById(orgid);
            // The session's device list; its last page asks for the sensors and positions.
            lbrSendHandle.getInstance().sendSyscDeviceList("ownerorshare");
            Organizations.getInstance().printOgrs();

            //登陆成功后缓存用户名和密码
            SharedPreferences.Editor ed =sp.edit();
            ed.putString("USERNAME", userName.getText().toString());
            ed.putString("PASSWORD", passWord.getText().toString());
            ed.commit();
            Intent wifiListintent = new Intent(this, HomeWaterFallGridActivity.class);
            startActivity(wifiListintent);
            // The logged-in flag is set only after the home activity has been started.
            UserManager.getInstance().setLoggedIn(true);
        }
    }

}
