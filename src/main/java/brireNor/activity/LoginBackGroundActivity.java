/*
 * Shows a faint in-progress layer while login runs and closes itself as soon as a client login
 * acknowledgement arrives on the main thread.
 */
package brireNor.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaldavia.control.R;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

import lbr.protocalReceive.lbrReceClientLoginAck;

import brireNor.subView.BaseFragmentActivity;

public class LoginBackGroundActivity extends BaseFragmentActivity {
    private FrameLayout frameLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_background);
        frameLayout=(FrameLayout)findViewById(R.id.layout_in_progress);
        // Alpha 0.3 keeps the progress layer mostly transparent, so the screen underneath shows
        // through.
        frameLayout.setAlpha(0.3f);
    }
    private Timer timer = null;
    class timerHandle extends TimerTask {
        @Override
        public void run() {
            finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceClientLoginAck(lbrReceClientLoginAck loginAck){
      finish();
    }
}
