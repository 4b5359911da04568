/*
 * Runs a shake-to-draw screen. On open it checks the login token, then requests a featured product
 * card and share text. An accelerometer jolt or a tap on the shake image plays a sound and
 * vibration, hides the image, shows a progress bar from 400 to 1500 ms, then opens a full-screen
 * result popup that requests the drawn product and a message to fill itself. Every reply returns
 * to onAccessComplete, which picks a branch by the flag string set on its request. The isShake
 * flag limits the screen to one draw at a time.
 */
package com.talvonex.bc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.dao.BaseActivity;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as its own click, sensor and network listener, so one onClick switch serves the page and
 * both popups, and one onAccessComplete serves all six request flags.
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener,SensorEventListener,NetAccess.NetAccessListener{

    private MQuery mq;
    /**
     * fnuo_id and id come from the "get" reply and identify the featured product that the
     * recommend button opens; both stay null until that reply succeeds.
     */
    private String fnuo_id;
    private String id;
    /**
     * pop_id and shake_id come from the "shake" reply and identify the drawn product that the
     * popup's buy button opens.
     */
    private String pop_id;
    private String shake_id;
    private SensorManager mSensorManger;
    /**
     * Arms the sensor trigger. A shake (sensor or button) clears it, and only the popup's dismiss
     * listener sets it back to true.
     */
    private boolean isShake = true;
    private ImageView shake;
    private View shake_title;
    private ProgressBar pg;
    private ImageView goods_img;
    private TextView goodsTitle;
    private TextView old;
    private TextView oldPrice;
    private TextView now;
    private TextView price;
    private View view;
    /**
     * popWindow holds the result popup and popWindow2 the share sheet; each is built anew on every
     * showing, and the share rows that dismiss popWindow2 exist only inside that sheet.
     */
    private PopupWindow popWindow,popWindow2;
    private LinearLayout share;
    private RelativeLayout goods_ly;
    private LinearLayout buy_ly;
    private ImageView pop_img;
    private TextView pop_fan;
    private TextView pop_title;
    private TextView pop_price;
    private TextView pop_old_price;
    private TextView pop_msg;

    //分享布局
    private LinearLayout wechat_circle;
    private LinearLayout wechat_friend;
    private LinearLayout sina_ly;
    private LinearLayout qzone_ly;

    /**
     * Filled by the "share_info" reply and null until it succeeds; every share row sends these
     * same three values.
     */
    private String share_word = null;
    private String share_img = null;
    private String share_url = null;

    /**
     * Only a successful share is logged; errors and cancels do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    //友盟分享插件
    UMShareAPI mShareAPI;

    Vibrator vibrator;
    /**
     * Vibration length in milliseconds, and playback volume as a 0 to 1 fraction applied to both
     * channels, so 0.10 is one tenth of full.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Both are set again on every onResume; playBeep is false whenever the ringer is not in normal
     * mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    UMImage image;
    /**
     * Product page links saved from the "get" and "shake" replies respectively.
     */
    private String one_url = null;
    private String two_url = null;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake);
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void initData() {
        mq = new MQuery(this);
        mq.id(R.id.title).text("摇一摇");
        mq.id(R.id.back).clicked(this);
        mq.id(R.id.shake).clicked(this);
        mq.id(R.id.recommemd).clicked(this);

        shake = (ImageView) findViewById(R.id.shake);
        goods_img = (ImageView) findViewById(R.id.goods_img);
        pg = (ProgressBar) findViewById(R.id.shake_pg);
        shake_title = findViewById(R.id.shake_title);
        goodsTitle = (TextView) findViewById(R.id.goods_title);
        old = (TextView) findViewById(R.id.old);
        oldPrice = (TextView) findViewById(R.id.old_price);
        now = (TextView) findViewById(R.id.now);
        price = (TextView) findViewById(R.id.price);

        // Fake bold draws heavier strokes on the current typeface, giving the title and price
        // labels weight without a separate bold font.
        TextPaint tp1 = goodsTitle.getPaint();
        tp1.setFakeBoldText(true);

        TextPaint tp2 = old.getPaint();
        tp2.setFakeBoldText(true);

        TextPaint tp3 = oldPrice.getPaint();
        tp3.setFakeBoldText(true);

        TextPaint tp4 = now.getPaint();
        tp4.setFakeBoldText(true);

        TextPaint tp5 = price.getPaint();
        tp5.setFakeBoldText(true);


        // Only the service is fetched here; the listener is registered in onResume.
        mSensorManger = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_init_rotate);
        // A repeat count of 2 plays the intro rotation three times in all.
        animation.setRepeatCount(2);
        shake.startAnimation(animation);

        // An empty token means no signed-in user: the login screen opens and this one closes
        // without fetching the featured product.
        if(Token.getToken(this).equals("")) {
            startActivity(new Intent(this, LoginUpgradeActivity.class));
            finish();
        }else {
            getData();
        }
    }

    /**
     * Posts the token with a signature built from the "token" plus value string; the "get" flag
     * routes the reply to the featured-card branch.
     */
    private void getData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("token", Token.getToken(this));
        map.put("sign",Sign.getSign("token"+Token.getToken(this)));
        mq.request().setParams(map).setFlag("get").byPost(Urls.shake,this);
    }

    @Override
    public void initView() {
        // Depends on mq, which initData creates.
        getShareInfo();
    }

    /**
     * Fetches the text, image and link the share sheet sends; the "share_info" flag routes the
     * reply.
     */
    private void getShareInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", Token.getNewToken());
        map.put("sign", Sign.getSign("token"+Token.getToken(this)));
        mq.request().setParams(map).setFlag("share_info").byPost(Urls.share_title, this);
    }

    /**
     * Same endpoint and parameters as getData; only the "shake" flag differs, so the reply fills
     * the result popup instead of the featured card.
     */
    private void shakeData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(this));
        map.put("sign",Sign.getSign("token"+Token.getToken(this)));
        mq.request().setParams(map).setFlag("shake").byPost(Urls.shake,this);
    }

    @Override
    public void onClick(View v) {
       // One switch serves the page buttons, the result popup's share button and the four share
       // sheet rows, since all of them register this activity as their listener.
       switch (v.getId()) {
           case R.id.share:
               showShare();
               break;
           case R.id.back:
               finish();
               break;
           case R.id.shake:
               // Disarming before the draw stops a jolt during the animation from starting a
               // second draw.
               isShake = false;
               shake();
               break;
           case R.id.wechat_circle:
               // Each row closes the sheet first, then starts the share on its own platform with
               // the share text as both title and body.
               popWindow2.dismiss();
               new ShareAction(ShakeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                       .setCallback(umShareListener).withText(share_word).withTitle(share_word)
                       .withTargetUrl(share_url).withMedia(image).share();
               break;
           case R.id.wechat_friend:
               popWindow2.dismiss();
               new ShareAction(ShakeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).
                       setCallback(umShareListener).withMedia(image)
                       .withTitle(share_word).withTargetUrl(share_url).withText(share_word).share();
               break;
           case R.id.sina:
               popWindow2.dismiss();
               new ShareAction(ShakeActivity.this).setPlatform(SHARE_MEDIA.SINA)
                       .setCallback(umShareListener).withText(share_word).withTitle(share_word)
                       .withMedia(image).withTargetUrl(share_url).share();
               break;
           case R.id.qzone:
               popWindow2.dismiss();
               new ShareAction(ShakeActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                       .setCallback(umShareListener).withTitle(share_word)
                       .withText(share_word).withTargetUrl(share_url).withMedia(image).share();
               break;
           case R.id.recommemd:
               // Opens the featured product with the ids from the "get" reply; before that reply
               // they are null.
               RequestUtils.getInstance(this).setId(id).setFnuoId(fnuo_id).showDetail();
               break;
       }
    }

    private void showShare() {
        // Inflated fresh on each call, and the row fields are rebound to the new views.
        View share_view = LayoutInflater.from(ShakeActivity.this).inflate(R.layout.pop_invite, null);
        wechat_circle = (LinearLayout) share_view.findViewById(R.id.wechat_circle);
        wechat_friend = (LinearLayout) share_view.findViewById(R.id.wechat_friend);
        sina_ly = (LinearLayout) share_view.findViewById(R.id.sina);
        qzone_ly = (LinearLayout) share_view.findViewById(R.id.qzone);
        wechat_circle.setOnClickListener(this);
        wechat_friend.setOnClickListener(this);
        sina_ly.setOnClickListener(this);
        qzone_ly.setOnClickListener(this);
        // The true last argument makes the popup focusable, so it takes key input such as Back.
        popWindow2 = new PopupWindow(share_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow2.setFocusable(true);
        // Returning false leaves each touch to the popup's normal handling.
        popWindow2.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Sets a background, which PopupWindow relies on to close on touches outside it.
        popWindow2.setBackgroundDrawable(new BitmapDrawable());
        // Full width, pinned to the bottom of the window that holds the pop_main view.
        popWindow2.showAtLocation((View) findViewById(R.id.pop_main), Gravity.BOTTOM, 0, 0);

    }

    /**
     * The signature covers token then order_id, in the same order as the pieces passed to
     * Sign.getSign; the "send" branch only logs the reply message.
     */
    private void sendOrder(String order_id) {
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(this));
        map.put("order_id",order_id);
        map.put("sign",Sign.getSign("token"+Token.getToken(this),"order_id"+order_id));
        mq.request().setParams(map).setFlag("send").byPost(Urls.send_order,this);
    }

    /**
     * Same pattern with goodsid; the "addfoot" branch only logs the reply message.
     */
    private void addfoot(String goodsid) {
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(this));
        map.put("goodsid",goodsid);
        map.put("sign",Sign.getSign("token"+Token.getToken(this),"goodsid"+goodsid));
        mq.request().setParams(map).setFlag("addfoot").byPost(Urls.add_foot,this);
    }

    /**
     * Requests the text line of the result popup; the "shakemsg" branch writes it into pop_msg,
     * which showPop binds before calling this.
     */
    private void shakeMsg() {
        HashMap<String,String> map = new HashMap<>();
        map.put("token",Token.getToken(this));
        map.put("sign",Sign.getSign("token"+Token.getToken(this)));
        mq.request().setParams(map).setFlag("shakemsg").byPost(Urls.shakemessage,this);
    }

    /**
     * Timeline of one draw: rotation, sound and vibration start at 0 ms and the button hides at
     * once, the progress bar appears at 400 ms, and at 1500 ms the bar hides and the result popup
     * opens.
     */
    private void shake() {
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.shake_rotate);
        animation2.setRepeatCount(2);
        shake.startAnimation(animation2);
        playBeepSoundAndVibrate();
        // Hiding the button also stops it being tapped again; the result popup's onDismiss shows
        // it again.
        shake.setVisibility(View.GONE);
        // Each Handler is created on the main thread, so it binds to the main looper and its
        // message runs on the UI thread after the given delay.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pg.setVisibility(View.VISIBLE);
            }
        }.sendEmptyMessageDelayed(0,400);
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pg.setVisibility(View.GONE);
            }
        }.sendEmptyMessageDelayed(0,1500);
        // Posted after the bar-hiding message with the same 1500 ms delay, so it runs just after
        // the bar is hidden.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Activity activity = ShakeActivity.this;
                while(activity.getParent()!=null)
                {
                    activity = activity.getParent();
                }
                try{
                    showPop();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.sendEmptyMessageDelayed(0,1500);
    }

    /**
     * Binds every popup view before firing the two requests, because the "shake" and "shakemsg"
     * reply branches write into those views.
     */
    private void showPop(){
        view = LayoutInflater.from(ShakeActivity.this).inflate(R.layout.pop_shake,null);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        share = (LinearLayout) view.findViewById(R.id.share);
        share.setOnClickListener(this);
        pop_msg = (TextView) view.findViewById(R.id.shake_msg);
        goods_ly = (RelativeLayout) view.findViewById(R.id.goods_detail);
        buy_ly = (LinearLayout) view.findViewById(R.id.buy_now);
        pop_img = (ImageView) view.findViewById(R.id.img);
        pop_fan = (TextView) view.findViewById(R.id.fan);
        pop_old_price = (TextView) view.findViewById(R.id.old_price);
        pop_price = (TextView) view.findViewById(R.id.price);
        pop_title = (TextView) view.findViewById(R.id.title);
        // OR-ing in the strike-through bit keeps whatever flags the paint already has.
        pop_old_price.getPaint().setFlags(pop_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        shakeData();
        shakeMsg();
        // The product block is drawn at 70% opacity.
        goods_ly.setAlpha(0.7f);
        buy_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the drawn product's ids; if tapped before the "shake" reply arrives, they
                // still hold an earlier draw's ids or null.
                RequestUtils.getInstance(ShakeActivity.this).setId(shake_id).setFnuoId(pop_id).showDetail();
            }
        });
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Dismissal is the single place that shows the button again and re-arms shaking for the
        // next draw.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shake.setVisibility(View.VISIBLE);
                isShake = true;
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Shown below the title bar view.
        popWindow.showAsDropDown(shake_title);
    }


    /**
     * Rewinds after each play so the next start plays the sound from its beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Builds the player once: it runs only while playBeep is true and no player exists, so later
     * resumes reuse it. Volume keys are pointed at the music stream, which the player also uses.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource sits inside the package file, so it is opened as a descriptor with
            // an offset and length; the descriptor is closed once the player holds its data
            // source.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.shake_sound);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sound needs both playBeep and a prepared player; vibration runs only when the device reports
     * a vibrator.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if(vibrator.hasVibrator()) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playBeep = true;
        // Silent and vibrate ringer modes turn the sound off until the next resume finds normal
        // mode.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // The listener stays registered until onPause.
        mSensorManger.registerListener(this, mSensorManger.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor events while the screen is not in front, so no draw starts in the
        // background.
        mSensorManger.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The axes are read before the type check; only the accelerometer is registered in
        // onResume.
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Threshold in m/s² on any single axis. Gravity alone is about 9.8, so a phone at rest
            // stays below it; a reading of x=3, y=16, z=9 trips it through y >= 15, while x=-14,
            // y=5, z=8 does not.
            final int val = 15;
            if ((x >= val || x <= -val || y >= val || y <= -val || z >= val || z <= -val)) {
                // One jolt sends many readings; the first clears isShake so the rest are ignored.
                if(isShake) {
                    isShake = false;
                    shake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
        try {
            if (flag.equals("get")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    // The featured card reads its ids, title, large image, returnfb amount and
                    // goods_price from the "data" object.
                    JSONObject json = JSONObject.parseObject(object).getJSONObject("data");
                    fnuo_id = json.getString("fnuo_id");
                    id = json.getString("id");
                    goodsTitle.setText(json.getString("goods_title"));
                    Glide.with(this).load(json.getString("goods_img_max")).dontAnimate().into(goods_img);
                    price.setText(json.getString("returnfb"));
                    oldPrice.setText(json.getString("goods_price"));
                    one_url = json.getString("highcommission_wap_url");
                }
            }
            if (flag.equals("shake")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    pop_id = data.getString("fnuo_id");
                    shake_id = data.getString("id");
                    pop_title.setText(data.getString("goods_title"));
                    Glide.with(this).load(data.getString("goods_img_max")).dontAnimate().into(pop_img);
                    // Prices get a ¥ sign and the returnfb amount a text prefix.
                    pop_price.setText("¥"+data.getString("goods_price"));
                    pop_old_price.setText("¥"+data.getString("goods_cost_price"));
                    pop_fan.setText("返"+data.getString("returnfb"));
                    two_url = json.getString("highcommission_wap_url");
                }
            }
            if (flag.equals("send")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject jo = JSONObject.parseObject(object);
                    L.i(jo.getString("msg"));
                }
            }
            if (flag.equals("addfoot")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject jo = JSONObject.parseObject(object);
                    L.i(jo.getString("msg"));
                }
            }
            if (flag.equals("shakemsg")) {
                if (NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    pop_msg.setText(data.getString("r_message"));
                }
            }
            if(flag.equals("share_info")){
                if(NetResult.isSuccess(this, success, object, error)) {
                    JSONObject json = JSONObject.parseObject(object);
                    JSONObject data = json.getJSONObject("data");
                    share_word = data.getString("word");
                    share_img = data.getString("img");
                    // The share image object is built once its address is known; until then image
                    // is null.
                    image = new UMImage(ShakeActivity.this, share_img);
                    share_url = data.getString("url");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shake = null;
        // The media player is released only if one was created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            vibrator = null;
        }
        mSensorManger.unregisterListener(this);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards activity results to the share library so it can complete a share begun from the
        // share sheet.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
