/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;

/** What the host runs a sensor through: up (true) or down (false) for a managed object. */
public interface ISensor {
	boolean isUp(ICoreModule core, ManagedObjectDTO managedObject);
}
