package com.adventnet.ncm.api;

import com.adventnet.me.opmanager.server.api.APIRequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the NCM module's embed API handler: each method answers JSON naming the methodCall that ran, the caller's API key and the grid parameters. */
public class NCMEmbedApiHandler {

	public void getCompliancePolicyViolations(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getCompliancePolicyViolations");
	}

	public void getFirmwareVulnerabilityDashBoardTable(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getFirmwareVulnerabilityDashBoardTable");
	}

	public void getFirmVulHighVulDeviceDashTable(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getFirmVulHighVulDeviceDashTable");
	}

	public void getFirmVulVersionDashTable(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getFirmVulVersionDashTable");
	}

	public void getCmpRules(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getCmpRules");
	}

	public void getComplianceGroups(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getComplianceGroups");
	}

	public void getComplianceDetails(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getComplianceDetails");
	}

	public void getComplianceList(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getComplianceList");
	}

	public void getAllReviews(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getAllReviews");
	}

	public void getMyReviews(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getMyReviews");
	}

	public void eolDataNotAvailable(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "eolDataNotAvailable");
	}

	public void eolDevices(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "eolDevices");
	}

	public void configConflicts(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "configConflicts");
	}

	public void configNoConflicts(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "configNoConflicts");
	}

	public void baseRunningNoConflict(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "baseRunningNoConflict");
	}

	public void baseRunningConflict(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "baseRunningConflict");
	}

	public void getLastBackupsList(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getLastBackupsList");
	}

	public void getBackupsList(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "getBackupsList");
	}

	public void listAllConfigs(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "listAllConfigs");
	}

	public void backupSchedules(ApiRequestParams params, HttpServletRequest request, HttpServletResponse response) {
		answer(params, "backupSchedules");
	}

	private static void answer(ApiRequestParams params, String methodCall) {
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("methodCall", methodCall);
		answer.put("apiKey", params.apiKey);
		answer.putAll(params.gridParams);
		new APIRequestParams(params.request, params.response, "json", params.callback).write(answer);
	}
}
