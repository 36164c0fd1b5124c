/*
 * Plain holder of a name, index and count; it does not implement BinaryWritable.
 */
package com.jalravia.agent.model;

public final class SlotInfo {

	public String name = "";

	public int index = 0;

	public int count = 0;
}
