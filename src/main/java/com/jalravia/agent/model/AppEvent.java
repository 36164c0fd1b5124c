/*
 * Holds a custom event and packs it as a five-element array: id, label, count, start time, then
 * the parameters map or nil. Parameters are filtered first, so only String and Number values reach
 * the output, with every number widened to double.
 */
package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppEvent implements BinaryWritable {

	public String id = "";

	public String label = "";

	public int count = 0;

	public long startTime;

	/**
	 * Raw map; each key is cast to String while packing, so a non-String key makes write throw
	 * ClassCastException.
	 */
	public Map parameters;

	@Override
	public final void write(BinaryWriter bf) throws IOException {
		bf.packArrayHeader(5);
		bf.pack(this.id);
		bf.pack(this.label);
		bf.pack(this.count);
		bf.pack(this.startTime);
		// A null map is packed as nil, which differs from an empty map packed as a zero-size map
		// header.
		if (this.parameters == null) {
			bf.packNil();
		} else {
			// only String and Number values are serialized
			Map parameters = new HashMap();
			// Values of other types are dropped, e.g. {a: 1, b: true, c: "x"} packs as the
			// two-entry map {a: 1.0, c: "x"}.
			Iterator iterator = this.parameters.keySet().iterator();

			String key;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				Object value = this.parameters.get(key);
				if (value instanceof String) {
					parameters.put(key, value.toString());
				} else if (value instanceof Number) {
					parameters.put(key, ((Number) value).doubleValue());
				}
			}

			// The header uses the filtered size so it matches the entries written below.
			bf.packMapHeader(parameters.size());
			iterator = parameters.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				bf.pack((String) entry.getKey());
				Object entryValue = entry.getValue();
				if (entryValue instanceof Number) {
					bf.pack(((Number) entryValue).doubleValue());
				} else if (entryValue instanceof String) {
					bf.pack(entryValue.toString());
				}
			}
		}

	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AppEvent=@").append(getClass().getName()).append("\r\n");
		sb.append("                id--<").append(this.id).append(">")
				.append("\r\n");
		sb.append("                label--<").append(this.label).append(">")
				.append("\r\n");
		sb.append("                count--<").append(this.count).append(">")
				.append("\r\n");
		sb.append("                startTime--<").append(this.startTime)
				.append(">").append("\r\n");
		sb.append("                parameters--<")
				.append(this.parameters)
				.append(">")
				.append("\r\n");
		return sb.toString();
	}
}
