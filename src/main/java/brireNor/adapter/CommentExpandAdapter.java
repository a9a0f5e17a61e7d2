/*
 * Shows comments as expandable groups with their replies as children. Rows are recycled views
 * whose widgets are cached in GroupHolder and ChildHolder. The comment list is held by reference,
 * so the add methods change the caller's list and then refresh. Pressing the heart on someone
 * else's comment sends a support request through lbrSendHandle, and addLikeCount later raises the
 * stored count for a comment id. The user's own comments are dimmed, their heart stays grey and
 * their reply text is hidden.
 */
package brireNor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavia.control.R;

import dataManager.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import lbr.potocalhandle.lbrSendHandle;

import brireNor.bean.CommentDetailBean;
import brireNor.bean.ReplyDetailBean;

public class CommentExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CommentDetailBean> commentBeanList;
    private List<ReplyDetailBean> replyBeanList;
    private int pageIndex = 1;
    private static final String TAG = "CommentExpandAdapter";
    boolean isLike = false;
    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {

        this.context = context;
        this.commentBeanList = commentBeanList;

    }

    //当评论被加入到list中时
    public void refreshommentBeanList(List<CommentDetailBean> commentBeanList) {
        // Only swaps the reference and makes no notifyDataSetChanged call, so callers must refresh
        // the view themselves.
        this.commentBeanList = commentBeanList;
    }

    /**
     * 获取组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    /**
     * 获取指定组中的子元素个数
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        // A null reply list and an empty one both give zero children.
        if (commentBeanList.get(groupPosition).getReplylist() == null) {
            return 0;
        } else if (commentBeanList.get(groupPosition).getReplylist().size() > 0) {
            return commentBeanList.get(groupPosition).getReplylist().size();
        }
        return 0;
    }

    /**
     * 获取指定组中的数据
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    /**
     * 获取指定组中的指定子元素数据。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if the comment's reply list is null; the list view asks only for children that
        // getChildrenCount reported.
        return commentBeanList.get(groupPosition).getReplylist().get(childPosition);
    }

    /**
     * 获取指定组的ID，这个组ID必须是唯一的
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取子元素ID
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one id with BaseExpandableListAdapter's
        // combining scheme, so children of different groups get different ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    /**
     * 获取组显示的视图
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final GroupHolder holder;

        // A layout is inflated only when there is no view to reuse, and the holder kept in its tag
        // spares repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);

            holder = new GroupHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Every comment shows the same bundled avatar, with the launcher icon if loading fails.
        Glide.with(context)
                .load(R.drawable.user_other)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(holder.logo);

        holder.tv_name.setText(commentBeanList.get(groupPosition).getNickname());

        holder.tv_time.setText(commentBeanList.get(groupPosition).getCreateTime());

        holder.tv_content.setText(commentBeanList.get(groupPosition).getContent());
        // Alpha, visibility and heart colour are reset on each bind because a recycled row may
        // still carry the dimmed look of an own comment bound earlier.
        isLike = false;
        holder.logo.setImageAlpha(100);
        holder.iv_like.setVisibility(View.VISIBLE);
        holder.tv_comment_item_replay.setVisibility(View.VISIBLE);

        holder.iv_like_count.setText(commentBeanList.get(groupPosition).getSupportcount());

        holder.iv_like.setColorFilter(Color.parseColor("#FF5C5C"));
        // The listener consumes every event by returning true. A press greys the heart. A release
        // sends the support request and restores the red tint, but only when the comment has a uid
        // different from the app user's.
        holder.iv_like.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.iv_like.setColorFilter(Color.parseColor("#aaaaaa"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // groupPosition is captured at bind time, so the release reads whichever
                        // comment sits at that index when it is touched.
                        if (commentBeanList.get(groupPosition).getUid() != null) {
                            if (!commentBeanList.get(groupPosition).getUid().equals(UserManager.getInstance().getAppUid())) {
                                //等于自己的时候禁止点赞
                                String commentId = commentBeanList.get(groupPosition).getId();
                                // Only the request is sent here; the shown count changes when
                                // addLikeCount is called for this id.
                                lbrSendHandle.getInstance().sendAppSetCommentSupport(commentId);
                                holder.iv_like.setColorFilter(Color.parseColor("#FF5C5C"));
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        // An own comment gets a fainter avatar (alpha 50 instead of 100), a grey heart and an
        // invisible reply text that still keeps its space. Comments with no uid keep the normal
        // look.
        if (commentBeanList.get(groupPosition).getUid() != null) {
            if (commentBeanList.get(groupPosition).getUid().equals(UserManager.getInstance().getAppUid())) {
                //等于自己的时候，设置点赞按钮不可点击，并且透明
                holder.logo.setImageAlpha(50);
                holder.iv_like.setColorFilter(Color.parseColor("#aaaaaa"));
                holder.tv_comment_item_replay.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * 获取子元素显示的视图
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);

            holder = new ChildHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        String name = commentBeanList.get(groupPosition).getReplylist().get(childPosition).getNickname();

        // TextUtils.isEmpty treats null and "" alike, so both show the anonymous label with its
        // colon.
        if (!TextUtils.isEmpty(name)) {
            holder.tv_name.setText(name + ":");
        } else {
            holder.tv_name.setText("无名:");
        }

        holder.tv_content.setText(commentBeanList.get(groupPosition).getReplylist().get(childPosition).getContent());
        return convertView;
    }

    /**
     * 是否选中指定位置上的子元素。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * 新增评论
     *
     * @param commentBean
     */
    public void addTheCommentData(CommentDetailBean commentBean) {

        // New comments go to the top. A null comment is rejected with IllegalArgumentException
        // before anything changes.
        if (commentBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }

        commentBeanList.add(0, commentBean);
        notifyDataSetChanged();

    }

    /**
     * 更新评论点赞数量
     * @param id
     */
    public void addLikeCount(String id) {
        // Every comment whose id equals the given id is incremented, and the view refreshes after
        // each match, so "7" becomes "8". parseInt throws NumberFormatException if the stored
        // count is not a decimal integer.
        for (CommentDetailBean bean : commentBeanList) {
            if (bean.getId() != null && bean.getId().equals(id)) {
                int count = Integer.parseInt(bean.getSupportcount());
                count++;
                bean.setSupportcount(count + "");
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新回复内容
     *
     * @param replyDetailBean
     * @param groupPosition
     */
    public void addTheReplyData(ReplyDetailBean replyDetailBean, int groupPosition) {
        // groupPosition must index an existing comment. The reply is appended at the end, and a
        // comment with no reply list gets a new one holding just this reply.
        if (replyDetailBean == null) {
            throw new IllegalArgumentException("回复数据为空!");
        }

        Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:" + replyDetailBean.toString());

        if (commentBeanList.get(groupPosition).getReplylist() != null) {
            commentBeanList.get(groupPosition).getReplylist().add(replyDetailBean);
        } else {
            List<ReplyDetailBean> list = new ArrayList<>();
            list.add(replyDetailBean);
            commentBeanList.get(groupPosition).setReplylist(list);
        }

        notifyDataSetChanged();
    }

    /**
     * 更新回复列表
     *
     * @param list          新数据
     * @param groupPosition 指定的评论
     */
    private void addReplyList(List<ReplyDetailBean> list, int groupPosition) {
        // An existing reply list is emptied and refilled in place, so the comment keeps the same
        // list object; only when it has none is the given list adopted directly.
        if (commentBeanList.get(groupPosition).getReplylist() != null) {
            commentBeanList.get(groupPosition).getReplylist().clear();
            commentBeanList.get(groupPosition).getReplylist().addAll(list);

        } else {
            commentBeanList.get(groupPosition).setReplylist(list);
        }

        notifyDataSetChanged();
    }

    /**
     * 评论的ViewHolder
     */
    private class GroupHolder {
        private CircleImageView logo;
        private ImageView iv_like;
        private TextView iv_like_count;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_comment_item_replay;

        public GroupHolder(View convertView) {
            logo = (CircleImageView) convertView.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) convertView.findViewById(R.id.comment_item_content);
            tv_name = (TextView) convertView.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) convertView.findViewById(R.id.comment_item_time);
            iv_like = (ImageView) convertView.findViewById(R.id.comment_item_like);
            iv_like_count = (TextView) convertView.findViewById(R.id.comment_item_like_count);
            tv_comment_item_replay = (TextView) convertView.findViewById(R.id.comment_item_replay);
        }
    }

    /**
     * 回复的ViewHolder
     */
    private class ChildHolder {
        private TextView tv_name;

        private TextView tv_content;

        public ChildHolder(View convertView) {

            tv_name = (TextView) convertView.findViewById(R.id.reply_item_user);
            tv_content = (TextView) convertView.findViewById(R.id.reply_item_content);
        }
    }
}
