/*
 * Inflates the user page layout and records vertical touch positions that the hosting
 * LockManagerActivity forwards to it. onCreate builds a touch listener and registers it with the
 * activity, and onDestroy unregisters that same instance. The listener stores the raw screen Y of
 * down and move events and logs each value, so the host must be a LockManagerActivity for both
 * casts to succeed.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavia.control.R;

import brireNor.activity.LockManagerActivity;

public class FG_LockManagerUser extends Fragment
{
    private View lockManagerView;
    /**
     * Kept in a field so the exact instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    LockManagerActivity.MyOnTouchListener onTouchListener;
    /**
     * Raw screen coordinates, unaffected by this fragment's own position; here they are only
     * stored and logged.
     */
    private float mYDown = 0,mYMove = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        onTouchListener = new LockManagerActivity.MyOnTouchListener()
        {
            @Override
            public void onTouch(MotionEvent ev)
            {
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mYDown = ev.getRawY();
                        // The log prefix is built from frame 2 of the current thread's stack
                        // trace, giving a class name, method name and line number.
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mYDown:" + mYDown);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mYMove = ev.getRawY();
                        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + Thread.currentThread().getStackTrace()[2].getLineNumber() + " mYMove:" + mYMove);
                        break;
                }
            }
        };
        ((LockManagerActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ((LockManagerActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        lockManagerView = inflater.inflate(R.layout.fragment_lock_manager_user,
                container, false);
        return lockManagerView;
    }
}
