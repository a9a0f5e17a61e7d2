/*
 * Shows unlock requests on a two-page ViewPager, with tab titles, a sliding underline bar, three
 * filter buttons and a search box. Page 0 lists the sponsor requests and page 1 the approve
 * requests, both read from LockManagerReqs.getInstance(). Two fields drive every reload: pageIndex
 * (the selected page) and curFilter (1 incomplete, 2 complete, 3 all). Filter clicks, search, and
 * EventBus events replace only the current page's list, but selecting a page clears the search,
 * resets the filter to all and reloads both pages. onCreate must build the click listeners before
 * onCreateView attaches them.
 */
package brireNor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavia.control.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import lbr.protocalCommom.lbrApplicationRequest;
import lbr.protocalCommom.lbrNotionRequest;

import brireNor.adapter.MyPagerAdapterV4;
import brireNor.bean.LockManagerReq;
import brireNor.bean.LockManagerReqs;

/***************************************************************************
 * @file FG_LockManagerWork
 * @brief 请求解锁
 *
 ***************************************************************************/
public class FG_LockManagerWork extends Fragment {
    // 0:申请页面， 1:审批页面  (审批工作中)
    private TextView sponsor_tv, approve_tv;
    private LinearLayout rootLl;
    private View lockManagerView;
    /**
     * Position 0 holds sponsorFg and position 1 holds approveFg, following the order of frameList.
     */
    private MyViewPager mViewpager;
    private ImageView scrollbar_im;
    /**
     * These three listeners are created in onCreate and attached in onCreateView, so they are null
     * if the views are wired before onCreate has run.
     */
    private View.OnClickListener mFilterReqListener;
    private View.OnClickListener mTitleListener;
    private View.OnClickListener mSearchListener;
    private TextView filter_incomplete_tv, filter_complete_tv, filter_all_tv; //未完成，已经完成，全部

    private EditText req_search_et; //输入
    private ImageView req_search_iv; //搜索

    private MyPagerAdapterV4 pagerAdapter;
    /**
     * initFilter sets this back to 3 on every page selection, so a filter never carries over from
     * one page to the other.
     */
    private int curFilter = 3; //1:未完成   2:已完成  3:全部
    /**
     * Divides the screen width for the tab titles and the underline bar, so it has to equal the
     * number of fragments added to frameList.
     */
    private int pageCnt = 2;
    /**
     * Changed only by setPageIndex, which runs from onPageSelected; 0 selects the sponsor getters
     * and 1 the approve getters in every reload method.
     */
    private int pageIndex = 0;

    //ListView
    private FG_LockManagerWorkLv sponsorFg = new FG_LockManagerWorkLv();
    /**
     * Both list fragments live as long as this fragment; reloads swap their data through
     * setReqList instead of creating new instances.
     */
    private FG_LockManagerWorkLv approveFg = new FG_LockManagerWorkLv();

    //FragMent
    public ArrayList<Fragment> frameList = new ArrayList<>();

    /**
     * Pixel width of one tab. On a 1080 px wide screen with pageCnt 2 this is 540, and the bar's x
     * offset is then position times 540.
     */
    private int oneStep;


    public void setRootLl(LinearLayout rootLl) {this.rootLl = rootLl;}

    public int getCurFilter() {
        return curFilter;
    }

