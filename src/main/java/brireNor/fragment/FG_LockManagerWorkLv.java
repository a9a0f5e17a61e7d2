/*
 * Shows lock-manager requests in a ListView with a hand-built pull-to-refresh header and footer,
 * driven by raw touch events that the hosting LockManagerActivity forwards rather than by the
 * list's own touch handling. onCreate builds the touch listener and registers it only if
 * setCanRefresh(true) was called first. On each move, pullDownView/pullUpView grow the header or
 * footer toward refreshHeight and attach it to the list the first time. On release,
 * pullDownRefresh/pullUpRefresh either show a spinner and collapse after five seconds, or collapse
 * at once. Tapping a row opens one of two activities chosen by the request's getWhose() value.
 */
package brireNor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import brireNor.activity.LockManagerActivity;
import brireNor.activity.LockManagerApproveActivity;
import brireNor.activity.LockManagerOpenSponsorActivity;
import brireNor.adapter.ReqLvAdapter;
import brireNor.bean.LockManagerReq;

public class FG_LockManagerWorkLv extends Fragment {
    private View lockManagerLv;
    /**
     * Replaced by a shallow clone in setReqList and pushed to the adapter again in onResume, so a
     * list set before the view exists still appears.
     */
    private ArrayList<LockManagerReq> mList = new ArrayList<>();
    private View headerRefreshView, footerRefreshView;
    private ImageView headerAnim_iv, footerAnim_iv;
    private TextView headerRefresh_tv, footerRefresh_tv;
    private ReqLvAdapter mReqLvAdapter;
    private RotateAnimation mRotateAnimation;
    /**
     * Height in pixels that the header or footer may grow to; reaching it arms the spinner on
     * release.
     */
    private int refreshHeight = 200;
    /**
     * True while the header is attached to req_lv; it also lets dragging continue without
     * re-checking the itemHeight threshold, and it makes list position 0 count as the header on
     * click.
     */
    private boolean isAddHeader = false;
    private boolean isAddFooter = false;
    private boolean canRefresh = false;
    private ListView req_lv;
    /**
     * Built in onCreate and handed to the host activity, which calls it with every touch event.
     */
    private LockManagerActivity.MyOnTouchListener onTouchListener;
    /**
     * Raw screen Y of the press, the latest move and the previous move; itemHeight is the drag
     * distance from the press needed before the header or footer is first attached.
     */
    private int mYDown, mYMoveCur, mYMoveLast, itemHeight;
    /**
     * Kept in step with setUserVisibleHint; the touch listener drops events while it is false, so
     * a page hidden in a pager does not react to drags.
     */
    private boolean isVisible = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; the delayed collapse
     * runnables run there.
     */
    private Handler myHandle = new Handler();
    private LockManagerReq reqCur = null;

    /**
     * Has effect only if called before onCreate, because registration with the activity happens
     * only there.
     */
    public void setCanRefresh(boolean canResh) {
        canRefresh = canResh;
    }

    /**
     * Empties the old list, then keeps a shallow clone of the argument, so later adds or removes
     * on the caller's list do not reach this fragment; the elements themselves are shared.
     */
    public void setReqList(ArrayList<LockManagerReq> list) {
        mList.clear();
        mList = (ArrayList<LockManagerReq>) list.clone();
        if (mReqLvAdapter != null) {
            mReqLvAdapter.setList(mList);
        }
    }

    /**
     * Checks only that row 0 (the header when attached) is the first visible row, not its pixel
     * offset, so a partly scrolled first row still counts as the top; needs req_lv to be non-null.
     */
    private boolean isLvTop() {
        return req_lv.getFirstVisiblePosition() == 0 ? true : false;
    }

