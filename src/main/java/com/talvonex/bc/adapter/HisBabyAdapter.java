/*
 * Lists goods with image, title, price, return amount, shop, rate and first and last view times.
 * Tapping a row saves the item's fnuo_id to preferences and opens its detail through RequestUtils.
 * The coupon and high-commission links are always passed empty. The item url is passed only when
 * appopentaobao_onoff is "0". The request helpers sign their parameters with Sign and post under
 * flags read back in onAccessComplete.
 */
package com.talvonex.bc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talvonex.bc.R;
import com.talvonex.bc.RequestUtils;
import com.talvonex.bc.enty.HisBaby;
import com.talvonex.bc.network.MQuery;
import com.talvonex.bc.network.NetAccess;
import com.talvonex.bc.network.NetResult;
import com.talvonex.bc.network.Urls;
import com.talvonex.bc.utils.L;
import com.talvonex.bc.utils.SPUtils;
import com.talvonex.bc.utils.Sign;
import com.talvonex.bc.utils.Token;

import java.util.HashMap;
import java.util.List;

public class HisBabyAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
	List<HisBaby>list;
	Activity activity;
	ViewHolder holder;
	MQuery mq;
	
	public HisBabyAdapter(List<HisBaby> list, Activity activity) {
		super();
		this.list = list;
		this.activity = activity;
		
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
		// mq and holder are fields replaced on every bind, so the request helpers use the mq from
		// the latest call.
		mq = new MQuery(activity);
		holder = new ViewHolder();
		if(convertView == null) {
			// Inflated with a null parent, so layout params declared on the XML root are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_his_baby, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.fan = (TextView) convertView.findViewById(R.id.fan);
			holder.store = (TextView) convertView.findViewById(R.id.store);
			holder.percent = (TextView) convertView.findViewById(R.id.percent);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(activity).load(list.get(position).getGoods_img()).dontAnimate().into(holder.img);
		mq.id(holder.title).text(list.get(position).getGoods_title());
		mq.id(holder.price).text("¥"+list.get(position).getGoods_price());
		mq.id(holder.fan).text("返"+list.get(position).getReturnfb());
		// A row without a shop hides the store line; a row with one shows it again, as a recycled
		// view may have been hidden.
		if(list.get(position).getGoods_shop()!=null){
			mq.id(holder.store).text("来自："+list.get(position).getGoods_shop()).visibility(View.VISIBLE);
		}else{
			mq.id(holder.store).visibility(View.GONE);
		}
		mq.id(holder.percent).text(list.get(position).getReturnbl());
		mq.id(holder.start_time).text("首次查看:"+list.get(position).getStarttime());
		mq.id(holder.end_time).text("最后查看:"+list.get(position).getEndtime());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.setPrefString(activity,"fnuo_id",list.get(position).getFnuo_id());
				// "0" passes the item url and "1" passes an empty url. Any other value opens
				// nothing, though fnuo_id has already been saved.
				if (SPUtils.getPrefString(activity,"appopentaobao_onoff","").equals("0")){
					if (SPUtils.getPrefString(activity,"dg_goods_open_type","").equals("0")){
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl(list.get(position).getFnuo_url())
								.setYhqUrl("")
								.setHighcommission_url("")
								.showDetail();
					}else{
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl(list.get(position).getFnuo_url())
								.setYhqUrl("")
								.setHighcommission_url("")
								.showDetail();
					}
				}else if (SPUtils.getPrefString(activity,"appopentaobao_onoff","").equals("1")){
					if (SPUtils.getPrefString(activity,"dg_goods_open_type","").equals("0")){
						RequestUtils requestUtils = new RequestUtils(activity);
						requestUtils.setId(list.get(position).getId())
								.setFnuoId(list.get(position).getFnuo_id())
								.setUrl("")
								.setYhqUrl("")
								.setHighcommission_url("")
								.showDetail();
					}else{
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
		return convertView;
	}
	/**
	 * Each sign part is a key name joined to its value. For example, token abc and order 42 give
	 * "tokenabc" and "order_id42".
	 */
	private void sendOrder(String order_id){
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("order_id", order_id);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "order_id"+order_id));
		mq.request().setParams(map).setFlag("send").byPost(Urls.send_order, this);
	}
	/**
	 * Signed the same way, with the goods id in place of the order id.
	 */
	private void addfoot(String goodsid){
		HashMap<String, String> map = new HashMap<>();
		map.put("token", Token.getToken(activity));
		map.put("goodsid", goodsid);
		map.put("sign", Sign.getSign("token"+Token.getToken(activity), "goodsid"+goodsid));
		mq.request().setParams(map).setFlag("send").byPost(Urls.add_foot, this);
	}
	/**
	 * Each branch parses the reply again and logs its msg only when NetResult accepts it. Replies
	 * under any other flag are ignored.
	 */
	@Override
	public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
		if(flag.equals("send") && NetResult.isSuccess(activity, success, object, error)){
			L.i(JSONObject.parseObject(object).getString("msg"));
		}
		if(flag.equals("addfoot") && NetResult.isSuccess(activity, success, object, error)){
			L.i(JSONObject.parseObject(object).getString("msg"));
		}
	}
	/**
	 * Holds the views looked up once per inflated row and kept as that row's tag for reuse.
	 */
	class ViewHolder{
		ImageView img;
		TextView title;
		TextView percent;
		TextView price;
		TextView fan;
		TextView store;
		TextView start_time;
		TextView end_time;
	}

}
