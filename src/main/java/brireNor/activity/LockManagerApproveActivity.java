/*
 * Shows one lock-open request passed in the launching intent under "LOCK_REQUEST" and lets the
 * user add a remark to it, reject it or approve it. onCreate reads the request, initView binds the
 * views and routes every click through one shared listener to commitListenerProc, and itemReqProc
 * fills the fields and picks the visible controls from the request state. Each action builds an
 * lbrNotionRequest with action "apply_lock" and a status code, sends it through the lbrSendHandle
 * singleton and shows a pending prompt. Replies arrive as EventBus events on the main thread; they
 * close that prompt and, for a comment reply about this request, redraw the comment list.
 */
package brireNor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import quavaVia.IPDevice;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalCommom.lbrAuthorityRequest;
import lbr.protocalCommom.lbrCommentRes;
import lbr.protocalCommom.lbrNotionRequest;

import brireNor.bean.LockManagerArea;
import brireNor.bean.LockManagerAreas;
import brireNor.bean.LockManagerComment;
import brireNor.bean.LockManagerReq;
import brireNor.bean.LockManagerReqs;
import brireNor.subView.BaseFragmentActivity;
import brireNor.subView.MyPromptPopWindowView;

public class LockManagerApproveActivity extends BaseFragmentActivity
{
    private ImageView backIv;
    private TextView title_name_tv;

    private LinearLayout rootLl;

    private LinearLayout req_proc_comment_ll;
    private TextView req_proc_id_tv;
    private TextView req_proc_dev_id_tv;
    private TextView req_proc_dev_name_tv;
    private TextView req_proc_time_tv;
    private TextView req_proc_sponsor_tv;
    private TextView req_proc_approve_tv;
    private TextView req_proc_start_time_tv;
    private TextView req_proc_end_time_tv;
    private TextView req_proc_state_tv;
    private TextView req_proc_dev_run_state_tv;
    private TextView req_proc_report_repair_et;
    private TextView req_proc_comment_add_tv;
    private TextView req_proc_comment_commit_tv;
    private TextView req_proc_comment_err_tv;
    private LinearLayout req_proc_comment_et_ll;
    private EditText req_proc_comment_et;
    private LinearLayout approve_open_lock_req_ll;
    private TextView reject_open_lock_req_tv;
    private TextView agree_open_lock_req_tv;


    /**
     * One listener is shared by the back button, the remark toggle, the remark submit, reject and
     * approve; commitListenerProc tells them apart by view id.
     */
    private View.OnClickListener commitListener;

    /**
     * Anchored on rootLl; it is built only after itemReqProc has run, and it is used only by click
     * handlers and event handlers.
     */
    private MyPromptPopWindowView myPromptPopWindowView;

    /**
     * The request on screen. It is set from the intent in onCreate and replaced by the cached copy
     * in eventCommentRes; itemReqProc reads it without a null check.
     */
    private LockManagerReq myRequest = null;

