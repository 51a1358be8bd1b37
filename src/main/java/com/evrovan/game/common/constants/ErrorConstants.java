/*
 * Defines the SDK's numeric result codes. Small values cover general outcomes, and a block
 * starting at USER_ERROR_START covers user-module failures. Text for that block comes from a
 * string-array resource.
 */
package com.evrovan.game.common.constants;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.sdk.R;

public class ErrorConstants {

	public static final int SUCCESS = 0;
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_PARSE_DATA_EXCEPTION = -2;
	/** 网络错误 */
	public static final int ERROR_NETWORK_ERROR = -3;
	public static final int ERROR_SERVER_ERROR = -4;
	/** 参数错误 */
	public static final int ERROR_PARAM_ERROR = 1;
	/** 服务器繁忙 */
	public static final int ERROR_SERVER_BUSY = 2;
	/** 验证码错误 */
	public static final int ERROR_CAPTCHA_WRONG = 3;
	/** 多次重试后请稍后再试 */
	public static final int ERROR_RETRY_LATER = 4;
	/** token过期或无效 */
	public static final int ERROR_TOKEN_ERROR = 5;
	/** 需要输入验证码 */
	public static final int ERROR_NEED_CAPTCHA = 6;

	/**
	 * user-module 错误码起始值
	 */
	public static final int USER_ERROR_START = 10000;
	/**
	 * Each user code's offset from USER_ERROR_START is its index into R.array.error_msg, so 10001
	 * reads entry 1. Offset 9 has no constant but still needs an array slot, so that USER_NULL at
	 * offset 10 stays aligned.
	 */
	public static final int NOT_LOGIN = USER_ERROR_START + 1; // 用户没有登陆
	public static final int CANCEL = USER_ERROR_START + 2; // 取消
	public static final int USERS_TYPE = USER_ERROR_START + 3; // usersType为空
	public static final int REGISTER_DEVICE = USER_ERROR_START + 4; // 注册设备信息没成功
	public static final int APP_CONFIG_ERROR = USER_ERROR_START + 5; // 获取配置接口会失败,没有调用过
	public static final int CALL_QQ_SSO = USER_ERROR_START + 6; // 调用QQSSO最新版登陆失败
	public static final int QQ_SSO_LOGIN = USER_ERROR_START + 7; // 拉起QQ登陆页面
	public static final int USER_OR_PWD = USER_ERROR_START + 8; // 查询用户名密码为空
	public static final int USER_NULL = USER_ERROR_START + 10; // 查询用户为空
	public static final int PARAM_ERROR = USER_ERROR_START + 11; // 参数为空
	public static final int PROCESSING_ERROR = USER_ERROR_START + 12;// 有正在处理的事务
	public static final int SESSION_EXPIRE = USER_ERROR_START + 13;// session过期
	public static final int GET_ORDER_ERROR = USER_ERROR_START + 14;// 创建物品单失败
	public static final int MIDAS_PAY_ERROR = USER_ERROR_START + 15;// 应用宝支付出错
	public static final int QQ_SSO_NONSUPPORT = USER_ERROR_START + 16;// QQ Sso不兼容
	public static final int INNER_ERROR = USER_ERROR_START + 17; // 出现不可预知的异常
	
	/**
	 * Subtracts USER_ERROR_START and uses the result as an index into the resource array. Any code
	 * outside the block falls back to entry 0: SUCCESS gives -10000, and a value past the array's
	 * end also falls back. The array is read from resources on every call and needs CommonModule's
	 * application context.
	 */
	public static String getErrorMsg(int code)
	{
	    int pos = code-USER_ERROR_START;
	    String[] userMsgs = CommonModule.getInstance().getApplicationContext().getResources().getStringArray(R.array.error_msg);
	    if(pos >=0 && pos < userMsgs.length)
	    {
	        return  userMsgs[pos];
	    }
	    else
	    {
	        return  userMsgs[0];
	    }
	}
}
