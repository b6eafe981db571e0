/* Stand-in for the host system's core: its database type and JDBC URL are settings, each call opens a new
 * connection (the caller closes it), and it keeps the parameters the host stores for each managed object. */
package host;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

public class ExampleCore implements ICoreModule {

	private static final Logger logger = Logger.getLogger(ExampleCore.class);

	private final String databaseType;
	private final String jdbcUrl;
	private final Map<Long, Collection<ManagedObjectSpecificDataDTO>> parameters = new HashMap<Long, Collection<ManagedObjectSpecificDataDTO>>();

	public ExampleCore(String databaseType, String jdbcUrl) {
		this.databaseType = databaseType;
		this.jdbcUrl = jdbcUrl;
	}

	@Override
	public String getCoreDatabaseType() {
		return databaseType;
	}

	/** A new connection, or null when the database cannot be reached. */
	@Override
	public Connection getCoreDatabaseConnection() {
		try {
			return DriverManager.getConnection(jdbcUrl);
		} catch (SQLException e) {
			logger.error("The core database cannot be reached: " + e.getMessage());
			return null;
		}
	}

	@Override
	public Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(long managedObjectId) {
		return parameters.get(managedObjectId);
	}

	/**
	 * Stores a new managed object's parameters as the host does when a user fills in a plug-in's form: "%IP%"
	 * becomes the address, and the port, community and version fields take the values given.
	 */
	public ManagedObjectDTO addManagedObject(Collection<ManagedObjectSpecificDataDTO> form, String address, String port, String community, String version) {
		Map<String, String> given = new HashMap<String, String>();
		given.put("system_port", port);
		given.put("system_password", community);
		given.put("snmp_version", version);
		Collection<ManagedObjectSpecificDataDTO> stored = new ArrayList<ManagedObjectSpecificDataDTO>();
		for (ManagedObjectSpecificDataDTO field : form) {
			field.setValue(given.containsKey(field.getCode()) ? given.get(field.getCode()) : field.getValue().replace("%IP%", address));
			stored.add(field);
		}
		long id = parameters.size() + 1;
		parameters.put(id, stored);
		return new ManagedObjectDTO(id);
	}
}
