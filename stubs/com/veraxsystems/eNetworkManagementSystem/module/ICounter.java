/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

/** What the host runs a counter through: a number for a managed object and a template's parameters. */
public interface ICounter {
	double getValue(ICoreModule core, ManagedObjectDTO managedObject, Map<String, String> parameters) throws Exception;
}
