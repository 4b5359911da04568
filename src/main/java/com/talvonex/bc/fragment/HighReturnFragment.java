/*
 * Shows product categories as tabbed pages, with a filter screen and a drop-down grid of the same
 * categories. On setup it posts a classify request of type 3. The "title" reply builds the
 * category list, the popup grid adapter and a pager adapter that makes one AllFragment per
 * category, then binds the tab strip to the pager. A result from ScreenActivity stores the
 * keyword, price range and sort, sets screen to "1" and sends the same request under "update",
 * which rebuilds both adapters so each page is made again with the new filters. The selected page
 * index is kept in LocalData, so the rebuild opens on the same tab.
 */
package com.talvonex.bc.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.HighReturnGridAdapter;
import com.talvonex.bc.dao.BaseFragment;
import com.talvonex.bc.enty.HighReturnGrid;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.ScreenActivity;
import com.talvonex.bc.utils.LocalData;
import com.talvonex.bc.utils.ScreenUtil;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.widget.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.List;

public class HighReturnFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener {
    private View view;
    private MQuery mq;
    private List<Fragment> fragment_list;
    Bundle bundle;
    Fragment fragment = null;
    private PagerSlidingTabStrip tab;
    /**
     * Static, and reassigned by every initView, so it refers to the pager of the instance set up
     * most recently.
     */
    public static ViewPager viewPager;
    MyAdapter adapter2;
    private List<HighReturnGrid> list;
    private HighReturnGridAdapter adapter;
    private ImageView change_img;
    public GridView high_grid;
    private View pop_line;
    private Dialog mdialog;
    /**
     * These filter values are copied into every AllFragment when it is created; screen stays "0"
     * until a filter result arrives.
     */
    private String screen = "0", sort = "", low_price = "", high_price = "", keyword = "";
    /**
     * Static and replaced by each ShowPop call.
     */
    public static PopupWindow popWindow;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_high_return, container, false);
        return view;
    }

    @Override
    public void initData() {
        // getData in initView sends its request through mq, so this method must have run before
        // initView.
        mq = new MQuery(view);
        mq.id(R.id.shaixuan).clicked(this);
        mq.id(R.id.change_item).clicked(this);
        // The category popup drops down below this line view.
        pop_line = view.findViewById(R.id.line_high);
    }


    @Override
    public void initView() {
        // From KitKat on, the strip is padded by the status-bar height so its content starts below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llStatusBar = (LinearLayout) view.findViewById(R.id.ll_status_bar);
            llStatusBar.setPadding(0, ScreenUtil.getStateHeight(getActivity()), 0, 0);
        }
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // ViewPager treats any limit below 1 as 1, so one page on each side is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        //初始化高返pop
        high_grid = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null).findViewById(R.id.high_return_popgrid);
        // Resets the saved tab index, so a filter update made before any page change reopens the
        // first tab.
        LocalData.init(getActivity()).setShelfPosition(0);
        mdialog = new Dialog(getActivity(), R.style.LoadingProgressBar);
        mdialog.setContentView(R.layout.loading);
        mdialog.setCancelable(false);
        // Dismissed from the "title" response, or at once when a reply cannot be read.
        mdialog.show();

        getData();
    }

    /**
     * Sends the same parameters as update; only the "title" flag differs, and it selects the
     * first-load branch in onAccessComplete.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sign", Sign.getSign("type3"));
        mq.request().setParams(map).setFlag("title").byPost(Urls.classify, this);
    }

    private void update() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("sign", Sign.getSign("type3"));
        mq.request().setParams(map).setFlag("update").byPost(Urls.classify, this);
    }

    @Override
    public void onClick(View v) {
        // The filter button opens ScreenActivity with request code 1; its answer comes back
        // through onActivityResult.
        switch (v.getId()) {
            case R.id.shaixuan:
                Intent intent = new Intent(getActivity(), ScreenActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_item:
                ShowPop();
                break;

            default:
                break;
        }
    }

    /**
     * A new popup is built on every call and shows the grid adapter from the latest reply, while
     * the activity window is dimmed to 0.7 alpha until the popup is dismissed.
     */
    private void ShowPop() {
        View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        popWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        high_grid = (GridView) pop_view.findViewById(R.id.high_return_popgrid);
        // The attributes object is changed in place, and the change only takes effect once it is
        // passed back to setAttributes.
        getActivity().getWindow().getAttributes().alpha = 0.7f;
        getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
        high_grid.setAdapter(adapter);
        high_grid.setAlpha(0.85f);
        change_img = (ImageView) pop_view.findViewById(R.id.change_img);
        change_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                getActivity().getWindow().getAttributes().alpha = 1f;
                getActivity().getWindow().setAttributes(getActivity().getWindow().getAttributes());
            }
        });
        // The empty drawable gives the popup a background, which older platform versions need
        // before outside touches or the back key close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(pop_line);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            // Each reply is parsed before its flag is checked.
            JSONObject json = JSONObject.parseObject(object);
            if (flag.equals("title")) {
                // The Handler runs on the looper of the calling thread and closes the loading
                // dialog one second after the reply.
                Handler mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        if (mdialog.isShowing()) {
                            mdialog.dismiss();
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 1000);
                JSONArray jsarr = json.getJSONArray("data");
                // Each element of "data" becomes one HighReturnGrid, which supplies a tab title
                // and a category id.
                list = JSON.parseArray(jsarr.toJSONString(), HighReturnGrid.class);
                adapter = new HighReturnGridAdapter(list, getActivity());
                high_grid.setAdapter(adapter);


                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Pages are nested inside this fragment, so they are managed by its child fragment
                // manager.
                adapter2 = new MyAdapter(getChildFragmentManager(), list);
                viewPager.setAdapter(adapter2);

                tab.setViewPager(viewPager);
                tab.setUnderlineColor(getActivity().getResources().getColor(R.color.white));
                tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
                // The page listener is attached only here; a later rebuild keeps the one already
                // set on the tab strip.
                tab.setOnPageChangeListener(new MyOnPageChangeListener());
                viewPager.setCurrentItem(0);
            }
            // Unlike the first load, the reply is only used once NetResult.isSuccess accepts it.
            if (flag.equals("update") && NetResult.isSuccess(getActivity(), success, object, error)) {
                JSONArray jsarr = json.getJSONArray("data");
                list = JSON.parseArray(jsarr.toJSONString(), HighReturnGrid.class);
                adapter = new HighReturnGridAdapter(list, getActivity());
                high_grid.setAdapter(adapter);


                DisplayMetrics dm = getResources().getDisplayMetrics();
                adapter2 = new MyAdapter(getChildFragmentManager(), list);
                viewPager.setAdapter(adapter2);

                tab.setViewPager(viewPager);

                tab.setUnderlineColor(getActivity().getResources().getColor(R.color.white));
                tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));

                // Returns to the tab recorded by the page listener; for example, filtering while
                // on page 2 reopens page 2 in the new pager.
                viewPager.setCurrentItem(LocalData.init(getActivity()).getShelfPosition());
            }
        } catch (Exception e) {
            // A reply that is not JSON throws before the "title" handler is scheduled.
            mdialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Records every selected page index in LocalData, so it can be restored after a filter update.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            LocalData.init(getActivity()).setShelfPosition(arg0);
        }

    }

    /**
     * Builds one AllFragment per category. The filter fields of the outer fragment are read at the
     * moment each page is created.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        List<HighReturnGrid> list;

        public MyAdapter(FragmentManager fm, List<HighReturnGrid> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getCategory_name();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // bundle and fragment are fields of the outer fragment and are overwritten on every
            // call, so they only hold the page made last.
            bundle = new Bundle();
            fragment = new AllFragment();
            bundle.putString("arg", list.get(position).getId());
            // arg carries the category id, and type is always "11".
            bundle.putString("type", "11");
            bundle.putString("keyword", keyword);
            bundle.putString("low_price", low_price);
            bundle.putString("high_price", high_price);
            bundle.putString("sort", sort);
            bundle.putString("screen", screen);
            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that no existing page keeps its place, so any
            // data-set change recreates every page through getItem.
            return POSITION_NONE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for request 1 applies filters; cancelled or other results leave the
        // current pages unchanged.
        if (requestCode == 1 && resultCode == 2) {
            keyword = data.getStringExtra("keyword");
            low_price = data.getStringExtra("low_price");
            high_price = data.getStringExtra("high_price");
            sort = data.getStringExtra("sort");
            // Marks the filters as applied for the pages that the update reply creates.
            screen = "1";
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
