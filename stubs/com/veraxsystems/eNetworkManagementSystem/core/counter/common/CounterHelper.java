/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

public class CounterHelper {

	/** Keeps what the host needs to run the counter; the display, threshold, unit and schedule arguments are not used here. */
	public static CounterTemplateDTO makeCounterTemplateMultiParams(String name, int unused1, int unused2, int unused3,
			float unused4, float unused5, float unused6, float unused7, int unused8, String unused9, String unused10, int unused11,
			String counterType, Map<String, String> parameters, boolean unused12, boolean unused13) {
		return new CounterTemplateDTO(name, counterType, parameters);
	}
}
