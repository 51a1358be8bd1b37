/*
 * Holds only public static final String keys and no methods, so there is no shared state or call
 * order. The block comments split the keys into sections for ads, payment, initialization,
 * registration and login, real-name info, the floating button, home page, personal center and
 * downloads, with TAG_ and OP_ sets at the end. In many sections a MODULE_ value is a PCODE_ value
 * plus an underscore and a suffix, though several values below break that pattern. Each field is a
 * compile-time constant that javac copies into the class files of code that uses it, so after
 * changing a value every caller must be recompiled or it keeps the old string.
 */
package com.evrovan.game.common.constants;

/**
 * 常量。
 * Info: GNX常量表
 */
public class PVConstants {
	/**
	 * 广 告
	 */
	public static final String PCODE_ADS = "ads";
	/**
	 * This section has five PCODE_ values, and every MODULE_ value down to MODULE_QUIT_SHOW_ADS
	 * begins with one of them plus an underscore, so each key is tied to its page code by prefix;
	 * for example, tuitan_tupian begins with tuitan.
	 */
	public static final String PCODE_TUITAN = "tuitan";
	
	public static final String PCODE_GUANGGAO = "guanggao";
	public static final String PCODE_GONGGAO = "gonggao";
	public static final String PCODE_QUIT = "quit";
	
	public static final String MODULE_ADS_SHOW = "ads_show";

	/**
	 * Unlike the complete keys around it, this value ends in an underscore, so it reads as a stem:
	 * any text joined to it follows straight on, as in ads_select_default_ followed by the
	 * appended part.
	 */
	public static final String MODULE_ADS_SELECT_DEFAULT = "ads_select_default_";

	public static final String MODULE_ADS_BACK_RETURN = "ads_back_return";

	public static final String MODULE_ADS_CANCEL_RETURN = "ads_cancel_return";

	public static final String MODULE_TUITAN_TUPIAN = "tuitan_tupian";

	public static final String MODULE_TUITAN_TUICHU = "tuitan_tuichu";

	public static final String MODULE_GUANGGAO_GUANBI = "guanggao_guanbi";
	
	public static final String MODULE_GUANGGAO_TUPIAN = "guanggao_tupian";
	
	public static final String MODULE_GONGGAO_SHOW = "gonggao_show";
	
	public static final String MODULE_GONGGAO_DISMISS = "gonggao_dismiss";
	
	/**
	 * The value ends in ads but begins with quit, so by the prefix pattern of this section it
	 * falls under PCODE_QUIT, not PCODE_ADS.
	 */
	public static final String MODULE_QUIT_SHOW_ADS =  "quit_show_ads";
	
	
	/**
	 * 支 付
	 */
	public static final String PCODE_ZHIFU = "zhifu";
	
	/**
	 * PCODE_ZHIFU is the stem of three keys and PCODE_CZZX of five (czzx_zfb_jexye and four
	 * czzx_ptb_ keys). PCODE_GNX is the stem of most other payment keys, including the union, ptb,
	 * haimawan and qrcode groups.
	 */
	public static final String PCODE_CZZX = "czzx";
	public static final String PCODE_GNX = "gnx";
	public static final String MODULE_GNX_ZF = "gnx_zf";
	
	public static final String MODULE_ZHIFU_DAIJINQUAN = "zhifu_daijinquan";
	
	public static final String MODULE_ZHIFU_WENTIFANKUI = "zhifu_wentifankui";
	public static final String MODULE_ZHIFU_QUERENCHONGZHI = "zhifu_querenchongzhi";
	public static final String MODULE_CZZX_ZFB_JEXYE = "czzx_zfb_jexye";
	/**
	 * The gnx_zfb and gnx_wx keys share the suffixes jytg, cjwge and zjse. Only the zfb side has
	 * cg and cjwghde, and only the wx side has the wxapi, wxwft and wxh5 pay keys.
	 */
	public static final String MODULE_GNX_ZFBJYTG = "gnx_zfbjytg";
	
	public static final String MODULE_GNX_ZFBCJWGE = "gnx_zfbcjwge";
	
	public static final String MODULE_GNX_ZFBZJSE = "gnx_zfbzjse";
	
	public static final String MODULE_GNX_ZFBCG = "gnx_zfbcg";

	public static final String MODULE_GNX_ZFBCJWGHDE = "gnx_zfbcjwghde";
	public static final String MODULE_GNX_WXJYTG = "gnx_wxjytg";
	/**
	 * gnx_wxapi_pay is a prefix of gnx_wxapi_paysucc, so a startsWith test on the first also
	 * matches the second; the same holds for the gnx_wxwft_pay pair below.
	 */
	public static final String MODULE_GNX_WXAPI_PAY = "gnx_wxapi_pay";
	
