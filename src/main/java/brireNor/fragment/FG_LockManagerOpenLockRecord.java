package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavia.control.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import lbr.protocalCommom.lbrApplicationRequest;

import brireNor.adapter.OpenLockRecordLvAdapter;
import brireNor.bean.LockManagerOpenLockRecord;

/***************************************************************************
 * @file FG_LockManagerOpenLockRecord
 * @brief 开锁记录
 *
 ***************************************************************************/
public class FG_LockManagerOpenLockRecord extends Fragment {
    private LinearLayout rootLl;
    private View lockManagerView;
    private ListView open_record_lv;
    private OpenLockRecordLvAdapter mOpenLockRecordLvAdapter;

    public void setRootLl(LinearLayout rootLl) {this.rootLl = rootLl;}

    /**
     * Clears the shared record list and asks for the first page, like the other tabs load their
     * lists when they are built.
     */
    public FG_LockManagerOpenLockRecord() {
        // Android calls this no-argument constructor again when it restores the fragment, so the
        // shared record list is cleared and requested again then too.
        LockManagerOpenLockRecord.getInstance().initOpenLockRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this no record replies reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered from onCreate to onDestroy, so a reply can arrive before onCreateView has
        // built the adapter; the event handler checks for that case.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lockManagerView = inflater.inflate(R.layout.fragment_lock_manager_open_record, container, false);
        open_record_lv = (ListView) lockManagerView.findViewById(R.id.open_record_lv);
        mOpenLockRecordLvAdapter = new OpenLockRecordLvAdapter(getContext());
        open_record_lv.setAdapter(mOpenLockRecordLvAdapter);
        return lockManagerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records that arrived before the view existed are shown here.
        mOpenLockRecordLvAdapter.setList(LockManagerOpenLockRecord.getInstance().getRecords());
    }

    /**@FUN 开锁记录返回，记录已由JCloudManager存入LockManagerOpenLockRecord**/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvOpenLockRecord(lbrApplicationRequest event) {
        // Replies for the other lock lists arrive as the same event and are skipped.
        if (!"open_lock".equals(event.getAction()) || mOpenLockRecordLvAdapter == null) {
            return;
        }
        mOpenLockRecordLvAdapter.setList(LockManagerOpenLockRecord.getInstance().getRecords());
    }
}
