/*
 * Binds a grid of goods rows, each with an image, title, prices, a coupon block and a like
 * checkbox, and posts like, unlike and login requests through MQuery with this adapter as the
 * listener. isCheckMap holds each position's checkbox state. While a token is stored, getView
 * rebuilds that state from each item's is_mylike. When the login popup is dismissed, every entry
 * is reset to false. Tapping a row saves its fnuo_id and opens its detail through RequestUtils,
 * with links chosen by two preference switches. Replies return to onAccessComplete and are told
 * apart by the flag set on each request.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.HighReturn;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.ui.LoginPhoneUpgradeActivity;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.ScreenUtil;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighReturnAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
	List<HighReturn> list;
	Activity activity;
	ViewHolder holder;
	MQuery mq;
	/**
	 * Keyed by list position, not item id. The constructor only creates entries for positions
	 * present at that time.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<>();
	private PopupWindow popWindow;
	private TextView pop_title;
	private Button ok;
	private ImageView close;
	private Button cancel;

	public HighReturnAdapter(List<HighReturn> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
		// 初始化都未选中
		configCheckMap(false);
	}

	/**
	 * Sets every position from 0 to list.size()-1 to bl and does nothing for an empty list.
	 * Positions added to the list later get no entry until getView or a click writes one.
	 */
	public void configCheckMap(boolean bl) {
		for (int i = 0; i < list.size(); i++) {
			isCheckMap.put(i, bl);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder and mq are fields replaced on every bind. addLike and deleteLike therefore use
		// the mq from the most recent getView call.
		holder = new ViewHolder();
		mq = new MQuery(activity);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_high_grid, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img);


			// Makes the image a square of half the screen width minus 10 px. For example, a 1080
			// px screen gives 1080/2-10 = 530 px per side. This is done only on inflation, because
			// recycled views keep their params.
			ViewGroup.LayoutParams para=holder.img.getLayoutParams();
			para.height= ScreenUtil.getScreenWidth(activity)/2-10;
			para.width= ScreenUtil.getScreenWidth(activity)/2-10;
			holder.img.setLayoutParams(para);

			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			holder.return_price = (TextView) convertView.findViewById(R.id.return_price);
			holder.is_like = (CheckBox) convertView.findViewById(R.id.is_like);
			holder.lq_fan_price = (TextView) convertView.findViewById(R.id.lq_fan_price);
			holder.ll_lq = (LinearLayout) convertView.findViewById(R.id.ll_lq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
		mq.id(holder.title).text(list.get(position).getGoods_title());
		mq.id(holder.old_price).text(list.get(position).getGoods_cost_price());
		// ORs the strike-through flag into the existing paint flags, so repeating it on a recycled
		// view changes nothing.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mq.id(holder.return_price).text("返" + list.get(position).getReturnfb());
		// 增加是否有优惠的领券判断
		try {
			// A coupon value of "1" shows the after-coupon price label and the coupon block. Any
			// other value shows a plain price and hides the block. A null value hides the block
			// and does not set the price text at all.
			if(list.get(position).getYhq()!=null) {
				if (list.get(position).getYhq().equals("1")) {
					holder.price.setText("券后价¥" + list.get(position).getGoods_price());
					holder.ll_lq.setVisibility(View.VISIBLE);
					holder.lq_fan_price.setText(list.get(position).getYhq_span());
				} else {
					holder.price.setText("¥" + list.get(position).getGoods_price());
					holder.ll_lq.setVisibility(View.GONE);
					holder.lq_fan_price.setText(list.get(position).getYhq_span());
				}
			}else{
				holder.ll_lq.setVisibility(View.GONE);
				holder.lq_fan_price.setText(list.get(position).getYhq_span());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With a non-empty token, is_mylike "1" marks the position checked and any other value
		// unchecks it, overwriting earlier local entries. With an empty token, the map keeps
		// whatever configCheckMap or earlier clicks left.
		if (!Token.getToken(activity).equals("")) {
			if (list.get(position).getIs_mylike().equals("1")) {
				isCheckMap.put(position, true);
			} else {
				isCheckMap.put(position, false);
			}
		}
		// A position with no entry shows as not liked.
		try{
			holder.is_like.setChecked(Boolean.TRUE.equals(isCheckMap.get(position)));
		}catch (Exception e){
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before branching, so fnuo_id is stored even when neither switch value
				// matches and no detail opens.
				SPUtils.setPrefString(activity, "fnuo_id", list.get(position).getFnuo_id());
				// An appopentaobao_onoff of "0" passes the item url; "1" passes an empty url. A
				// dg_goods_open_type of "0" keeps the coupon link, otherwise it is emptied. The
				// high-commission link is passed only when both switches are "0".
				if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("0")) {
					if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl(list.get(position).getFnuo_url())
								.setYhqUrl(list.get(position).getYhq_url())
								.setHighcommission_url(list.get(position).getHighcommission_url())
								.showDetail();
					} else {
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl(list.get(position).getFnuo_url())
								.setYhqUrl("")
								.setHighcommission_url("")
								.showDetail();
					}
				} else if (SPUtils.getPrefString(activity, "appopentaobao_onoff", "").equals("1")) {
					if (SPUtils.getPrefString(activity, "dg_goods_open_type", "").equals("0")) {
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl("")
								.setYhqUrl(list.get(position).getYhq_url())
								.setHighcommission_url("")
								.showDetail();
					} else {
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl("")
								.setYhqUrl("")
								.setHighcommission_url("")
								.showDetail();
					}
				}
			}
		});
		holder.is_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a token nothing is sent. notifyDataSetChanged rebinds the rows, so the
				// checkbox returns to the map's value instead of keeping the state the tap gave
				// it.
				if (Token.getToken(activity).equals("")) {
					// 添加到我的喜欢需要登录
					showPopLike();
					notifyDataSetChanged();

				} else {
					// The map, not the checkbox, decides the direction: a true entry sends an
					// unlike and anything else sends a like. is_mylike is updated locally at once,
					// so a rebind shows the new state before any reply arrives.
					if (Boolean.TRUE.equals(isCheckMap.get(position))) {
						isCheckMap.put(position, false);
						list.get(position).setIs_mylike("0");
						L.i("取消选中");
						deleteLike(list.get(position).getId());
					} else {
						isCheckMap.put(position, true);
						L.i("选中");
						addLike(list.get(position).getId());
						list.get(position).setIs_mylike("1");
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds a new popup on every call and replaces popWindow and the button fields. OK starts the
	 * login and then dismisses; cancel and close only dismiss. Each dismissal runs the dismiss
	 * listener, which restores window alpha to 1, clears every check and rebinds.
	 */
	private void showPopLike() {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_clear, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		pop_title = (TextView) view.findViewById(R.id.pop_title);
		ok = (Button) view.findViewById(R.id.ok);
		close = (ImageView) view.findViewById(R.id.close);
		cancel = (Button) view.findViewById(R.id.cancel);
		pop_title.setText("添加到我的喜欢需要登录，是否立即登录？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				notifyDataSetChanged();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
				popWindow.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.setFocusable(true);
		// 弹出时背景变暗
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				configCheckMap(false);
				notifyDataSetChanged();
			}
		});
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to a view with id pop_like found in the activity, so the hosting layout must
		// contain that view.
		popWindow.showAtLocation((View) activity.findViewById(R.id.pop_like), Gravity.CENTER, 0, 0);
	}

	/**
	 * Posted under flag "delete" without a progress dialog. onAccessComplete parses the reply but
	 * takes no action on it.
	 */
	private void deleteLike(String id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", id);
		mq.request().setParams3(map).setFlag("delete").showDialog(false).byPost(Urls.delete_like, this);
	}

	/**
	 * On success, the session's openId, nick and avatar URL are forwarded to getTaobaoLogin. A
	 * failed login is ignored.
	 */
	public void login() {
		final AlibcLogin alibcLogin = AlibcLogin.getInstance();
		alibcLogin.showLogin(new AlibcLoginCallback() {

			@Override
			public void onSuccess(int loginResult) {
				getTaobaoLogin(alibcLogin.getSession().openId, alibcLogin.getSession().nick, alibcLogin.getSession().avatarUrl);
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	/**
	 * Posts a type "2" third-party login, and the reply returns under flag "taobao".
	 */
	private void getTaobaoLogin(String taobaoid, String nickName, String avatarUrl) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "2");
		map.put("taobaoid", taobaoid);
		map.put("user_nick_name_taobao", nickName);
		map.put("taobao_avatar_hd", avatarUrl);
		mq.request().setParams3(map).setFlag("taobao").byPost(Urls.three_login, this);
	}

	/**
	 * Posts the token and order id, and a successful reply's msg is logged under flag "send".
	 */
	public void sendOrder(String order_id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		mq.request().setParams3(map).setFlag("send").byPost(Urls.send_order, this);
	}

	/**
	 * The reply is only logged. The checkbox state was already changed before the request.
	 */
	private void addLike(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		mq.request().setParams3(map).setFlag("like").byPost(Urls.add_like, this);
	}

	private void addfoot(String goodsid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		mq.request().setParams3(map).setFlag("addfoot").byPost(Urls.add_foot, this);
	}

	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		// Parsed before any flag check. "delete" has no branch, so delete replies are only parsed.
		// A reply that is not JSON is dropped.
		try {
			JSONObject json = JSONObject.parseObject(object);
			if (flag.equals("send") && NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
			}
			if (flag.equals("like") && NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
			}
			if (flag.equals("addfoot") && NetResult.isSuccess(activity, success, object, error)) {
				L.i(json.getString("msg"));
			}
			if (flag.equals("taobao") && NetResult.isSuccess(activity, success, object, error)) {
				// If the reply data has no phone value, LoginPhoneUpgradeActivity opens with the
				// returned token and the token is not stored. Otherwise the token is saved under
				// the "token" preference.
				JSONObject j = json.getJSONObject("data");
				if (j.getString("phone") == null) {
					Intent intent = new Intent(activity, LoginPhoneUpgradeActivity.class);
					intent.putExtra("token", j.getString("token"));
					activity.startActivity(intent);
				} else {
					SPUtils.setPrefString(activity, "token", j.getString("token"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the views looked up once per inflated row and kept as that row's tag for reuse.
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
		TextView price;
		TextView lq_fan_price;
		LinearLayout ll_lq;
		TextView old_price;
		TextView return_price;
		CheckBox is_like;
	}

}
