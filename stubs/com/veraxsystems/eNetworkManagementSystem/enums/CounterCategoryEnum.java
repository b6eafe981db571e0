/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum CounterCategoryEnum {
	APPLICATION_COUNTERS;

	public String getToken() {
		return name();
	}
}
