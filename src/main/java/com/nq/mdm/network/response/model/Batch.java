/*
 * Pairs a count with an untyped list that starts empty.
 */
package com.nq.mdm.network.response.model;

import java.util.ArrayList;
import java.util.List;

public final class Batch {
	public int count;
	public List items = new ArrayList();
}
