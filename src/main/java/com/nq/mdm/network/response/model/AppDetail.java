/*
 * Groups an app's detail fields with two ItemLists, screenShots and attachments, each created
 * fresh in the constructor.
 */
package com.nq.mdm.network.response.model;

public final class AppDetail {
	public int appId;
	public String title;
	public String summary;
	public String url;
	public String author;
	public int score;
	public ItemLists screenShots = null;
	public ItemLists attachments = null;

	public AppDetail() {
		screenShots = new ItemLists();
		attachments = new ItemLists();
	}
}
