/*
 * Turns one SNMP GET into a counter reading. Each call fetches the managed object's stored
 * parameters from the core, keeps the four codes it knows, builds a "udp:HOST/PORT" target and
 * asks for the single OID the template names. Nothing is cached between calls, so a changed
 * parameter takes effect on the next reading; BroadsoftSensor takes this same path for its check.
 */
package fenberen.bss.enetworkmanagementsystem.modules.counter;

import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.ICounter;

import java.util.Map;

/**
 * Reads the OID named by a counter template's "oid" parameter from the managed object's Network Server.
 */
public class BroadsoftCounter implements ICounter {

	public static String getName() {
		return "BroadsoftCounter";
	}

	/**
	 * The server is found from the managed object's parameters under the codes set in
	 * BroadsoftNS.getMoSpecificData, with the fallbacks of BroadsoftNS.loadManagedObjectPropertiesData:
	 * port 0 when missing, 8002 when not an integer, SNMP version 1 when missing or not a number.
	 */
	@Override
	public double getValue( ICoreModule core, ManagedObjectDTO managedObject, Map<String,String> parameters ) throws Exception {
		String host = "";
		String system_password = "";
		// Boxed so toString can build the target; it starts at 0 and every later assignment is an
		// int, so it is never null.
		Integer system_port = 0;
		int snmpVersion = 1;
		// Codes other than these four are skipped, and a repeated code keeps its last value.
		for( ManagedObjectSpecificDataDTO mosdDTO : core.getManagedApplicationSpecificParameters( managedObject.getId() ) ) {
			if ( "host".equals(mosdDTO.getCode()) ) {
				host = mosdDTO.getValue();
			}
			else if ( "snmp_version".equals(mosdDTO.getCode())) {
				try {
					snmpVersion = Integer.parseInt(mosdDTO.getValue());
				} catch (Throwable t) {
					snmpVersion = 1;
				}
			}
			else if ( "system_password".equals(mosdDTO.getCode())) {
				system_password = mosdDTO.getValue();
			}
			else if ( "system_port".equals(mosdDTO.getCode())) {
				try {
					system_port = Integer.parseInt(mosdDTO.getValue());
				} catch (Throwable e) {
					system_port = 8002;
				}
			}
		}
		String[] values = SNMPClient.getValues( "udp:" + host + "/" + system_port.toString(), system_password, new String[] { parameters.get("oid") }, null, snmpVersion );
		if ( values == null ) {
			throw new Exception("Server does not respond");
		}
		// Text that is not a number throws NumberFormatException to the caller, while "37" gives
		// 37.0.
		return Double.parseDouble( values[0] );
	}
}
