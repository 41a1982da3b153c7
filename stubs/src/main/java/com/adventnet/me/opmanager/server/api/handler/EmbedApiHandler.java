package com.adventnet.me.opmanager.server.api.handler;

import com.adventnet.me.opmanager.server.api.APIRequestParams;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host server's embed API handler: each method answers JSON that names the methodCall that ran. */
public class EmbedApiHandler {

	public void getWidgetData(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getWidgetData"));
	}

	public void getGraphDisplaySettings(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getGraphDisplaySettings"));
	}

	public void getWidgetPosition(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getWidgetPosition"));
	}

	public void getCCTVView(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getCCTVView"));
	}

	public void getWidgetsList(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getWidgetsList"));
	}

	public void getDashboardViewType(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getDashboardViewType"));
	}

	public void getBVDetails(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getBVDetails"));
	}

	public void getBusinessViewDeviceList(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getBusinessViewDeviceList"));
	}

	public void getWidgetDeviceListForVendor(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getWidgetDeviceListForVendor"));
	}

	public void checkIfOldBv(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "checkIfOldBv"));
	}

	public void getLegendColors(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getLegendColors"));
	}

	public void getMapProperties(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getMapProperties"));
	}

	public void listBVAlarmDetails(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "listBVAlarmDetails"));
	}

	public void getMOMarkerInfo(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getMOMarkerInfo"));
	}

	public void getDeviceTree(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getDeviceTree"));
	}

	public void getSDWANSiteDevices(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getSDWANSiteDevices"));
	}

	public void updateConsentForWidget(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "updateConsentForWidget"));
	}

	public void getEntityMapViewDetails(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "getEntityMapViewDetails"));
	}

	public void stopRealTimeGraphs(APIRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		params.write(Map.of("methodCall", "stopRealTimeGraphs"));
	}
}
