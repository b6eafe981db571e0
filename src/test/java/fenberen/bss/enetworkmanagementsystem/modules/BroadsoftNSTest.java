/*
 * Drives BroadsoftNS the way the host would. Managed objects are stored from the plug-in's own
 * form through ExampleCore, then loaded, counted and sensed over SNMP, so the counter reads
 * exactly the parameter codes that form defines. The community is the only setting that changes
 * between tests: "public", "nopolicies", "disabled" and "wrong" each give the simulator a
 * different case to answer, or to leave unanswered. The install tests set a core through the
 * static Plugin.setInstallCore before calling the no-argument constructor, then inspect that
 * core's connection; this setting stays in place for the tests that run afterwards.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;
import host.ExampleCore;
import host.ExampleHost;

/** Runs against the services stubs/services.sh starts: MariaDB and snmpsim on 127.0.0.1:8001. */
public class BroadsoftNSTest {

	/**
	 * JUnit 4 builds a new test instance for each method, so each test has a fresh core whose
	 * managed object ids start at 1.
	 */
	private final ExampleCore core = new ExampleCore("MySQL", ExampleHost.DEFAULT_JDBC_URL);
	private final BroadsoftNS plugin = new BroadsoftNS(core, null, null);

	/** A managed object on the device stand-in, stored from the module's form as the host stores it. */
	private ManagedObjectDTO managedObject(String community) {
		// Address and port are fixed and the version is always "1", so across the tests only the
		// community changes.
		return core.addManagedObject(plugin.getMoSpecificData(), "127.0.0.1", "8001", community, "1");
	}

	/** The records of a load by type and name; the value of the last one of each. */
	private Map<String, Object> load(String community) {
		Map<String, Object> records = new LinkedHashMap<String, Object>();
		for (Object record : plugin.loadManagedObjectPropertiesData(managedObject(community))) {
			Object[] fields = (Object[]) record;
			// A record whose fields 0, 2 and 3 are "general", "serverType" and "NetworkServer"
			// becomes key "general/serverType" with value "NetworkServer". A repeated key keeps
			// its first position in the map but takes its last value.
			records.put(fields[0] + "/" + fields[2], fields[3]);
		}
		return records;
	}

	/**
	 * Remembers the last connection it handed out, so a test can check after construction that the
	 * plug-in closed it.
	 */
	private static class RecordingCore extends ExampleCore {
		Connection connection;

		RecordingCore(String databaseType) {
			super(databaseType, ExampleHost.DEFAULT_JDBC_URL);
		}

		@Override
		public Connection getCoreDatabaseConnection() {
			// ExampleCore gives null when the database cannot be reached; isClosed on that null
			// then throws NullPointerException in the install tests.
			return connection = super.getCoreDatabaseConnection();
		}
	}

