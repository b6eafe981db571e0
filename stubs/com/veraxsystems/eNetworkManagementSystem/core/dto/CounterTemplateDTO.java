/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import java.util.Map;

/** What the host reads of a template to run its counter. */
public class CounterTemplateDTO {

	private final String name;
	private final String counterType;
	private final Map<String, String> parameters;

	public CounterTemplateDTO(String name, String counterType, Map<String, String> parameters) {
		this.name = name;
		this.counterType = counterType;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getCounterType() {
		return counterType;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
