/*
 * Keeps one shared list of comments ordered newest first, and tracks the newest and oldest
 * creation times as max_time and min_time. addCommentList sorts each incoming batch by its
 * yyyy-MM-dd HH:mm:ss creation time, then places it at the front or the back. delFirst20 and
 * delLast20 trim 20 entries from either end and refresh the matching bound. All three mutators
 * hold commentLock, while getCommentList hands out the live list without locking.
 */
package dataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import brireNor.bean.CommentDetailBean;

// 评论管理类
public class CommentManager
{
    private static CommentManager sInstance;
    private final Object commentLock = new Object(); // 锁对象
    public String max_time = "";
    public String min_time = "";
    private ArrayList<CommentDetailBean> commentList = new ArrayList<>();

    public static synchronized CommentManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new CommentManager();
        }

        return sInstance;
    }

    public ArrayList<CommentDetailBean> getCommentList()
    {
        return commentList;
    }

    /**
     * Requires more than 20 entries: with 20 or fewer, remove(0) or get(0) throws
     * IndexOutOfBoundsException. After the 20 newest are dropped, max_time becomes the time of the
     * new first entry; min_time is left as it is.
     */
    public void delFirst20()
    {
        synchronized (commentLock)
        {

            for (int i = 0; i < 20; i++)
            {
                commentList.remove(0);
            }
            max_time = commentList.get(0).getCreateTime();
        }

    }

    /**
     * Mirrors delFirst20 at the tail, with the same more-than-20 requirement; afterwards min_time
     * is the time of the new last entry.
     */
    public void delLast20()
    {
        synchronized (commentLock)
        {

            for (int i = 0; i < 20; i++)
            {
                commentList.remove(commentList.size() - 1);
            }
            min_time = commentList.get(commentList.size() - 1).getCreateTime();

        }

    }


    public void addCommentList(ArrayList<CommentDetailBean> commentListToAdd,String insertPosStr)
    {
        synchronized (commentLock)
        {
            // 按创建时间从新到旧排序
            Collections.sort(commentListToAdd, new Comparator<CommentDetailBean>()
            {
                @Override
                public int compare(CommentDetailBean o1, CommentDetailBean o2)
                {
                    // Builds a new formatter for each comparison. A time that fails to parse
                    // prints the stack trace and makes the pair compare as equal (0).
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = null;
                    Date d2 = null;
                    try
                    {
                        d1 = f.parse(o1.getCreateTime());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                        return 0;
                    }
                    try
                    {
                        d2 = f.parse(o2.getCreateTime());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                        return 0;
                    }
                    // The arguments are reversed to get descending order: a comment created at
                    // 10:00 sorts ahead of one created at 09:00 on the same day.
                    return d2.compareTo(d1);
                }
            });
            // Only the string "0" together with a non-empty list prepends the batch; null, any
            // other value, or an empty list appends it.
            if ((insertPosStr != null)&&(insertPosStr.equals("0")) && (commentList.size() != 0))
            {
                commentList.addAll(0, commentListToAdd);
            }
            else
            {
                commentList.addAll(commentListToAdd);
            }
            // Both bounds are read from the ends of the list, so they hold only while the whole
            // list stays newest first; an empty list leaves both untouched.
            if (commentList.size() > 0)
            {
                max_time = commentList.get(0).getCreateTime();
                min_time = commentList.get(commentList.size() - 1).getCreateTime();
            }
        }

    }


}
