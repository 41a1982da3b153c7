package com.adventnet.me.itom.framework.restapi;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Stand-in for the host server's REST API registry: reads RestApi.xml from the classpath once and looks its operations up. */
public class APIContainer {

	private static final APIContainer INSTANCE = new APIContainer();

	private final Map<String, APIOperation> operations = new HashMap<>();

	private APIContainer() {
		try (InputStream in = APIContainer.class.getResourceAsStream("/RestApi.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			Map<String, Pattern> patterns = new HashMap<>();
			NodeList parameters = root.getElementsByTagName("parameter");
			for (int i = 0; i < parameters.getLength(); i++) {
				Element parameter = (Element) parameters.item(i);
				patterns.put(parameter.getAttribute("name"), Pattern.compile(parameter.getAttribute("pattern")));
			}
			NodeList operationNodes = root.getElementsByTagName("operation");
			for (int i = 0; i < operationNodes.getLength(); i++) {
				Element operation = (Element) operationNodes.item(i);
				Element module = (Element) operation.getParentNode();
				APIOperation apiOperation = new APIOperation(module.getAttribute("path"), operation.getAttribute("name"), module.getAttribute("version"), patterns);
				operations.put(apiOperation.module + apiOperation.version + "/" + apiOperation.name, apiOperation);
			}
		} catch (Exception e) {
			throw new IllegalStateException("RestApi.xml cannot be read", e);
		}
	}

	public static APIContainer getInstance() {
		return INSTANCE;
	}

	public APIOperation getOperation(String module, String name, String version) {
		return operations.get(module + version + "/" + name);
	}
}
