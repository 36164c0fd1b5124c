package com.nq.mdm.activity.location;

public interface ResultTask{
	public Object call();
}