	public static final String MODULE_GNX_WXCJWGE = "gnx_wxcjwge";
	
	public static final String MODULE_GNX_WXZJSE = "gnx_wxzjse";
	public static final String MODULE_GNX_WXAPI_PAYSUCC = "gnx_wxapi_paysucc";
	public static final String MODULE_GNX_WXWFT_PAY = "gnx_wxwft_pay";
	public static final String MODULE_GNX_WXWFT_PAYSUCC = "gnx_wxwft_paysucc";
	
	public static final String MODULE_GNX_WXH5_PAY = "gnx_wxh5_pay";
	
	/**
	 * From here to MODULE_GNX_WXH5_ORDER_ERROR the values drop the gnx_ stem that the constant
	 * names keep: this one starts with weixin and the next three with wxh5. A search by the gnx_
	 * prefix misses all four.
	 */
	public static final String MODULE_GNX_WXH5_URL = "weixin_h5pay_url";
	
	public static final String MODULE_GNX_WXH5_TIMEOUT = "wxh5_pay_timeout";
	
	public static final String MODULE_GNX_WXH5_PAYSUCC = "wxh5_paysucc";
	
	public static final String MODULE_GNX_WXH5_ORDER_ERROR = "wxh5_order_error";
	
	
	/** 银联支付 */
	public static final String MODULE_GNX_UNION_PAY = "gnx_union_pay";
	
	/**
	 * gnx_union_pay is a prefix of the three outcome keys paysucc, payfail and paycancel, so a
	 * startsWith test on it matches four values; gnx_union_plugin does not share that prefix.
	 */
	public static final String MODULE_GNX_UNION_PLUGIN = "gnx_union_plugin";
	
	public static final String MODULE_GNX_UNION_PAYSUCC = "gnx_union_paysucc";
	
	public static final String MODULE_GNX_UNION_PAYFAIL = "gnx_union_payfail";
	
	public static final String MODULE_GNX_UNION_PAYCANCEL = "gnx_union_paycancel";
	
	/**
	 * The czzx_ptb_ keys keep an underscore after ptb, but the gnx ptb keys join ptb straight to
	 * the suffix (gnx_ptbjytg). A prefix test for gnx_ptb_ therefore matches none of them.
	 */
	public static final String MODULE_CZZX_PTB_DKHDLJ = "czzx_ptb_dkhdlj";
	public static final String MODULE_CZZX_PTB_SXCS = "czzx_ptb_sxcs";
	public static final String MODULE_CZZX_PTB_ABOUTSCOID = "czzx_ptb_aboutscoid";
	/**
	 * The jytg, zjse and cg suffixes used for the zfb and wx keys reappear in gnx_ptbjytg,
	 * gnx_ptbzjse and gnx_ptbcg, which keeps the outcome words aligned across the three channels.
	 */
	public static final String MODULE_GNX_PTBJYTG = "gnx_ptbjytg";
	public static final String MODULE_GNX_PTBCG = "gnx_ptbcg";
	public static final String MODULE_GNX_PTBZJSE = "gnx_ptbzjse";
	public static final String MODULE_CZZX_PTB_SZMM = "czzx_ptb_szmm";
	public static final String MODULE_GNX_PTBSZMMCG = "gnx_ptbszmmcg";
	public static final String MODULE_GNX_PTBSZMMSB = "gnx_ptbszmmsb";
	
	/**
	 * The four haimawan values share gnx_haimawan_pay_ and differ only in the last word: cancel,
	 * ali, wechat or show.
	 */
	public static final String MODULE_GNX_HAIMAWAN_PAY_CANCEL = "gnx_haimawan_pay_cancel";
	public static final String MODULE_GNX_HAIMAWAN_PAY_ALI = "gnx_haimawan_pay_ali";
	public static final String MODULE_GNX_HAIMAWAN_PAY_WECHAT = "gnx_haimawan_pay_wechat";
	
	public static final String MODULE_GNX_HAIMAWAN_PAY_SHOW = "gnx_haimawan_pay_show";
	
