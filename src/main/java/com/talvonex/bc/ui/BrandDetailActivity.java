/*
 * Shows one brand's goods in a grid whose header holds the brand image, the name and a
 * day/hour/minute/second countdown. initData builds the header and footer, sends the first page
 * request and wires up pull-to-refresh and scrolling. Every reply comes back through
 * onAccessComplete, where the flag "get" (page 1) replaces the list and "add" (next page) appends
 * to it. The first "get" with goods seeds the static countdown fields from the first item and
 * starts a Timer, whose ticks reach the Handler on the main thread. Footer flags record why the
 * load-more row was detached, so a refresh knows whether to put it back.
 */
package com.talvonex.bc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.adapter.BrandDetailAdapter;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.enty.BrandDetail;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.SystemTime;
import com.talvonex.bc.utils.Token;
import com.talvonex.bc.widget.GridViewWithHeaderAndFooter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrandDetailActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {

    /**
     * aq is bound to the activity's layout and mq to the inflated header, so mq.id(...) finds
     * header views; all requests are sent through mq.
     */
    private MQuery aq, mq;
    private TextView my_title;
    private RelativeLayout brand_title;
    private View brand_line, headerView, loadMoreView;
    private ImageView img;
    private GridViewWithHeaderAndFooter brand_grid;
    private BrandDetailAdapter adapter;

    private String dp_id;

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView, dayView;

    PtrClassicFrameLayout mPtrFrame;

    /**
     * Static, so every instance shares it. It is read from the intent to choose end_time or
     * start_time for the countdown, sent as dp_type, and set to "1" by the Handler when the
     * countdown runs out.
     */
    public static String type;
    /**
     * Countdown state, static and so shared across instances. A value of -1 in minute and second
     * means "not seeded", which onDestroy restores so the next screen seeds again; day is not
     * reset there but is always reseeded together with the others.
     */
    static int minute = -1;
    static int second = -1;
    static int hour = -1;
    static int day = -1;
    /**
     * Number of the last requested goods page; getData resets it to 1 and AddData advances it.
     */
    private int page;
    private List<BrandDetail> list;
    /**
     * Stays true only until the first successful load with goods, so refreshes never seed the
     * countdown again or start a second Timer. onDestroy clears it, so a late reply starts none.
     */
    private boolean fresh_time = true;
    /**
     * is_remove means an empty "add" page detached the footer and a refresh must re-add it.
     * is_refresh is set by the first pull-to-refresh and never cleared here. is_remove_foot means
     * a "get" page of under 20 items detached the footer.
     */
    private boolean is_remove, is_refresh, is_remove_foot;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        is_remove = false;
        is_refresh = false;
        is_remove_foot = false;
        setContentView(R.layout.activity_brand_detail);
    }

    @Override
    public void initData() {
        // Inflated with no parent because the grid adds it as a header below; its views are then
        // looked up through headerView, not the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_brand_detail, null);
        mq = new MQuery(headerView);

        aq = new MQuery(this);
        aq.id(R.id.title).text(getIntent().getStringExtra("title"));
        brand_title = (RelativeLayout) findViewById(R.id.brand_title);
        // The title bar starts fully transparent and fades in as the grid scrolls. mutate() gives
        // this view its own drawable state, so the alpha change does not reach other views that
        // share the same background.
        brand_title.getBackground().mutate().setAlpha(0);
        my_title = (TextView) findViewById(R.id.title);
        my_title.setTextColor(Color.argb(0, 0, 0, 0));
        brand_line = findViewById(R.id.brand_line);
        type = getIntent().getStringExtra("type");
        aq.id(R.id.back).clicked(this);

        img = (ImageView) headerView.findViewById(R.id.img);

        // Shows the title and percent extras joined with no separator.
        mq.id(R.id.name).text(getIntent().getStringExtra("title") + getIntent().getStringExtra("percent"));
        dp_id = getIntent().getStringExtra("dp_id");
        brand_grid = (GridViewWithHeaderAndFooter) findViewById(R.id.brand_list);

        hourView = (TextView) headerView.findViewById(R.id.home_hour);
        minuteView = (TextView) headerView.findViewById(R.id.home_minute);
        secondView = (TextView) headerView.findViewById(R.id.home_second);
        dayView = (TextView) headerView.findViewById(R.id.home_day);

        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_test, null);
        // Header and footer are attached before getData is sent, so they are already in place when
        // the reply sets the adapter.
        brand_grid.addHeaderView(headerView);
        brand_grid.addFooterView(loadMoreView);
        getData(dp_id);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();

        brand_grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The count includes header and footer, so this fires once the footer row is reached.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //滑到底部，加载更多
                    AddData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fade distance in pixels. Scroll offsets 0 to 141 map to alpha 0 to 254: for
                // example, 71 gives 71/142*255 = 127.5, truncated to 127. From 142 on, the bar is
                // opaque and the divider line shows.
                int lHeight = 142;
                if (getScrollY() < lHeight) {
                    int progress = (int) (new Float(getScrollY()) / new Float(lHeight) * 255);
                    brand_title.getBackground().mutate().setAlpha(progress);
                    brand_line.setVisibility(View.GONE);
                    my_title.setTextColor(Color.argb(progress, 0, 0, 0));
                } else {
                    brand_title.getBackground().mutate().setAlpha(255);
                    brand_line.setVisibility(View.VISIBLE);
                    my_title.setTextColor(Color.argb(255, 0, 0, 0));
                }

            }
        });
    }

    /**
     * Estimates how far the grid has scrolled: the rows above the first visible one are counted at
     * the height of the first visible child, plus how far that child sits above the top. For
     * example, first visible position 2, child height 300 and top -40 give 40 + 600 = 640. Returns
     * 0 while the grid has no children.
     */
    public int getScrollY() {
        int i = 0;
        View c = brand_grid.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = brand_grid.getFirstVisiblePosition();
            i = -c.getTop() + firstVisiblePosition * c.getHeight();
        }
        return i;
    }

    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // An empty "add" page detached the load-more footer, so it is re-attached before
                // page 1 reloads.
                if (is_remove) {
                    is_remove = false;
                    removeInParent(loadMoreView);
                    brand_grid.addFooterView(loadMoreView);
                }
                // From here on, getData skips showDialog(false) for every later page-1 load.
                is_refresh = true;
                getData(dp_id);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // The back button is hidden while the pull header is shown and comes back when the
                // header is reset.
                aq.id(R.id.back).visibility(View.VISIBLE);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                aq.id(R.id.back).visibility(View.GONE);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
        // Pull behaviour: the resistance is 1.7 and a refresh triggers at 1.2 times the header
        // height. With setPullToRefresh(false) it triggers on release rather than while dragging.
        // The header stays open until onAccessComplete calls refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void initView() {
        // Loads the brand image from the "img" extra into the header without Glide's fade-in.
        Glide.with(this).load(getIntent().getStringExtra("img")).dontAnimate().into(img);
    }

    /**
     * 商品数据请求
     *
     * @param dp_id
     */
    private void getData(String dp_id) {
        // Every page-1 load restarts paging, so the next AddData asks for page 2.
        page = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("dp_id", dp_id);
        map.put("dp_type", type);
        map.put("token", Token.getNewToken());
        // Only the non-refresh branch calls showDialog(false); a refresh keeps whatever dialog
        // setting MQuery has by default.
        if (is_refresh) {
            mq.request().setParams3(map).setFlag("get").byPost(Urls.goods, this);
        } else {
            mq.request().setParams3(map).setFlag("get").showDialog(false).byPost(Urls.goods, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean flag, String object, VolleyError error, String flg) {
        try {
            // Parsed before the flag is checked. Any exception here or below, such as one from a
            // malformed reply, is caught and printed at the end, and the method then does nothing
            // more.
            JSONObject json = JSONObject.parseObject(object);

            if (flg.equals("get")) {
                // Called on every "get" reply, success or not, so the pull header always closes.
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(this, flag, object, error)) {
                    JSONArray jsarr = json.getJSONArray("data");
                    // A first page shorter than 20 items is taken as the whole list, so the
                    // load-more footer is dropped; 12 items remove it, while 20 keep it.
                    if (jsarr.size() < 20) {
                        is_remove_foot = true;
                        brand_grid.removeFooterView(loadMoreView);
                    }

                    // The list and adapter are replaced, not merged, so a refresh discards any
                    // pages loaded by AddData.
                    list = JSON.parseArray(jsarr.toJSONString(), BrandDetail.class);
                    adapter = new BrandDetailAdapter(list, this);
                    brand_grid.setAdapter(adapter);

                    // 设置展示
                    if (fresh_time && jsarr.size() > 0) {
                        fresh_time = false;
                        int time;
                        JSONObject data = jsarr.getJSONObject(0);
                        if (type.equals("1")) {
                            mq.id(R.id.time_tv).text("剩");
                            // Seconds left are the item's time minus SystemTime.getTime(), both
                            // read as integers: end_time when type is "1", otherwise start_time.
                            int end_time = data.getIntValue("end_time");
                            time = end_time - Integer.parseInt(SystemTime.getTime());
                        } else {
                            mq.id(R.id.time_tv).text("距开抢");
                            int start_time = data.getIntValue("start_time");
                            time = start_time - Integer.parseInt(SystemTime.getTime());
                        }

                        // No time is left, so zeros are shown and the method returns without a
                        // Timer. fresh_time is already false, so later replies never start one
                        // either.
                        if (time == 0 || time < 0) {
                            hourView.setText("00");
                            minuteView.setText("00");
                            secondView.setText("00");
                            dayView.setText("0");
                            return;
                        }

                        // Example: 90061 gives h=25, m=1, s=1, which becomes day 1, hour 1.
                        int h = time / 3600;
                        int m = time / 60 % 60;
                        int s = time % 60;

                        // Seeds the shared fields only when they are unset, so values left by
                        // another instance are kept. Hours of 24 or more are split into days.
                        if (minute == -1 && second == -1) {
                            minute = m;
                            second = s;
                            if (h >= 24) {
                                hour = h % 24;
                                day = h / 24;
                            } else {
                                hour = h;
                                day = 0;
                            }
                        }

                        // These first values are unpadded. The Timer's first tick runs at once
                        // because the delay is 0; it takes one second off and writes padded text.
                        hourView.setText(hour + "");
                        minuteView.setText(minute + "");
                        secondView.setText(second + "");
                        dayView.setText(day + "");
                        //启动定时器计时
                        //设置任务
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(timerTask, 0, 1000);
                    }
                }
            }

            if (flg.equals("add")) {
                if (NetResult.isSuccess(this, flag, object, error)) {
                    JSONArray jsarr = json.getJSONArray("data");
                    // An empty next page means there are no more goods. The footer is detached
                    // unless a short first page already removed it, and is_remove lets the next
                    // refresh restore it.
                    if (jsarr.size() == 0) {
                        if (!is_remove_foot) {
                            is_remove = true;
                            brand_grid.removeFooterView(loadMoreView);
                        }
                        return;
                    }
                    // Appends to the list the current adapter was built with, then tells the
                    // adapter to redraw.
                    list.addAll(JSON.parseArray(jsarr.toJSONString(), BrandDetail.class));
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed page is taken back, so the next scroll to the bottom asks for the
                    // same page again.
                    page = page - 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载更多
     */
    private void AddData() {
        // Page advances before the request is sent; a failed request takes it back. dp_type is not
        // included in this request.
        page = page + 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("dp_id", dp_id);
        map.put("p", page + "");
        map.put("token", Token.getNewToken());
        // The reply comes back flagged "add", so it is appended instead of replacing the list.
        mq.request().setParams3(map).setFlag("add").byPost(Urls.goods, this);
    }

    Timer timer;
    TimerTask timerTask;
    /**
     * Created on the main thread as a field initializer, so the no-argument constructor binds it
     * to the main looper and each tick runs there. Each message takes one second off the shared
     * fields, borrowing from minute, hour and day as needed. Values under 10 get a leading 0, and
     * below one hour the hour shows as "00". For example, 1:00:00 becomes 00:59:59 in the hour
     * branch, and the hour == 0 branch then counts it down.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //当时间只剩不到1小时的时候
            if (hour == 0) {
                //且分钟已经为0，则开始读秒
                if (minute == 0) {
                    if (second == 0) {
                        //秒数到0时
                        if (day > 0) {
                            // A day remains, so the countdown rolls over to 23:59:59 of the
                            // previous day; this is the only place dayView changes after seeding.
                            day--;
                            hour = 23;
                            minute = 59;
                            second = 59;

                            dayView.setText("" + day);
                            hourView.setText("" + hour);
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {
                            // The countdown is done: the Timer stops, type becomes "1", and a new
                            // adapter is built over the same list so the items are drawn again
                            // under the new type.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask = null;
                            }

                            type = "1";
                            adapter = new BrandDetailAdapter(list, BrandDetailActivity.this);
                            brand_grid.setAdapter(adapter);
                        }
                    } else {//秒数只要不为0 就执行 --
                        second--;
                        if (second >= 10) {
                            hourView.setText("0" + hour);
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {

                            hourView.setText("0" + hour);
                            minuteView.setText("" + minute);
                            secondView.setText("0" + second);
                        }
                    }
                } else {//分钟不为0 就执行
                    //秒数为0
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            hourView.setText("0" + hour);
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {
                            hourView.setText("0" + hour);
                            minuteView.setText("0" + minute);
                            secondView.setText("" + second);
                        }

                    } else {
                        second--;
                        if (second >= 10) {
                            if (minute >= 10) {
                                hourView.setText("0" + hour);
                                minuteView.setText("" + minute);
                                secondView.setText("" + second);
                            } else {
                                hourView.setText("0" + hour);
                                minuteView.setText("0" + minute);
                                secondView.setText("" + second);
                            }
                        } else {
                            if (minute >= 10) {
                                hourView.setText("0" + hour);
                                minuteView.setText("" + minute);
                                secondView.setText("0" + second);
                            } else {
                                hourView.setText("0" + hour);
                                minuteView.setText("0" + minute);
                                secondView.setText("0" + second);
                            }
                        }
                    }
                }
            } else {
                //大于1小时 执行的方法
                if (minute == 0 && second == 0) {
                    // Minute and second both reached 0 with hours left, so one hour is borrowed:
                    // 3:00:00 becomes 02:59:59.
                    minute = 59;
                    hour--;
                    second = 59;

                    if (hour > 9) {
                        hourView.setText("" + hour);
                    } else {
                        hourView.setText("0" + hour);
                    }

                    minuteView.setText("" + minute);
                    secondView.setText("" + second);
                } else if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        if (hour > 9) {
                            hourView.setText("" + hour);
                        } else {
                            hourView.setText("0" + hour);
                        }
                        minuteView.setText("" + minute);
                        secondView.setText("" + second);
                    } else {
                        if (hour > 9) {
                            hourView.setText("" + hour);
                        } else {
                            hourView.setText("0" + hour);
                        }
                        minuteView.setText("0" + minute);
                        secondView.setText("" + second);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("" + minute);
                            secondView.setText("" + second);
                        } else {
                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("0" + minute);
                            secondView.setText("" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("" + minute);
                            secondView.setText("0" + second);
                        } else {
                            if (hour > 9) {
                                hourView.setText("" + hour);
                            } else {
                                hourView.setText("0" + hour);
                            }
                            minuteView.setText("0" + minute);
                            secondView.setText("0" + second);
                        }
                    }
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the Handler no longer touches the views of a finished screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        minute = -1;
        second = -1;
        hour = -1;
        fresh_time = false;
    }

    /**
     * Detaches the view from its current parent, if it has one, because Android refuses to add a
     * view that still has a parent.
     */
    private void removeInParent(View view) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }
}
