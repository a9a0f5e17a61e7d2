/*
 * Shows one app-wide alert dialog on whichever activity was last passed to setActivity, which
 * BaseFragmentActivity.onStart does each time it becomes visible. getInstance lazily creates the
 * single shared instance. myAlertShow dismisses any dialog still tracked in dlg before building a
 * new one, so dlg only ever refers to the latest dialog. setActivity has to run before
 * myAlertShow; any exception while building or showing the dialog is caught and only printed.
 */
package brireNor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.zaldavia.control.R;

import util.CommGuiUtils;

import brireNor.activity.signActivity;

public class AlertGeneralView {
    private AlertDialog dlg = null;
    private Activity mActivity = null;
    private static AlertGeneralView sInstance = null;
    /**
     * Creation happens inside a lock on the class, so concurrent first calls still end up sharing
     * one instance.
     */
    public static AlertGeneralView getInstance(){
        synchronized (AlertGeneralView.class) {
            if(null == sInstance){
                sInstance = new AlertGeneralView();
            }
        }
        
        return sInstance;
    }
    
    public void setActivity(Activity act){
        mActivity = act;
    }
    
    /**
     * Does nothing if no dialog has been shown yet; dlg keeps pointing at the dismissed dialog
     * afterwards.
     */
    public void dismissDialog(){
        if(null != dlg){
            dlg.dismiss();
        }
    }
    
    public void myAlertShow(int titleResID, int messageResID){
        // Only the titles named in the two case groups produce a dialog; any other title id is
        // ignored.
        switch (titleResID) {
        case R.string.unlogin:
        case R.string.connect_failed:
        case R.string.activate_success:
            try {
                if (null != dlg) {
                    dlg.dismiss();
                }
                
                // The click handler reads mActivity when the button is pressed, not when the
                // dialog is built, so it acts on the activity registered at that moment. If that
                // activity's simple class name matches "signActivity" ignoring case, its sign-in
                // toggle and progress bar are reset; otherwise signActivity is started and the
                // current activity is finished.
                dlg = CommGuiUtils.createOneButtonDialog(mActivity, titleResID, messageResID, R.string.smart_plug_turn_off, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String activityName = mActivity.getClass().getSimpleName();
                        if (activityName.equalsIgnoreCase("signActivity")) {
                            // Already on the sign-in screen: reset its controls
                            ToggleButton tbSign = (ToggleButton) mActivity.findViewById(R.id.signButton);
                            ProgressBar progress = (ProgressBar) mActivity.findViewById(R.id.loginConnectingPBar);
                            tbSign.setEnabled(true);
                            tbSign.setText(R.string.signin);
                            tbSign.setChecked(false);
                            progress.setVisibility(View.INVISIBLE);
                        } else {
                            Intent intent = new Intent(mActivity, signActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                        dialog.dismiss();
                    }

                });

                // Not cancelable, so the dialog can only be closed through its single button.
                dlg.setCancelable(false);
                dlg.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            break;

        case R.string.update_device:
            try {
                if (null != dlg) {
                    dlg.dismiss();
                }
                
                // For update_device the button only dismisses the dialog, with no navigation.
                dlg = CommGuiUtils.createOneButtonDialog(mActivity, titleResID, messageResID, R.string.smart_plug_turn_off, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

                dlg.setCancelable(false);
                dlg.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            break;
            default:
                break;
            }
    }
}
