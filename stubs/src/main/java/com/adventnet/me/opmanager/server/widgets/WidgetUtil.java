package com.adventnet.me.opmanager.server.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Stand-in for the host server's widget utility: looks widgets up in the stand-in data file, stub-data.properties. */
public class WidgetUtil {

	/** The stand-in data file, read once; CCTVUtil and ITOMCacheUtil look things up in it too. */
	public static final Properties DATA = new Properties();

	static {
		try (InputStream in = WidgetUtil.class.getResourceAsStream("/stub-data.properties")) {
			DATA.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getWidgetNameByAssociation(Long widgetId) {
		return DATA.getProperty("widget." + widgetId + ".name");
	}

	public static String getWidgetTypeName(Long widgetId) {
		return DATA.getProperty("widget." + widgetId + ".typeName");
	}

	public static Long getWidgetIdFromAuthKey(String authKey) {
		return toLong(DATA.getProperty("widgetAuthKey." + authKey));
	}

	public static Long getUserIdFromWidgetAuthKey(String authKey) {
		Long widgetId = getWidgetIdFromAuthKey(authKey);
		return widgetId == null ? null : toLong(DATA.getProperty("widget." + widgetId + ".userId"));
	}

	static Long toLong(String value) {
		return value == null ? null : Long.valueOf(value);
	}
}