	/**扫码支付相关**/
	//登陆成功，选择扫码页面，点击支付宝按钮
	public static final String MODULE_GNX_QRCODE_PAY_ALI = "gnx_qrcode_pay_ali";
	//登陆成功，选择扫码支付页面，点击微信按钮
	public static final String MODULE_GNX_QRCODE_PAY_WECHAT = "gnx_qrcode_pay_wechat";
	//进入扫码支付界面，获取订单、产品信息成功 (分支付宝和微信)
	public static final String MODULE_GNX_QRCODE_PAY_INFO_SUCC = "gnx_qrcode_pay_info_succ";
	//进入扫码支付界面，获取订单、产品信息失败
	public static final String MODULE_GNX_QRCODE_PAY_INFO_FAIL = "gnx_qrcode_pay_info_fail";
	//点击刷新二维码按钮，返回充值成功回调
	public static final String MODULE_GNX_QRCODE_PAY_SUCC = "gnx_qrcode_pay_succ";
	//点击刷新二维码按钮，返回充值失败回调(充值失败，充值异常，充值取消)
	public static final String MODULE_GNX_QRCODE_PAY_FAIL = "gnx_qrcode_pay_fail";
	//点击刷新二维码按钮，返回错误
	public static final String MODULE_GNX_QRCODE_PAY_ERROR = "gnx_qrcode_pay_error";
	//点击刷新二维码按钮，返回充值取消， 那么就停留扫码支付界面! (应用内扫码支付叉叉按钮关闭)
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL = "gnx_qrcode_pay_cancel";
	
	
	//扫码支付界面，二维码加载失败，点击重新加载按钮
	public static final String MODULE_GNX_QRCODE_PAY_LOADED_FAIL_RELOAD = "gnx_qrcode_pay_loaded_fail_reload";
	//扫码支付界面，二维码加载失败，点击取消按钮
	public static final String MODULE_GNX_QRCODE_PAY_LOADED_FAIL_CANCEL = "gnx_qrcode_pay_loaded_fail_cancel";
	
	//点击系统返回按钮，确定按钮
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL_SURE = "gnx_qrcode_pay_cancel_sure";
	//点击系统返回按钮，取消按钮
	public static final String MODULE_GNX_QRCODE_PAY_CANCEL_RELOAD = "gnx_qrcode_pay_cancel_reload";
	

	/**
	 * 初始化
	 */
	public static final String PCODE_INITSDK = "initsdk";
	public static final String PCODE_Q6 = "q6";
	public static final String PCODE_Q5 = "q5";
	public static final String PCODE_CHECK_VERSION = "checkVersion";
	/**
	 * The init_ values here do not begin with PCODE_INITSDK's value initsdk, and
	 * number_of_activities starts with no PCODE_ value at all, so the page-code prefix pattern
	 * does not hold in this section.
	 */
	public static final String MODULE_INIT_NET_ERROR = "init_net_error";
	/**
	 * Keep this string exactly as written. The letters after init_reg differ from those in
	 * MODULE_INIT_REGISTER_DEVICE_FAIL, so a search for the FAIL key's spelling will not find this
	 * one.
	 */
	public static final String MODULE_INIT_REGISTER_DEVICE_SUCC = "init_regsiter_device_succ";
	public static final String MODULE_INIT_REGISTER_DEVICE_FAIL = "init_register_device_fail";
	public static final String MODULE_INIT_STOP_SERVER = "init_stop_server";
	public static final String MODULE_NUMBER_OF_ACTIVITIES = "number_of_activities";
	/**
	 * Holds the same string as PCODE_CHECK_VERSION, so a receiver comparing with equals cannot
	 * tell which of the two constants produced checkVersion. Unlike every other value here, it has
	 * no underscores and mixes cases.
	 */
	public static final String MODULE_CHECK_VERSION = "checkVersion";
	
	/**
	 * Although it sits in the initialization section, the value starts with ads_, the PCODE_ADS
	 * stem. It also starts with MODULE_ADS_SHOW's whole value ads_show, so a startsWith test for
	 * ads_show matches this key too.
	 */
	public static final String MODULE_ADS_SHOW_COUNT = "ads_show_count";
	
	/**
	 * 快速注册
	 */
	public static final String PCODE_KSZC = "kszc";
	/**
	 * 登录注册
	 */
	public static final String PCODE_DENGLUZHUCHE = "dengluzhuche";

	/**
	 * 快速注册
	 */
	public static final String PCODE_DLZC_REGISTER_ACCOUNT = "dlzc_register_account";
	/**
	 * 绑定手机号
	 */
	public static final String PCODE_BANGDINGSHOUJIHAO = "bangdingshoujihao";
	/**
	 * 账号登录
	 */
	public static final String PCODE_DLZC = "dlzc";
	
	/**
	 * The kszc_yhmzc_ stem is shared by this key, the next one and MODULE_KSZC_YHMZC_ZC, all under
	 * PCODE_KSZC.
	 */
	public static final String MODULE_KSZC_YHMZC_YHM = "kszc_yhmzc_yhm";
	public static final String MODULE_KSZC_YHMZC_MM = "kszc_yhmzc_mm"; 
	public static final String MODULE_ZHUCE_ZHUCE = "zhuce_zhuce";                     //点击注册登录登录注册界面的的“注册”按钮时上报;
	
