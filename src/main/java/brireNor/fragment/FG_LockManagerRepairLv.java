/*
 * Shows a list of lock repair requests with hand-built pull-down and pull-up refresh, and a
 * full-screen popup where one request can be viewed, given a remark, rejected or finished. The
 * host activity forwards raw touch events to a listener built in onCreate; it tracks the finger,
 * grows or shrinks a header or footer view attached to the list, and on release either runs a
 * timed spinner or collapses that view. Tapping a row copies its request into reqCur and into the
 * popup's views, and the popup's buttons share one click handler that builds lbrNotionRequest
 * messages from the values shown. Replies arrive as EventBus events on the main thread; they close
 * the progress prompt and refresh comments or device info. setRootLl and setCanRefresh must be
 * called before onCreate, because both values are read there.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavia.control.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalCommom.lbrCommentRes;
import lbr.protocalCommom.lbrNotionRequest;

import brireNor.activity.LockManagerActivity;
import brireNor.adapter.ReqLvAdapter;
import brireNor.bean.LockManagerComment;
import brireNor.bean.LockManagerRepairs;
import brireNor.bean.LockManagerReq;
import brireNor.subView.MyPromptPopWindowView;

public class FG_LockManagerRepairLv extends Fragment {
    private ListView req_lv;
    private ReqLvAdapter mReqLvAdapter;
    /**
     * Backing list for the adapter; setReqList replaces it with a clone, and onResume hands it to
     * the adapter.
     */
    private ArrayList<LockManagerReq> mList = new ArrayList<LockManagerReq>();

    private LinearLayout rootLl;
    /**
     * Raw screen Y of the touch-down point, of the previous move event and of the current move
     * event; the move handlers work on the difference between the last two values.
     */
    private int mYDown, mYMoveLast, mYMoveCur;
    private View headerRefreshView, footerRefreshView;
    private TextView headerRefresh_tv, footerRefresh_tv;
    private ImageView headerAnim_iv, footerAnim_iv;
    /**
     * Height in pixels at which a header or footer counts as pulled far enough: it is both the cap
     * while dragging and the threshold checked on release.
     */
    private int refreshHeight = 200;
    private RotateAnimation mRotateAnimation;
    private int itemHeight;
    /**
     * True while headerRefreshView is attached to req_lv. It also lets later moves keep resizing
     * the header without checking the itemHeight distance again.
     */
    private boolean isAddHeader = false;
    private boolean isAddFooter = false;
    private LockManagerActivity.MyOnTouchListener onTouchListener;
    /**
     * Read once in onCreate to decide whether to register with the activity's touch dispatch, and
     * again in onDestroy to unregister, so it must not change between the two.
     */
    private boolean canRefresh = false;
    private View lockManagerLv;
    /**
     * Kept in step with setUserVisibleHint, so touches are ignored while another page of the host
     * is showing.
     */
    private boolean isVisible = false;
    private Handler myHandle = new Handler();

    //事务处理指针
    private LockManagerReq reqCur = null;
    private View repairProcView;
    private PopupWindow repairProcPopWindow;
    private TextView repairProcTitle_name_tv;
    private TextView repair_proc_dev_name_tv, repair_proc_time_tv, repair_proc_id_tv, repair_proc_dev_id_tv, repair_proc_sponsor_tv, repair_proc_approve_tv, repair_proc_state_tv;
    private ImageView repairProcBackIv;
    private TextView repair_proc_comment_add_tv, repair_proc_comment_commit_tv, repair_proc_comment_err_tv;
    private LinearLayout repair_proc_comment_et_ll, repair_proc_comment_ll;
    private EditText repair_proc_comment_et;
    private View.OnClickListener commitListener;
    private LinearLayout repair_lock_commit_req_ll;
    private TextView reject_repair_lock_req_tv, finish_repair_lock_req_tv;
    private MyPromptPopWindowView myPromptPopWindowView;

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }


    public void setRootLl(LinearLayout rootLl) {
        this.rootLl = rootLl;
    }

    /**
     * The incoming list is cloned, so later changes to the caller's list do not reach the adapter.
     * If the view does not exist yet, the adapter is null and onResume passes mList to it later.
     */
    public void setReqList(ArrayList<LockManagerReq> list) {
        mList.clear();
        mList = (ArrayList<LockManagerReq>) list.clone();
        if (mReqLvAdapter != null)
            mReqLvAdapter.setList(mList);
    }

    /**
     * firstVisiblePosition counts header views, so while the refresh header is attached and
     * visible this still reports the top.
     */
    private boolean isLvTop() {
        if (req_lv.getFirstVisiblePosition() == 0)
            return true;
        return false;
    }

    /**
     * When headers or footers are attached, the adapter that ListView returns includes them in
     * getCount, so the last index then refers to the footer. With few rows, both this and isLvTop
     * can be true at once.
     */
    private boolean isLvBottom() {
        if (req_lv != null && req_lv.getAdapter() != null) {
            if (req_lv.getLastVisiblePosition() == req_lv.getAdapter().getCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the fragment to be attached, since it uses getActivity for the input method
     * service.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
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
        EventBus.getDefault().unregister(this);
        if (canRefresh) {
            ((LockManagerActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
        }
    }

    /**
     * One full turn about the view's centre every 1000 ms, repeated forever at constant speed. The
     * same instance is shared by the header and footer spinner icons.
     */
    public void initAnim() {
        mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void startAnim(View view, RotateAnimation ra) {
        view.startAnimation(ra);
    }

    public void clearAnim(View view) {
        view.clearAnimation();
    }

    /**
     * Resizes the header during a drag. downHeight is positive when the finger moves down the
     * screen. Growth starts only at the top of the list and once the finger is at least itemHeight
     * below the touch-down point, or when the header is already attached. Example: height 150,
     * finger moves 80 px down, 230 is capped to 200 and the label switches to the release text.
     * Once the height equals refreshHeight, further downward moves are ignored.
     */
    private void pullDownView() {
        ViewGroup.LayoutParams para = headerRefreshView.getLayoutParams();
        int palHight = para.height;
        int downHeight = mYMoveCur - mYMoveLast;
        int upHeight = mYMoveLast - mYMoveCur;
        if (isLvTop()) {
            if (isAddHeader || (mYMoveCur - mYDown) >= itemHeight) {
                if (downHeight > 0) {
                    if (palHight != refreshHeight) {
                        palHight += downHeight;
                        if (palHight > refreshHeight) {
                            palHight = refreshHeight;
                            headerRefresh_tv.setText("松手刷新");
                        }
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, palHight);
                        headerRefreshView.setLayoutParams(params);
                        if (!isAddHeader) {
                            isAddHeader = true;
                            req_lv.addHeaderView(headerRefreshView);
                        }
                    }
                } else {
                    if (palHight > upHeight) {
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, palHight - upHeight);
                        headerRefreshView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Mirror of pullDownView for the footer, with the signs swapped: here downHeight is positive
     * when the finger moves up the screen (raw Y decreases), and the threshold is measured upward
     * from the touch-down point.
     */
    private void pullUpView() {
        ViewGroup.LayoutParams para = footerRefreshView.getLayoutParams();
        int palHight = para.height;
        int downHeight = mYMoveLast - mYMoveCur;
        int upHeight = mYMoveCur - mYMoveLast;
        if (isLvBottom()) {
            if (isAddFooter || (mYDown - mYMoveCur) >= itemHeight) {
                if (downHeight > 0) {
                    if (palHight != refreshHeight) {
                        palHight += downHeight;
                        if (palHight > refreshHeight) {
                            palHight = refreshHeight;
                            footerRefresh_tv.setText("松手刷新");
                        }
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, palHight);
                        footerRefreshView.setLayoutParams(params);
                        if (!isAddFooter) {
                            isAddFooter = true;
                            req_lv.addFooterView(footerRefreshView);
                        }
                    }
                } else {
                    if (palHight > upHeight) {
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, palHight - upHeight);
                        footerRefreshView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Runs on finger release. A header that reached refreshHeight shows the refreshing label and
     * spinner, and a delayed task on the main-thread handler collapses it after 5000 ms. A shorter
     * pull is collapsed and detached at once. Nothing happens if the header was never attached.
     */
    private void pullDownRefresh() {
        //下拉刷新
        ViewGroup.LayoutParams para = headerRefreshView.getLayoutParams();
        int palHight = para.height;
        if (isAddHeader) {
            if (palHight >= refreshHeight) {
                headerRefresh_tv.setText("正在刷新");
                headerAnim_iv.setVisibility(View.VISIBLE);
                startAnim(headerAnim_iv, mRotateAnimation);
                myHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The height is reset to 1 px rather than left at its dragged size, so the
                        // next pull grows from almost nothing. isAddHeader stays true until this
                        // task runs, so a drag during the 5 seconds resizes the same header.
                        isAddHeader = false;
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        headerRefreshView.setLayoutParams(params);
                        req_lv.removeHeaderView(headerRefreshView);
                        headerRefresh_tv.setText("下拉刷新");
                        headerAnim_iv.setVisibility(View.GONE);
                        clearAnim(headerAnim_iv);
                    }
                }, 5000);
            } else {
                isAddHeader = false;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                headerRefreshView.setLayoutParams(params);
                req_lv.removeHeaderView(headerRefreshView);
            }
        }
    }

    /**
     * Same release logic as pullDownRefresh, applied to the footer view and isAddFooter.
     */
    private void pullUpRefresh() {
        //上拉刷新
        ViewGroup.LayoutParams para = footerRefreshView.getLayoutParams();
        int palHight = para.height;
        if (isAddFooter) {
            if (palHight >= refreshHeight) {
                footerRefresh_tv.setText("正在刷新");
                footerAnim_iv.setVisibility(View.VISIBLE);
                startAnim(footerAnim_iv, mRotateAnimation);
                myHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAddFooter = false;
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        footerRefreshView.setLayoutParams(params);
                        req_lv.removeFooterView(footerRefreshView);
                        footerRefresh_tv.setText("上拉刷新");
                        footerAnim_iv.setVisibility(View.GONE);
                        clearAnim(footerAnim_iv);
                    }
                }, 5000);
            } else {
                isAddFooter = false;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                footerRefreshView.setLayoutParams(params);
                req_lv.removeFooterView(footerRefreshView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy. The three @Subscribe
        // methods below receive events only between these two calls.
        EventBus.getDefault().register(this);
        //注册弹出窗口
        myPromptPopWindowView = new MyPromptPopWindowView(getContext(), getActivity(), rootLl);
        myPromptPopWindowView.setMyPopWindow(null);
        //下拉刷新等等
        onTouchListener = new LockManagerActivity.MyOnTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                // Every pager page may be registered with the activity, so only the visible one
                // reacts.
                if (!isVisible) {
                    return;
                }
                switch (ev.getAction()) {
                    // All three coordinates start at the touch-down point, so the first move's
                    // delta is measured from there.
                    case MotionEvent.ACTION_DOWN:
                        mYDown = (int) ev.getRawY();
                        mYMoveCur = mYDown;
                        mYMoveLast = mYDown;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Both directions are evaluated on every move. isLvTop, isLvBottom and the
                        // sign of the delta decide which of them acts. mYMoveLast is updated only
                        // afterwards, so both see the same delta.
                        mYMoveCur = (int) ev.getRawY();
                        pullDownView();
                        pullUpView();
                        mYMoveLast = mYMoveCur;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Coordinates are cleared before the release handlers run. Those handlers
                        // use only the current view heights, not these values.
                        mYDown = 0;
                        mYMoveLast = 0;
                        mYMoveCur = 0;
                        pullDownRefresh();
                        pullUpRefresh();
                        break;
                    default:
                        break;
                }
            }
        };
        if (canRefresh) {
            ((LockManagerActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
        }

        // Must run before any release, because pullDownRefresh and pullUpRefresh start
        // mRotateAnimation.
        initAnim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lockManagerLv = inflater.inflate(R.layout.fragment_lock_manager_repair_lv, container, false);
        // The same refresh layout is inflated twice, so the header and footer are separate views
        // with their own label and icon.
        headerRefreshView = inflater.inflate(R.layout.refresh_1, container, false);
        footerRefreshView = inflater.inflate(R.layout.refresh_1, container, false);
        headerRefresh_tv = (TextView) headerRefreshView.findViewById(R.id.refresh_tv);
        headerAnim_iv = (ImageView) headerRefreshView.findViewById(R.id.anim_iv);
        footerRefresh_tv = (TextView) footerRefreshView.findViewById(R.id.refresh_tv);
        footerAnim_iv = (ImageView) footerRefreshView.findViewById(R.id.anim_iv);
        //事务处理PopWindow
        initRepairProcPop(inflater);

        req_lv = (ListView) lockManagerLv.findViewById(R.id.req_lv);
        mReqLvAdapter = new ReqLvAdapter(getContext(), "repair_lock", "报修时间 : ", false);
        req_lv.setAdapter(mReqLvAdapter);
        req_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the refresh header while it is attached. The footer is recognised
                // by view identity because its position depends on the number of rows. Taps on
                // either are ignored.
                if ((isAddHeader && position == 0) || view == footerRefreshView) {

                } else {
                    //恢复初始状态
                    repair_proc_comment_et_ll.setVisibility(View.GONE);
                    repair_proc_comment_commit_tv.setVisibility(View.GONE);
                    repair_proc_comment_err_tv.setVisibility(View.GONE);
                    repair_proc_comment_add_tv.setText("添加备注");
                    repair_proc_comment_et.setText("");

                    // Relies on each row view carrying its LockManagerReq as its tag.
                    reqCur = (LockManagerReq) view.getTag();
                    repair_proc_dev_name_tv.setText(reqCur.getName());
                    repair_proc_id_tv.setText(String.valueOf(reqCur.getId()));
                    repair_proc_dev_id_tv.setText(reqCur.getDid());
                    repair_proc_time_tv.setText(reqCur.getCreattime());
                    repair_proc_sponsor_tv.setText(reqCur.getTitle());
                    repair_proc_approve_tv.setText(reqCur.getApprove());
                    // Hidden first so that itemRepairProc can show it again only for requests in
                    // state 1.
                    repair_proc_comment_add_tv.setVisibility(View.GONE);
                    itemRepairProc();
                    addCommentView(reqCur);
                    showOpenLockReqPopupWindow();
                }
            }
        });

        return lockManagerLv;
    }

    /**
     * State 1 shows the reject and finish buttons and the remark link. States 3 and 4 only set the
     * label, and they match the status codes sent by the reject and finish buttons. Any other
     * state leaves the label text unchanged. whose picks the title: 0 for the user's own
     * application, 1 for an approval.
     */
    private void itemRepairProc() {
        repair_lock_commit_req_ll.setVisibility(View.GONE);
        switch (reqCur.getState()) {
            case 1 :
                repair_proc_state_tv.setText("报修中");
                repair_lock_commit_req_ll.setVisibility(View.VISIBLE);
                repair_proc_comment_add_tv.setVisibility(View.VISIBLE);
                break;
            case 3 :
                repair_proc_state_tv.setText("已撤销");
                break;
            case 4 :
                repair_proc_state_tv.setText("已完成");
                break;
        }
        switch (reqCur.getWhose()) {
            case 0 :
                repairProcTitle_name_tv.setText("我的报修申请");
                break;
            case 1 :
                repairProcTitle_name_tv.setText("我的报修审批");
                break;
        }
    }

    /**
     * Rebuilds the comment area from scratch, one inflated row per comment, so calling it again
     * after new comments arrive does not duplicate rows. An empty comment list leaves the area
     * empty.
     */
    private void addCommentView(LockManagerReq req) {
        repair_proc_comment_ll.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        repair_proc_comment_ll.setLayoutParams(layoutParams);
        for(LockManagerComment comment : req.getComments()){
            View commentView = getLayoutInflater().inflate(R.layout.req_comments, null);
            TextView user_name_tv;
            user_name_tv = (TextView)commentView.findViewById(R.id.comment_user_name_tv);
            user_name_tv.setText(comment.getTitle());
            TextView user_content_tv;
            user_content_tv = (TextView)commentView.findViewById(R.id.comment_content_tv);
            user_content_tv.setText(comment.getContent());
            TextView user_time_tv;
            user_time_tv = (TextView)commentView.findViewById(R.id.comment_time_tv);
            user_time_tv.setText(comment.getTime());
            repair_proc_comment_ll.addView(commentView);
        }
    }

    private void initRepairProcPop(LayoutInflater inflater){
        repairProcView = inflater.inflate(R.layout.repair_proc_pop, null);
        repairProcPopWindow = new PopupWindow(repairProcView);

        repairProcBackIv = (ImageView) repairProcView.findViewById(R.id.back);
        repairProcTitle_name_tv = (TextView) repairProcView.findViewById(R.id.title_name_tv);

        repair_proc_comment_ll = (LinearLayout) repairProcView.findViewById(R.id.repair_proc_comment_ll);

        repair_proc_id_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_id_tv);
        repair_proc_dev_id_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_dev_id_tv);
        repair_proc_dev_name_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_dev_name_tv);
        repair_proc_time_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_time_tv);
        repair_proc_sponsor_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_sponsor_tv);
        repair_proc_approve_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_approve_tv);
        repair_proc_state_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_state_tv);

        repair_proc_comment_add_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_comment_add_tv);
        repair_proc_comment_commit_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_comment_commit_tv);
        repair_proc_comment_err_tv = (TextView) repairProcView.findViewById(R.id.repair_proc_comment_err_tv);
        repair_proc_comment_et_ll = (LinearLayout) repairProcView.findViewById(R.id.repair_proc_comment_et_ll);
        repair_proc_comment_et = (EditText) repairProcView.findViewById(R.id.repair_proc_comment_et);

        repair_lock_commit_req_ll = (LinearLayout) repairProcView.findViewById(R.id.repair_lock_commit_req_ll);
        reject_repair_lock_req_tv = (TextView) repairProcView.findViewById(R.id.reject_repair_lock_req_tv);
        finish_repair_lock_req_tv = (TextView) repairProcView.findViewById(R.id.finish_repair_lock_req_tv);

        // Only clears the empty-remark error once text is typed. The error is shown by the commit
        // branch of commitListenerProc.
        repair_proc_comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.length() > 0){
                    repair_proc_comment_err_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // One listener for the back, remark toggle, commit, reject and finish views;
        // commitListenerProc tells them apart by view id.
        this.commitListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitListenerProc(view);
            }
        };

        repairProcBackIv.setOnClickListener(commitListener);
        repair_proc_comment_add_tv.setOnClickListener(commitListener);
        repair_proc_comment_commit_tv.setOnClickListener(commitListener);
        reject_repair_lock_req_tv.setOnClickListener(commitListener);
        finish_repair_lock_req_tv.setOnClickListener(commitListener);

    }

    /**
     * The keyboard is hidden first on every button press. All request fields are read back from
     * the popup's text views, which were filled on row tap, so each message refers to the request
     * currently shown.
     */
    private void commitListenerProc(View view) {
        lbrNotionRequest nt = new lbrNotionRequest();
        hideKeyboard(repair_proc_comment_et);
        switch (view.getId()) {
            case R.id.back :
                repairProcPopWindow.dismiss();
                break;
            case R.id.repair_proc_comment_add_tv :
                // Toggles the remark editor. Closing it also discards the typed text and hides the
                // error, and the label switches between add and cancel.
                if(repair_proc_comment_et_ll.getVisibility() == View.VISIBLE){
                    repair_proc_comment_et_ll.setVisibility(View.GONE);
                    repair_proc_comment_commit_tv.setVisibility(View.GONE);
                    repair_proc_comment_err_tv.setVisibility(View.GONE);
                    repair_proc_comment_add_tv.setText("添加备注");
                    repair_proc_comment_et.setText("");
                    hideKeyboard(repair_proc_comment_et);
                }else{
                    repair_proc_comment_et_ll.setVisibility(View.VISIBLE);
                    repair_proc_comment_commit_tv.setVisibility(View.VISIBLE);
                    repair_proc_comment_add_tv.setText("取消");
                }
                break;
            case R.id.repair_proc_comment_commit_tv :
                //发送评论
                String did_repair = repair_proc_dev_id_tv.getText().toString();
                String id = repair_proc_id_tv.getText().toString();
                String annotion = repair_proc_comment_et.getText().toString();
                // The editor is cleared before the check, but the check uses the text already
                // captured, so an empty submit shows the error and a non-empty one sends the
                // captured text.
                repair_proc_comment_et.setText("");
                if(annotion == null || annotion.length() == 0){
                    //显示注释为空
                    repair_proc_comment_err_tv.setVisibility(View.VISIBLE);
                }else{
                    repair_proc_comment_add_tv.setText("添加备注");
                    repair_proc_comment_et_ll.setVisibility(View.GONE);
                    repair_proc_comment_commit_tv.setVisibility(View.GONE);
                    myPromptPopWindowView.setMyPopWindow(null);
                    myPromptPopWindowView.showPromptPopupWindow("正在提交", 2000, false, 10000);
                    lbrNotionRequest notionRequest = new lbrNotionRequest();
                    notionRequest.setAction("repair_lock");
                    notionRequest.setApplicationid(id);
                    notionRequest.setDid(did_repair);
                    notionRequest.setAnnotion(annotion);
                    // Status 0 marks a plain remark, unlike the 3 and 4 sent by reject and finish.
                    notionRequest.setStatus(String.valueOf(0));
                    lbrSendHandle.getInstance().sendAppNotionRequest(notionRequest);
                }
                break;
            case R.id.reject_repair_lock_req_tv :
                //拒绝报修申请
                String did_reject = repair_proc_dev_id_tv.getText().toString();
                String id_reject = repair_proc_id_tv.getText().toString();
                String annotion_reject = repair_proc_comment_et.getText().toString();
                // Unlike remark submission, reject and finish pass the detail popup to the prompt.
                // Their annotation is whatever is in the editor, which may be empty, since neither
                // branch checks it.
                myPromptPopWindowView.setMyPopWindow(repairProcPopWindow);
                myPromptPopWindowView.showPromptPopupWindow("处理中", 2000, false, 10000);
                nt.setAction("repair_lock");
                nt.setApplicationid(id_reject);
                nt.setDid(did_reject);
                nt.setAnnotion(annotion_reject);
                // Status 3 matches the state that itemRepairProc labels as revoked.
                nt.setStatus(String.valueOf(3));
                lbrSendHandle.getInstance().sendAppNotionRequest(nt);
                break;
            case R.id.finish_repair_lock_req_tv :
                //完成报修申请
                String did_finish = repair_proc_dev_id_tv.getText().toString();
                String id_finish = repair_proc_id_tv.getText().toString();
                String annotion_finish = repair_proc_comment_et.getText().toString();

                nt.setAction("repair_lock");
                nt.setApplicationid(id_finish);
                nt.setDid(did_finish);
                nt.setAnnotion(annotion_finish);
                // Status 4 matches the state that itemRepairProc labels as completed. Here the
                // request is sent before the prompt is shown, the reverse of the reject branch.
                nt.setStatus(String.valueOf(4));
                lbrSendHandle.getInstance().sendAppNotionRequest(nt);
                myPromptPopWindowView.setMyPopWindow(repairProcPopWindow);
                myPromptPopWindowView.showPromptPopupWindow("处理中", 2000, false, 10000);
                break;
        }
    }

    /**
     * Full-screen and focusable so the remark EditText can take input. It is anchored to rootLl,
     * which must already be set, and it is shown only if not already on screen, so repeated row
     * taps just refresh its contents.
     */
    private void showOpenLockReqPopupWindow(){
        repairProcPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        repairProcPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        repairProcPopWindow.setFocusable(true);
        if(!repairProcPopWindow.isShowing()) {
            repairProcPopWindow.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where setReqList ran before onCreateView created the adapter.
        mReqLvAdapter.setList(mList);
    }

    //接收应答
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvAuthorityAck(lbrAuthorityRequest authorityRequest) {
        myPromptPopWindowView.dissMiss("处理成功", 1000, true, true);
        if(authorityRequest.getAction().equals("repair_lock")){
            //刷新相应门禁的权限信息
            lbrSendHandle.getInstance().sendGetDeviceInfoRequest(authorityRequest.getDid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventCommentRes(lbrCommentRes commentRes){
        // Ignores comment updates for requests other than the one opened last. The comments are
        // re-read from the LockManagerRepairs singleton rather than taken from the event.
        if(reqCur != null && commentRes.getId().equals(reqCur.getId()) ){
            addCommentView(LockManagerRepairs.getInstance().getReqById(reqCur.getId()));
            myPromptPopWindowView.dissMiss("操作成功", 1000, true, true);
        }
    }

    //应答针对备注的ACK
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCommentAck(lbrNotionRequest notionRequest){
        myPromptPopWindowView.dissMiss("操作成功", 1000, true, true);
    }

}
