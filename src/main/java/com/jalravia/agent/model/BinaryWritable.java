package com.jalravia.agent.model;

import com.jalravia.analytics.io.BinaryWriter;
import java.io.IOException;

/**
 * Types that serialize themselves by writing their fields in a fixed order.
 */
public interface BinaryWritable {

	void write(BinaryWriter writer) throws IOException;
}