	/**
	 * The value puts normal before register, the reverse of the constant name, and starts with
	 * zhuce_ like MODULE_ZHUCE_ZHUCE. No PCODE_ in this class has the value zhuce.
	 */
	public static final String MODULE_REGISTER_NORMAL = "zhuce_normal_register";        //帐号注册上报
	
	public static final String MODULE_KSZC_YHMZC_ZC = "kszc_yhmzc_zc";   
	
	/** 用户绑定成功*/
	public static final String MODULE_DLZC_BIND_MOBILE = "dlzc_bind_mobile"; 
	
	/**
	 * These three keys start with PCODE_BANGDINGSHOUJIHAO's value, but the bind key
	 * MODULE_DLZC_BIND_MOBILE above uses the dlzc stem instead.
	 */
	public static final String MODULE_BANGDINGSHOUJIHAO_BANGDING = "bangdingshoujihao_bangding";	
	public static final String MODULE_BANGDINGSHOUJIHAO_YANZHENGMA = "bangdingshoujihao_yanzhengma";	
	public static final String MODULE_BANGDINGSHOUJIHAO_SUCC = "bangdingshoujihao_succ";	
	
	/**
	 * No PCODE_ has the value denglu. PCODE_DENGLUZHUCHE's value only starts with denglu, so a
	 * prefix test for dengluzhuche matches none of the denglu_ keys.
	 */
	public static final String MODULE_DENGLU_YIJIANDENGLU = "denglu_yijiandenglu";
	
	public static final String MODULE_YIJIANDENGLU_QITADENGLU = "yijiandenglu_qitadenglu";
	public static final String MODULE_YIJIANDENGLU_YIJIANDENGLU = "yijiandenglu_yijiandenglu";
	
	public static final String MODULE_DLZC_LOGIN_CG = "dlzc_login_cg";
	/**
	 * This page code has the same string as MODULE_DLZC_LOGIN further down. It also starts with
	 * dlzc_, PCODE_DLZC plus an underscore, so it has the same shape as a module key.
	 */
	public static final String PCODE_DLZC_LOGIN = "dlzc_login"; //点击账号登录的登录注册界面跳转至账号登录界面时上报；
	
	
	/**
	 * gnx_zddl is a prefix of gnx_zddl_ptcg and gnx_zddl_unknown_cg, but not of the gnx_zdl_ keys
	 * that follow, which have one d fewer.
	 */
	public static final String MODULE_GNX_ZDDL = "gnx_zddl";
	public static final String MODULE_GNX_ZDL_XYH = "gnx_zdl_xyh";
	/**
	 * gnx_zdl_lyh is a prefix of the authlogin and framlayout_login keys below and of every
	 * gnx_zdl_lyh_ key in the login-optimization block, so a startsWith test on it matches all of
	 * them.
	 */
	public static final String MODULE_GNX_ZDL_LYH = "gnx_zdl_lyh";
	

	public static final String MODULE_GNX_ZDL_LYH_AUTHLOGIN = "gnx_zdl_lyh_authlogin";
	/**
	 * The value spells framlayout, while OP_FRAMELAYOUT uses framelayout_show, so a text search
	 * for one spelling misses the other.
	 */
	public static final String MODULE_GNX_ZDL_LYH_FRAMLAYOUT_LOGIN = "gnx_zdl_lyh_framlayout_login";
	
	
	/**自动登陆时代入自动登陆成功界面中的按钮点击，上报此Pcode的关闭按钮点击*/
	public static final String MODULE_GNX_CLOSE_AUTH_LOGIN = "gnx_close_auth_login";
	
	
	/**追加自动登陆UI成功率*/
	public static final String MODULE_GNX_ZDL_XYH_UICG = "module_gnx_zdl_xyh_uicg";
	
	
	/**登陆界面记录用户上次登陆的平台*/
	public static final String MODULE_GNX_OLD_USER_LAST_USERTYPE_THIRD = "gnx_old_user_last_usertype_third";
	/**
	 * Unlike the THIRD key above, this value omits last_, so the pair share only gnx_old_user_ and
	 * a prefix test on gnx_old_user_last_ finds just one of them.
	 */
	public static final String MODULE_GNX_OLD_USER_LAST_USERTYPE_EXPRESS = "gnx_old_user_usertype_express";
	
