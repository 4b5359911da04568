/*
 * Holds the server endpoint addresses used by screens such as TaobaoReturnFragment. Relative
 * endpoints are built by appending an action name to ROOT, which is read from Constant when the
 * class loads. The rest are absolute addresses written out in full. Every entry is a static string
 * read directly off the class, with no instance needed.
 */
package com.talvonex.bc.network;

import com.talvonex.bc.Constant;

public class Urls {
	public static final String Test = "";

	/**
	 * Computed once at class initialization, so every ROOT-based constant below is fixed from then
	 * on.
	 */
	public static final String ROOT = Constant.GetWebRoot();
	/**
	 * Not final, unlike ROOT, so it can be reassigned at runtime; the ROOT-based endpoints do not
	 * depend on it.
	 */
	public static String ImageROOT = Constant.GetWebImageRoot();
	/**
	 * Each entry in this block is ROOT with a method name appended; for example, banner is ROOT
	 * followed by getSlides, so moving the server means changing only Constant's web root.
	 */
	public static final String banner = ROOT + "getSlides";// 首页广告
	public static final String classify = ROOT + "getCates";// 商品分类
	public static final String home_grid = ROOT + "getIcon";// 首页icon九宫格
	public static final String brand = ROOT + "getDp";// 品牌街
	public static final String get_code = ROOT + "getcode";// 获取验证码
	public static final String check_code = ROOT + "checkcode";// 验证验证码
	public static final String login = ROOT + "login";// 登录
	public static final String register = ROOT + "register";// 注册
	public static final String info = ROOT + "getUserInfo";// 个人中心
	public static final String integration = ROOT + "getIntegral";// 奖励明细
	public static final String updateuser = ROOT + "updateUser";// 修改个人资料
	public static final String mallclassify = ROOT + "getmallalliancecates"; // 商城分类
	public static final String mall = ROOT + "getmallalliance"; // 商家列表
	/**
	 * Posted by TaobaoReturnFragment.getData with only a sign field; its reply carries a "data"
	 * array of keywords.
	 */
	public static final String hot_search = ROOT + "getkeyword"; // 热搜
	public static final String three_login = ROOT + "threelogin"; // 三方登录
	public static final String feedback = ROOT + "setideasBox"; // 意见反馈
	public static final String helper = ROOT + "gethelper"; // 帮助中心
	public static final String my_favorite = ROOT + "getmylike"; // 我的收藏
	public static final String invitate = ROOT + "getpic"; // 邀请好友
	/**
	 * goods here and GOODS further down are separate constants at different addresses, so edit the
	 * one the caller actually uses.
	 */
	public static final String goods = ROOT + "getgoods"; // 商品列表
	public static final String second_classsify = ROOT + "getCatesChild"; // 商品二级分类
	public static final String his_baby = ROOT + "getfootmark"; // 我的足迹
	public static final String top3 = ROOT + "getExtendtopthree"; // 推广一级代理排行
	public static final String my_invaite = ROOT + "getExtend"; // 获取推广二级代理
	public static final String add_like = ROOT + "addmylike"; // 商品加入收藏
	public static final String add_foot = ROOT + "addfootmark"; // 加入足迹
	public static final String delete_like = ROOT + "deletemylike"; // 取消收藏
	public static final String reset_pass = ROOT + "forgetPwd"; // 重置密码
	/**
	 * Posted by TaobaoReturnFragment.search with token, keyword and sign; the reply's data field
	 * is read as a single address.
	 */
	public static final String taobao_return = ROOT + "gettaobaoUrl";// 淘宝返利快易
	public static final String vip_level = ROOT + "getUserLevel";// 会员信息
	public static final String message = ROOT + "getMsg";// 获取消息列表
	public static final String message_detail = ROOT + "getMsgDetail";// 消息详情
	/**
	 * send_order, get_order and find_order sit on ROOT, while SENDORDER and FINDORDER below are
	 * separate absolute addresses; changing one set does not affect the other.
	 */
	public static final String send_order = ROOT + "updateOrder";// 提交订单
	public static final String get_order = ROOT + "getOrder";// 获取订单
	public static final String find_order = ROOT + "reorder";// 找回订单
	public static final String advertise = ROOT + "getstartpic";// APP开启页广告
	public static final String shake = ROOT + "shake";// 摇一摇
	public static final String shakemessage = ROOT + "shakemessage";// 摇一摇文字信息
	public static final String home_three = ROOT + "midcategorynav";// 首页第三个分类
	public static final String home_ad = ROOT + "midadvpic";// 首页广告
	public static final String invited_count = ROOT + "getmyself";// 获取邀请好友总数和收益
	public static final String version = ROOT + "checkversion";// 获取版本号
	public static final String share_title = ROOT + "getShareInfo";// 获取分享时要带入的标题
	public static final String bind_order = ROOT + "bindfourOrder";// 绑定四方订单
	/**
	 * From here on, constants are complete absolute addresses that ignore ROOT, so changing
	 * Constant's web root leaves them pointing where they did.
	 */
	public static final String AGENT_LEVEL = "https://www.shop.example/?mod=appapi&act=appHhr02&ctrl=level"; // 代理商级别
	public static final String BUYAGENT = "https://www.shop.example/?mod=appapi&act=dg_payment&ctrl=payment_dl"; // 购买代理商
	/**
	 * HOME_BANNER and GET_VERIFY_CODE duplicate the role of banner and get_code above but at fixed
	 * addresses, so the two pairs can diverge.
	 */
	public static final String HOME_BANNER = "https://www.shop.example/?mod=appapi&act=dg_taofanli&ctrl=getSlides"; // 首页banner
	public static final String GET_VERIFY_CODE = "https://www.shop.example/?mod=appapi&act=dg_login&ctrl=getcode"; // 获取验证码
	public static final String CREATESHARE = "https://www.shop.example/?mod=appapi&act=goods_fenxiang"; // 生成分享信息
	public static final String SHARECONTNE = "https://www.shop.example/?mod=appapi&act=fenxiang"; // 分享信息
	public static final String SENDORDER = "https://www.shop.example/?mod=appapi&act=tborder&ctrl=recordA"; // 提交淘宝订单
	public static final String FINDORDER = "https://www.shop.example/?act=api&ctrl=reorder"; // 找回淘宝订单
	/**
	 * Ends with an empty query parameter, so a value must be appended to form a complete query;
	 * the same holds for HiDELOADURL, RodRed and shake_url.
	 */
	public static final String TBJS = "https://www.shop.example/?act=gototaobao&ctrl=js&fnuo_id="; // 淘宝安装入库
	public static final String HiDELOADURL = "https://www.shop.example/?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id="; // 隐藏分享链接页面
	public static final String LOGIN_DETAIL = "https://www.shop.example/?mod=appapi&act=dg_login&ctrl=pic"; // 登录界面内容
	public static final String PHONE_LOGIN = "https://www.shop.example/?mod=appapi&act=dg_login&ctrl=login"; // 手机验证码登录
	public static final String GOODS = "https://www.shop.example/?mod=appapi&act=appGoods02&ctrl=getgoods"; // 商品
	public static final String JINGDONGORDER = "https://www.shop.example/?mod=appapi&act=appOrder03&ctrl=getJdFloOrder"; // 拉取京东订单
	/**
	 * This pair differs only in the ctrl value (share versus more_share), though the existing
	 * comments describe both the same way; the same pattern repeats for the next pair.
	 */
	public static final String JINGDONGSHAREIMAGE = "https://www.shop.example/?mod=appapi&act=appJdGoodsDetail&ctrl=share"; // 京东分享图片和文字
	public static final String JINGDONGMORESHAREIMAGE = "https://www.shop.example/?mod=appapi&act=appJdGoodsDetail&ctrl=more_share"; // 京东分享图片和文字
	public static final String PINDUODUOSHAREIMAGE = "https://www.shop.example/?mod=appapi&act=appPddGoodsDetail&ctrl=share"; // 拼多多分享图片和文字
	public static final String PINDUODUOSHAREIMAGEANDTEXT = "https://www.shop.example/?mod=appapi&act=appPddGoodsDetail&ctrl=more_share"; // 拼多多分享图片和文字
	public static final String METGORDER = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myOrder"; // 分享总赚
	public static final String PARTNERCENTER = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=hhrIndex"; // 分享总赚首页
	public static final String JDMETGORDER = "https://www.shop.example/?mod=appapi&act=appJdShareOrder&ctrl=hhrMyOrder"; // 分享总赚京东订单
	public static final String PDDMETGORDER = "https://www.shop.example/?mod=appapi&act=appPddShareOrder&ctrl=hhrMyOrder"; // 分享总赚拼多多订单
	public static final String HECHENGTGIMG = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=ercode"; // 分享大图
	public static final String PINDUODUOORDER = "https://www.shop.example/?mod=appapi&act=appOrder02&ctrl=getpddOrder"; // 拉取拼多多订单
	public static final String HAIBAO = "https://www.shop.example/?mod=appapi&act=share_haibao&ctrl=ssAnnual"; // 分享海报
	public static final String MEFANS = "https://www.shop.example/?mod=appapi&act=appHhr&ctrl=myFan"; // 分享总赚我的粉丝
	/**
	 * Points to an outside site with a fixed query string, not to the app's own server.
	 */
	public static final String PCNETURL = "https://buyertrade.taobao.com/trade/itemlist/list_bought_items.htm?spm=875.7931836/B.a2226mz.8.TwK3Pc&t=20110530"; // 淘宝已买到的宝贝
	public static final String PCORODER = "https://www.shop.example/?mod=appapi&act=jsorder&ctrl=html"; // 拉取订单
	public static final String PATERICON = "https://www.shop.example/?mod=appapi&act=dg_fxico&ctrl=hhrzx"; // 利润中心图标
	public static final String VIP_CENTER_ICON = "https://www.shop.example/?mod=appapi&act=dg_fxico&ctrl=userico"; // vip中心图标
	public static final String CheckPhoneAssociation = "https://www.shop.example/?mod=appapi&act=dg_zhgl&ctrl=checkPhone"; // 判断手机号是否开通联盟
	public static final String AssociationOperate = "https://www.shop.example/?mod=appapi&act=dg_zhgl&ctrl=hb_doing"; // 联盟操作
	public static final String AGENT_UPGRADE = "https://www.shop.example/?mod=appapi&act=appHhr02&ctrl=index"; // 代理商升级
	/**
	 * The next entries share the act value dg_taofanli or appGoodsCate02 and differ only by ctrl,
	 * which selects the server action.
	 */
	public static final String NEW_MESSAGE_NUM = "https://www.shop.example/?mod=appapi&act=dg_taofanli&ctrl=getCount";//新消息提醒红点
	public static final String INVITE_RANK = "https://www.shop.example/?mod=appapi&act=dg_taofanli&ctrl=getThree";//新版邀请好友排行
	public static final String NEW_HOME_CLASSIFY = "https://www.shop.example/?mod=appapi&act=appGoodsCate02&ctrl=getCate";//新版首页分类品类分类
	public static final String SORT_TEXT = "https://www.shop.example/?mod=appapi&act=appGoodsCate02&ctrl=getSort";//品类：排序（推荐、销量、价格、佣金）
	/**
	 * The remaining constants carry no description; their purpose shows only through the mod, act
	 * and ctrl values in each query.
	 */
	public static final String GETGOODSTYPE = "https://www.shop.example/?mod=appapi&act=appJdPdd&ctrl=getType";
	public static final String web_view_url = "https://www.shop.example/?mod=base&act=ordermessage&ctrl=getOrderMsg";
	public static final String APPLICATIONAGENT = "https://www.shop.example/?mod=new_share&act=agency&ctrl=index";
	public static final String RodRed = "https://www.shop.example/?mod=wap&act=hongbao&ctrl=index&token=";
	public static final String search_goods = "https://www.shop.example/?act=atbapi&ctrl=getgoods";
	public static final String shake_url = "https://www.shop.example/?mod=wap&act=other&ctrl=invfriends1&name=";
	public static final String basesetting = "https://www.shop.example/?mod=appapi&act=appset&ctrl=getset";

}
