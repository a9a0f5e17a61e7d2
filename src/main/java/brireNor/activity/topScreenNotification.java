/*
 * Full-screen incoming alert that wakes the display over the lock screen and offers pulsing accept
 * and reject buttons. While it is visible it loops the default ringtone and vibrates. onCreate
 * reads the fragid and message extras; onStart starts the vibration and ringtone, and onStop or
 * either button releases them. Accepting saves the message in the "PushNotifyInfo" preferences and
 * opens mainTabActivity with the same extras; rejecting only closes the screen.
 */
package brireNor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.zaldavia.control.R;

import java.io.IOException;

import brireNor.subView.BaseFragmentActivity;

public class topScreenNotification extends BaseFragmentActivity implements View.OnTouchListener {
    private ImageButton AcceptBt = null;
    private ImageButton RejectBt = null;

    private String fragid = null;
    private String IntentMSG = null;

    private Vibrator noyifyvibrator = null;
    private MediaPlayer mMediaPlayer = null;
    private AudioManager audioMgr = null;

    private int stopShowNotification = 0;//标记已手动接听/挂断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the alert appear over the lock screen, turns the screen on and keeps it on while
        // shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_top_screen_notification);

        AcceptBt = (ImageButton) findViewById(R.id.acceptmsg);
        AcceptBt.setOnTouchListener(this);
        RejectBt = (ImageButton) findViewById(R.id.rejectmsg);
        RejectBt.setOnTouchListener(this);

        // Both fields stay null when the intent carries no extras; accepting then forwards null
        // values.
        Bundle bl = getIntent().getExtras();
        if (bl != null) {
            fragid = bl.getString("fragid");
            IntentMSG = bl.getString("message");
        }

        setFlickerAnimation(AcceptBt, 0);
        setFlickerAnimation(RejectBt, 300);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()) {
            case R.id.acceptmsg:
                // Acts only on ACTION_UP, so the press completes before the screen reacts;
                // returning false leaves the event to the button's own handling.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    stopShowNotification = 3;
                    SharedPreferences messagepref = this.getSharedPreferences("PushNotifyInfo", 0);
                    SharedPreferences.Editor messagepref_editor = messagepref.edit( );
                    messagepref_editor.putString("message", IntentMSG);
                    messagepref_editor.commit();
                    Intent intent = new Intent();
                    intent.setClass(this, mainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fragid", fragid);
                    intent.putExtra("message", IntentMSG);
                    this.startActivity(intent);
                    // Stops vibration and ringtone here and nulls them, so the onStop that follows
                    // finish finds nothing left to release.
                    if (null != noyifyvibrator) {
                        noyifyvibrator.cancel();
                        noyifyvibrator = null;
                    }
                    if (null != mMediaPlayer) {
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    finish();
                }
                break;

            case R.id.rejectmsg:
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    stopShowNotification = 3;
                    if (null != noyifyvibrator) {
                        noyifyvibrator.cancel();
                        noyifyvibrator = null;
                    }
                    if (null != mMediaPlayer) {
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    finish();
                }
                break;
        }

        return false;
    }

    /**
     * The set holds the rotation, which swings the button between 0 and 25 degrees about its
     * centre in 100 ms steps and reverses indefinitely.
     */
    private void setFlickerAnimation(ImageButton imagebutton, int offset) {
        AnimationSet animation = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
        alpha.setStartOffset(offset);
        alpha.setDuration(800);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(Animation.INFINITE);
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.9f);
        scale.setStartOffset(offset);
        scale.setDuration(800);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        RotateAnimation rotate = new RotateAnimation(0, 25, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setDuration(100);
        rotate.setRepeatMode(Animation.REVERSE);
        rotate.setRepeatCount(Animation.INFINITE);
        animation.addAnimation(rotate);
        imagebutton.setAnimation(animation);
    }

    @Override
    public void onStart() {
        super.onStart();
        noyifyvibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        // Waits 800 ms, then vibrates 1000 ms; repeat index 0 loops the whole pattern until cancel
        // is called.
        long pattern[] = {800,1000};
        noyifyvibrator.vibrate(pattern, 0);
        // Loops the default ringtone. If setting the source or preparing throws IOException, the
        // player is released and left null, so the cleanup paths skip it.
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }catch (IOException e){
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Log.d("topScreenNotification", "onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("topScreenNotification", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here silences ring and vibration whenever the screen is hidden, not only on a
        // button press; both are nulled, and a later onStart creates them again.
        if (null != noyifyvibrator) {
            noyifyvibrator.cancel();
            noyifyvibrator = null;
        }
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Log.d("topScreenNotification", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("topScreenNotification", "onDestroy");
    }
}
