/*
 * Shows the user's share posters one at a time and shares the one shown. initView posts a fresh
 * token with flag "get". The reply stores the poster array and shows entry 0. A tap on the image
 * moves index forward and wraps around. The ok button reuses InvitationActivity's popup, and its
 * platform buttons come back through onClick's default branch to share. posters and index are the
 * shared state: the image tap, ok and share all read the entry at index.
 */
package com.talvonex.bc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * The user's share posters: a tap on the poster shows the next one, and the button shares the one
 * shown.
 */
public class PosterActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;
    private PopupWindow popWindow;
    /**
     * null until the "get" reply; the click handlers check it before using it.
     */
    private JSONArray posters;
    private int index;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poster);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("分享海报");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.poster_img).clicked(this);
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        // Sends Token.getNewToken() and no sign, unlike the invite screen.
        map.put("token", Token.getNewToken());
        mq.request().setParams3(map).setFlag("get").byPost(Urls.HAIBAO, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        if (flag.equals("get") && NetResult.isSuccess(this, success, object, error)) {
            posters = JSONObject.parseObject(object).getJSONArray("data");
            // Each reply starts again at the first poster.
            index = 0;
            mq.id(R.id.poster_img).image(poster());
        }
    }

    /**
     * Image URL of the poster at index; posters must be loaded and index must be in range.
     */
    private String poster() {
        return posters.getJSONObject(index).getString("img");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.poster_img:
                if (posters != null && posters.size() > 0) {
                    // Wraps to the start: with 3 posters, index 2 goes back to 0.
                    index = (index + 1) % posters.size();
                    mq.id(R.id.poster_img).image(poster());
                }
                break;
            case R.id.ok:
                // The popup opens only after posters exist, so share always has a popup to close
                // and a poster to send.
                if (posters != null && posters.size() > 0) {
                    popWindow = InvitationActivity.showShare(this, this);
                }
                break;
            default:
                if (InvitationActivity.platform(v) != null) {
                    share(InvitationActivity.platform(v));
                }
                break;
        }
    }


    private void share(SHARE_MEDIA platform) {
        popWindow.dismiss();
        // Only the image of the poster shown is shared, with no title, text or link.
        new ShareAction(this).setPlatform(platform).withMedia(new UMImage(this, poster())).share();
    }
}