	/**第三方登陆 ，拉起第三方组件失败UI码 QQ*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_QQ = "gnx_login_fail_with_ui_QQ";
	/**第三方登陆 ，拉起第三方组件失败UI码 sina*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_SINA = "gnx_login_fail_with_ui_sina";
	/**第三方登陆 ，拉起第三方组件失败UI码 人人*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_RENREN = "gnx_login_fail_with_ui_renren";
	/**本地登陆 ，拉起第三方组件失败UI码，异常*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_PHONE = "gnx_login_fail_with_ui_phone";
	/**本地登陆 ，拉起第三方组件失败UI码，取消*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_NORMAL="gnx_login_fail_with_ui_normal";
	/**本地登陆 ，拉起第三方组件失败UI码,兜底*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_DEFAULT = "gnx_login_fail_with_ui_default";
	/**第三方登陆 ，拉起第三方组件失败UI码 兜底*/
	public static final String MODULE_GNX_LOGIN_FAIL_WITH_UI_WRAP = "gnx_login_fail_with_ui_wrap";
	
	/**登陆优化 游戏内登陆优化 进入浮层登录的用户服务条款页码*/
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY = "gnx_zdl_lyh_fhdltxy";
	/**登陆优化 游戏内登陆优化 返回登陆的用户服务条款页码*/
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY_CG = "gnx_zdl_lyh_fhdltxy_cg";
	/**登陆优化 游戏内登陆优化 返回登陆的用户服务条款页码*/
	public static final String MODULE_GNX_ZDL_LYH_FHDLTXY_SB = "gnx_zdl_lyh_fhdltxy_sb";
	/**登陆优化 游戏内登陆优化 界面 点击服务条款 - 强制*/
	public static final String MODULE_GNX_ZDL_LYH_BFHDLTXY = "gnx_zdl_lyh_bfhdltxy";
	/**登陆优化 游戏内登陆优化 自动登陆 成功*/
	public static final String MODULE_GNX_ZDL_LYH_XYSB_CXDLCG = "gnx_zdl_lyh_xysb_cxdlcg";
	
	/**登陆优化 游戏内登陆优化 自动登陆 失败*/
	public static final String MODULE_GNX_ZDL_LYH_XYSB_CXDLSB = "gnx_zdl_lyh_xysb_cxdlsb";
	
	/**自动登陆 普通重连成功的pcode*/
	public static final String MODULE_GNX_ZDDL_PTCG = "gnx_zddl_ptcg";
	
	/***
	 * 按登录方式区分的登录成功
	 */
	public static final String MODULE_GNX_SFRZ_LOGIN_QQ_CG = "gnx_sfrz_login_cg_qq";
	/**
	 * In these values cg comes before the login type, the reverse of the constant names. The four
	 * keys therefore share the stem gnx_sfrz_login_cg_ and differ only in the final qq, rr, sina
	 * or phone.
	 */
	public static final String MODULE_GNX_SFRZ_LOGIN_RR_CG = "gnx_sfrz_login_cg_rr";
	public static final String MODULE_GNX_SFRZ_LOGIN_SINA_CG = "gnx_sfrz_login_cg_sina";
	public static final String MODULE_GNX_SFRZ_LOGIN_PHONE_CG = "gnx_sfrz_login_cg_phone";
	
	
	//自动登陆走普通账号的
	public static final String MODULE_GNX_ZDDL_UNKNOWN_CG = "gnx_zddl_unknown_cg";

	//平台账号登陆输入账号密码 成功
	public static final String MODULE_GNX_PTZH_CG = "gnx_ptzh_cg";
	//平台账号登陆输入账号密码失败
	public static final String MODULE_GNX_PTZH_SB = "gnx_ptzh_sb";
	/**手机账号登陆*/
	//点击登录按钮
	public static final String MODULE_PHONE_PWD_LOGIN = "denglu_phonepwdlogin";
	
	/**游戏内切换账号*/
	public static final String MODULE_GNX_QHZH = "gnx_qhzh";
	
	/**闪电切换账号*/
	//游戏内切换账号失败
	public static final String MODULE_GNX_SDQHZH_SB = "gnx_sdqhzh_sb";
	//游戏内切换账号成功
	public static final String MODULE_GNX_SDQHZH_CG = "gnx_sdqhzh_cg";
	
