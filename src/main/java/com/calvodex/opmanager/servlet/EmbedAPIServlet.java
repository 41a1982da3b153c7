/*
 * Serves embedded dashboard and widget data over GET, routing a "methodCall" parameter to a
 * matching public method on EmbedApiHandler or NCMEmbedApiHandler by reflection. A static
 * registry, built once in the static block and then made read-only, maps each allowed call to a
 * REST module path and to optional guards: allowed embed types, allowed widget names or a required
 * widget type. Each request runs in a fixed order. First the widget guard check runs, then REST
 * permission validation against the registered APIOperation, and only then dispatch. A failure at
 * any step writes an error response and stops.
 */
package com.calvodex.opmanager.servlet;

import com.adventnet.iam.security.IAMSecurityException;
import com.adventnet.me.itom.framework.restapi.APIContainer;
import com.adventnet.me.itom.framework.restapi.APIOperation;
import com.adventnet.me.itom.framework.restapi.APIRestrictionValidator;
import com.adventnet.me.itom.framework.restapi.RestAPIFWUtil;
import com.adventnet.me.opmanager.server.api.APIError;
import com.adventnet.me.opmanager.server.api.APIRequestParams;
import com.adventnet.me.opmanager.server.api.handler.EmbedApiHandler;
import com.adventnet.me.opmanager.server.cache.ITOMCacheUtil;
import com.adventnet.me.opmanager.server.util.OpManagerAPICache;
import com.adventnet.me.opmanager.server.widgets.CCTVUtil;
import com.adventnet.me.opmanager.server.widgets.WidgetUtil;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.ncm.api.ApiRequestParams;
import com.adventnet.ncm.api.JQGridRequestParams;
import com.adventnet.ncm.api.NCMEmbedApiHandler;
import com.adventnet.ncm.api.impl.JQGridRESTApiModule;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Any name not registered in the static block is refused, because both the guard check and the
 * module-path lookup fail for it.
 */
public class EmbedAPIServlet extends HttpServlet {

	/**
	 * Calls dispatched to EmbedApiHandler with APIRequestParams.
	 */
	private static Set<String> methodCalls;

	/**
	 * Calls dispatched to NCMEmbedApiHandler with ApiRequestParams built by getApiRequestParams.
	 */
	private static Set<String> ncmMethodCalls;

	/**
	 * Union of both registries, used by isValidRequest to find the REST module that holds each
	 * call's APIOperation.
	 */
	private static Map<String, String> methodCallModulePathMap = new HashMap<>();
	
	/**
	 * Present only for calls registered with at least one widget name; the embedded widget's
	 * resolved name must be in this set.
	 */
	private static Map<String, Set<String>> methodCallVsWidgetNames = new HashMap<>();
	
	/**
	 * Present only for calls registered through registerMethodWithWidgetType; the widget's type
	 * name must equal this value.
	 */
	private static Map<String, String> methodCallVsWidgetType = new HashMap<>();
	
	/**
	 * Allowed values of the "type" request parameter per call; a missing "type" counts as
	 * "widget".
	 */
	private static Map<String, Set<String>> methodCallVsEmbedTypes = new HashMap<>();
	
	/**
	 * Calls with no guard at all that are still allowed; any other unguarded call is denied.
	 */
	private static List<String> noGuardMethodCalls;
	
	/**
	 * Writes into methodCallVsWidgetNames directly, so it only works while that field still holds
	 * its mutable HashMap, that is, inside the static block before it is wrapped. A later
	 * registration of the same call overwrites the earlier entry.
	 */
	private static void registerMethod(Map<String, String> map, String methodCall, String modulePath, String ...widgetNames) {
		
		map.put(methodCall, modulePath);
		
		if(widgetNames.length > 0) {

			methodCallVsWidgetNames.put(methodCall, new HashSet<>(Arrays.asList(widgetNames)));
		}
	}
	
