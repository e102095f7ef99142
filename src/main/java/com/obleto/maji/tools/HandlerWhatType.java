/*
 * Holds integer codes for trading requests and investor-community actions; each is a group base
 * plus a small hex index, so trading codes run 100001 to 100005 and community codes start at
 * 200001.
 */
package com.obleto.maji.tools;

/**
 * The bases keep the two groups apart: 0x0000A + 200000 gives 200010, and indexes 4 and 5 of the
 * community group are taken by no constant here.
 */
public class HandlerWhatType {
	/**
	 * 股票委托交易查询
	 */
	public static final int func_entrust_qry        = (0x00001 + 100000);
	/**
	 * 股票实时行情查询
	 */
	public static final int func_secu_realtime_qry   = (0x00002 + 100000);
	/**
	 * 历史成交查询
	 */
	public static final int func_his_business_qry    = (0x00003 + 100000);
	/**
	 * 历史对账委托查询
	 */
	public static final int func_his_entrust_qry     = (0x00004 + 100000);
	/**
	 * 股票委托交易撤单
	 */
	public static final int func_entrust_cancel      = (0x00005 + 100000);
	/**
	 * 投资者交流 操作查询（检查指定帖子是否赞过）
	 */
	public static final int func_track_reply_action_query   = (0x00001 + 200000);
	/**
	 * 投资者交流 赞或踩一个帖子
	 */
	public static final int func_track_upvote               = (0x00002 + 200000);
	/**
	 * 投资者交流 取消赞或者踩
	 */
	public static final int func_track_upvote_cancel        = (0x00003 + 200000);
	/**
	 * 投资者交流 关注或取消关注查询
	 */
	public static final int func_track_reply_eavesdrop      = (0x00006 + 200000);
	/**
	 * 投资者交流 获取帖子列表数据
	 */
	public static final int func_track_query                = (0x00007 + 200000);
	/**
	 * 文件上传接口
	 */
	public static final int func_file_upload                = (0x00008 + 200000);
	/**
	 * 投资者交流 发表评论
	 */
	public static final int func_track_reply                = (0x00009 + 200000);
	/**
	 * 投资者交流 获取帖子评论列表
	 */
	public static final int func_track_detail_query         = (0x0000A + 200000);
	/**
	 * 投资者交流 删除帖子
	 */
	public static final int func_track_del					= (0x0000B + 200000);

}
