/*
 * Plain holder for a named task's start and end times, with public fields set directly.
 */
package com.nq.mam.app;

public final class TaskRecord {

    public String name;

    public long startTime;

    public long endTime;
}
