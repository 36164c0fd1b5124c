/*
 * Carries one app's store fields as public values, with toString building a one-line summary that
 * skips empty fields. A string is shown only when TextUtils.isEmpty is false, so null and "" are
 * both left out. Int and long fields are shown when they are zero or above. The screenshot list is
 * first joined with commas and wrapped in brackets.
 */
package com.nq.mdm.network.response.model;

import android.text.TextUtils;

import java.util.ArrayList;

public final class AppInfo {
	public int appId;
	public String title;
	public String icon;
	public String category;
	public String rating;
	public String createDate;
	public String updateDate;
	public int status;
	public String developer;
	public String version;
	public long size;
	public String requiredOS;
	public String description;
	public String newFeature;
	public ArrayList<String> screenShots = new ArrayList<String>();
	public String url;
	public String extraInfo;

	// Control Wi-Fi download
	public int wifiDownload = 0;

	/**
	 * Starts at -1 so toString leaves it out until a value of 0 or more is set.
	 */
	public int enable = -1;

	public String appName;

	public int must = 0;

	/** The names the store screens read, filled by the parser with the fields above. */
	public int id;
	public String name;
	public String packageName;
	public String iconUrl;
	public String downloadUrl;
	public String releaseDate;
	public String summary;
	public String versionInfo;

	@Override
	public String toString() {
		String shots = "";
		for (String shot : screenShots) {
			shots += shot + ",";
		}
		if (shots.length() > 0) {
			// Drops the trailing comma left by the loop; for shots a and b the text goes from
			// "a,b," to "a,b".
			shots = shots.substring(0, shots.length() - 1);
		}
		// The brackets are added even for an empty list, so shots is never empty and at least "[]"
		// always prints.
		shots = "[" + shots + "]";

		StringBuilder s = new StringBuilder();
		s.append("AppInfo {appId=" + appId);
		if (!TextUtils.isEmpty(title)) {
			s.append(", title=" + title);
		}
		if (!TextUtils.isEmpty(icon)) {
			s.append(", icon=" + icon);
		}
		if (!TextUtils.isEmpty(category)) {
			s.append(", category=" + category);
		}
		if (!TextUtils.isEmpty(rating)) {
			s.append(", rating=" + rating);
		}
		if (!TextUtils.isEmpty(createDate)) {
			s.append(", createDate=" + createDate);
		}
		if (!TextUtils.isEmpty(updateDate)) {
			s.append(", updateDate=" + updateDate);
		}
		// status, size, wifiDownload and must default to 0, so they print unless they are set
		// negative.
		if (status >= 0) {
			s.append(", status=" + status);
		}
		if (!TextUtils.isEmpty(developer)) {
			s.append(", developer=" + developer);
		}
		if (!TextUtils.isEmpty(version)) {
			s.append(", version=" + version);
		}
		if (size >= 0) {
			s.append(", size=" + size);
		}
		if (!TextUtils.isEmpty(requiredOS)) {
			s.append(", requiredOS=" + requiredOS);
		}
		if (!TextUtils.isEmpty(description)) {
			s.append(", description=" + description);
		}
		if (!TextUtils.isEmpty(newFeature)) {
			s.append(", newFeature=" + newFeature);
		}
		if (!TextUtils.isEmpty(shots)) {
			s.append(", screenShots=" + shots);
		}
		if (!TextUtils.isEmpty(url)) {
			s.append(", URL=" + url);
		}
		if (wifiDownload >= 0) {
			s.append(", wifiDownload=" + wifiDownload);
		}
		if (enable >= 0) {
			s.append(", enable=" + enable);
		}
		if (!TextUtils.isEmpty(appName)) {
			s.append(", appName=" + appName);
		}
		if (must >= 0) {
			s.append(", must=" + must);
		}
		s.append("}");

		return s.toString();
	}
}
