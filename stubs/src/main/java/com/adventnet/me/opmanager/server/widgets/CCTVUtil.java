package com.adventnet.me.opmanager.server.widgets;

/** Stand-in for the host server's CCTV view utility: finds the user of a CCTV view's auth key in the stand-in data file. */
public class CCTVUtil {

	public static Long getUserIdFromCCTVAuthKey(String authKey) {
		return WidgetUtil.toLong(WidgetUtil.DATA.getProperty("cctvAuthKey." + authKey));
	}
}
