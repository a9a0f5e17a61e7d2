/*
 * Comment screen that lists comments as expandable groups with their replies, and sends new
 * comments, replies and paging requests through lbrSendHandle. Answers come back as event-bus acks
 * on the main thread. The list ack rebuilds the adapter from CommentManager. The set ack inserts
 * the stored comment or reply and clears the input. The like ack bumps a count. replyCommentId is
 * set by tapping a group and cleared only after a successful send, so it decides which kind of
 * message the send button produces.
 */
package brireNor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import dataManager.CommentManager;
import dataManager.UserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lbr.core.JFrame;
import lbr.potocalhandle.lbrSendHandle;
import lbr.protocalReceive.lbrReceGetCommentListAck;
import lbr.protocalReceive.lbrReceSetCommentAck;
import lbr.protocalReceive.lbrReceSetCommentSupportAck;

import util.Util;

import brireNor.adapter.CommentExpandAdapter;
import brireNor.bean.CommentDetailBean;
import brireNor.bean.CommentExpandableListView;
import brireNor.bean.ReplyDetailBean;
import brireNor.subView.BaseFragmentActivity;

/**
 * 用户评论：评论列表（回复显示在评论下），发表评论、回复评论和点赞。
 */
public class UserCommentActivity extends BaseFragmentActivity {
    // 每次请求的评论条数
    private static final String COMMENT_PAGE_COUNT = "20";

    private ImageView backIv;
    private TextView title_name_tv;
    private CommentExpandableListView comment_lv;
    private TextView comment_empty_tv;
    private TextView comment_more_tv;
    private EditText comment_et;
    private TextView comment_send_tv;
    private CommentExpandAdapter commentAdapter;
    /**
     * This is the activity's own copy; it is replaced on each list ack, and eventReceSetCommentAck
     * searches it to find a reply's parent group.
     */
    private ArrayList<CommentDetailBean> commentList;
    // 正在回复的评论，null表示发表新评论
    private String replyCommentId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name_tv = (TextView) findViewById(R.id.title_name_tv);
        title_name_tv.setText(R.string.user_comment);

        comment_empty_tv = (TextView) findViewById(R.id.comment_empty_tv);
        comment_more_tv = (TextView) findViewById(R.id.comment_more_tv);
        comment_et = (EditText) findViewById(R.id.comment_et);
        comment_send_tv = (TextView) findViewById(R.id.comment_send_tv);
        comment_lv = (CommentExpandableListView) findViewById(R.id.comment_lv);

