/*
 * Serializable holder for one pushed ad item: its image and link, display text, type codes, and a
 * begin and end time window.
 */
package com.evrovan.game.common.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
	public String id;// 推送id
	public String url;// 图片对应的链接url
	public String title;//标题
	public String tip;//引导提示文字
	public String img;// 推送图片url
	public int type;// 广告类型
	public long beginTime;// 开始时间
	public long endTime;// 结束时间
	public int pushType;// 推送类型
	public String content;// 提示内容
}
