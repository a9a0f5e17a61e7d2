/*
 * Builds a screen with a back arrow that finishes the activity, a fixed title, and a ViewPager
 * with a single IntroducePageFragment page; it also stores that page in the static field
 * IntroduceTabActivity.fg so code using the activity class can reach it.
 */
package brireNor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavia.control.R;

import java.util.ArrayList;

import brireNor.activity.IntroduceTabActivity;
import brireNor.adapter.MyPagerAdapterV4;

public class IntroduceTabFragment extends Fragment {

    private ArrayList<Fragment> pagelist;   //页卡集合
    private ViewPager mViewPager;   //viewpager对象
    private ImageView backIv;  //头部返回
    private TextView title_name_tv; //标题名字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_introduce_tab, container, false);
        backIv = (ImageView) view.findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        title_name_tv = (TextView) view.findViewById(R.id.title_name_tv);
        title_name_tv.setText("系统介绍");
        //初始化viewpager
        mViewPager = (ViewPager) view.findViewById(R.id.introduceViewPager);
        //添加页卡数据
        pagelist = new ArrayList<Fragment>();
        IntroducePageFragment introducePageFragment = new IntroducePageFragment();
        pagelist.add(introducePageFragment);
        //填充ViewPager的数据适配器
        MyPagerAdapterV4 mPagerAdapter = new MyPagerAdapterV4(getChildFragmentManager(), pagelist);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);//设置显示第一个
        // Each onCreateView creates a new page and overwrites this static reference with it.
        IntroduceTabActivity.fg = introducePageFragment;
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