	/**
	 * dlzc_show and many keys around it start with dlzc_. PCODE_DLZC_REGISTER_ACCOUNT and
	 * PCODE_DLZC_LOGIN do as well, so a prefix test for dlzc_ matches page codes as well as module
	 * keys.
	 */
	public static final String MODULE_DLZC_SHOW = "dlzc_show";
//	登录注册界面：
//	点击主/子菜单“注册”按钮
	public static final String MODULE_DLZC_ZDTC = "dlzc_zdtc";
//	点击主/子菜单“腾讯QQ”按钮
	public static final String MODULE_DENGLU_QQ = "denglu_qq";
//	点击主/子菜单“新浪微博”按钮
	public static final String MODULE_DENGLU_WEIBO = "denglu_weibo";
//	点击主/子菜单“人人网”按钮
	public static final String MODULE_DENGLU_RENREN = "denglu_renren";
//	点击主菜单“登录/注册”按钮快速注册后
	public static final String MODULE_DLZC_SRZH = "dlzc_srzh";
//	点击主/子菜单“登录/注册”按钮快速注册没有登录，而是点击设置密码后
	public static final String MODULE_DLZC_SRMM = "dlzc_srmm";
	public static final String MODULE_DLZC_DL_JYQ ="dlzc_dl_jyq";
//	登录界面：
//	点击主/子菜单“立即登录”按钮
	public static final String MODULE_DENGLU_LIJIDENGLU = "denglu_lijidenglu";
//	点击主/子菜单“注册”按钮
	public static final String MODULE_DENGLU_ZHUCE = "denglu_zhuce";
//	点击主/子菜单“找回密码”按钮
	public static final String MODULE_DENGLU_ZHAOHUIMIMA = "denglu_zhaohuimima";
	
	//dlzc_login 点击输入用户名,密码以及验证码点击进去统计dlzc
	public static final String MODULE_DLZC_LOGIN = "dlzc_login";

//	点击“使用手机号直接登录”
	public static final String MODULE_PHONE_SMS_LOGIN         = "denglu_phonesmslogin";
	
//	刷新验证码
	public static final String MODULE_DLZC_REFRESH_CAPTCHA   = "dlzc_refresh_captcha";
//	忘记密码界面中，点击“获取验证码”拉 起短信界面
	public static final String MODULE_DLZC_SEND_SMS_CAPTCHA = "dlzc_send_sms_captcha";
	
//	输入手机号码
	public static final String MODULE_DLZC_PHONE_INPUT    = "dlzc_phone_input";
//	输入短信验证码
	public static final String MODULE_DLZC_SMS_CAPTCHA_INPUT = "dlzc_sms_captcha_input";
	
	/** 实名认证信息回传 */
	public static final String MODULE_GNX_SFRZ_RSCG = "gnx_sfrz_rscg_";
	/**
	 * This and the next three values end in an underscore and so read as stems. gnx_sfrz_rse_ is a
	 * prefix of gnx_sfrz_rse_load_, and gnx_sfrz_rscg_ of gnx_sfrz_rscg_load_, so a startsWith
	 * check on a shorter stem also matches its load variant.
	 */
	public static final String MODULE_GNX_SFRZ_RSE = "gnx_sfrz_rse_";
	
	public static final String MODULE_GNX_SFRZ_RSE_LOAD = "gnx_sfrz_rse_load_";
	public static final String MODULE_GNX_SFRZ_RSCG_LOAD = "gnx_sfrz_rscg_load_";
	
	
	/**实名信息*/
	public static final String PCODE_SHIMINGXINXI = "shimingxinxi";
	/**下次再填*/
	public static final String MODULE_SHIMINGXINXI_XIACIZAITIAN = "shimingxinxi_xiacizaitian";
	/**立即填写*/
	public static final String MODULE_SHIMINGXINXI_LIJITIANXIE = "shimingxinxi_lijitianxie";
	/**点击实名信息页面输入真实信息*/
	public static final String MODULE_SHIMINGXINXI_REALNAME_EDITTEXT = "shimingxinxi_realname_edittext";
	/**点击实名信息页面输入证件信息*/
	public static final String MODULE_SHIMINGXINXI_DOCUMENT_NUMBER_EDITTEXT = "shimingxinxi_document_number_edittext";
	/**点击实名信息页面输入电话信息*/
	public static final String MODULE_SHIMINGXINXI_PHONE_NUMBER_EDITTEXT = "shimingxinxi_phone_munber_edittext";
	/**点击返回按钮*/
	public static final String MODULE_SHIMINGXINXI_BACK = "shimingxinxi_back";
	/**点击提交按钮*/
	public static final String MODULE_SHIMINGXINXI_TIJIAO = "shimingxinxi_tijiao";
	/**实名认证成功*/
	public static final String MODULE_SHIMINGXINXI_SUCC = "shimingxinxi_succ";
	
