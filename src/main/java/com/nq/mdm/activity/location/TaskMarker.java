package com.nq.mdm.activity.location;

/**
 * TaskMarker is an interface to describe run task 's  state.
 */
public interface TaskMarker{
}
