/*
 * Derives up or down from one counter reading of a fixed OID. Any exception counts as down,
 * whether it comes from a server that does not answer, a null reply or a value that is not a
 * number.
 */
package fenberen.bss.enetworkmanagementsystem.modules.sensor;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.ISensor;

import java.util.Collections;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;

/**
 * Up while the managed object's Network Server answers and its operationalState reads 0,
 * "enabled" in BroadsoftNS's dictionary; down otherwise.
 */
public class BroadsoftSensor implements ISensor {

	private static final String OPERATIONAL_STATE_OID = ".1.3.6.1.4.1.6431.1.1.2.1.5.0";

	public static String getName() {
		return "BroadsoftSensor";
	}

	@Override
	public boolean isUp( ICoreModule core, ManagedObjectDTO managedObject ) {
		try {
			// The counter reads the server the same way, from the same parameters.
			return new BroadsoftCounter().getValue( core, managedObject, Collections.singletonMap("oid", OPERATIONAL_STATE_OID) ) == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
