/*
 * Gathers network endpoints, request parameter names, and login and pay type codes. The host is
 * chosen once, at class load, from the dev-mode flag. Reading USE_TEST_URL_FLAG first initializes
 * GameSDKConfigs, because DEV_MODE comes from a method call and is not a compile-time constant.
 */
package com.evrovan.game.common.constants;

public final class NetworkConstants {
	/** 使用测试环境 */
	public static final boolean USE_TEST_URL_FLAG = GameSDKConfigs.DEV_MODE;

	/**
	 * Hosts for the API, PV logging and H5 pages. Only SERVER_API_BASE_URL and API_H5_V2 switch
	 * between test and production; the others are fixed.
	 */
	public static final class URLs {
		/** 搜狗PV服务器 */
		public static final String SOGOU_PV_SERVER = "http://pb.evrovan.com/pv.gif";
		/** 用于生产环境的API服务主机名 */
		public static final String SOGOU_API_SERVER = "http://gamesdk.evrovan.com";
		/** 用于接入测试环境的API服务主机名 */
		public static final String SOGOU_API_SERVER_DEBUG_MODE = "http://dev.sdk.g.evrovan.com";
		/** 服务器请求域名 */
		public static final String SERVER_API_BASE_URL = USE_TEST_URL_FLAG ? SOGOU_API_SERVER_DEBUG_MODE
				: SOGOU_API_SERVER;
		/** API H5 V2域名 */
		public static final String API_H5_V2 = USE_TEST_URL_FLAG ? "http://dev.g.evrovan.com/sdkv2/"
				: "http://g.evrovan.com/sdkv2/";
		/** 修改密码url，快捷入口 */
		public static final String CHANGE_PASSWORD_URL = "https://account.evrovan.com/web/security/password"
				+ "?ru=https%3A%2F%2Faccount.evrovan.com%2Fsecurity%2FresetPwd.html"
				+ "&client_id=YOUR_CLIENT_ID";
	}

	/**
	 * Key strings for request parameters. The server sees the string value, not the constant name,
	 * so changing a value makes it a different parameter.
	 */
	public static final class Keys {
		/** 游戏SDK版本 */
		public static final String SDK_VERSION = "sdkVersion";
		/** 游戏ID */
		public static final String GID = "gid";
		/** apiToken */
		public static final String APITOKEN = "apiToken";
		/** 设备ID */
		public static final String DEVICE_ID = "deviceId";
		/** 来源 */
		public static final String SOURCE = "source";
		/** 产品ID */
		public static final String UIGS_PRODUCTID = "uigs_productid";
		/** 产品ID */
		public static final String PRODUCTID = "productid";
		/** 支付类型 */
		public static final String PTYPE = "ptype";
		/** IMG */
		public static final String IMG = "img";
		/** APPID */
		public static final String APPID = "appid";
		/** HOSTID */
		public static final String HOSTID = "hostid";
		/** CPU */
		public static final String CPU = "cpu";
		/** ANDROIDID */
		public static final String ANDROIDID = "androidid";
		/** IMEI */
		public static final String IMEI = "imei";
		/** MAC */
		public static final String MAC = "mac";
		/** 时间戳 */
		public static final String TIME = "time";
		/** 用户ID */
		public static final String UID = "uid";
		/** 产品Code */
		public static final String PCODE = "pcode";
		/** 层级 */
		public static final String MODULE = "module";
		/** 客户端操作事件日志提交 */
		public static final String OP = "op";
		/** TAG */
		public static final String TAG = "tag";
		/** 客户端异常信息日志提交 */
		public static final String ERROR_INFO = "error_info";
		// android端信息
		/** android 的模块名字 */
		public static final String ANDROIDMODULE = "android_module";
		/** android 的版本号 */
		public static final String ANDROIDVERSION = "android_version";
	}

	/**
	 * Payment type codes; only one is defined.
	 */
	public static final class PayCode {

		public static final int ALI_PAY = 1;
	}

	/**
	 * Login type codes. The values are not contiguous (7, then 88 to 90), so they must not be
	 * derived from position or order.
	 */
	public static final class LoginCode {

		/** 一键游戏登陆 */
		public static final int ONE_CLICK = 7;

		/** 人人登陆 */
		public static final int RENREN = 88;

		/** 微博登陆 */
		public static final int WEIBO = 89;

		/** QQ登陆 */
		public static final int QQ = 90;
	}
}
