/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

/** One parameter of a managed object: a field of the host's form and the value stored for it. */
public class ManagedObjectSpecificDataDTO {

	private int dataOrder;
	private String name;
	private String code;
	private String value;
	private boolean displayAsPassword;
	private String config;
	private String type;

	public void setDataOrder(int dataOrder) {
		this.dataOrder = dataOrder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isDisplayAsPassword() {
		return displayAsPassword;
	}

	public void setDisplayAsPassword(boolean displayAsPassword) {
		this.displayAsPassword = displayAsPassword;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