	/**浮标描述*/
	public static final String PCODE_FUBIAO = "fubiao";
	/**显示浮标*/
	public static final String MODULE_XFCD_SHOW = "xfcd_show";
	/**隐藏浮标*/
	public static final String MODULE_XFCD_HIDE = "xfcd_hide";
	/**浮标展开*/
	public static final String MODULE_FUBIAO_ZHANKAI = "fubiao_zhankai";
	/**初始化浮标*/
	public static final String MODULE_XFCD_INIT = "xfcd_init";
	/**点击我的*/
	public static final String MODULE_FUBIAO_WODE = "fubiao_wode";
	/**点击福利*/
	public static final String MODULE_FUBIAO_FULI = "fubiao_fuli";
	/**点击新游*/
	public static final String MODULE_FUBIAO_XINYOU = "fubiao_xinyou";
	/**点击情报站*/
	public static final String MODULE_FUBIAO_QINGBAOZHAN = "fubiao_qingbaozhan";
	/**点击活动*/
	public static final String MODULE_FUBIAO_HUODONG = "fubiao_huodong";
	/**点击客服*/
	public static final String MODULE_FUBIAO_KEFU = "fubiao_kefu";
	
	/*首页描述*/
	public static final String PCODE_ZHUYE = "zhuye";
	/**显示广告条，横条形式*/
	public static final String MODULE_ZHUYE_BANNER = "zhuye_banner";
	/**点击新游礼包查看详情*/
	public static final String MODULE_ZHUYE_XINYOULIJIAN_XIANGQING = "zhuye_xinyoulijian_xiangqing";
	/**点击新游礼包下载*/
	public static final String MODULE_ZHUYE_XINYOULIJIAN_XIAZAI = "zhuye_xinyoulijian_xiazai";
	/**点击爆升榜查看详情*/
	public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIANGQING = "zhuye_biaoshengbang_xiangqing";
	/**点击个人中心*/
	public static final String MODULE_ZHUYE_GERENZHONGXIN = "zhuye_gerenzhongxin";
	/**点击福利大厅*/
	public static final String MODULE_ZHUYE_FULIDATING = "zhuye_fulidating";
	/**点击客服中心*/
	public static final String MODULE_ZHUYE_KEFUZHONGXIN = "zhuye_kefuzhongxin";
	/**点击活动大厅*/
	public static final String MODULE_ZHUYE_HUODONGDATING = "zhuye_huodongdating";
	/**点击情报站*/
	public static final String MODULE_ZHUYE_QINGBAOZHAN = "zhuye_qingbaozhan";
	/**点击新游礼包*/
	public static final String MODULE_ZHUYE_XINYOULIJIAN = "zhuye_xinyoulijian";
	/**点击最新活动查看详情*/
	public static final String MODULE_ZHUYE_ZUIXINHUODONG_CHAKANXIANGQING = "zhuye_zuixinhuodong_chakanxiangqing";
	/**点击下载*/
	public static final String MODULE_ZHUYE_XIAZAI = "zhuye_xiazai";
	/**点击爆升榜下载*/
	public static final String MODULE_ZHUYE_BIAOSHENGBANG_XIAZAI = "zhuye_biaoshengbang_xiazai";
	
	//个人中心
	public static final String PCODE_GERENZHONGXIN = "gerenzhongxin";
	/**我的消息*/
	public static final String PCODE_WODEXIAOXI = "wodexiaoxi";
	/**充值记录*/
	public static final String PCODE_CHONGZHIJILU = "chongzhijilu";
	/**我的福利*/
	public static final String PCODE_WODEFULI = "wodefuli";
	
