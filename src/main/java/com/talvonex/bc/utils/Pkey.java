/*
 * Constant key names for values kept in shared preferences, used by readers and writers across the
 * app so both sides spell each key the same way.
 */
package com.talvonex.bc.utils;

public class Pkey {
	/**
	 * desc:储存基本信息
	 */
	public final static String tid = "tid";// 基本信息： 同盟id
	public final static String fnuo_id = "fnuo_id";// 基本信息： 客户自己id
	public final static String pid = "pid";// 基本信息：淘宝联盟id
	public final static String token = "token";// 基本信息：token
	public final static String high_title = "high_title";// 基本信息： 高佣金套餐
	public final static String FIND_ORDER = "find_order";// 绑定订单

	/**
	 * desc:软件基本设置参数
	 */
	public final static String fan_name = "fanli_name";// 佣金名称
	public final static String service_phone = "service_phone";// 客服电话
	public final static String service_url = "service_url";// 客服网址
	public final static String qidong_img = "qidong_img";// 启动图片

	public final static String banner = "banner";// 活动图片
	public final static String app_goods_fenxiang_type = "app_goods_fenxiang_type";// 详情页面的分享
	public final static String app_pddgoods_fenxiang_type = "app_pddgoods_fenxiang_type"; // 详情页面的分享
	public final static String app_jdgoods_fenxiang_type = "app_jdgoods_fenxiang_type";
	/**
	 * desc:个人信息
	 */
	public final static String user_phone = "user_phone";
	public final static String user_img = "user_img";
	public final static String user_id = "user_id";
	public final static String nickname = "nickname";
	public final static String fnuo_url = "fnuo_url";

	/**
	 * desc:分类
	 */
	public final static String class_one = "class_one";
	public final static String home_grid = "home_grid";


	/**
	 * desc:邀请码引用的名字
	 */
	public final static String extendreg = "extendreg";
	public final static String share_url = "share_url";

	public final static String dg_goods_open_type = "dg_goods_open_type";
	public final static String all_fx_onoff = "all_fx_onoff";
	public final static String app_choujiang_onoff = "app_choujiang_onoff";
	public final static String dgapp_yhq_onoff = "dgapp_yhq_onoff";
	/**
	 * Jump2Activity reads the values under is_hhr, hhr_openCheck and hhr_checks with getPrefString
	 * and compares them with string literals such as "0" and "1".
	 */
	public final static String is_hhr= "is_hhr";//判断是否是合伙人
	public final static String hhr_openCheck = "hhr_openCheck"; //判断是否开启审核0==不开启，1==开启
	public final static String hhr_checks = "hhr_checks";//0==审核中 1==审核成功 2==审核失败
	/**
	 * Appending an empty string leaves the value "appopentaobao_onoff", and the field is still a
	 * compile-time constant.
	 */
	public final static String appopentaobao_onoff = "appopentaobao_onoff"+"";
	// 存储Logo
	public final static String APP_LOGO = "app_logo";
	// 高佣金id
	public final static String APP_alliance_appkey = "APP_alliance_appkey";
	public final static String APP_adzoneId = "APP_adzoneId";

	// 存储是否第一次启动软件
	public final static String IS_FIRST_JUMP_LOGIN = "is_first_jump_login";

	// 取出存储的公司名
	public final static String Company_name = "Company_name";
	public final static String goods_img = "goods_img";
	public final static String goods_title = "goods_title";
}
