/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.sql.Connection;
import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

public interface ICoreModule {
	String getCoreDatabaseType();

	/** A new connection on each call; the caller closes it. */
	Connection getCoreDatabaseConnection();

	Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(long managedObjectId);
}