    /**
     * When headers or footers are attached, the list's adapter is a wrapper whose count includes
     * them; the null checks make this false before onCreateView has run.
     */
    private boolean isLvBottom() {
        return req_lv != null && req_lv.getAdapter() != null && req_lv.getLastVisiblePosition() == req_lv.getAdapter().getCount() - 1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One full turn per 1000 ms about the view's centre, linear and repeated forever; header and
     * footer spinners share this instance.
     */
    public void initAnim() {
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void startAnim(View view,RotateAnimation anim) {
        view.startAnimation(anim);
    }

    public void clearAnim(View view) {
        view.clearAnimation();
    }

    /**
     * Resizes the header by the finger's movement since the last move event. Example: at height
     * 150, a move of 80 px down gives 230, which is clamped to 200 and switches the text to the
     * release prompt; a later move 30 px up shrinks it to 170.
     */
    private void pullDownView() {
        int headerHeight = headerRefreshView.getLayoutParams().height;
        int deltaHeader = mYMoveCur - mYMoveLast;
        int negativeHeader = (mYMoveLast - mYMoveCur);
        if (isLvTop()) {
            // Acts once the header is already attached, or once the finger has travelled
            // itemHeight below the press point.
            if (isAddHeader || (mYMoveCur - mYDown >= itemHeight)) {
                if (deltaHeader > 0) {
                    // Already at full height, so downward moves change nothing.
                    if (headerHeight == refreshHeight) {
                        return;
                    }
                    headerHeight += deltaHeader;
                    if (headerHeight > refreshHeight) {
                        headerHeight = refreshHeight;
                        headerRefresh_tv.setText("松手刷新");
                    }
                    // Views inside a ListView need AbsListView.LayoutParams, so fresh params are
                    // built instead of editing the old ones.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
                    headerRefreshView.setLayoutParams(params);
                    if (!isAddHeader) {
                        isAddHeader = true;
                        req_lv.addHeaderView(headerRefreshView);
                    }
                } else if (headerHeight > negativeHeader) {
                    headerHeight -= negativeHeader;
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
                    headerRefreshView.setLayoutParams(params);
                }
            }
        }
    }


    /**
     * Mirror of pullDownView for the footer: upward finger movement grows it and downward movement
     * shrinks it, gated by isLvBottom and by itemHeight measured upward from the press.
     */
    private void pullUpView() {
        int footerHeight = footerRefreshView.getLayoutParams().height;
        int deltaFooter = mYMoveLast - mYMoveCur;
        int negativeFooter = (mYMoveCur - mYMoveLast);
        if (isLvBottom()) {
            if (isAddFooter || (mYDown - mYMoveCur >= itemHeight)) {
                if (deltaFooter > 0) {
                    if (footerHeight == refreshHeight) {
                        return;
                    }
                    footerHeight += deltaFooter;
                    if (footerHeight > refreshHeight) {
                        footerHeight = refreshHeight;
                        footerRefresh_tv.setText("松手刷新");
                    }
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
                    footerRefreshView.setLayoutParams(params);
                    if (!isAddFooter) {
                        isAddFooter = true;
                        req_lv.addFooterView(footerRefreshView);
                    }
                } else {
                    if (footerHeight > negativeFooter) {
                        footerHeight -= negativeFooter;
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
                        footerRefreshView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Runs on release. A fully pulled header shows the refreshing text and spinner, then collapses
     * after 5000 ms; a shorter pull collapses and detaches at once. isAddHeader stays true during
     * the delay.
     */
    private void pullDownRefresh() {
        int headerHeight = headerRefreshView.getLayoutParams().height;
        if (isAddHeader) {
            if (headerHeight >= refreshHeight) {
                headerRefresh_tv.setText("正在刷新");
                headerAnim_iv.setVisibility(View.VISIBLE);
                startAnim(headerAnim_iv,mRotateAnimation);
                myHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAddHeader = false;
                        // Resets to 1 px so the next pull grows from there rather than from the
                        // layout's inflated height.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                        headerRefreshView.setLayoutParams(params);
                        req_lv.removeHeaderView(headerRefreshView);
                        headerRefresh_tv.setText("下拉刷新");
                        headerAnim_iv.setVisibility(View.GONE);
                        clearAnim(headerAnim_iv);
                    }
                }, 5 * 1000);
            } else {
                isAddHeader = false;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                headerRefreshView.setLayoutParams(params);
                req_lv.removeHeaderView(headerRefreshView);
            }
        }
    }

    /**
     * Release handling for the footer, following the same steps as pullDownRefresh with the
     * footer's views and texts.
     */
    private void pullUpRefresh() {
        int footerHeight = footerRefreshView.getLayoutParams().height;
        if (isAddFooter) {
            if (footerHeight >= refreshHeight) {
                footerRefresh_tv.setText("正在刷新");
                footerAnim_iv.setVisibility(View.VISIBLE);
                startAnim(footerAnim_iv,mRotateAnimation);
                myHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAddFooter = false;
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                        footerRefreshView.setLayoutParams(params);
                        req_lv.removeFooterView(footerRefreshView);
                        footerRefresh_tv.setText("上拉刷新");
                        footerAnim_iv.setVisibility(View.GONE);
                        clearAnim(footerAnim_iv);
                    }
                }, 5 * 1000);
            } else {
                isAddFooter = false;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                footerRefreshView.setLayoutParams(params);
                req_lv.removeFooterView(footerRefreshView);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Press records the start Y; each move runs both pull methods, and the sign of the
        // movement decides which one grows; release zeroes the coordinates and runs both release
        // handlers.
        onTouchListener = new LockManagerActivity.MyOnTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                if(!isVisible){
                    return ;
                }
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mYDown = (int) ev.getRawY();
                        mYMoveCur = mYDown;
                        mYMoveLast = mYDown;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mYMoveCur = (int) ev.getRawY();
                        pullDownView();
                        pullUpView();
                        // Must come after the pull calls so they see the distance since the
                        // previous move, not zero.
                        mYMoveLast = mYMoveCur;
                        break;
                    case MotionEvent.ACTION_UP:
                        mYDown = 0;
                        mYMoveLast = 0;
                        mYMoveCur = 0;
                        pullDownRefresh();
                        pullUpRefresh();
                        break;

                }
            }
        };
        // The cast requires the host to be a LockManagerActivity; this is the only place the
        // listener is registered.
        if(canRefresh){
            ((LockManagerActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
        }
        // Builds the shared rotation before any release can try to start it.
        initAnim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lockManagerLv = inflater.inflate(R.layout.fragment_lock_manager_work_lv, container, false);
        // The same refresh layout is inflated twice so the header and footer are separate view
        // instances.
        headerRefreshView = inflater.inflate(R.layout.refresh_1, container, false);
        footerRefreshView = inflater.inflate(R.layout.refresh_1, container, false);
        headerRefresh_tv = (TextView) headerRefreshView.findViewById(R.id.refresh_tv);
        headerAnim_iv = (ImageView) headerRefreshView.findViewById(R.id.anim_iv);
        footerRefresh_tv = (TextView) footerRefreshView.findViewById(R.id.refresh_tv);
        footerAnim_iv = (ImageView) footerRefreshView.findViewById(R.id.anim_iv);
        req_lv = ((ListView) lockManagerLv.findViewById(R.id.req_lv));
        mReqLvAdapter = new ReqLvAdapter(getContext(),"apply_lock","申请时间 : ",true);
        req_lv.setAdapter(mReqLvAdapter);
        req_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header only while it is attached; the footer is recognised by
                // view identity.
                if((isAddHeader && position ==0) || view == footerRefreshView){
                    return;
                }else{
                    // The row's tag is read as the request it shows; getWhose 0 opens the sponsor
                    // screen, 1 opens the approve screen, and any other value does nothing.
                    reqCur = (LockManagerReq)(view.getTag());
                    switch(reqCur.getWhose()){
                        case 0:
                            Intent lockMannagerApplyIntent = new Intent(getContext(), LockManagerOpenSponsorActivity.class);
                            lockMannagerApplyIntent.putExtra("LOCK_REQUEST",reqCur);
                            startActivity(lockMannagerApplyIntent);
                            return;
                        case 1:
                            Intent lockMannagerApproveIntent = new Intent(getContext(), LockManagerApproveActivity.class);
                            lockMannagerApproveIntent.putExtra("LOCK_REQUEST",reqCur);
                            startActivity(lockMannagerApproveIntent);
                            return;
                    }
                }
            }
        });
        return lockManagerLv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-pushes the list so data set while the view did not exist is shown.
        mReqLvAdapter.setList(mList);
    }
}
