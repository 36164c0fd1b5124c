/*
 * Contract for model objects that pack themselves into a BinaryWriter.
 */
package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;

public interface BinaryWritable {

	void write(BinaryWriter writer) throws IOException;
}