    public void setCurFilter(int curFilter) {
        this.curFilter = curFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the two @Subscribe methods stop receiving
        // events once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public FG_LockManagerWork() {
        // Runs each time this fragment is constructed, before any LockManagerReqs getter is read
        // by viewPagerSet or the reload methods.
        LockManagerReqs.getInstance().initReqs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From here on both @Subscribe methods can be called on the main thread, and this can
        // happen before onCreateView has built the views.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        //未完成、已完成、全部
        mFilterReqListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterListenerProc(view);
            }
        };
        mTitleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleListenerProc(view);
            }
        };
        mSearchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reqSearchListenerProc();
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first because viewPagerInit and every findViewById below read from
        // lockManagerView.
        lockManagerView = inflater.inflate(R.layout.fragment__lock_manager_work, container, false);
        //********************************* 搜索 *********************************
        req_search_et = lockManagerView.findViewById(R.id.req_search_et);
        req_search_iv = lockManagerView.findViewById(R.id.req_search_iv);
        req_search_iv.setOnClickListener(mSearchListener);
        //********************************* 标题 *********************************
        sponsor_tv = lockManagerView.findViewById(R.id.sponsor_tv);
        approve_tv = lockManagerView.findViewById(R.id.approve_tv);
        sponsor_tv.setOnClickListener(mTitleListener);
        approve_tv.setOnClickListener(mTitleListener);
        //********************************* 过滤条件 *********************************
        filter_incomplete_tv = lockManagerView.findViewById(R.id.filter_incomplete_tv);
        filter_complete_tv = lockManagerView.findViewById(R.id.filter_complete_tv);
        filter_all_tv = lockManagerView.findViewById(R.id.filter_all_tv);
        filter_incomplete_tv.setOnClickListener(mFilterReqListener);
        filter_complete_tv.setOnClickListener(mFilterReqListener);
        filter_all_tv.setOnClickListener(mFilterReqListener);
        //********************************* 标题下的滚动栏 *********************************
        scrollbar_im = lockManagerView.findViewById(R.id.scrollbar_im);
        //********************************* ViewPager *********************************
        viewPagerInit();
        viewPagerSet();
        //********************************* 设置滚动栏和标题的宽度 *********************************
        DisplayMetrics dm = new DisplayMetrics();
        // The full display width sets the tab widths, so the tabs and the bar assume this fragment
        // fills the screen horizontally.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int p_wid = dm.widthPixels;
        int p_hgh = dm.heightPixels;

        // The bar is one tab wide and 5 px high. For example, 1080 / 2 gives a 540 px bar under
        // the selected title.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(p_wid / pageCnt, 5);
        scrollbar_im.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(p_wid / pageCnt, ViewGroup.LayoutParams.MATCH_PARENT);
        sponsor_tv.setLayoutParams(lp1);
        approve_tv.setLayoutParams(lp1);

        // Set after viewPagerInit has registered the scroll listener, which reads this value to
        // position the bar.
        oneStep = p_wid / pageCnt;
        //********************************* 结束 *********************************
        return lockManagerView;
    }

    //********************************* ViewPager *********************************
    private void viewPagerInit() {
        mViewpager = lockManagerView.findViewById(R.id.work_viewpager);
        pagerAdapter = new MyPagerAdapterV4(getChildFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //viewpager滚动时调用
                float pos = position + positionOffset;
                float left = oneStep * pos;
                float right = pos * oneStep;
                Animation anim = new TranslateAnimation(left, right, 0, 0);
                anim.setFillAfter(true);
                anim.setDuration(10);
                scrollbar_im.startAnimation(anim);
            }

            @Override
            public void onPageSelected(int position) {
                // Both swiping and tab clicks arrive here, so every page change resets the search
                // text, the title colours and the filter.
                setPageIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //viewpager滚动状态改变时调用
            }
        });

        //FragMent
        frameList.clear();
        frameList.add(sponsorFg);
        frameList.add(approveFg);
        pagerAdapter.setFragmentList(frameList);

    }

    //********************************* 填充ViewPager *********************************
    private void viewPagerSet() {
        //申请解锁
        sponsorFg.setReqList(LockManagerReqs.getInstance().getSponsorAll()); //展示请求
        sponsorFg.setCanRefresh(true);
        //审批解锁
        approveFg.setReqList(LockManagerReqs.getInstance().getApproveAll()); //展示请求
        approveFg.setCanRefresh(true);
    }

    /**
     * Reloads only the current page's list using curFilter, and leaves the other page as it was. A
     * filter outside 1 to 3 changes nothing. Unlike the other reload paths, it does not call
     * notifyDataSetChanged.
     */
    private void refreshLvView() {
        /**第一步 标题*/
        int page = getPageIndex(); //标题

        /**第2步 过滤器*/
        switch (page) {
            case 0:
                //申请解锁
                switch (getCurFilter()) {
                    case 1:
                        sponsorFg.setReqList(LockManagerReqs.getInstance().getSponsorIncomplete());
                        break;//未完成
                    case 2:
                        sponsorFg.setReqList(LockManagerReqs.getInstance().getSponsorComplete());
                        break;//已完成
                    case 3:
                        sponsorFg.setReqList(LockManagerReqs.getInstance().getSponsorAll());
                        break;//全部
                }
                break;
            case 1:
                //审批解锁
                switch (getCurFilter()) {
                    case 1:
                        approveFg.setReqList(LockManagerReqs.getInstance().getApproveIncomplete());
                        break;
                    case 2:
                        approveFg.setReqList(LockManagerReqs.getInstance().getApproveComplete());
                        break;
                    case 3:
                        approveFg.setReqList(LockManagerReqs.getInstance().getApproveAll());
                        break;
                }
                break;
        }
    }

    /**
     * 功能 : 更新标题 + 过滤器
     *
     * @param index
     */
    private void setPageIndex(int index) {
        pageIndex = index;
        // Clears the text so the search box does not show a keyword that no longer matches what
        // the newly selected page lists.
        req_search_et.setText("");//清空搜索结果
        setTile(pageIndex);
        // Must follow the pageIndex assignment, although initFilter reloads both pages whatever
        // the index.
        initFilter();
    }

    private int getPageIndex() { //展示页面
        return pageIndex;
    }


    /**
     * 功能 : 更新标题颜色
     *
     * @param pi
     */
    private void setTile(int pi) {

        // Both titles go back to the default colour first. Only the title at index 0 or 1 is then
        // highlighted, and any other index leaves both unhighlighted.
        sponsor_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
        approve_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
        switch (pi) {
            case 0:

                sponsor_tv.setTextColor(getResources().getColor(R.color.my_base_color));
                break;
            case 1:
                approve_tv.setTextColor(getResources().getColor(R.color.my_base_color));
                break;
        }
    }


    /**
     * 功能 : 初始化过滤器
     */
    private void initFilter() {
        /**1. filter_all_tv*/
        setCurFilter(3);
        // The "all" button is filled and the other two are outlined, matching curFilter 3.
        filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
        filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_1));
        filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_1));
        // Both lists are reset, not only the current page's, so neither page keeps a filtered or
        // searched list after a page change.
        sponsorFg.setReqList(LockManagerReqs.getInstance().getSponsorAll());
        approveFg.setReqList(LockManagerReqs.getInstance().getApproveAll());
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * 功能 : 按过滤条件重新加载页面
     *
     * @param filterValue
     */
    private void reloadFragmentByFilter(int filterValue) {
        ArrayList<LockManagerReq> tempLockManagerReq = new ArrayList<>();

        // This must happen before getReqsByIndexAndFilter, which reads curFilter to choose the
        // getter.
        setCurFilter(filterValue);
        tempLockManagerReq = getReqsByIndexAndFilter();

        /**3.重新加载页面*/
        switch (getPageIndex()) {
            case 0:
                sponsorFg.setReqList(tempLockManagerReq);//展示请求
                pagerAdapter.notifyDataSetChanged();
                break;
            case 1:
                approveFg.setReqList(tempLockManagerReq); //展示请求
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }


    /******************************************* 监听事件 *******************************************/
    //过滤
    private void filterListenerProc(View v) {
        int fv = 3; //1:未完成   2:已完成  3:全部
        // All three buttons are outlined first, so only the clicked one ends up filled.
        filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_1));
        filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_1));
        filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_1));
        /**获取按钮选中*/
        switch (v.getId()) {
            case R.id.filter_incomplete_tv:
                filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                fv = 1; //叠加条件 需要将未完成的过滤出来
                break;//未完成
            case R.id.filter_complete_tv:
                filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                fv = 2;
                break;//已完成
            case R.id.filter_all_tv:
                filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                fv = 3;
                break;//全部
            // A click from any other view returns here after the reset, leaving all three outlined
            // while curFilter keeps its old value.
            default:
                return;
        }
        /**2.调用叠加函数 */
        reloadFragmentByFilter(fv);
    }


    //标题
    private void titleListenerProc(View v) {
        switch (v.getId()) {
            case R.id.sponsor_tv:
                // setCurrentItem fires onPageSelected only when the page actually changes, so
                // tapping the current tab does not reset the filter or the search.
                mViewpager.setCurrentItem(0);
                break;
            case R.id.approve_tv:
                mViewpager.setCurrentItem(1);
                break;
        }
    }

    //根据当前标题、和当前过滤条件 来过滤原始的数据
    private ArrayList<LockManagerReq> getReqsByIndexAndFilter() {
        // Returned empty when pageIndex or curFilter falls outside its expected range.
        ArrayList<LockManagerReq> temp = new ArrayList<>();

        /**1.获取标签*/
        switch (getPageIndex()) {
            case 0:
                /**获取过滤器 + 重新设置请求*/
                switch (getCurFilter()) {
                    case 1:
                        temp = LockManagerReqs.getInstance().getSponsorIncomplete();
                        break;//未完成
                    case 2:
                        temp = LockManagerReqs.getInstance().getSponsorComplete();
                        break;//已完成
                    case 3:
                        temp = LockManagerReqs.getInstance().getSponsorAll();
                        break;//全部
                }
                break;
            case 1:
                /**获取过滤器 + 重新设置请求*/
                switch (getCurFilter()) {
                    case 1:
                        temp = LockManagerReqs.getInstance().getApproveIncomplete();
                        break;
                    case 2:
                        temp = LockManagerReqs.getInstance().getApproveComplete();
                        break;
                    case 3:
                        temp = LockManagerReqs.getInstance().getApproveAll();
                        break;
                }
                break;
        }

        return temp;
    }

    private void reqSearchListenerProc() {
        /**收起软键盘*/
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The icon's window token is used to close the soft keyboard opened by the search box.
            imm.hideSoftInputFromWindow(req_search_iv.getWindowToken(), 0);
        }

        ArrayList<LockManagerReq> temp = new ArrayList<>();
        ArrayList<LockManagerReq> showReq = new ArrayList<>();
        String keywords = req_search_et.getText().toString();

        /**获取标签页已过滤的连接*/
        temp = getReqsByIndexAndFilter();
        /**1.获取过滤器 2.标签Title*/
        if (keywords == null || keywords.length() <= 0) {
            //未筛选
            showReq.addAll(temp);
        } else {
            //筛选请求
            for (LockManagerReq index : temp) {
                // Each field is checked for a case-sensitive substring, and a match in any one of
                // the four keeps the request. For example, keyword "05" keeps a request whose
                // reqTime contains "05" even if its title, name and approve fields do not.
                if (index.getApprove().indexOf(keywords) >= 0
                        || index.getTitle().indexOf(keywords) >= 0
                        || index.getName().indexOf(keywords) >= 0
                        || index.getReqTime().indexOf(keywords) >= 0
                        ) {
                    showReq.add(index);
                }
            }
        }
        // Only the current page shows the search result. The next page selection clears the text
        // and restores both full lists through initFilter.
        switch (getPageIndex()) {
            case 0:
                sponsorFg.setReqList(showReq);//展示请求
                pagerAdapter.notifyDataSetChanged();
                break;
            case 1:
                approveFg.setReqList(showReq); //展示请求
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**@FUN 获取 申请解锁 做出申请、审批结果返回 接口数据**/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvAuthorityAck(lbrApplicationRequest event) {
        // Reloads the current page with curFilter alone, so a list narrowed by the search box is
        // replaced by the full filtered list while its keyword stays in the box.
        refreshLvView(); //接收到事件后，更新列表
    }

    /**@FUN 获取 评论申请 做出回应，给予申请状态的接口**/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCommentAck(lbrNotionRequest event) {
        // The status string is parsed as an integer, and a non-numeric value throws
        // NumberFormatException. Status 0 is ignored and any other value refreshes the current
        // page.
        switch (Integer.parseInt(event.getStatus())) {
            case 0: /**请求数据*/
                break;
            default: /**评论数据*/
                refreshLvView(); //接收到事件后，更新列表
                break;
        }
    }

}
