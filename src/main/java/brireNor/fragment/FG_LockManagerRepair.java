/*
 * Shows repair requests on two swipeable pages, the user's own requests and those awaiting
 * approval, each a list fragment filled from lists held by the LockManagerRepairs singleton. Title
 * tabs switch pages, and a bar under them follows the swipe. Three filter buttons pick incomplete,
 * complete or all requests, and a search box narrows the current page's list by keyword. The
 * shared fields pageIndex and curFilter decide which singleton list getReqsByIndexAndFilter
 * returns, and every page change resets the filter to all and clears the search. EventBus events,
 * registered in onCreate and removed in onDestroy, reload the current page's list on the main
 * thread.
 */
package brireNor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import brireNor.bean.LockManagerRepairs;
import brireNor.bean.LockManagerReq;

public class FG_LockManagerRepair extends Fragment
{
    /**
     * The first three are the filter buttons, and the last two are the title tabs that double as
     * page switches.
     */
    private TextView filter_incomplete_tv, filter_complete_tv, filter_all_tv, sponsor_tv, approve_tv;
    private OnClickListener mFilterReqListener, mTitleListener,mSearchListener;
    private View lockManagerView;
    //1未完成，2已完成，3全部
    private int curFilter = 3;

    private EditText req_search_et;
    private ImageView req_search_iv;

    private LinearLayout req_search_ll;
    private MyViewPager mViewpager;
    private ImageView scrollbar_im;
    private LinearLayout rootLl;

    /**
     * This must be called before onCreateView, because viewPagerSet copies rootLl into both child
     * fragments only at that point; a later call does not reach them.
     */
    public void setRootLl(LinearLayout rootLl)
    {
        this.rootLl = rootLl;
    }

    public int getCurFilter()
    {
        return curFilter;
    }

    public void setCurFilter(int curFilter)
    {
        this.curFilter = curFilter;
    }

    private MyPagerAdapterV4 pagerAdapter;
    /**
     * pageCnt divides the screen width into tab and bar widths, so it has to equal the number of
     * fragments added to frameList (two).
     */
    private int pageCnt = 2;
    private int pageIndex = 0;      //0我的申请，1审批管理
    /**
     * Pixel width of one tab, set in onCreateView; the scroll listener multiplies page offsets by
     * it to place the bar.
     */
    private int oneStep;
    /**
     * This list is handed to the pager adapter, and it is cleared before refilling in
     * viewPagerInit so a recreated view does not add the pages twice.
     */
    public ArrayList<Fragment> frameList = new ArrayList<Fragment>();
    /**
     * Both child fragments are created once with this fragment and reused across view recreation,
     * so list updates always target the same two instances.
     */
    private FG_LockManagerRepairLv sponsorFg = new FG_LockManagerRepairLv();
    private FG_LockManagerRepairLv approveFg = new FG_LockManagerRepairLv();