    /**
     * Set only when the area cache already holds this device; otherwise it stays null.
     */
    private IPDevice myDev = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_manager_approve);

        // itemReqProc runs next and calls methods on this value directly, so the launching intent
        // must carry a LockManagerReq under this key.
        myRequest = (LockManagerReq) getIntent().getSerializableExtra("LOCK_REQUEST");
        initView();
        itemReqProc();
        myPromptPopWindowView = new MyPromptPopWindowView(this,this,rootLl);
    }


    private void initView()
    {
        rootLl = (LinearLayout)findViewById(R.id.rootLl);

        backIv = (ImageView) findViewById(R.id.back);

        title_name_tv = (TextView)findViewById(R.id.title_name_tv);
        title_name_tv.setText("我的开锁申请");
        //申请详情
        req_proc_comment_ll = (LinearLayout) findViewById(R.id.req_proc_comment_ll);
        req_proc_id_tv = (TextView) findViewById(R.id.req_proc_id_tv);
        req_proc_dev_id_tv = (TextView) findViewById(R.id.req_proc_dev_id_tv);
        req_proc_dev_name_tv = (TextView) findViewById(R.id.req_proc_dev_name_tv);
        req_proc_time_tv = (TextView) findViewById(R.id.req_proc_time_tv);
        req_proc_sponsor_tv = (TextView) findViewById(R.id.req_proc_sponsor_tv);
        req_proc_approve_tv = (TextView) findViewById(R.id.req_proc_approve_tv);
        req_proc_start_time_tv = (TextView) findViewById(R.id.req_proc_start_time_tv);
        req_proc_end_time_tv = (TextView) findViewById(R.id.req_proc_end_time_tv);
        req_proc_state_tv = (TextView) findViewById(R.id.req_proc_state_tv);
        req_proc_dev_run_state_tv = (TextView) findViewById(R.id.req_proc_dev_run_state_tv);
        req_proc_report_repair_et = (TextView) findViewById(R.id.req_proc_report_repair_et);
        req_proc_comment_add_tv = (TextView) findViewById(R.id.req_proc_comment_add_tv);
        req_proc_comment_commit_tv = (TextView) findViewById(R.id.req_proc_comment_commit_tv);
        req_proc_comment_err_tv = (TextView) findViewById(R.id.req_proc_comment_err_tv);
        req_proc_comment_et_ll = (LinearLayout)findViewById(R.id.req_proc_comment_et_ll);
        req_proc_comment_et = (EditText) findViewById(R.id.req_proc_comment_et);
        approve_open_lock_req_ll = (LinearLayout)findViewById(R.id.approve_open_lock_req_ll);
        reject_open_lock_req_tv = (TextView) findViewById(R.id.reject_open_lock_req_tv);
        agree_open_lock_req_tv = (TextView) findViewById(R.id.agree_open_lock_req_tv);


        //添加对输入框的监听
        req_proc_comment_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This only hides the empty-remark error once text is typed; showing the error is
                // left to the submit branch.
                if(s.length() > 0)
                {
                    req_proc_comment_err_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        commitListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commitListenerProc(v);
            }
        };

        //添加各种监听器
        backIv.setOnClickListener(commitListener);
        req_proc_comment_commit_tv.setOnClickListener(commitListener);
        req_proc_comment_add_tv.setOnClickListener(commitListener);
        reject_open_lock_req_tv.setOnClickListener(commitListener);
        agree_open_lock_req_tv.setOnClickListener(commitListener);
    }

    /**
     * The request object built here is the one filled by the reject and approve branches; the
     * remark branch replaces it with a fresh one.
     */
    private void commitListenerProc(View v)
    {
        String applicationId;
        lbrNotionRequest lbrNotionRequest = new lbrNotionRequest();

        switch (v.getId())
        {
            //退出
            case R.id.back:
                finish();
                break;

            //点击添加备注
            case  R.id.req_proc_comment_add_tv:
                // Works as a toggle. Closing the editor also clears the typed text and the error,
                // and the label goes back to "添加备注".
                if(req_proc_comment_et_ll.getVisibility() == View.VISIBLE)
                {
                    req_proc_comment_et_ll.setVisibility(View.GONE);
                    req_proc_comment_commit_tv.setVisibility(View.GONE);
                    req_proc_comment_err_tv.setVisibility(View.GONE);
                    req_proc_comment_add_tv.setText("添加备注");
                    req_proc_comment_et.setText("");
                }
                else
                {
                    req_proc_comment_et_ll.setVisibility(View.VISIBLE);
                    req_proc_comment_commit_tv.setVisibility(View.VISIBLE);
                    req_proc_comment_add_tv.setText("取消");
                }
                break;

            //提交备注到服务器
            case  R.id.req_proc_comment_commit_tv:
                // The id and device id are read back from the text views that itemReqProc filled,
                // so they are the strings shown; for example, a request id of 42 is sent as "42".
                applicationId = req_proc_id_tv.getText().toString();
                String did;
                did = req_proc_dev_id_tv.getText().toString();
                String annotation = req_proc_comment_et.getText().toString();
                // The editor is cleared before the check, so the typed text is dropped whether the
                // submit succeeds or fails.
                req_proc_comment_et.setText("");

                // An empty remark only shows the error and sends nothing; the editor stays open so
                // the user can retry.
                if(annotation == null  ||  annotation.length() == 0)
                {
                    req_proc_comment_err_tv.setVisibility(View.VISIBLE);
                    break;
                }

                req_proc_comment_add_tv.setText("添加备注");
                req_proc_comment_et_ll.setVisibility(View.GONE);
                req_proc_comment_commit_tv.setVisibility(View.GONE);
                // The prompt stays up until one of the event handlers below dismisses it.
                myPromptPopWindowView.showPromptPopupWindow("正在提交",2000,false,10000);
                lbrNotionRequest = new lbrNotionRequest();
                lbrNotionRequest.setAction("apply_lock");
                lbrNotionRequest.setApplicationid(applicationId);
                lbrNotionRequest.setDid(did);
                lbrNotionRequest.setAnnotion(annotation);
                // Status 0 is sent for a plain remark, while the reject branch sends 3 and the
                // approve branch sends 2, all with the same action.
                lbrNotionRequest.setStatus(String.valueOf(0));
                lbrSendHandle.getInstance().sendAppNotionRequest(lbrNotionRequest);
                break;

            //驳回申请
            case  R.id.reject_open_lock_req_tv:
                did = req_proc_dev_id_tv.getText().toString();
                applicationId = req_proc_id_tv.getText().toString();
                // Unlike the remark branch, this one has no empty check: any editor text,
                // including none, is sent as the annotation.
                annotation = req_proc_comment_et.getText().toString();

                myPromptPopWindowView.showPromptPopupWindow("处理中",2000,false,10000);
                lbrNotionRequest.setAction("apply_lock");
                lbrNotionRequest.setApplicationid(applicationId);
                lbrNotionRequest.setDid(did);
                lbrNotionRequest.setAnnotion(annotation);
                lbrNotionRequest.setStatus(String.valueOf(3));
                lbrSendHandle.getInstance().sendAppNotionRequest(lbrNotionRequest);
                break;

            //审批通过
            case R.id.agree_open_lock_req_tv:
                did = req_proc_dev_id_tv.getText().toString();
                applicationId = req_proc_id_tv.getText().toString();
                annotation = req_proc_comment_et.getText().toString();

                // Here the request is sent before the prompt is shown, which is the reverse of the
                // reject branch.
                lbrNotionRequest.setAction("apply_lock");
                lbrNotionRequest.setApplicationid(applicationId);
                lbrNotionRequest.setDid(did);
                lbrNotionRequest.setAnnotion(annotation);
                lbrNotionRequest.setStatus(String.valueOf(2));
                lbrSendHandle.getInstance().sendAppNotionRequest(lbrNotionRequest);
                myPromptPopWindowView.showPromptPopupWindow("处理中",2000,false,10000);
                break;
        }
    }


    /**
     * Resets the remark editor, copies the request fields into the views, asks for device data,
     * draws the comments and finally picks the controls from the request state.
     */
    private void itemReqProc()
    {
        req_proc_comment_et_ll.setVisibility(View.GONE);
        req_proc_comment_commit_tv.setVisibility(View.GONE);
        req_proc_comment_err_tv.setVisibility(View.GONE);
        req_proc_comment_add_tv.setText("添加备注");
        req_proc_comment_et.setText("");
        req_proc_dev_name_tv.setText(myRequest.getName());
        req_proc_id_tv.setText(String.valueOf(myRequest.getId()));
        req_proc_dev_id_tv.setText(myRequest.getDid());
        req_proc_time_tv.setText(myRequest.getCreattime());
        req_proc_sponsor_tv.setText(myRequest.getTitle());
        req_proc_approve_tv.setText(myRequest.getApprove());
        req_proc_start_time_tv.setText(myRequest.getValidstarttime());
        req_proc_end_time_tv.setText(myRequest.getValidendtime());
        // Both the remark toggle and the approve/reject row start hidden; the state switch below
        // shows them again only for states 1 and 2.
        req_proc_comment_add_tv.setVisibility(View.GONE);
        approve_open_lock_req_ll.setVisibility(View.GONE);

        LockManagerArea lockManagerArea = LockManagerAreas.getInstance().getAreaByDid(myRequest.getDid() , false);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.devmac));
        // This parameter request, keyed by the R.string.devmac resource under "agent", is sent
        // every time, whether or not the area cache already holds the device.
        lbrSendHandle.getInstance().sendAppParamGetRequest(myRequest.getDid() , "agent" , arrayList);
        // When no area is cached, device info and the sensor list are requested instead, and the
        // run-state text keeps its layout value because nothing here fills it later.
        if(lockManagerArea == null)
        {
            //请求设备信息和传感器列表
            lbrSendHandle.getInstance().sendGetDeviceInfoRequest(myRequest.getDid());
            lbrSendHandle.getInstance().sendSendGetSensorList(myRequest.getDid());
        }
        else
        {
            myDev = lockManagerArea.getDevice();
            // Any run state other than 0, 1 or 2 shows "正常运行", the same as 1. For example, a run
            // state of 5 falls to the default branch.
            switch (Integer.valueOf(myDev.getRunstate()))
            {
                case 0:
                    req_proc_dev_run_state_tv.setText("待审核");
                    break;
                case 1:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
                case 2:
                    req_proc_dev_run_state_tv.setText("报修中");
                    break;
                default:
                    req_proc_dev_run_state_tv.setText("正常运行");
                    break;
            }
        }

        //添加评论到界面
        addCommentView(myRequest);

        // State 1 shows the status text, the approve/reject row and the remark toggle; 2 shows
        // only the remark toggle; 3 and 4 only set the label. Any other value leaves the state
        // text unchanged and both controls hidden.
        switch (myRequest.getState())
        {
            //待审批
            case 1:
                req_proc_state_tv.setText("待审批");
                approve_open_lock_req_ll.setVisibility(View.VISIBLE);
                req_proc_comment_add_tv.setVisibility(View.VISIBLE);
                break;

            //已批准
            case 2:
                req_proc_state_tv.setText("已批准");
                req_proc_comment_add_tv.setVisibility(View.VISIBLE);
                break;

            //已驳回
            case 3:
                req_proc_state_tv.setText("已驳回");
                break;

            //已过期
            case 4:
                req_proc_state_tv.setText("已过期");
                break;
        }
    }


    /**
     * Rebuilds the whole comment list, one inflated row per comment with its title, content and
     * time, so it can be called again after a refresh without duplicating rows.
     */
    private void addCommentView(LockManagerReq lockManagerReq)
    {
        req_proc_comment_ll.removeAllViews();
        // The container's layout params are reset on every call to full width and content height.
        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        req_proc_comment_ll.setLayoutParams(commentParams);
        for(LockManagerComment lockManagerComment : lockManagerReq.getComments())
        {
            // Inflating with a null parent drops the root layout params from the XML; addView then
            // gives the row default LinearLayout params.
            View view = getLayoutInflater().inflate(R.layout.req_comments, null);
            TextView userNameTv = (TextView)view.findViewById(R.id.comment_user_name_tv);
            TextView commentContentTv = (TextView)view.findViewById(R.id.comment_content_tv);
            TextView commentTimeTv = (TextView)view.findViewById(R.id.comment_time_tv);
            userNameTv.setText(lockManagerComment.getTitle());
            commentContentTv.setText(lockManagerComment.getContent());
            commentTimeTv.setText(lockManagerComment.getTime());
            req_proc_comment_ll.addView(view);
        }
    }


    //EventBus事件处理
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvAuthorityAck(lbrAuthorityRequest lbrAuthorityReq)
    {
        // Any lbrAuthorityRequest event closes the prompt with "申请成功", whichever request it
        // concerns.
        myPromptPopWindowView.dissMiss("申请成功",1000,true,true);
    }

    //收到重新获取某个申请评论成功回复
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventCommentRes(lbrCommentRes lbrCommentRes)
    {
        //如果是当前申请 ,更新评论到界面
        if(myRequest != null && lbrCommentRes.getId().equals(myRequest.getId()))
        {
            // myRequest is refreshed from the cached request list, so the next line shows its
            // latest comments.
            myRequest = LockManagerReqs.getInstance().getReqById(myRequest.getId());
            // Only the comment list is redrawn from the refreshed request; the state, fields and
            // buttons set by itemReqProc are left as they were.
            addCommentView(myRequest);
            // This closes the prompt shown by the remark, reject or approve branches once the
            // matching comment reply has arrived.
            myPromptPopWindowView.dissMiss("操作成功",1000,false,true);
        }
    }

    //收到添加评论及修改申请状态成功回复
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCommentAck(lbrNotionRequest lbrNotionRequest)
    {
        // Every lbrNotionRequest acknowledgement closes the prompt, with no check that it belongs
        // to the request on screen.
        myPromptPopWindowView.dissMiss("操作成功",1000,false,true);
    }

}