	@Test
	public void registersModuleSensorCounterAndResources() {
		assertTrue(BroadsoftNS.pluginInitialize());
		assertEquals("Broadsoft Network Server", plugin.getPluginName());
		assertEquals(BroadsoftNS.class.getName(), plugin.getDeviceClass());
		assertEquals("BroadsoftNS", plugin.getDeviceType());
		assertEquals("broadsoft-ns-module.jar", plugin.getJarFile());
		assertTrue(plugin.getSensorManager().get(BroadsoftSensor.getName()) instanceof BroadsoftSensor);
		assertEquals(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), plugin.getSensorManager().getCategory(BroadsoftSensor.getName()));
		assertTrue(plugin.getCounterManager().get(BroadsoftCounter.getName()) instanceof BroadsoftCounter);
		assertEquals(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), plugin.getCounterManager().getCategory(BroadsoftCounter.getName()));
		assertEquals(4, plugin.getResourceNames().length);
		for (String resource : plugin.getResourceNames()) {
			// The leading "/" makes getResource look from the classpath root rather than from this
			// class's package, and the resource name serves as the failure message.
			assertNotNull(resource, BroadsoftNS.class.getResource("/" + resource));
		}
		assertTrue(BroadsoftNS.pluginFinalize());
	}

	@Test
	public void parameterFormHoldsHostPortMaskedCommunityAndVersionCombo() {
		Map<String, ManagedObjectSpecificDataDTO> form = new LinkedHashMap<String, ManagedObjectSpecificDataDTO>();
		for (ManagedObjectSpecificDataDTO field : plugin.getMoSpecificData()) {
			form.put(field.getCode(), field);
		}
		// Order counts here: the LinkedHashMap keeps the form's order, and a duplicated code would
		// shrink the key list and fail this check.
		assertEquals(Arrays.asList("host", "system_port", "system_password", "snmp_version"), new ArrayList<String>(form.keySet()));
		// addManagedObject replaces this placeholder with the managed object's address.
		assertEquals("%IP%", form.get("host").getValue());
		assertEquals("8001", form.get("system_port").getValue());
		assertEquals("public", form.get("system_password").getValue());
		assertTrue(form.get("system_password").isDisplayAsPassword());
		assertFalse(form.get("host").isDisplayAsPassword());
		assertEquals("1", form.get("snmp_version").getValue());
		// The combobox options are separated by ";".
		assertEquals("SNMP v1;SNMP v2c", form.get("snmp_version").getConfig());
		assertEquals("COMBOBOXID", form.get("snmp_version").getType());
	}

	@Test
	public void counterTemplatesNameTheCounterAndAnOid() {
		List<String> oids = new ArrayList<String>();
		for (CounterTemplateDTO template : plugin.getDeviceCounterTemplatesV2()) {
			assertEquals(BroadsoftCounter.getName(), template.getCounterType());
			oids.add(template.getParameters().get("oid"));
		}
		// Template order matters here and again for the values that
		// countersRunByTheirTemplatesReadTheServer expects.
		assertEquals(Arrays.asList(".1.3.6.1.4.1.6431.1.5.2.6.0", ".1.3.6.1.4.1.6431.1.5.3.1.18.0"), oids);
		// The expected result is null, not an empty collection.
		assertNull(plugin.getCommonCounterTemplatesV2());
	}

	@Test
	public void discoveryGivesANewInstanceOnTheSameCore() {
		// The address is not compared with anything; only the new instance and its core are
		// checked.
		BroadsoftNS discovered = plugin.discoverDevice("127.0.0.1");
		assertNotSame(plugin, discovered);
		assertSame(core, discovered.getCoreReference());
	}

	@Test
	public void installStepCreatesTheTableAndClosesTheConnection() throws SQLException {
		try (Connection connection = DriverManager.getConnection(ExampleHost.DEFAULT_JDBC_URL); Statement statement = connection.createStatement()) {
			// Dropping the table first means the constructor must create it, or the later SELECT
			// fails.
			statement.execute("DROP TABLE IF EXISTS OSS_MODULE_TEMPLATE");
			RecordingCore installCore = new RecordingCore("MySQL");
			// This static core stays set after the test ends.
			Plugin.setInstallCore(installCore);
			// The instance is discarded; only the side effects of construction are checked.
			new BroadsoftNS();
			assertTrue(installCore.connection.isClosed());
			// Throws SQLException, failing the test, when the table is absent; the result set is
			// closed at once.
			statement.executeQuery("SELECT COUNT(*) FROM OSS_MODULE_TEMPLATE").close();
		}
	}

	@Test
	public void installStepLogsAFailureAndGoesOn() throws SQLException {
		StringWriter log = new StringWriter();
		// SimpleLayout writes "LEVEL - message", which is why the expected text starts with "ERROR
		// - ".
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(BroadsoftNS.class).addAppender(appender);
		try {
			// The null database type shows up in the expected "for: null" message.
			RecordingCore installCore = new RecordingCore(null);
			Plugin.setInstallCore(installCore);
			new BroadsoftNS();
			// The whole log serves as the failure message, so a failing run shows what was logged.
			assertTrue(log.toString(), log.toString().contains("ERROR - Tables managed by 'BroadsoftNS' module already exists"));
			assertTrue(log.toString().contains("Schema initialization for: null done."));
			assertTrue(installCore.connection.isClosed());
		} finally {
			// log4j loggers live for the whole JVM, so the appender must be removed, or later
			// tests would keep writing into this writer.
			Logger.getLogger(BroadsoftNS.class).removeAppender(appender);
		}
	}

	@Test
	public void loadsEverySectionOfTheServer() {
		Map<String, Object> records = load("public");
		assertEquals("primary", records.get("general/redundancyType"));
		assertEquals("unlock", records.get("general/adminState"));
		assertEquals("enabled", records.get("general/operationalState"));
		assertEquals("NetworkServer", records.get("general/serverType"));
		// Tables come back as String[][]: one row per entry and one cell per column.
		String[][] versions = (String[][]) records.get("general/softwareVersionTable");
		assertArrayEquals(new String[] { "Rel_22.0_1.1123", "NetworkServer", "2024-03-11", "active" }, versions[0]);
		assertEquals("installed", versions[1][3]);
		assertEquals("active", ((String[][]) records.get("general/softwarePatchTable"))[0][2]);
		assertEquals("tomcat", ((String[][]) records.get("general/softwareThirdPartyTable"))[1][0]);
		String[][] sip = (String[][]) records.get("statistics/SIP protocol");
		assertEquals("Active TCP connections", sip[10][0]);
		assertEquals("37", sip[10][1]);
		assertEquals("12", ((String[][]) records.get("statistics/Call processing"))[0][1]);
		assertEquals("499", ((String[][]) records.get("statistics/Persistency database Xla"))[3][1]);
		assertArrayEquals(new String[] { "nrsReceiver", "250", "5", "1", "22", "0", "1", "17" }, ((String[][]) records.get("queue/parameters"))[1]);
		assertArrayEquals(new String[] { "as1.example.net", "8812", "14", "903", "2" }, ((String[][]) records.get("processing/networkElement"))[0]);
		// Cells that the row lacks are null, not empty strings.
		assertArrayEquals(new String[] { "503 Service Unavailable", "6", null, null, null }, ((String[][]) records.get("processing/error"))[1]);
		// A successful load holds no "error/..." record at all.
		for (String key : records.keySet()) {
			assertFalse(key, key.startsWith("error/"));
		}
	}

	@Test
	public void aMissingStatisticsGroupKeepsTheGroupsBeforeItAndEndsInOneError() {
		// The statistics groups load in turn and stop at the first one the simulator lacks. The
		// groups before "Processing policies" stay, while it and "SIP protocol" are absent, and
		// the section ends in an error record.
		Map<String, Object> records = load("nopolicies");
		assertEquals("142", ((String[][]) records.get("statistics/System licensing"))[5][1]);
		assertNotNull(records.get("statistics/System overload statistics"));
		assertNotNull(records.get("statistics/Call processing"));
		assertNull(records.get("statistics/Processing policies"));
		assertNull(records.get("statistics/SIP protocol"));
		// The map keeps one value per key, so this checks the last error/statistics record, not
		// how many there were.
		assertEquals("Server does not respond", records.get("error/statistics"));
	}

	@Test
	public void aServerThatDoesNotAnswerGivesAnErrorPerSection() {
		// Every section fails on its own with its own error record, rather than the first failure
		// ending the load.
		Map<String, Object> records = load("wrong");
		for (String section : new String[] { "general", "statistics", "queue", "processing" }) {
			assertNotNull(section, records.get("error/" + section));
		}
		assertNull(records.get("general/serverType"));
	}

	@Test
	public void countersRunByTheirTemplatesReadTheServer() throws Exception {
		ManagedObjectDTO managedObject = managedObject("public");
		List<Double> values = new ArrayList<Double>();
		for (CounterTemplateDTO template : plugin.getDeviceCounterTemplatesV2()) {
			// Counters are found by the template's counter type and given its parameters, as a
			// host would run them.
			values.add(plugin.getCounterManager().get(template.getCounterType()).getValue(core, managedObject, template.getParameters()));
		}
		// With the "public" community the two templates read 12 and 37, in template order.
		assertEquals(Arrays.asList(12.0, 37.0), values);
	}

	/**
	 * Any Exception satisfies expected, whatever its type or message.
	 */
	@Test(expected = Exception.class)
	public void aCounterOnAServerThatDoesNotAnswerFails() throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("oid", ".1.3.6.1.4.1.6431.1.5.2.6.0");
		plugin.getCounterManager().get(BroadsoftCounter.getName()).getValue(core, managedObject("wrong"), parameters);
	}

	@Test
	public void sensorIsUpOnlyWhileTheServerAnswersEnabled() {
		assertTrue(plugin.getSensorManager().get(BroadsoftSensor.getName()).isUp(core, managedObject("public")));
		// Both the "disabled" and the "wrong" objects must read down; any exception from the
		// counter also yields false.
		assertFalse(plugin.getSensorManager().get(BroadsoftSensor.getName()).isUp(core, managedObject("disabled")));
		assertFalse(plugin.getSensorManager().get(BroadsoftSensor.getName()).isUp(core, managedObject("wrong")));
	}
}