    /**
     * Each new instance of this fragment calls initRepairs on the shared singleton before any list
     * is read from it.
     */
    public FG_LockManagerRepair()
    {
        LockManagerRepairs.getInstance().initRepairs();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registration happens before any view exists, and the handlers only call setReqList on
        // the child fragments, which exist from construction.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Listeners are built here once and attached in onCreateView, so onCreateView relies on
        // onCreate having already run.
        mFilterReqListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                filterListenerProc(v);
            }
        };
        mTitleListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                titleListenerProc(v);
            }
        };

        mSearchListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reqSearchListenerProc();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        lockManagerView = inflater.inflate(R.layout.fragment__lock_manager_work,
                container, false);

        req_search_et = (EditText) lockManagerView.findViewById(R.id.req_search_et);
        req_search_iv = (ImageView) lockManagerView.findViewById(R.id.req_search_iv);
        req_search_iv.setOnClickListener(mSearchListener);

        //设置tile
        sponsor_tv = (TextView) lockManagerView.findViewById(R.id.sponsor_tv);
        approve_tv = (TextView) lockManagerView.findViewById(R.id.approve_tv);
        sponsor_tv.setOnClickListener(mTitleListener);
        approve_tv.setOnClickListener(mTitleListener);

        //筛选条件设置
        filter_incomplete_tv = (TextView) lockManagerView
                .findViewById(R.id.filter_incomplete_tv);
        filter_complete_tv = (TextView) lockManagerView
                .findViewById(R.id.filter_complete_tv);
        req_search_ll = (LinearLayout) lockManagerView.findViewById(R.id.req_search_ll);
        filter_all_tv = (TextView) lockManagerView.findViewById(R.id.filter_all_tv);
        filter_incomplete_tv.setOnClickListener(mFilterReqListener);
        filter_complete_tv.setOnClickListener(mFilterReqListener);
        filter_all_tv.setOnClickListener(mFilterReqListener);

        scrollbar_im = (ImageView) lockManagerView.findViewById(R.id.scrollbar_im);
        sponsor_tv.setText("我的报修申请");
        approve_tv.setText("报修审批");

        // viewPagerInit needs lockManagerView, which is assigned above.
        viewPagerInit();
        viewPagerSet();

        // The display width is split into pageCnt equal columns: on a 1080 px wide screen each tab
        // and the bar are 540 px wide, the bar 5 px tall.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        //设置滚动条宽度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (screenW / pageCnt), 5);
        scrollbar_im.setLayoutParams(lp);

        //设置head上tile的比例空间
        lp = new LinearLayout.LayoutParams((int) (screenW / pageCnt), LinearLayout.LayoutParams.MATCH_PARENT);
        sponsor_tv.setLayoutParams(lp);
        approve_tv.setLayoutParams(lp);
        oneStep = (int) (screenW / pageCnt);
        return lockManagerView;
    }

    /**
     * Connects the pager to an adapter built on the child fragment manager, moves the bar while
     * the user swipes, and routes page selection into setPageIndex.
     */
    private void viewPagerInit()
    {
        //滚动页面初始
        mViewpager = (MyViewPager) lockManagerView.findViewById(R.id.work_viewpager);
        pagerAdapter = new MyPagerAdapterV4(getChildFragmentManager());
        mViewpager.setAdapter(pagerAdapter);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float o, int i1)
            {
                // 移动滚动条
                float x = i + o;
                Animation animation = new TranslateAnimation(x * oneStep, x * oneStep, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(10);
                scrollbar_im.startAnimation(animation);
            }

            @Override
            public void onPageSelected(int i)
            {
                // Every page selection clears the search and resets the filter via setPageIndex.
                setPageIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        //添加页面
        frameList.clear();
        frameList.add(sponsorFg);
        frameList.add(approveFg);
        pagerAdapter.setFragmentList(frameList);
    }

    /**
     * Both pages start on the unfiltered lists and have refresh turned on.
     */
    private void viewPagerSet()
    {
        sponsorFg.setReqList(LockManagerRepairs.getInstance().getSponsorAll());
        sponsorFg.setCanRefresh(true);
        sponsorFg.setRootLl(this.rootLl);
        approveFg.setReqList(LockManagerRepairs.getInstance().getApproveAll());
        approveFg.setCanRefresh(true);
        approveFg.setRootLl(this.rootLl);
    }

    /**
     * Reloads only the current page's fragment with the singleton list matching curFilter; unlike
     * the filter and search paths it does not call notifyDataSetChanged, and a filter outside 1 to
     * 3 leaves the list unchanged.
     */
    private void refreshLvView()
    {
        switch (getPageIndex())
        {
            case 0:
                switch (getCurFilter())
                {
                    case 3:
                        sponsorFg.setReqList(LockManagerRepairs.getInstance().getSponsorAll());
                        break;
                    case 1:
                        sponsorFg.setReqList(LockManagerRepairs.getInstance().getSponsorIncomplete());
                        break;
                    case 2:
                        sponsorFg.setReqList(LockManagerRepairs.getInstance().getSponsorComplete());
                        break;
                }
                break;
            case 1:
                switch (getCurFilter())
                {
                    case 3:
                        approveFg.setReqList(LockManagerRepairs.getInstance().getApproveAll());
                        break;
                    case 1:
                        approveFg.setReqList(LockManagerRepairs.getInstance().getApproveIncomplete());
                        break;
                    case 2:
                        approveFg.setReqList(LockManagerRepairs.getInstance().getApproveComplete());
                        break;
                }
                break;
        }
    }

    /**
     * A page change discards the previous page's keyword and filter: the search text is emptied,
     * and initFilter sets both pages back to their full lists.
     */
    private void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
        req_search_et.setText("");
        setTile(this.pageIndex);
        initFilter();
    }

    private int getPageIndex()
    {
        return this.pageIndex;
    }

    /**
     * Both tabs are first set to the plain color, then the selected one gets the base color, so
     * exactly one tab is highlighted for index 0 or 1.
     */
    private void setTile(int pageIndex)
    {
        sponsor_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
        approve_tv.setTextColor(getResources().getColor(R.color.my_text_value_colo1r1));
        switch (pageIndex)
        {
            case 0:
                sponsor_tv.setTextColor(getResources().getColor(R.color.my_base_color));
                break;
            case 1:
                approve_tv.setTextColor(getResources().getColor(R.color.my_base_color));
                break;
        }
    }

    /**
     * Sets the "all" button filled and the other two outlined, and reloads both fragments, not
     * just the visible one.
     */
    private void initFilter()
    {
        setCurFilter(3);
        filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
        filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_2));
        filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_2));

        sponsorFg.setReqList(LockManagerRepairs.getInstance().getSponsorAll());
        approveFg.setReqList(LockManagerRepairs.getInstance().getApproveAll());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * curFilter has to be set first, because getReqsByIndexAndFilter reads it to choose the list.
     */
    private void reloadFragmentByFilter(int filter)
    {
        ArrayList<LockManagerReq> reqList = new ArrayList<LockManagerReq>();
        setCurFilter(filter);
        reqList = getReqsByIndexAndFilter();
        switch (getPageIndex())
        {
            case 0:
                sponsorFg.setReqList(reqList);
                pagerAdapter.notifyDataSetChanged();
                break;
            case 1:
                approveFg.setReqList(reqList);
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * All three buttons are outlined first and then only the clicked one is filled, so the button
     * highlight always matches the filter passed to reloadFragmentByFilter.
     */
    private void filterListenerProc(View v)
    {
        filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_2));
        filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_2));
        filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_border_green_2));
        switch (v.getId())
        {
            case R.id.filter_incomplete_tv:
                filter_incomplete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                reloadFragmentByFilter(1);
                break;
            case R.id.filter_complete_tv:
                filter_complete_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                reloadFragmentByFilter(2);
                break;
            case R.id.filter_all_tv:
                filter_all_tv.setBackground(getResources().getDrawable(R.drawable.my_shape_3_green_1));
                reloadFragmentByFilter(3);
                break;
        }
    }

    /**
     * Tapping a tab only moves the pager; the title color, search reset and filter reset then come
     * through the page listener's onPageSelected.
     */
    private void titleListenerProc(View v)
    {
        switch (v.getId())
        {
            case R.id.sponsor_tv:
                mViewpager.setCurrentItem(0);
                break;
            case R.id.approve_tv:
                mViewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Picks the singleton list by page (0 sponsor, 1 approve) and filter (1 incomplete, 2
     * complete, 3 all); an unknown page or filter returns the new empty list.
     */
    private ArrayList<LockManagerReq> getReqsByIndexAndFilter()
    {
        ArrayList<LockManagerReq> reqList = new ArrayList<LockManagerReq>();
        switch (getPageIndex())
        {
            case 0:
                switch (getCurFilter())
                {
                    case 3:
                        reqList = LockManagerRepairs.getInstance().getSponsorAll();
                        break;
                    case 1:
                        reqList = LockManagerRepairs.getInstance().getSponsorIncomplete();
                        break;
                    case 2:
                        reqList = LockManagerRepairs.getInstance().getSponsorComplete();
                        break;
                }
                break;
            case 1:
                switch (getCurFilter())
                {
                    case 3:
                        reqList = LockManagerRepairs.getInstance().getApproveAll();
                        break;
                    case 1:
                        reqList = LockManagerRepairs.getInstance().getApproveIncomplete();
                        break;
                    case 2:
                        reqList = LockManagerRepairs.getInstance().getApproveComplete();
                        break;
                }
                break;
        }
        return reqList;
    }

    /**
     * Hides the keyboard, then filters the list chosen by the current page and filter, so a search
     * works on top of the active filter button.
     */
    private void reqSearchListenerProc()
    {
        //输入法隐藏
        InputMethodManager inputManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(req_search_iv.getWindowToken(), 0);
        String reqKeyword = req_search_et.getText().toString();
        ArrayList<LockManagerReq> mLockMngReqList = new ArrayList<LockManagerReq>();
        ArrayList<LockManagerReq> reqList = new ArrayList<LockManagerReq>();
        mLockMngReqList = getReqsByIndexAndFilter();
        // Matching is a case-sensitive substring test on approve, title, name and request time: a
        // keyword such as "door" keeps a request whose title contains "door" but not "Door", and
        // an empty keyword shows the whole filtered list.
        if (reqKeyword != null && reqKeyword.length() > 0)
            for (LockManagerReq lockManagerReq : mLockMngReqList)
            {
                //匹配关键字
                if (lockManagerReq.getApprove().indexOf(reqKeyword) >= 0 ||
                        lockManagerReq.getTitle().indexOf(reqKeyword) >= 0 ||
                        lockManagerReq.getName().indexOf(reqKeyword) >= 0 ||
                        lockManagerReq.getReqTime().indexOf(reqKeyword) >= 0) reqList.add(lockManagerReq);
            }
        else reqList.addAll(mLockMngReqList);
        // Only the visible page's fragment receives the search result; the other page keeps its
        // list.
        switch (getPageIndex())
        {
            case 0:
                sponsorFg.setReqList(reqList);
                pagerAdapter.notifyDataSetChanged();
                break;
            case 1:
                approveFg.setReqList(reqList);
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Any application request event reloads the current page from the singleton under the current
     * filter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvAuthorityAck(lbrApplicationRequest notificicationInfor)
    {
        refreshLvView();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void eventRcvCommentAck(lbrNotionRequest notificicationInfor)
    {
        // The status string is parsed as an integer, and a status of 0 skips the reload; a
        // non-numeric status makes parseInt throw NumberFormatException.
        if (Integer.parseInt(notificicationInfor.getStatus()) != 0)
        {
            refreshLvView();
        }
    }
}
