/*
 * Starts one Jetty server for the whole class on a free port, deploys the webapp folder as the
 * root context, and sends real HTTP requests to /embedapi. Each test passes a query string to
 * assertCall, which checks the status code and that the body contains an expected fragment. The
 * handlers answer JSON that names the methodCall that ran, so a fragment such as getBVDetails
 * shows that the call passed its checks and reached its handler. The server is shared static
 * state: start must run before any test and stop after all of them.
 */
package com.calvodex.opmanager.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Calls /embedapi in an embedded Jetty that joins the servlet through web.xml, as mvn jetty:run does. */
class EmbedAPIServletTest {

	/**
	 * Port 0 lets Jetty pick any free port, so send has to read the real port back from the
	 * connector after start.
	 */
	private static final Server server = new Server(0);

	@BeforeAll
	static void start() throws Exception {
		// The path is resolved against the working directory, so the tests must run from the
		// project root.
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	private static HttpResponse<String> send(String method, String query) throws Exception {
		// The query is appended unencoded, so callers must pass text that is already legal in a
		// URI.
		URI uri = URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/embedapi?" + query);
		// Building the request with an explicit method and no body lets the same helper send GET
		// and the POST in postIsNotFound.
		HttpRequest request = HttpRequest.newBuilder(uri).method(method, HttpRequest.BodyPublishers.noBody()).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	private static void assertCall(String query, int status, String expectedBody) throws Exception {
		HttpResponse<String> response = send("GET", query);
		assertEquals(status, response.statusCode(), query);
		// The check uses contains rather than equals, so it ignores the rest of the JSON and any
		// callback wrapping; on failure the message shows the whole body.
		assertTrue(response.body().contains(expectedBody), query + " answered " + response.body());
	}

	@Test
	void widgetDataAnswersWithoutMethodCall() throws Exception {
		assertCall("", 200, "{\"methodCall\":\"getWidgetData\"}");
		// The same answer comes back wrapped as cb(...) once a callback is given.
		assertCall("jsoncallback=cb", 200, "cb({\"methodCall\":\"getWidgetData\"})");
	}

	@Test
	void allowListedCallNeedsNoWidget() throws Exception {
		assertCall("methodCall=getGraphDisplaySettings", 200, "getGraphDisplaySettings");
	}

	@Test
	void dashboardCallIsGuardedByEmbedType() throws Exception {
		assertCall("methodCall=getWidgetPosition&type=dashboard", 200, "getWidgetPosition");
	}

	@Test
	void businessViewCallIsGuardedByWidgetName() throws Exception {
		assertCall("methodCall=getBVDetails&widgetID=101", 200, "getBVDetails");
		assertCall("methodCall=getBVDetails&authKey=bv101", 200, "getBVDetails");
	}

	@Test
	void realTimeCallIsGuardedByWidgetType() throws Exception {
		assertCall("methodCall=stopRealTimeGraphs&widgetID=103", 200, "stopRealTimeGraphs");
	}

	@Test
	void ncmCallCarriesTheApiKeyOfTheWidgetOrViewUser() throws Exception {
		assertCall("methodCall=getCmpRules&authKey=ncm102", 200, "\"apiKey\":\"apikey-user2\"");
		// The two calls expect different users' keys: ncm102 alone leads to apikey-user2, while
		// type=cctv with cctv9 and widget 102 leads to apikey-user1.
		assertCall("methodCall=getCmpRules&type=cctv&authKey=cctv9&widgetID=102", 200, "\"apiKey\":\"apikey-user1\"");
	}

	@Test
	void ncmGridLoadCarriesPageAndRows() throws Exception {
		// The fragment needs page directly before rows, which holds because the grid parameters
		// are copied in a fixed order into an ordered map.
		assertCall("methodCall=getCmpRules&authKey=ncm102&jqgridLoad=true&page=2&rows=10", 200, "\"page\":\"2\",\"rows\":\"10\"");
	}

	@Test
	void guardsAnswerUnauthorized() throws Exception {
		// Each line breaks one guard in turn: no embed type, a widget that fails the name check,
		// one that fails the type check, a widgetID that is not a number, and an unknown
		// methodCall.
		assertCall("methodCall=getWidgetPosition", 401, "Unauthorized");
		assertCall("methodCall=getBVDetails&widgetID=102", 401, "Unauthorized");
		assertCall("methodCall=stopRealTimeGraphs&widgetID=101", 401, "Unauthorized");
		assertCall("methodCall=getBVDetails&widgetID=abc", 401, "Unauthorized");
		assertCall("methodCall=noSuchCall", 401, "Unauthorized");
	}

	@Test
	void callbackFailingItsRestApiPatternIsUnauthorized() throws Exception {
		// alert(1) must fail the callback's pattern, so the body carries the error instead of a
		// wrapped answer.
		assertCall("jsoncallback=alert(1)", 401, "Unauthorized");
	}

	@Test
	void postIsNotFound() throws Exception {
		// The POST names a methodCall that GET accepts, so the 404 is caused by the method alone.
		assertEquals(404, send("POST", "methodCall=getGraphDisplaySettings").statusCode());
	}
}
