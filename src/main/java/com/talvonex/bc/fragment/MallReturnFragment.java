/*
 * Builds a tabbed pager of mall categories, where each page shows that category's product grid.
 * initData creates the MQuery that getData needs, so it must run before initView. initView finds
 * the pager and the tab strip, then posts a request to Urls.mallclassify that carries only a
 * signature. onAccessComplete parses the "data" array into MallReturnTitle entries, installs a
 * MyAdapter over them, binds the tab strip and selects the first page. MyAdapter makes a
 * MallHotFragment for each page, passing the category id under "arg".
 */
package com.talvonex.bc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.MallReturnTitle;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallReturnFragment extends BaseFragment implements NetAccess.NetAccessListener {

	private View view;
	private MQuery mq;
	private List<MallReturnTitle> title;
	public ViewPager viewPager;
	private PagerSlidingTabStrip tab;
	private ArrayList<Fragment> fragment_list;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall_return, container, false);
		
		return view;
	}

	@Override
	public void initData() {
		mq = new MQuery(view);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		getData();
		
	}
	
	private void getData(){
		HashMap<String, String> map = new HashMap<>();
		// With no other parameters posted, the signature is built from no key-value pairs.
		map.put("sign",Sign.getSign());
		mq.request().setParams(map).byPost(Urls.mallclassify, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (NetResult.isSuccess(getActivity(), success, object, error)) {
				JSONArray jsarr = json.getJSONArray("data");
				title = JSON.parseArray(jsarr.toJSONString(), MallReturnTitle.class);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Keeps up to two pages on each side of the current one alive.
				viewPager.setOffscreenPageLimit(2);
				// The pages live inside this fragment, so they are managed by its child fragment
				// manager.
				viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), title));
				tab.setViewPager(viewPager);
				// Converts 15 sp to pixels using the scaled density; at a scaled density of 2.0
				// this gives 30 px, with any fraction dropped by the cast.
				tab.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
				tab.setOnPageChangeListener(new MyOnPageChangeListener());
				viewPager.setCurrentItem(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    	
    	@Override  
        public void onPageScrollStateChanged(int arg0) {  
            
        }  
  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
  
        @Override  
        public void onPageSelected(int arg0) {  
        }  
        
        private void switchFragment(Fragment fragment){
			if (getActivity() == null) {
				return;
			}
		}
	}
	
	public class MyAdapter extends FragmentPagerAdapter {  
         
        List<MallReturnTitle> title;  
  
        public MyAdapter(FragmentManager fm,List<MallReturnTitle> title) {  
            super(fm);  
            this.title = title;  
        }  
  
        @Override  
        public CharSequence getPageTitle(int position) {  
  
           // Each tab is labeled with its category's scdg_fenlei value.
           return title.get(position).getScdg_fenlei();  
  
        }  
  
        @Override  
        public int getCount() {  
        	// There is one page per category, so an empty data array yields no pages.
        	return title.size();
        }  
  
        @Override  
        public Fragment getItem(int position) {  
        	// Each call rebuilds fragment_list with one MallHotFragment per category, all sharing
        	// one Bundle whose "arg" is the id at position, and returns the fragment at position.
        	// With three categories and position 1, three fragments are made, each carrying the
        	// second category's id, and the second is returned.
        	fragment_list = new ArrayList<>();
        	Bundle bundle = new Bundle();
        	for (int i = 0; i < title.size(); i++) {
        		Fragment fragment = new MallHotFragment();
        		bundle.putString("arg",title.get(position).getScdg_fenlei_id());
        		fragment.setArguments(bundle);
        		fragment_list.add(fragment);
			}
            return fragment_list.get(position);
        }  
  
    }

}
