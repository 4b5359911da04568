/*
 * Shows the user's name and invite code from the extras, loads the invite data and shares it.
 * initView posts the token and its sign with flag "get". The reply stores word, img and url and
 * shows img. The ok button opens the bottom platform popup from showShare. Because this activity
 * is the popup's click listener, its buttons return to onClick's default branch; platform maps
 * each one to a share target, and share dismisses the popup and sends word, url and img. showShare
 * and platform are static and package-visible so PosterActivity uses the same popup.
 */
package com.talvonex.bc.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.bc.R;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * Invite friends: the user's name and invite code (extras "nickname" and "tid"), the invite
 * picture, and sharing the invite page.
 */
public class InvitationActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private MQuery mq;
    /**
     * Set by the ok button; share dismisses it, so the popup must be open before a platform button
     * can be pressed.
     */
    private PopupWindow popWindow;
    /**
     * word, img and url hold the "get" reply's data and stay null until it arrives.
     */
    private String word;
    private String img;
    private String url;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invitation);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("邀请好友");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.ok).clicked(this);
        mq.id(R.id.tv_nickname).text(getIntent().getStringExtra("nickname"));
        mq.id(R.id.tv_tid).text(getIntent().getStringExtra("tid"));
    }

    @Override
    public void initView() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        // The sign covers "token" followed by the token, the same token sent in the token field.
        map.put("sign", Sign.getSign("token" + Token.getToken(this)));
        mq.request().setParams(map).setFlag("get").byPost(Urls.invitate, this);
    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        // Only the "get" request is sent here; a failed reply has already been toasted inside
        // isSuccess.
        if (flag.equals("get") && NetResult.isSuccess(this, success, object, error)) {
            JSONObject data = JSONObject.parseObject(object).getJSONObject("data");
            word = data.getString("word");
            img = data.getString("img");
            url = data.getString("url");
            mq.id(R.id.invite_img).image(img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                popWindow = showShare(this, this);
                break;
            default:
                // The default branch gets the popup buttons; platform returns null for any other
                // view, which is then ignored.
                if (platform(v) != null) {
                    share(platform(v));
                }
                break;
        }
    }

    /** The pop_invite platform popup at the bottom of the screen; its buttons go to the listener. */
    static PopupWindow showShare(Activity activity, View.OnClickListener listener) {
        // Inflated with no parent, so the root's layout params are not applied and the size comes
        // from the PopupWindow constructor: full width, content height.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_invite, null);
        view.findViewById(R.id.wechat_friend).setOnClickListener(listener);
        view.findViewById(R.id.wechat_circle).setOnClickListener(listener);
        view.findViewById(R.id.sina).setOnClickListener(listener);
        view.findViewById(R.id.qzone).setOnClickListener(listener);
        // The last argument, true, makes the popup focusable; with the background drawable set on
        // the next line, a touch outside it or the back key dismisses it.
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

    /** The platform of a pop_invite button; null for any other view. */
    static SHARE_MEDIA platform(View v) {
        // Only the four pop_invite button ids map to a platform, so callers can pass any clicked
        // view.
        switch (v.getId()) {
            case R.id.wechat_friend:
                return SHARE_MEDIA.WEIXIN;
            case R.id.wechat_circle:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case R.id.sina:
                return SHARE_MEDIA.SINA;
            case R.id.qzone:
                return SHARE_MEDIA.QZONE;
            default:
                return null;
        }
    }

    private void share(SHARE_MEDIA platform) {
        // The popup is closed before sharing starts; the page link, title, text and picture all
        // come from the "get" reply.
        popWindow.dismiss();
        new ShareAction(this).setPlatform(platform).withTitle(word).withText(word)
                .withTargetUrl(url).withMedia(new UMImage(this, img)).share();
    }
}
