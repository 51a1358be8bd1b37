/*
 * Receives the init response through Gson, which maps fields by name. SerializedName covers the
 * keys "login" and "float", and "float" is a Java keyword. Keys missing from the response leave
 * booleans false, ints 0 and references null, so code that reads this must handle a null list or
 * bean.
 */
package com.evrovan.game.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SDK初始化接口返回配置对象
 *
 */
public class SDKInitConfig {
	/**
	 * 登录面板隐藏渠道
	 */
	@SerializedName("login")
	public HideChannelBean loginHide;
	
	/**
	 * 登录面板图标类型
	 */
	public String loginSwitch;
	
	/**
	 * 支付面板隐藏渠道
	 */
	public HideChannelBean payment;
	
	/**
	 * 支付面板图标类型
	 */
	public String paymentSwitch;
	
	/**
	 * 浮标隐藏渠道
	 */
	@SerializedName("float")
	public HideChannelBean floatHide;
	
	/**
	 * 支付面板提示信息
	 */
	public List<TipsBean> tips;
	
	/**
	 * 显示控制
	 */
	public String dialogShow;
	
	/**
	 * 二维码支付
	 */
	public String qrcodePay;
	
	/**
	 * 是否一键登录游戏
	 */
	public boolean oneKeyLogin;
	
	/**
	 * 是否自动清理安装过的sdk下载
	 */
	public boolean autoDelApk;
	
	/**
	 * 内存缓存数量
	 */
	public int cacheNum;
	
	/**
	 * 实名认证开关
	 */
	public boolean authNeed;
	
	/**
	 * 非防沉迷用户也进行提示
	 */
	public boolean authOpenShow;
	
	/**
	 * 是否在注册界面进行实名认证
	 */
	public boolean authMoneyNeed;
	
	public List<MenuInfoBean> menuInfo;
	
	/**
	 * 是否更新竖屏配置
	 */
	public boolean updatePortrait;
	
	
	/**
	 * 关闭游戏
	 */
	public boolean gameClose;
	
	/**
	 * 是否强制实名认证
	 */
	public boolean isAuthForce;
	
	/**
	 * 限制未成年入网游支付
	 */
	public String limitYoungPay;
	
	/**
	 * 注册密码正则
	 */
	public String regPwdRule;
	
	/**
	 * Wraps one hideChannel string, so the login, payment and float sections all share the same
	 * shape.
	 */
	public static class HideChannelBean{
		public String hideChannel;
	}
	
	public static class TipsBean{
		public List<LinksBean> links;
		public String channel;
		public String tipText;
		
		public static class LinksBean{
			public String href;
			public int start;
			public int length;
		}
	}
	
	public static class MenuInfoBean{
		public String name;
		public String icon;
		public String code;
	}
}
