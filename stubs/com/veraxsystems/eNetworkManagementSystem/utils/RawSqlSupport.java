/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.utils;

/** Names the databases whose raw SQL a plug-in carries. */
public @interface RawSqlSupport {
	boolean MySQL();

	boolean Oracle();

	boolean MSSQL();
}
