package com.nq.mdm.service;

/** 记录Push的反馈情况的实体 */
public final class PushFeedbackItem {
	/** 流水号 */
	public String flowNum;
	/** 反馈操作 */
	public int cmd;
	/** 反馈结果 */
	public int result;
}