        // The adapter works on a copy, so the receive thread never changes the rows under the list.
        commentList = new ArrayList<CommentDetailBean>(CommentManager.getInstance().getCommentList());
        commentAdapter = new CommentExpandAdapter(this, commentList);
        // The default group arrow is hidden because every group is kept expanded by expandAll.
        comment_lv.setGroupIndicator(null);
        // The empty text follows the adapter's group count each time the list view reports a data
        // change, so it shows when zero comments are loaded.
        comment_lv.setDataChangedListener(new CommentExpandableListView.DataChangedListener() {
            @Override
            public void onSuccess() {
                comment_empty_tv.setVisibility(commentAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        comment_lv.setAdapter(commentAdapter);
        // Groups start collapsed in an ExpandableListView, so all of them are expanded to show the
        // replies under each comment. The same call is repeated after each refresh, because new
        // groups are collapsed again.
        expandAll();

        // 点击别人的评论进行回复
        comment_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CommentDetailBean comment = (CommentDetailBean) commentAdapter.getGroup(groupPosition);
                // Tapping your own comment is consumed and does nothing. A comment with a null uid
                // does not match, so it can still be replied to.
                if (comment.getUid() != null && comment.getUid().equals(UserManager.getInstance().getAppUid())) {
                    return true;
                }
                replyCommentId = comment.getId();
                comment_et.setHint("回复 " + comment.getNickname() + ":");
                comment_et.requestFocus();
                // Consumed, so the replies stay expanded.
                return true;
            }
        });

        // Paging backwards uses CommentManager.min_time as the cursor with direction "1". The list
        // ack hides this button once a page comes back short.
        comment_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更早的评论
                lbrSendHandle.getInstance().sendAppGetCommentlist(CommentManager.getInstance().min_time, COMMENT_PAGE_COUNT, "1");
            }
        });

        comment_send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty, shows an error
                // and sends nothing. The text is not cleared here; a failed send keeps both the
                // text and the reply target.
                String content = comment_et.getText().toString().trim();
                if (content.length() == 0) {
                    comment_et.setError(getResources().getString(R.string.no_empty));
                    return;
                }
                // parentid "0" with type "0" is a new comment; a reply names its comment with type "1".
                if (replyCommentId != null) {
                    lbrSendHandle.getInstance().sendAppSetComment(replyCommentId, "1", content);
                } else {
                    lbrSendHandle.getInstance().sendAppSetComment("0", "0", content);
                }
            }
        });

        // Which page to ask for depends on the cached list. With nothing cached, it fetches older
        // comments starting from now. Otherwise it fetches newer comments after max_time with
        // direction "0".
        if (commentList.size() == 0) {
            // 最新的评论
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The current time is formatted in the same "yyyy-MM-dd HH:mm:ss" text that comments
            // carry in creattime.
            lbrSendHandle.getInstance().sendAppGetCommentlist(now, COMMENT_PAGE_COUNT, "1");
        } else {
            // 上次之后的新评论
            lbrSendHandle.getInstance().sendAppGetCommentlist(CommentManager.getInstance().max_time, COMMENT_PAGE_COUNT, "0");
        }
    }

    /**
     * Loops over the current group count, so it must run after the adapter has been given the new
     * data.
     */
    private void expandAll() {
        for (int i = 0; i < commentAdapter.getGroupCount(); i++) {
            comment_lv.expandGroup(i);
        }
    }

    /**
     * Runs only after a successful set ack. Clearing replyCommentId makes the next send a new
     * top-level comment again.
     */
    private void resetInput() {
        replyCommentId = null;
        comment_et.setText("");
        comment_et.setHint(R.string.user_comment_hint);
    }

    /**
     * lbrReceHandle has already put the page into CommentManager.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceGetCommentListAck(lbrReceGetCommentListAck ack) {
        // The whole list is rebuilt from CommentManager rather than appended, so the adapter
        // always mirrors the manager's merged list.
        commentList = new ArrayList<CommentDetailBean>(CommentManager.getInstance().getCommentList());
        commentAdapter.refreshommentBeanList(commentList);
        commentAdapter.notifyDataSetChanged();
        expandAll();
        // A short page means there is nothing older to fetch.
        if ("1".equals(ack.getDirection()) && (ack.getList() == null || ack.getList().size() < Util.StringToInt(COMMENT_PAGE_COUNT))) {
            comment_more_tv.setVisibility(View.GONE);
        }
    }

    /**
     * The ack carries the stored comment or reply; parentid tells which it is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceSetCommentAck(lbrReceSetCommentAck ack) {
        // On failure the server's message is shown, or a fixed fallback if it is null. The input
        // and reply target are kept.
        if (ack.getCode() != 200) {
            Util.showToast(this, ack.getMsg() != null ? ack.getMsg() : "评论失败");
            return;
        }
        // The ack is written back to JSON and parsed as whichever bean fits, so its matching
        // fields fill a ReplyDetailBean or a CommentDetailBean.
        String json = JFrame.sGson.toJson(ack);
        int groupPosition = -1;
        // A linear search for the group whose id equals the ack's parentid. If no loaded comment
        // matches, the ack is treated as a new top-level comment.
        for (int i = 0; i < commentList.size(); i++) {
            if (commentList.get(i).getId() != null && commentList.get(i).getId().equals(ack.parentid)) {
                groupPosition = i;
                break;
            }
        }
        if (groupPosition >= 0) {
            commentAdapter.addTheReplyData(JFrame.sGson.fromJson(json, ReplyDetailBean.class), groupPosition);
            // The parent group is expanded so the reply just added is visible.
            comment_lv.expandGroup(groupPosition);
        } else {
            CommentDetailBean comment = JFrame.sGson.fromJson(json, CommentDetailBean.class);
            ArrayList<CommentDetailBean> newList = new ArrayList<CommentDetailBean>();
            newList.add(comment);
            // Kept in CommentManager too, so max_time moves past it and it is not fetched again.
            CommentManager.getInstance().addCommentList(newList, "0");
            commentAdapter.addTheCommentData(comment);
            // The new comment forms a new, collapsed group, so all groups are expanded again.
            expandAll();
        }
        resetInput();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventReceSetCommentSupportAck(lbrReceSetCommentSupportAck ack) {
        // Likes are counted only on code 200, by comment id. Other codes leave the count unchanged
        // and show nothing.
        if (ack.getCode() == 200) {
            commentAdapter.addLikeCount(ack.id);
        }
    }
}
