/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class ManagedObjectDTO {

	private final long id;

	public ManagedObjectDTO(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