	/**
	 * Unlike registerMethod, this registers a widget-type guard and no widget-name guard.
	 */
	private static void registerMethodWithWidgetType(Map<String, String> map, String methodCall, String modulePath, String widgetType) {
		
		map.put(methodCall, modulePath);
		
		methodCallVsWidgetType.put(methodCall, widgetType);
	}
	
	/**
	 * All listed calls share the same Set instance as their allowed embed types.
	 */
	private static void mapEmbedTypes(Set<String> embedType, String ...apis) {
		
		for(String api : apis) {
			
			methodCallVsEmbedTypes.put(api, embedType);
		}
	}
	
	static {
	
		// Field initializers above run before this block, so the shared maps already exist when
		// the register helpers fill them.
		Map<String, String> methodCallsMap = new HashMap<>();
		
		// No widget names are given here, so these calls get no name guard; the four dashboard
		// ones gain an embed-type guard below.
		registerMethod(methodCallsMap, "getWidgetData", "/dashboard");
		registerMethod(methodCallsMap, "getGraphDisplaySettings", "/admin");
		registerMethod(methodCallsMap, "getWidgetPosition", "/dashboard");
		registerMethod(methodCallsMap, "getCCTVView", "/dashboard");
		registerMethod(methodCallsMap, "getWidgetsList", "/dashboard");
		registerMethod(methodCallsMap, "getDashboardViewType", "/dashboard");
		
		// Each name listed after the module path becomes the set of widgets allowed to call this
		// method.
		registerMethod(methodCallsMap, "getBVDetails", "/businessview", "widget.name.bv");
		registerMethod(methodCallsMap, "getBusinessViewDeviceList", "/businessview", "widget.name.bvsummary");
		registerMethod(methodCallsMap, "getWidgetDeviceListForVendor", "/dashboard", "widget.name.devicesummary");
		registerMethod(methodCallsMap, "checkIfOldBv", "/businessview", "widget.name.bv");
		registerMethod(methodCallsMap, "getLegendColors", "/businessview", "widget.name.bv");
		registerMethod(methodCallsMap, "getMapProperties", "/maps", "widget.name.googlemaps");
		registerMethod(methodCallsMap, "listBVAlarmDetails", "/businessview", "widget.name.bv");
		
		// Map marker data is reachable from any of these widget kinds, so the call passes if the
		// resolved widget matches any one of them.
		registerMethod(methodCallsMap, "getMOMarkerInfo", "/maps",
				"widget.name.bv",
				"widget.name.googlemaps",
				"widget.name.heatmap",
				"widget.name.viewRack",
				"widget.name.viewFloor",
				"widget.name.logicalGroupDevices",
				"widget.name.layer2map",
				"webclient.networkPath.title");
		
		registerMethod(methodCallsMap, "getDeviceTree", "/device", "widget.name.treeView");
		registerMethod(methodCallsMap, "getSDWANSiteDevices", "/device", "widget.name.sdwan.sitefabric");
		registerMethod(methodCallsMap, "updateConsentForWidget", "/dashboard", "widget.name.customhtml");
		registerMethod(methodCallsMap, "getEntityMapViewDetails", "/maps", "widget.name.logicalGroupDevices");
		
		// Guarded only by widget type, so any widget whose type name is "widget.typename.realtime"
		// may call it.
		registerMethodWithWidgetType(methodCallsMap, "stopRealTimeGraphs", "/dashboard", "widget.typename.realtime");

		// Kept in a separate map so that its key set later selects the NCM handler and its
		// ApiRequestParams signature.
		Map<String, String>  ncmMethodCallsMap = new HashMap<>();
		
		registerMethod(ncmMethodCallsMap, "getCompliancePolicyViolations", "/ncmcompliance", "widget.name.compPolicyViolations", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getFirmwareVulnerabilityDashBoardTable", "/ncmcompliance", "widget.name.firmwarevulnerability", "widget.name.firmVulHighRiskVulnerabilities");
		registerMethod(ncmMethodCallsMap, "getFirmVulHighVulDeviceDashTable", "/ncmcompliance", "widget.name.firmVulHighVulDevices", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getFirmVulVersionDashTable", "/ncmcompliance", "widget.name.firmVulHighRiskFirmwares", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getCmpRules", "/ncmcompliance", "widget.name.compRule", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getComplianceGroups", "/ncmcompliance", "widget.name.compRG", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getComplianceDetails", "/ncmcompliance", "widget.name.compStatDetails", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getComplianceList", "/ncmcompliance", "widget.name.compPolicy", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getAllReviews", "/ncmcompliance", "widget.name.pciAllReview", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getMyReviews", "/ncmcompliance", "widget.name.pciMyReview", "widget.name.mainNCMDashboards");
		
		registerMethod(ncmMethodCallsMap, "eolDataNotAvailable", "/ncmdevice", "widget.name.eolDataNA", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "eolDevices", "/ncmdevice", "widget.name.eolDevices", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "configConflicts", "/ncmdevice", "widget.name.ConfigConflict", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "configNoConflicts", "/ncmdevice", "widget.name.noConfigConflict", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "baseRunningNoConflict", "/ncmdevice" , "widget.name.BaseRunningnoConfigConflict", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "baseRunningConflict", "/ncmdevice" , "widget.name.BaseRunningConfigConflict", "widget.name.mainNCMDashboards");
		
		registerMethod(ncmMethodCallsMap, "getLastBackupsList", "/ncmbackup", "widget.name.lastBackup", "widget.name.mainNCMDashboards");
		registerMethod(ncmMethodCallsMap, "getBackupsList", "/ncmbackup", "widget.name.allBackup", "widget.name.mainNCMDashboards");
		
		registerMethod(ncmMethodCallsMap, "listAllConfigs", "/ncmconfig", "widget.name.allConfigChnage", "widget.name.allConfigAuthChnage", "widget.name.allConfigUnAuthChnage", "widget.name.mainNCMDashboards");
		
		registerMethod(ncmMethodCallsMap, "backupSchedules", "/ncmsettings", "widget.name.backupSchedule", "widget.name.mainNCMDashboards");
		
		// Merged before wrapping; a name present in both maps would keep the NCM module path.
		methodCallModulePathMap.putAll(methodCallsMap);
		methodCallModulePathMap.putAll(ncmMethodCallsMap);
		
		// For example, getWidgetsList with type=dashboard passes this guard, but with no "type"
		// parameter it is checked as "widget" and denied.
		mapEmbedTypes(new HashSet<>(Arrays.asList("cctv", "dashboard")), "getWidgetPosition", "getCCTVView", "getWidgetsList", "getDashboardViewType");
		
		// Key sets are copied so the sets no longer depend on the local maps.
		methodCalls = Collections.unmodifiableSet(new HashSet<>(methodCallsMap.keySet()));
		
		ncmMethodCalls = Collections.unmodifiableSet(new HashSet<>(ncmMethodCallsMap.keySet()));
		
		// From here on the registries are read-only, so registerMethod and mapEmbedTypes must not
		// be called after this block.
		methodCallModulePathMap = Collections.unmodifiableMap(methodCallModulePathMap);
		
		methodCallVsWidgetNames = Collections.unmodifiableMap(methodCallVsWidgetNames);
		
		methodCallVsWidgetType = Collections.unmodifiableMap(methodCallVsWidgetType);
		
		methodCallVsEmbedTypes = Collections.unmodifiableMap(methodCallVsEmbedTypes);
		
		// These two have no guard entries, so this list is what lets isWidgetAuthorized accept
		// them.
		noGuardMethodCalls = Collections.unmodifiableList( Arrays.asList("getWidgetData", "getGraphDisplaySettings"));
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		processRequest(request, response);
	}

	/**
	 * Embed calls are served only over GET; POST always answers 404.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	/**
	 * Every exception, including reflection failures and errors wrapped from the invoked handler
	 * method, ends in the catch below. That catch sets 500 unless a response was already sent.
	 */
	private void processRequest(HttpServletRequest request, HttpServletResponse response) {
		
		try {
			
			String methodCall = request.getParameter("methodCall");
			
			// Built before the checks because the default getWidgetData path and the
			// EmbedApiHandler dispatch both need it.
			APIRequestParams apiParams =  new APIRequestParams(request, response, "json", request.getParameter("jsoncallback"));
			
			request.setAttribute("isEmbed", "true");
			
			// A request without methodCall is treated as getWidgetData, so it passes through the
			// same guard and REST checks as an explicit one.
			String effectiveMethodCall = (methodCall == null) ? "getWidgetData" : methodCall;

			// Both checks write their own error response, so a false result just returns. The
			// widget guard runs first, so an unknown call is refused as unauthorized before any
			// module lookup.
			if(!isWidgetAuthorized(request, response, effectiveMethodCall)){ return; }

			if(!isValidRequest(request, response, effectiveMethodCall)){ return; }
				
			if (methodCall == null) {

				EmbedApiHandler embedApiHandler = new EmbedApiHandler();

				embedApiHandler.getWidgetData(apiParams, request, response);
				
				return;
			}
			
			// getMethod only finds a public method with exactly this parameter list. The name can
			// only be one already allowed by the registry checks, so arbitrary handler methods are
			// not reachable.
			if (methodCalls.contains(methodCall)) {
				
				EmbedApiHandler embedApiHandler = new EmbedApiHandler();

				Method method = EmbedApiHandler.class.getMethod(methodCall, new Class<?>[] { APIRequestParams.class, HttpServletRequest.class, HttpServletResponse.class });

				method.invoke(embedApiHandler, apiParams, request, response);
				
				return;
			}
			
			if (ncmMethodCalls.contains(methodCall)) {
				
				// A null result means getApiRequestParams has already sent an error response, so
				// the handler is skipped.
				ApiRequestParams ncmapiParams = getApiRequestParams(request, response);
				
				if(ncmapiParams != null){

					NCMEmbedApiHandler ncmEmbedApiHandler = new NCMEmbedApiHandler();
					
					Method method = NCMEmbedApiHandler.class.getMethod(methodCall, new Class<?>[] { ApiRequestParams.class, HttpServletRequest.class, HttpServletResponse.class });

					method.invoke(ncmEmbedApiHandler, ncmapiParams, request, response);
				}
			
				return;
			}
			
			APIError.unKnownURLErr(request, response);
			
		} catch (Exception e) {
			
			// A response that is already committed cannot change its status, so only the trace is
			// printed in that case.
			e.printStackTrace();
			
			if(!response.isCommitted()) {
				
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	/**
	 * Looks up the call's module path and fetches the APIOperation for "/v1". It then runs both
	 * REST validators, which report a refusal by throwing IAMSecurityException. Any other
	 * exception from the validators reaches the caller's catch and becomes a 500.
	 */
	private boolean isValidRequest(HttpServletRequest request, HttpServletResponse response, String methodCall) {
		
		String modulePath = methodCallModulePathMap.get(methodCall);
		
		OpManagerLogger.printLog(1, "EmbedAPIServlet.isValidRequest() : resolving REST API permissions for embed methodCall '" + methodCall + "' against RestApi.xml module '" + modulePath + "'");
		
		// An unregistered call has no module path and skips the container lookup, so it is
		// rejected the same way as a path that holds no such operation.
		APIOperation operation = (modulePath != null) ? APIContainer.getInstance().getOperation(modulePath, methodCall, "/v1") : null;
		
		if (operation == null){ 
			
			OpManagerLogger.printLog(1, "EmbedAPIServlet.isValidRequest() : rejecting request, no APIOperation is registered for methodCall '" + methodCall + "'");
			
			APIError.unKnownURLErr(request, response);
			return false;
		}
		
		try {
			
			APIRestrictionValidator.getInstance().performAPIValidation(request, operation);
			
			RestAPIFWUtil.getInstance().performRestApiValidation(request, response, operation);
		}
		catch (IAMSecurityException e) {
			
			OpManagerLogger.printLog(1, "EmbedAPIServlet.isValidRequest() : REST API validation failed for methodCall '" + methodCall + "', reason: " + e.getMessage());
			
			// The validators may already have written a response, so the 401-style error is only
			// sent if nothing is committed.
			if(!response.isCommitted()) {
				
				APIError.unAuthorizedAccess(request, response);
			}
			
			return false;
		}
		
		OpManagerLogger.printLog(1, "EmbedAPIServlet.isValidRequest() : REST API validation passed for methodCall '" + methodCall + "', proceeding to widget authorization");
		
		return true;
	}
	
	/**
	 * Each configured guard must pass: embed type, widget name and widget type are ANDed, and a
	 * guard that is not configured counts as passed. Any exception, such as a non-numeric
	 * widgetID, is logged and falls through to denial.
	 */
	private boolean isWidgetAuthorized(HttpServletRequest request, HttpServletResponse response, String methodCall) {
		
		try {
			
			Set<String> allowedEmbedTypes = methodCallVsEmbedTypes.get(methodCall);	
			Set<String> allowedWidgetNames = methodCallVsWidgetNames.get(methodCall);			
			String requiredWidgetType = methodCallVsWidgetType.get(methodCall);
			
			OpManagerLogger.printLog(1, "EmbedAPIServlet.isWidgetAuthorized() : checking embed guards for methodCall '" + methodCall + "' - allowed embed types=" + allowedEmbedTypes + ", allowed widget names=" + allowedWidgetNames + ", required widget type=" + requiredWidgetType);
			
			if(allowedEmbedTypes != null || allowedWidgetNames != null || requiredWidgetType != null) {
				
				// A missing "type" defaults to "widget", matching getApiRequestParams.
				String type = (request.getParameter("type") != null) ? request.getParameter("type") : "widget"; 

				boolean embedTypeOk = allowedEmbedTypes == null || allowedEmbedTypes.contains(type);
				
				// The widget is looked up only when a name or type guard needs it, so
				// embed-type-only calls such as getCCTVView never touch widgetID or authKey.
				Long assocId = (allowedWidgetNames != null || requiredWidgetType != null) ? resolveWidgetId(request) : null;			
				String resolvedWidgetName = assocId != null ? WidgetUtil.getWidgetNameByAssociation(assocId) : null;
				
				// When no widget can be resolved, a configured name guard fails rather than being
				// skipped. For getMOMarkerInfo, the resolved name must be one of its eight
				// registered names.
				boolean widgetNameOk = allowedWidgetNames == null || (assocId != null && allowedWidgetNames.contains(resolvedWidgetName));
				boolean widgetTypeOk = requiredWidgetType == null || (assocId != null && requiredWidgetType.equals(WidgetUtil.getWidgetTypeName(assocId)));
				
				OpManagerLogger.printLog(1, "EmbedAPIServlet.isWidgetAuthorized() : embed type '" + type + "' resolved to widget association id " + assocId + " (widget name='" + resolvedWidgetName + "') - embedTypeOk=" + embedTypeOk + ", widgetNameOk=" + widgetNameOk + ", widgetTypeOk=" + widgetTypeOk);
				
				// If any guard fails, control drops to the shared denial at the end of the method.
				if(embedTypeOk && widgetNameOk && widgetTypeOk){ return true; }
			}
			else if(noGuardMethodCalls.contains(methodCall)) {
				
				// Reached only for calls with no guard entries; unguarded calls outside the list
				// fall through to denial.
				OpManagerLogger.printLog(1, "EmbedAPIServlet.isWidgetAuthorized() : methodCall '" + methodCall + "' has no guard configured but is explicitly allow-listed in noGuardMethodCalls");
				
				return true;
			}
		} catch (Exception e) {
			
			OpManagerLogger.printLog(1, "EmbedAPIServlet.isWidgetAuthorized() : unexpected error while authorizing methodCall '" + methodCall + "', reason: " + e.getMessage());
			
			e.printStackTrace();
		}
		
		// One exit for every refusal, so every denial logs the same way and sends the same
		// unauthorized response.
		OpManagerLogger.printLog(1, "EmbedAPIServlet.isWidgetAuthorized() : denying access, methodCall '" + methodCall + "' failed the embed/widget guard checks");
		
		APIError.unAuthorizedAccess(request, response);
		return false;
	}

	/**
	 * An explicit widgetID wins over the authKey. A blank or whitespace-only widgetID is ignored,
	 * and the widget is then derived from the authKey instead.
	 */
	private Long resolveWidgetId(HttpServletRequest request) {
		
		String widgetId = request.getParameter("widgetID");
		
		if(widgetId != null && !widgetId.trim().isEmpty()) {
			
			OpManagerLogger.printLog(1, "EmbedAPIServlet.resolveWidgetId() : using widgetID request parameter '" + widgetId + "' (already validated by EmbedViewFilter)");
			
			// Long.valueOf throws NumberFormatException on non-numeric text, which
			// isWidgetAuthorized catches and turns into a denial.
			return Long.valueOf(widgetId.trim());
		}
		
		Long assocId = WidgetUtil.getWidgetIdFromAuthKey(request.getParameter("authKey"));
		
		OpManagerLogger.printLog(1, "EmbedAPIServlet.resolveWidgetId() : no widgetID parameter present, derived widget association id " + assocId + " from the embed authKey");
		
		return assocId;
	}

	/**
	 * Derives the owning user from the authKey and fetches that user's API key from the
	 * "userIdcache" cache. With that key it builds the NCM request parameters. It returns null
	 * after sending an error when no user can be derived or a NoSuchMethodException occurs, and
	 * any other exception propagates to processRequest.
	 */
	public ApiRequestParams getApiRequestParams(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ApiRequestParams params = null;
		try {
			String methodCall = request.getParameter("methodCall");
			String authKey = request.getParameter("authKey");
			// Only "widget" and "cctv" name an authKey lookup; any other type leaves userId null
			// and ends in unauthorized access.
			String requestType = request.getParameter("type") != null ? request.getParameter("type") : "widget";
			Long userId = null;
			if(requestType.equals("widget")) {
				userId = WidgetUtil.getUserIdFromWidgetAuthKey(authKey);
			}else if(requestType.equals("cctv")) {
				userId = CCTVUtil.getUserIdFromCCTVAuthKey(authKey);
			}
			if(userId != null) {
				// The cache entry is used to get the user's API key, which is then passed to
				// JQGridRequestParams.
				OpManagerAPICache apicache = (OpManagerAPICache) ITOMCacheUtil.getInstance().get("userIdcache", userId);
				String curApiKey = apicache.getAPIKey();
				params = new JQGridRequestParams(request, response, "json", methodCall, curApiKey, request.getParameter("jsoncallback"));
				String jqgridLoad = request.getParameter("jqgridLoad");
				// Only the exact string "true" sends the parameters through JQGridRESTApiModule,
				// which returns the object used from then on.
				if(jqgridLoad != null && jqgridLoad.equals("true")) {
					JQGridRESTApiModule jqInstance = new JQGridRESTApiModule();
					params = jqInstance.processRequest(params);
				}
			}else {
				// params stays null, so processRequest skips the NCM handler.
				APIError.unAuthorizedAccess(request, response);
			}
			return params;
		}
		catch (NoSuchMethodException e) {
			// Reported as an unknown URL rather than a server error, and null is returned so no
			// handler runs.
			e.printStackTrace();
			APIError.unKnownURLErr(request, response);
			return null;
		}
	}
}