	/**自动登录*/
	public static final String MODULE_GERENZHONGXIN_ZIDONGDENGLU = "gerenzhongxin_zidongdenglu";
	/**我的消息*/
	public static final String MODULE_GERENZHONGXIN_WODEXIAOXI = "gerenzhongxin_wodexiaoxi";
	/**充值记录*/
	public static final String MODULE_GERENZHONGXIN_CHONGZHIJILU = "gerenzhongxin_chozhijilu";
	/**我得福利*/
	public static final String MODULE_GERENZHONGXIN_WODEFULI = "gerenzhongxin_wodefuli";
	/**我的下载*/
	public static final String MODULE_GERENZHONGXIN_WODEXIAZAI = "gerenzhongxin_wodexiazai";
	/**绑定手机号*/
	public static final String MODULE_GERENZHONGXIN_BANGDINGSHOUJIHAO = "gerenzhongxin_bangdingshoujihao";
	/**切换账号*/
	public static final String MODULE_GERENZHONGXIN_QIEHUANZHANGHAO = "gerenzhongxin_qiehuanzhanghao";
	/**更改头像*/
	public static final String MODULE_GERENZHONGXIN_TOUXIANG = "gerenzhongxin_touxiang";
	/**实名认证*/
	public static final String MODULE_GERENZHONGXIN_SHIMINGRENZHENG = "gerenzhongxin_shimingrenzheng";
	/**修改密码*/
	public static final String MODULE_GERENZHONGXIN_XIUGAIMIMA = "gerenzhongxin_xiugaimima";
	/**我的消息返回顶部*/
	public static final String MODULE_WODEXIAOXI_FANHUIDINGBU = "wodexiaoxi_fanhuidingbu";
	/**充值记录查询*/
	public static final String MODULE_CHONGZHIJILU_CHAXUN = "chongzhijilu_chaxun";
	/**充值记录成功*/
	public static final String MODULE_CHONGZHIJILU_CHENGGONG = "chongzhijilu_chenggong";
	/**充值记录失败*/
	public static final String MODULE_CHONGZHIJILU_SHIBAI = "chongzhijilu_shibai";
	/**我得福利页面**/
	/**点击我的礼包*/
	public static final String MODULE_WODEFULI_WODELIBAO = "wodefuli_wodelibao";
	/**点击我的代金券*/
	public static final String MODULE_WODEFULI_WODEDAIJINQUAN = "wodefuli_wodedaijinquan";
	/**优惠券-点击我的激活码*/
	public static final String MODULE_WODEFULI_WODEJINHUOMA = "wodefuli_wodejihuoma";
	/**点击我的礼包已领取*/
	public static final String MODULE_WODEFULI_WODELIBAO_YILINGQU = "wodefuli_wodelibao_yilingqu";
	/**点击我的礼包已淘号*/
	public static final String MODULE_WODEFULI_WODELIBAO_YITAOHAO = "wodefuli_wodelibao_yitaohao";
	/**点击我的礼包复制*/
	public static final String MODULE_WODEFULI_WODELIBAO_FUZHI = "wodefuli_wodelibao_fuzhi";
	/**点击我的礼包详情*/
	public static final String MODULE_WODEFULI_WODELIBAO_XIANGQING = "wodefuli_wodelibao_xiangqing";
	/**点击我的激活码复制*/
	public static final String MODULE_WODEFULI_WODEJIHUOMA_FUZHI = "wodefuli_wodejihuoma_fuzhi";
	
	/**下载管理器*/
	public static final String PCODE_XIAZAIGUANLIQI = "xiazaiguanliqi";
	/**下载成功*/
	public static final String MODULE_XIAZAIGUANLIQI_XIAZAICHENGGONG = "xiazaiguanliqi_xiazaichenggong";
	
	/**
	 * 标签
	 */
	public static final String TAG_ZHIFUBAO = "zhifubao";
	public static final String TAG_WEIXIN = "weixin";
	/**
	 * The success and fail tags put the outcome word first (succ_get_url, fail_get_url), while the
	 * net error tag puts it last (get_url_net_error). No single prefix covers all three.
	 */
	public static final String TAG_GETURL_SUCC = "succ_get_url";
	/**
	 * The value names a network error. TAG_GETURL_SUCC and TAG_GETURL_FAIL cover
	 * the other two outcomes.
	 */
	public static final String TAG_GETURL_NET_ERROR = "get_url_net_error";
	public static final String TAG_GETURL_FAIL = "fail_get_url";
	public static final String TAG_S_DOU = "sdou";
	/**注册成功*/
	public static final String TAG_REGISTER_SUCC = "register_succ";
	/**取消绑定手机号*/
	public static final String TAG_CANCEL_BIND_MOBILE = "cancel_bind_mobile";
	/**点击绑定手机号，进入绑定手机号页面*/
	public static final String TAG_ENTER_BIND_MOBILE = "enter_bind_mobile";
	/**点击绑定并完成绑定按钮*/
	public static final String TAG_BTN_BIND_MOBILE = "btn_bind_mobile";
	
	/**注册登录*/
	public static final String TAG_LOGIN_SUCC = "login_succ";
	/**修改密码成功*/
	public static final String TAG_CHANGE_SUCC = "change_succ";
	
	
	/**
	 * 操作
	 */
	public static final String OP_CLICK = "click";
	/**
	 * OP_CLICK and OP_DOWNLOAD_SUCCESS match their names in lower case, but this value adds _show
	 * beyond its name.
	 */
	public static final String OP_FRAMELAYOUT = "framelayout_show";
	
	/**
	 * Like the other OP_ values, it carries no page-code stem, whereas most MODULE_ keys above
	 * begin with one.
	 */
	public static final String OP_DOWNLOAD_SUCCESS="download_success";
}
