/*
 * Four tallies; the one-argument constructor sets only total and leaves the others at 0.
 */
package com.nq.mdm.network.response.model;

public final class Counts {

	public int total;
	public int success;
	public int failure;
	public int skipped;

	public Counts() {
	}

	public Counts(int total) {
		this.total = total;
	}

}
