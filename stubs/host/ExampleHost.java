/* The start: an example of the host system's part, no more. It loads the Broadsoft Network Server module as the
 * host does and runs each of its jobs on one managed object. Arguments: address, port, community and SNMP version
 * (0 = SNMP v1, 1 = SNMP v2c). The system property core.jdbcUrl names the core database. */
package host;

import java.util.Arrays;

import org.apache.log4j.BasicConfigurator;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import fenberen.bss.enetworkmanagementsystem.modules.BroadsoftNS;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

public class ExampleHost {

	public static final String DEFAULT_JDBC_URL = "jdbc:mariadb://127.0.0.1:3306/oss?user=oss&password=oss";

	public static void main(String[] args) {
		BasicConfigurator.configure();
		ExampleCore core = new ExampleCore("MySQL", System.getProperty("core.jdbcUrl", DEFAULT_JDBC_URL));
		Plugin.setInstallCore(core);
		System.out.println("pluginInitialize: " + BroadsoftNS.pluginInitialize());
		new BroadsoftNS();
		BroadsoftNS plugin = new BroadsoftNS(core, null, null);
		ManagedObjectDTO managedObject = core.addManagedObject(plugin.getMoSpecificData(), args[0], args[1], args[2], args[3]);
		for (Object record : plugin.loadManagedObjectPropertiesData(managedObject)) {
			System.out.println(Arrays.deepToString((Object[]) record));
		}
		for (CounterTemplateDTO template : plugin.getDeviceCounterTemplatesV2()) {
			String value;
			try {
				value = String.valueOf(plugin.getCounterManager().get(template.getCounterType()).getValue(core, managedObject, template.getParameters()));
			} catch (Exception e) {
				value = "error: " + e.getMessage();
			}
			System.out.println("counter " + template.getName() + ": " + value);
		}
		boolean up = plugin.getSensorManager().get(BroadsoftSensor.getName()).isUp(core, managedObject);
		System.out.println("sensor " + BroadsoftSensor.getName() + ": " + (up ? "up" : "down"));
		System.out.println("discoverDevice: " + plugin.discoverDevice(args[0]).getPluginName());
		System.out.println("pluginFinalize: " + BroadsoftNS.pluginFinalize());
	}
}
