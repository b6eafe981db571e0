/*
 * Polls a Broadsoft network server over SNMP for a monitoring core and turns the answers into
 * property rows. It also registers one sensor, one counter type and two counter templates with
 * that core. getMoSpecificData declares the host, port, community and version settings;
 * loadManagedObjectPropertiesData reads their stored values for a managed object, writes target,
 * community and version into static fields, then runs the general, statistics, queue and
 * processing loaders in that order, each appending to one shared list. Each row is an array of
 * type, sub-type, name and a value that is a string, a string array or a string matrix. Each
 * loader catches its own failures and appends an error row, so earlier rows stay and later
 * sections still run.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.common.CounterHelper;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;
import com.veraxsystems.eNetworkManagementSystem.utils.RawSqlSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

/**
 * Raw SQL support is declared for MySQL, Oracle and SQL Server, matching the three branches in
 * initializeSchema. The SNMP settings are static fields, so all instances share them and the
 * loaders read whatever the most recent loadManagedObjectPropertiesData call stored.
 */
@RawSqlSupport(MySQL=true, Oracle=true, MSSQL=true)
public class BroadsoftNS extends Plugin 
          implements IPluginApplication, 
                                 CounterTemplateProvider,
                                 MoSpecificDataAware {
	
	private static final long serialVersionUID = 0;
	private static final Logger logger = Logger.getLogger(BroadsoftNS.class);
	
	/**
	 * Device class and type come from the class's own names, here the fully qualified name and
	 * BroadsoftNS, so renaming or moving the class changes what getDeviceClass and getDeviceType
	 * return.
	 */
	public static final String MODULE_CLASS = BroadsoftNS.class.getName();
	public static final String MODULE_CLASS_NAME = BroadsoftNS.class.getSimpleName();
	public static final String MODULE_FILE = "broadsoft-ns-module.jar";
	public static final String MODULE_NAME = "Broadsoft Network Server";
	public static final String MODULE_DESCRIPTION = "Broadsoft Network Server";

	/**
	 * Written by loadManagedObjectPropertiesData and read by every loader and by getSnmpColumn's
	 * callers; the target has the form udp:host/port.
	 */
	private static String snmpTarget;
	private static String snmpComunity;
	private static int    snmpVersion;
	/**
	 * 	General property tables
	 */
	private static final SimpleAttr[] attributes = new SimpleAttr[] {
		new SimpleAttr( ".1.3.6.1.4.1.6431.1.1.2.1.1.0",    "general", "", "serverType", null ), 
		new SimpleAttr( ".1.3.6.1.4.1.6431.1.1.2.1.3.0",    "general", "", "softwareVersion", null ), 
		new SimpleAttr( ".1.3.6.1.4.1.6431.1.1.2.1.2.0",    "general", "", "redundancyType", new String[] { "non redundant", "primary", "seconday"} ), 
		new SimpleAttr( ".1.3.6.1.4.1.6431.1.1.2.1.4.0",    "general", "", "adminState", new String[] { "lock", "locking", "unlock", "shutting down", "stopped", "forceLock" } ), 
		new SimpleAttr( ".1.3.6.1.4.1.6431.1.1.2.1.5.0",    "general", "", "operationalState", new String[] { "enabled", "disabled" } )
	};
	/**
	 * Each TableAttr lists column OIDs and, per column, an optional code-to-label array aligned by
	 * index, where a null entry keeps that column's raw values; in the patch table, for example, a
	 * value of 1 in the third column becomes active.
	 */
	private static final TableAttr[] tableAttributes = new TableAttr[] {
		new TableAttr( 
			new String[] {
				".1.3.6.1.4.1.6431.1.1.2.2.3.1.1",
				".1.3.6.1.4.1.6431.1.1.2.2.3.1.3",
				".1.3.6.1.4.1.6431.1.1.2.2.3.1.6",
				".1.3.6.1.4.1.6431.1.1.2.2.3.1.8"
			},
			new String[][] {
				null,
				null,
				new String[] {"installed", "active", "installed pending active", "active pending installed", "deleted", "installed missing dependencies"},
				null
			},
			"general", "", "softwarePatchTable"
		),
		new TableAttr( 
			new String[] {
				".1.3.6.1.4.1.6431.1.1.2.2.2.1.1",
				".1.3.6.1.4.1.6431.1.1.2.2.2.1.2",
				".1.3.6.1.4.1.6431.1.1.2.2.2.1.3",
				".1.3.6.1.4.1.6431.1.1.2.2.2.1.4"
			},
			new String[][] {
				null,
				null,
				null,
				new String[] {"installed", "active"}
			},
			"general", "", "softwareVersionTable"
		),
		new TableAttr( 
			new String[] {
				".1.3.6.1.4.1.6431.1.1.2.2.4.1.1",
				".1.3.6.1.4.1.6431.1.1.2.2.4.1.2",
				".1.3.6.1.4.1.6431.1.1.2.2.4.1.3",
				".1.3.6.1.4.1.6431.1.1.2.2.4.1.4"
			},
			new String[][] {				
				null,
				null,
				null,
				new String[] {"installed", "active"}
			},
			"general", "", "softwareThirdPartyTable"
		)
	};
	/**
	 * Keyed by the normalized OID string, so loadGeneralProperties can request every simple OID in
	 * one call and find each answer by that same key; the static block fills it once, after the
	 * attributes array above exists.
	 */
	private static final Map<String,SimpleAttr> attributesMap = new HashMap<String, SimpleAttr>();
	static {
		for ( SimpleAttr attr : attributes ) {
			attributesMap.put ( attr.getOid(), attr );
		}
	}

    
	/**
	 * Registers the sensor and counter, then creates the module table. Only this constructor runs
	 * initializeSchema, so instances from the other constructor, including those made by
	 * discoverDevice, leave the schema alone.
	 */
	public BroadsoftNS() {
		super();
		initializeSensors();
		initializeCounters();
		initializeSchema();
	}
	
	/**
	 * Passes UI resource names derived from the class name, which here are BroadsoftNSPlugin.swf,
	 * BroadsoftNSPluginLocale.swf, BroadsoftNS.png and BroadsoftNS-small.png, then registers the
	 * sensor and the counter.
	 */
	public BroadsoftNS( ICoreModule coreReference, Class localActionResponseDTO, Class deviceDTO) {
		super( MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME+"Plugin.swf", MODULE_CLASS_NAME+"PluginLocale.swf",
				 MODULE_CLASS_NAME+".png", MODULE_CLASS_NAME+"-small.png", coreReference);
		initializeSensors();
		initializeCounters();
	}
	
	/**
	 * Both lifecycle hooks do no work and report success.
	 */
	public static boolean pluginInitialize() {
		return true;
	}
	
	public static boolean pluginFinalize() {
		return true;
	}
	
	public String getDeviceClass() {
		return MODULE_CLASS;
	}
	
	public String getDeviceType() {
		return MODULE_CLASS_NAME;
	}
	
	public String getJarFile() {
		return MODULE_FILE;
	}

    /**
     * Returns a new instance built with the same core reference whatever address is passed; the
     * address itself is not read.
     */
    public BroadsoftNS discoverDevice( String ipAddress ) {
        return new BroadsoftNS(getCoreReference(), null, null);    
    }
    
	@Override
	public void initializeSensors() {
		logger.info( "Sensor initialization for: " + getPluginName());

		// The sensor goes into the module-specific sensor category under the name BroadsoftSensor
		// reports.
		sensorManager.add(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), new BroadsoftSensor(), BroadsoftSensor.getName());
		
		logger.info( "Sensor initialization for: " + getPluginName() + " done.");
	}

	@Override
	public void initializeCounters() {
		logger.info( "Counter initialization for: " + getPluginName());

		// The counter goes into the application counter category; the templates from
		// getDeviceCounterTemplatesV2 refer to it by this same name.
		counterManager.add(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), new BroadsoftCounter(),BroadsoftCounter.getName());

		logger.info( "Counter initialization for: " + getPluginName() + " done.");
	}

	@Override	
	public void initializeSchema() {
		logger.info("Schema initialization for: " + getPluginName());
		
		// Both come from the core. The connection is closed in the finally block below on every
		// path through the try, whether or not the table was created.
		String databaseType = getCoreReference().getCoreDatabaseType();		
		Connection connection = getCoreReference().getCoreDatabaseConnection();
		try {
			if ( connection != null ) {
				Statement statement = connection.createStatement();
				try {
					String create_sql = "";

					// Oracle and MySQL are matched case-insensitively, but SQL Server by a
					// case-sensitive substring test. Any other type leaves create_sql empty, so no
					// statement runs.
					if( databaseType.toUpperCase().compareTo("ORACLE") == 0 ) {
						// Oracle has no CREATE TABLE IF NOT EXISTS. The table is counted in the
						// current user's schema first, and the PL/SQL block that creates it and
						// adds its primary key is built only when the count is 0.
						String ifTableExistsSql = "select count(*) cnt from ALL_ALL_TABLES where TABLE_NAME = 'OSS_MODULE_TEMPLATE' AND OWNER = USER";
						ResultSet rs = statement.executeQuery(ifTableExistsSql);
						try {
							if ( rs.next() ) {
								int cnt = rs.getInt("cnt");
								if ( cnt == 0 ) {
						    		create_sql = "BEGIN "
						    			+ "EXECUTE IMMEDIATE 'CREATE TABLE OSS_MODULE_TEMPLATE (ID NUMBER NOT NULL)'; "
						    			+ "EXECUTE IMMEDIATE 'ALTER TABLE OSS_MODULE_TEMPLATE ADD CONSTRAINT OSS_MODULE_TEMPLATE_PK PRIMARY KEY (ID)';"
						    			+ "END;";
								}
							}
						}
						finally {
							if ( rs != null ) {
								rs.close();
							}
						}
					}
					else if (databaseType.toUpperCase().compareTo("MYSQL") == 0 ) {
			    		create_sql = "CREATE TABLE IF NOT EXISTS OSS_MODULE_TEMPLATE (ID BIGINT NOT NULL auto_increment, PRIMARY KEY (ID));";
			    	}
					else if ( databaseType.contains("SQL Server") ) {
			    		// The existence check on sysobjects lets this run repeatedly without
			    		// error, as IF NOT EXISTS does for MySQL; the table is created with an
			    		// identity key.
			    		create_sql = "IF NOT EXISTS "
			    				+ "(SELECT * FROM sysobjects WHERE id = object_id(N'[dbo].[OSS_MODULE_TEMPLATE]')"
			    				+ "AND OBJECTPROPERTY(id, N'IsUserTable') = 1)"
			    				+ "create table OSS_MODULE_TEMPLATE (ID BIGINT PRIMARY KEY IDENTITY)";		    		
			    	}
					// Empty here means either an unknown database type or an Oracle table that
					// already exists.
					if (create_sql.length() > 0) {
						statement.execute(create_sql);
					}
				} finally {
					statement.close();
				}
			}			
		} catch( Throwable e) {
			// Any failure in the check or the create ends up logged here, not only an existing
			// table, and the module still finishes initializing.
			logger.error( "Tables managed by 'BroadsoftNS' module already exists: " + e.getMessage() );
		} finally {
			// A failure to close is only logged, so schema setup never throws from here.
			if ( connection != null ) {
				try {
					connection.close();
				} catch (SQLException e) {
					logger.info( "The connection could not be closed: " + e.getMessage() );
				}
			}
		}
		logger.info( "Schema initialization for: " + getPluginName() + " done.");
	}

	@Override
	public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
		// Declares the four per-object settings. The codes host, system_port, system_password and
		// snmp_version are what loadManagedObjectPropertiesData looks for, so changing a code here
		// needs the same change there.
		Collection<ManagedObjectSpecificDataDTO> result = new ArrayList<ManagedObjectSpecificDataDTO>();  
		ManagedObjectSpecificDataDTO param;
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder( 1 );
		param.setName( "Host" );
		param.setCode( "host" );
		param.setValue( "%IP%" );
		result.add(param);
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder( 2 );
		param.setName( "Port" );
		param.setCode( "system_port" );
		// The default port is 8001. The loader uses 0 when no port is stored and 8002 when a
		// stored port does not parse.
		param.setValue( "8001" );		
		result.add(param);
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder( 3 );
		param.setName( "Community" );
		param.setCode( "system_password" );
		param.setValue( "public" );		
		// Shown masked in the UI; the stored value is sent as the SNMP community on every request.
		param.setDisplayAsPassword( true );
		result.add(param);

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder( 5 );
		param.setName( "Version" );
		param.setCode( "snmp_version" );
		// The combo box offers SNMP v1 and SNMP v2c with default 1. The stored value is parsed as
		// an integer and passed to SNMPClient unchanged, with 1 used when it does not parse.
		param.setValue( "1" );
		param.setConfig( "SNMP v1;SNMP v2c" );
		param.setType( "COMBOBOXID" );
		result.add(param);
		
		return result;
	}

	@Override
	public Collection<Object> loadManagedObjectPropertiesData( ManagedObjectDTO managedObject) {
		logger.info("Load BroadsoftNetworkServer module properties Data");
		
		ArrayList<Object> pluginProperties = new ArrayList<Object>();
		
		// These defaults stand when a setting is absent: empty host, community and version, and
		// port 0.
		String host = "";
		String system_password = ""; 
		String snmp_version = "";
		Integer system_port = 0;
		
		Collection<ManagedObjectSpecificDataDTO> applicationProperties = this.getCoreReference().getManagedApplicationSpecificParameters( managedObject.getId() );
		// Settings are matched by code. An unknown code is ignored, and when a code repeats, the
		// last value wins.
		for( ManagedObjectSpecificDataDTO mosdDTO : applicationProperties ) {
			if ( "host".equals(mosdDTO.getCode()) ) {
				host = mosdDTO.getValue();
			}
			else if ( "snmp_version".equals(mosdDTO.getCode())) {
				snmp_version = mosdDTO.getValue();
			}
			else if ( "system_password".equals(mosdDTO.getCode())) {
				system_password = mosdDTO.getValue();
			}
			else if ( "system_port".equals(mosdDTO.getCode())) {
				// A non-numeric port, such as an empty string, becomes 8002 rather than failing
				// the load.
				try {
					system_port = Integer.parseInt(mosdDTO.getValue());
				} catch (Throwable e) {
					system_port = 8002;
				}
			}
		}
		
		// The target is udp:host/port, so host h with port 8001 gives udp:h/8001 and an absent
		// port gives udp:h/0. These static values must be written before any loader runs, since
		// the loaders take them as their SNMP target.
		try {			
			// -------- Managed Object parameters review
			snmpTarget = "udp:" + host + "/" + system_port.toString();
			snmpComunity = system_password;
			try {
				// An empty or non-numeric version, as when none was ever stored, falls back to 1.
				snmpVersion = Integer.parseInt(snmp_version);
			} catch (Throwable t) {
				snmpVersion = 1;
			}			
			// --------------------------------------------------- General ---
			loadGeneralProperties( pluginProperties );
			
			// --------------------------------------------------- Statistics ---
			loadStatisticsProperties( pluginProperties );			
				
			// --------------------------------------------------- Queue ---			
			loadQueueProperties( pluginProperties );			
			
			// --------------------------------------------------- Processing ---			
			loadProcessingProperties( pluginProperties );			
		
		} catch (Throwable t) {
			// Each loader catches its own errors, so this path covers only failures outside them;
			// it appends a connection error row carrying the message.
			logger.error("Load BroadsoftNS properties error: " + t.getMessage());		
			saveAttribute("error", "connection", t.getMessage(), pluginProperties);		
			
		}

		logger.info("Load BroadsoftNS module properties - DONE");
		
		// Rows keep the order in which the sections ran; a section's error row follows whatever
		// rows that section had already added.
		return pluginProperties;
	}
	
	/**
	 * 	General properties collection
	 * @param pluginProperties
	 */
	private static void loadGeneralProperties( ArrayList<Object> pluginProperties ) {
		try {			
			// Each table is fetched with its own getTable call and saved as one matrix row. If a
			// fetch throws, the tables before it stay saved, the simple attributes are skipped and
			// one general error row is added.
			for ( TableAttr attr : tableAttributes ) {
				Map m = SNMPClient.getTable( snmpTarget, snmpComunity, attr.getOids(), null, null, snmpVersion );
				attr.save( m, pluginProperties );				
			}
						
			// One request covers all simple OIDs. Attributes are saved in array order and only
			// when the answer contains their OID, so a missing value produces no row rather than
			// an empty one.
			Map result = SNMPClient.getValueList( snmpTarget, snmpComunity, attributesMap.keySet().toArray(new String[0]), snmpVersion );
			for ( SimpleAttr attr : attributes ) {
				if ( result.containsKey( attr.getOid() ) )
					attr.save( (String)result.get( attr.getOid() ), pluginProperties );
			}
		} catch (Throwable t) {
			logger.error("Load BroadsoftNS general properties error: " + t.getMessage());		
			saveAttribute("error", "general", t.getMessage(), pluginProperties);		
		}		
	}
	
	/**
	 * 	Statistics properties collection
	 * @param pluginProperties
	 */
	private static void loadStatisticsProperties(ArrayList<Object> pluginProperties) {
		try {			
			// Each OID group pairs by position with a label table below. The i-th OID's value goes
			// into the middle slot of the i-th row, between label and description, so adding an
			// OID needs a matching row at the same index.
			String[] systemLicensingOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.1.11.1.0", ".1.3.6.1.4.1.6431.1.5.1.11.2.0", ".1.3.6.1.4.1.6431.1.5.1.11.3.0", 
					".1.3.6.1.4.1.6431.1.5.1.11.4.0", ".1.3.6.1.4.1.6431.1.5.1.11.5.0", ".1.3.6.1.4.1.6431.1.5.1.11.6.0"
			};
			String[] systemOverloadStatsOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.1.13.1.0", ".1.3.6.1.4.1.6431.1.5.1.13.2.0", ".1.3.6.1.4.1.6431.1.5.1.13.3.0", 
					".1.3.6.1.4.1.6431.1.5.1.13.4.0", ".1.3.6.1.4.1.6431.1.5.1.13.5.0", ".1.3.6.1.4.1.6431.1.5.1.13.6.0", 
					".1.3.6.1.4.1.6431.1.5.1.13.7.0", ".1.3.6.1.4.1.6431.1.5.1.13.8.0"
			};
			String[] callProcessingOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.2.6.0"
			};
			String[] processingPoliciesOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.2.3.4.0", ".1.3.6.1.4.1.6431.1.5.2.3.5.0"
			};
			String[] sipProtocolOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.3.1.1.0", ".1.3.6.1.4.1.6431.1.5.3.1.2.0", ".1.3.6.1.4.1.6431.1.5.3.1.4.0", 
					".1.3.6.1.4.1.6431.1.5.3.1.5.0", ".1.3.6.1.4.1.6431.1.5.3.1.6.0", ".1.3.6.1.4.1.6431.1.5.3.1.7.0", 
					".1.3.6.1.4.1.6431.1.5.3.1.8.0", ".1.3.6.1.4.1.6431.1.5.3.1.9.0", ".1.3.6.1.4.1.6431.1.5.3.1.10.0", 
					".1.3.6.1.4.1.6431.1.5.3.1.17.0", ".1.3.6.1.4.1.6431.1.5.3.1.18.0", ".1.3.6.1.4.1.6431.1.5.3.1.19.0", 
					".1.3.6.1.4.1.6431.1.5.3.1.20.0", ".1.3.6.1.4.1.6431.1.5.3.1.21.0", ".1.3.6.1.4.1.6431.1.5.3.1.22.0", 
					".1.3.6.1.4.1.6431.1.5.3.1.23.0", ".1.3.6.1.4.1.6431.1.5.3.1.24.0" 
			};
			String[] nrsProtocolOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.3.2.6.0", ".1.3.6.1.4.1.6431.1.5.3.2.7.0", ".1.3.6.1.4.1.6431.1.5.3.2.8.0", 
					".1.3.6.1.4.1.6431.1.5.3.2.9.0", ".1.3.6.1.4.1.6431.1.5.3.2.10.0", ".1.3.6.1.4.1.6431.1.5.3.2.11.0", 
					".1.3.6.1.4.1.6431.1.5.3.2.12.0", ".1.3.6.1.4.1.6431.1.5.3.2.13.0", ".1.3.6.1.4.1.6431.1.5.3.2.14.0", 
					".1.3.6.1.4.1.6431.1.5.3.2.15.0" 
			};	
			String[] protocolsCallLogOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.3.6.1.0", ".1.3.6.1.4.1.6431.1.5.3.6.2.0" 
			};	
			String[] persistencyOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.4.2.0", ".1.3.6.1.4.1.6431.1.5.4.3.0", ".1.3.6.1.4.1.6431.1.5.4.4.0", 
					".1.3.6.1.4.1.6431.1.5.4.5.0" 
			};	
			String[] persistencyDatabaseOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.4.1.1.0", ".1.3.6.1.4.1.6431.1.5.4.1.2.0", ".1.3.6.1.4.1.6431.1.5.4.1.6.0", 
					".1.3.6.1.4.1.6431.1.5.4.1.7.0", ".1.3.6.1.4.1.6431.1.5.4.1.8.0", ".1.3.6.1.4.1.6431.1.5.4.1.9.0", 
					".1.3.6.1.4.1.6431.1.5.4.1.10.0", ".1.3.6.1.4.1.6431.1.5.4.1.11.0" 
			};	
			String[] persistencyDatabaseXlaOids = new String[]{
					".1.3.6.1.4.1.6431.1.5.4.1.5.1.0", ".1.3.6.1.4.1.6431.1.5.4.1.5.2.0", ".1.3.6.1.4.1.6431.1.5.4.1.5.3.0", 
					".1.3.6.1.4.1.6431.1.5.4.1.5.4.0" 
			};	
			String[] category = {
					"System licensing", "System overload statistics", "Call processing", "Processing policies", 
					"SIP protocol", "NRS protocol", "Protocols call log", "Persistency", "Persistency database", "Persistency database Xla" 
			};
			// These label tables are built anew on each call, so filling their value slots carries
			// nothing over to the next load.
			String[][] systemLicensing = {
					{ "Time periods with license violations", null, "Number of time periods in which a license violation occurred." },
					{ "Transaction in violation", null, "Number of transactions that were in violation since the last BroadWorks restart." },
					{ "Thershold alarm sent", null, "Number of times a threshold alarm was sent since the last BroadWorks restart." },
					{ "Non-invite time period with license violations", null, "Number of time periods in which a non-invite transaction license violation occurred." },
					{ "Non-invite transaction in violation", null, "Number of non-invite transactions that were in violation since the last BroadWorks restart." },
					{ "Non-invite thershold alarm sent", null, "Number of times a threshold alarm for non-invite transaction was sent since the last BroadWorks restart." }
			};
			String[][] systemOverlaodStatistics = {
					{ "Current call overload zone", null, "The current call related overload zone." },
					{ "Calls yellow zone overload transitions", null, "The number of times that the server has transitioned to the call-related yellow overload zone." },
					{ "Calls red zone overload transitions", null, "The number of times that the server has transitioned to the call-related red overload zone." },
					{ "Current non-call overload zone", null, "The current non-call related overload zone." },
					{ "Non-call yellow zone overload transitions", null, "The number of times that the server has transitioned to the non-call-related yellow overload zone." },
					{ "Non-call red zone overload transtitions", null, "The number of times that the server has transitioned to the non-call-related red overload zone." },
					{ "Discarded messages", null, "The number of messages that were dropped from the SIP decoder queues." },
					{ "Time last discarded message", null, "The last time a message was dropped from the SIP decoder queues." }
			};
			String[][] callProcessing = {
					{ "Calls per second", null, "This gauge reflects the incoming queue size in the NRS receiver." }
			};
			String[][] processingPolicies = {
					{ "Policy requests", null, "This counter reflects the total number of Policy processing requests received by BroadWorks." },
					{ "Policy request failures ", null, "This counter reflects the total number of Policy processing request failures received by BroadWorks." }
			};
			String[][] sipProtocol = {
					{ "Invite ins", null, "This counter reflects the total number of INVITE requests received by BroadWorks." },
					{ "Ack ins", null, "This counter reflects the total number of ACK requests received by BroadWorks." },
					{ "Cancel ins", null, "This counter reflects the total number of CANCEL requests received by BroadWorks." },
					{ "Register ins", null, "This counter reflects the total number of REGISTER requests received by BroadWorks." },
					{ "Notify ins", null, "This counter reflects the total number of INFO requests received by BroadWorks." },
					{ "Subscribe ins", null, "This counter reflects the total number of SUBSCRIBE message that have been received at the AS." },
					{ "Message ins", null, "This counter reflects the total number of MESSAGE message that have been received at the AS." },
					{ "Info ins", null, "This counter reflects the total number of INFO requests received by BroadWorks." },
					{ "Option inbounds", null, "This counter reflects the total number of OPTIONS requests received by BroadWorks." },
					{ "Failures", null, "This counter reflects the total number of request failures, i.e. the number of responses that were not 302s." },
					{ "Active TCP connections", null, "This gauge is incremented whenever a SIP TCP connection is established. It decremented whenever a connection is closed." },
					{ "TCP ins", null, "This counter is incremented whenever a SIP message is received via TCP." },
					{ "TCP outs", null, "This counter is incremented whenever a SIP message is sent via TCP." },
					{ "TCP failures", null, "This counter is incremented whenever a SIP message was attempted to be sent via TCP but failed." },
					{ "UDP ins", null, "This counter is incremented whenever a SIP message is received via UDP." },
					{ "UDP outs", null, "This counter is incremented whenever a SIP message is sent via UDP." },
					{ "Reclaimed state TCP connections", null, "This counter is incremented every time a SIP TCP connection is reclaimed because it is stale." }
			};
			String[][] nrsProtocol = {
					{ "Invalid messages received", null, "This counter is incremented when an invalid NRS message is received (either the header was valid but the body was not, or the message was pure junk)." },
					{ "Requests received", null, "This counter is incremented when a NRS request is received." },
					{ "Responses received", null, "This counter is incremented when a NRS response is received." },
					{ "Errors received", null, "This counter is incremented when a NRS error is received." },
					{ "Requests sent", null, "This counter is incremented when a NRS request is sent." },
					{ "Responses sent", null, "This counter is incremented when a NRS response is sent." },
					{ "Errors sent", null, "This counter is incremented when a NRS error is sent." },
					{ "Requests resent", null, "This counter is incremented when a NRS request is re-sent." },
					{ "Responses resent", null, "This counter is incremented when a NRS response is re-sent." },
					{ "Requests unanswered", null, "This counter is incremented when a NRS request remains unanswered after a series of retries." }					
			};
			String[][] protocolsCallLog = {
					{ "Enterprises", null, "Number of enterprises for which call logging is enabled." },
					{ "Clients", null, "Number of call log client that are currently connected to the NetworkServer." }
			};
			String[][] persistency = {
					{ "Opened transactions", null, "This gauge reflects the total number of transactions currently opened." },
					{ "Committed transactions", null, "This counter reflects the total number of committed transactions." },
					{ "Failed transactions", null, "This counter reflects the total number of failed transactions." },
					{ "Critical errors", null, "This counter reflects the total number of critical errors that occurred in the persistency layer of the network server." }
			};
			String[][] persistencyDatabase = {
					{ "Connections created", null, "This counter reflects the total number of connections that have been opened to the DB." },
					{ "Connection pool size", null, "This gauge reflects the pool size of the DB." },
					{ "Average update time", null, "Average DB update time in milliseconds." },
					{ "Average rows updated", null, "Average number of rows affected in DB updates." },
					{ "Average query time", null, "Average DB query time in milliseconds." },
					{ "Average rows queried", null, "Average number of rows processed in DB queries." },
					{ "Update counter", null, "Number of DB updates performed since the application started." },
					{ "Query counter", null, "Number of DB queries performed since the application started." }		
			};
			String[][] persistencyDatabaseXla = {
					{ "Times connected", null, "Number of times a connection was made to the RemoteXla server." },
					{ "Times disconnected", null, "Number of times the process was disconnected from the RemoteXla server." },
					{ "Updates processed", null, "Number of XLA updates processed." },
					{ "Updates pending", null, "Number of XLA updates pending to be processed." }					
			};			
			// All ten groups are queried before any result is checked, so a failure found later
			// does not save requests.
			String[] systemLicensingValues = SNMPClient.getValues(snmpTarget, snmpComunity, systemLicensingOids, null, snmpVersion);
			String[] systemOverloadStatisticsValues = SNMPClient.getValues(snmpTarget, snmpComunity, systemOverloadStatsOids, null, snmpVersion);
			String[] callProcessingValues = SNMPClient.getValues(snmpTarget, snmpComunity, callProcessingOids, null, snmpVersion);
			String[] processingPoliciesValues = SNMPClient.getValues(snmpTarget, snmpComunity, processingPoliciesOids, null, snmpVersion);
			String[] sipProtocolValues = SNMPClient.getValues(snmpTarget, snmpComunity, sipProtocolOids, null, snmpVersion);
			String[] nrsProtocolValues = SNMPClient.getValues(snmpTarget, snmpComunity, nrsProtocolOids, null, snmpVersion);
			String[] protocolsCallLogValues = SNMPClient.getValues(snmpTarget, snmpComunity, protocolsCallLogOids, null, snmpVersion);
			String[] persistencyValues = SNMPClient.getValues(snmpTarget, snmpComunity, persistencyOids, null, snmpVersion);
			String[] persistencyDatabaseValues = SNMPClient.getValues(snmpTarget, snmpComunity, persistencyDatabaseOids, null, snmpVersion);
			String[] persistencyDatabaseXlaValues = SNMPClient.getValues(snmpTarget, snmpComunity, persistencyDatabaseXlaOids, null, snmpVersion);

			// The ten category names are saved first and unconditionally, so they appear even when
			// a check below stops the section.
			for( int i=0; i<category.length; i++) {
				saveAttribute("statistics", "category", category[i], pluginProperties);
			}
			
			// A null answer, or a value count different from the label rows, throws. That skips
			// this group and every later one; groups already saved stay, followed by one
			// statistics error row. For example, five values for the six licensing rows stop the
			// whole section here.
			if ( systemLicensingValues == null || systemLicensingValues.length != systemLicensing.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<systemLicensingValues.length; i++) {
				systemLicensing[i][1] = systemLicensingValues[i];
			}
			saveAttribute("statistics", "System licensing", systemLicensing, pluginProperties);
			
			if ( systemOverloadStatisticsValues == null || systemOverloadStatisticsValues.length != systemOverlaodStatistics.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<systemOverloadStatisticsValues.length; i++) {
				systemOverlaodStatistics[i][1] = systemOverloadStatisticsValues[i];
			}
			saveAttribute("statistics", "System overload statistics", systemOverlaodStatistics, pluginProperties);
			
			if ( callProcessingValues == null || callProcessingValues.length != callProcessing.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<callProcessingValues.length; i++) {
				callProcessing[i][1] = callProcessingValues[i];
			}
			saveAttribute("statistics", "Call processing", callProcessing, pluginProperties);
			
			if ( processingPoliciesValues == null || processingPoliciesValues.length != processingPolicies.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<processingPoliciesValues.length; i++) {
				processingPolicies[i][1] = processingPoliciesValues[i];
			}
			saveAttribute("statistics", "Processing policies", processingPolicies, pluginProperties);
			
			if ( sipProtocolValues  == null || sipProtocolValues.length != sipProtocol.length ) {
				throw new Exception("Server does not respond");
			}
			for( int i=0; i<sipProtocolValues.length; i++) {
				sipProtocol[i][1] = sipProtocolValues[i];
			}
			saveAttribute("statistics", "SIP protocol", sipProtocol, pluginProperties);
			
			if ( nrsProtocolValues == null || nrsProtocolValues.length != nrsProtocol.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<nrsProtocolValues.length; i++) {
				nrsProtocol[i][1] = nrsProtocolValues[i];
			}
			saveAttribute("statistics", "NRS protocol", nrsProtocol, pluginProperties);
			
			if ( protocolsCallLogValues == null || protocolsCallLogValues.length != protocolsCallLog.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<protocolsCallLogValues.length; i++) {
				protocolsCallLog[i][1] = protocolsCallLogValues[i];
			}
			saveAttribute("statistics", "Protocols call log", protocolsCallLog, pluginProperties);
			
			if ( persistencyValues == null || persistencyValues.length != persistency.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<persistencyValues.length; i++) {
				persistency[i][1] = persistencyValues[i];
			}
			saveAttribute("statistics", "Persistency", persistency, pluginProperties);
			
			if ( persistencyDatabaseValues == null || persistencyDatabaseValues.length != persistencyDatabase.length) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<persistencyDatabaseValues.length; i++) {
				persistencyDatabase[i][1] = persistencyDatabaseValues[i];
			}
			saveAttribute("statistics", "Persistency database", persistencyDatabase, pluginProperties);
			
			if ( persistencyDatabaseXlaValues == null || persistencyDatabaseXlaValues.length != persistencyDatabaseXla.length ) {
				throw new Exception("Server does not respond");
			}
			
			for( int i=0; i<persistencyDatabaseXlaValues.length; i++) {
				persistencyDatabaseXla[i][1] = persistencyDatabaseXlaValues[i];
			}
			saveAttribute("statistics", "Persistency database Xla", persistencyDatabaseXla, pluginProperties);
			
		} catch (Throwable t) {
			logger.error("Load BroadsoftNS properties error: " + t.getMessage());		
			saveAttribute("error", "statistics", t.getMessage(), pluginProperties);
		}
	}
	
	/**
	 * 	Queue properties collection
	 * @param pluginProperties
	 */
	private static void loadQueueProperties( ArrayList<Object> pluginProperties ) {
		try {
			// Each queue column is fetched separately and the rows are joined later by position.
			// Row i takes the i-th value of every column, so all columns must come back in the
			// same row order and with at least as many entries as the name column.
			String[] queueName = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.2", snmpVersion, false);
			String[] queueSize = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.3", snmpVersion, false);
			String[] queueAverageHoldingTime = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.4", snmpVersion, false);
			String[] queueMinimumHoldingTime = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.5", snmpVersion, false);
			String[] queueMaximumHoldingTime = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.6", snmpVersion, false);
			String[] queueCurrentLength = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.8", snmpVersion, false);
			String[] queueAverageLength = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.9", snmpVersion, false);
			String[] queueMaximumLength = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.1.12.2.1.10", snmpVersion, false);
			
			if ( queueName != null ) {				
				// Eight columns per row: name, size, average, minimum and maximum holding time,
				// then current, average and maximum length. A shorter column throws an index error
				// that becomes a queue error row.
				String[][] queue = new String[queueName.length][8];
				if (queueSize != null && queueAverageHoldingTime != null &&	queueMinimumHoldingTime != null &&
						queueMaximumHoldingTime != null && queueMaximumHoldingTime != null && queueCurrentLength != null &&
						queueAverageLength != null && queueMaximumLength != null ) {
					for( int i=0; i<queueName.length; i++) {
						queue[i][0] = queueName[i];
						queue[i][1] = queueSize[i];
						queue[i][2] = queueAverageHoldingTime[i];
						queue[i][3] = queueMinimumHoldingTime[i];
						queue[i][4] = queueMaximumHoldingTime[i];
						queue[i][5] = queueCurrentLength[i];
						queue[i][6] = queueAverageLength[i];
						queue[i][7] = queueMaximumLength[i];
					}
					saveAttribute("queue", "parameters", queue, pluginProperties );
				}
			}
			
		} catch (Throwable t) {
			logger.error("Load BroadsoftNS properties error: " + t.getMessage());		
			saveAttribute("error", "queue", t.getMessage(), pluginProperties);
		}
	}
	
	/**
	 * 	Processing properties collection
	 * @param pluginProperties
	 */
	private static void loadProcessingProperties( ArrayList<Object> pluginProperties ) {
		try {
			// Two separate tables are read here. The five network element columns are joined by
			// position into one matrix, and the two error-code columns into another.
			String[] networkElementName = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.4.1.2", snmpVersion, false);
			String[] networkElementComingInSIPRequests = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.4.1.3", snmpVersion, false);
			String[] networkElementSipRequestsFailures = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.4.1.4", snmpVersion, false);
			String[] networkElementMssRequests = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.4.1.5", snmpVersion, false);
			String[] networkElementMssRequestsFailures = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.4.1.6", snmpVersion, false);
			String[] errorCodeName = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.5.1.2", snmpVersion, false);
			String[] errorOccurences = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.5.2.5.1.3", snmpVersion, false);
			
			if ( networkElementName != null ) {				
				String[][] networkElement = new String[networkElementName.length][5];
				if (networkElementComingInSIPRequests != null && networkElementSipRequestsFailures != null &&
					networkElementMssRequests != null && networkElementMssRequestsFailures != null ) {					
					
					for( int i=0; i<networkElementName.length; i++) {
						networkElement[i][0] = networkElementName[i];
						networkElement[i][1] = networkElementComingInSIPRequests[i];
						networkElement[i][2] = networkElementSipRequestsFailures[i];
						networkElement[i][3] = networkElementMssRequests[i];
						networkElement[i][4] = networkElementMssRequestsFailures[i];
					}
					saveAttribute("processing", "networkElement", networkElement, pluginProperties );
				}
			}
			String[][] error = null;
			if (errorCodeName != null ) {
				// The error matrix has five columns, but only the first two are filled, with name
				// and occurrence count; the rest stay null.
				error = new String[errorCodeName.length][5];				
				if ( errorOccurences != null ) {					
					for( int i=0; i<errorCodeName.length; i++) {
						error[i][0] = errorCodeName[i];
						error[i][1] = errorOccurences[i];
					}
					saveAttribute("processing", "error", error, pluginProperties );
				}
			}
		} catch (Throwable t) {
			logger.error("Load BroadsoftNS properties error: " + t.getMessage());		
			saveAttribute("error", "processing", t.getMessage(), pluginProperties);
		}
	}
	
	@Override
	public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
		// No common counter templates are offered; callers get null rather than an empty
		// collection.
		return null;
	}
	
	@Override
	public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
		// Both templates use the BroadsoftCounter type name registered in initializeCounters and
		// pass the OID to read in the oid parameter.
		String counterType = BroadsoftCounter.getName();
		Collection<CounterTemplateDTO> result = new ArrayList<CounterTemplateDTO>();
		Map<String,String> counterParams;
		
		// Number of calls per second
		counterParams = new HashMap<String,String>();
		// Same OID as the single call processing value read in loadStatisticsProperties.
		counterParams.put("oid", ".1.3.6.1.4.1.6431.1.5.2.6.0");
		
		result.add(
				CounterHelper.makeCounterTemplateMultiParams( "Number of calls per second",
						4, 
						2, 
						3, 
						0.0f, 0.0f, 300.0f, 600.0f, -1, "10", 
						"count", 300000, 
						counterType, counterParams, true, false)
		);

		// SIP active connections
		counterParams = new HashMap<String,String>();
		// Same OID as the eleventh SIP protocol value, labeled Active TCP connections, in
		// loadStatisticsProperties.
		counterParams.put("oid", ".1.3.6.1.4.1.6431.1.5.3.1.18.0");
		
		result.add(
				CounterHelper.makeCounterTemplateMultiParams( "SIP active connections",
						4, 
						-1, 
						3, 
						0.0f, 0.0f, 0.0f, 0.0f, -1, "10", 
						"count", 300000, 
						counterType, counterParams, true, false)
		);

		return result;
	}	

	/**
	 * Every overload ends in a four-slot row of type, sub-type, name and value. Each call in this
	 * class uses the short forms, so every stored row has an empty sub-type.
	 */
	private static void saveAttribute(String paramType, String paramName, String paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String paramValue, Collection<Object> pluginProperties) {
		// A single string value gives a String array. The array and matrix forms below use Object
		// arrays so the fourth slot can hold the array itself.
		String[] data = { paramType, paramSubType, paramName, paramValue };
		pluginProperties.add( data );
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String[] paramValues, Collection<Object> pluginProperties) {
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add( data );
	}

	private static void saveAttribute(String paramType, String paramName, String[] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String[][] paramValues, Collection<Object> pluginProperties) {
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add( data );
	}

	private static void saveAttribute(String paramType, String paramName, String[][] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}
	
    /**
     * One scalar SNMP value with an optional code-to-label array. Its sub-type is kept, but save
     * records the row under an empty sub-type through the short saveAttribute form.
     */
    public static class SimpleAttr {
    	private String oid;
    	private String type;
    	private String subType;
    	private String name;
    	private String[] dicts;
    	
    	/**
    	 * Maps a numeric code to its label when the code is below the label count. With the
    	 * redundancy labels, 1 gives primary, while 7 or a non-numeric value stays as received;
    	 * null also stays, since Integer.valueOf rejects it with NumberFormatException.
    	 */
    	private String dictConvert( String value ) {
    		String result = value;
    		if ( dicts != null ) {
    			try {
    				int v = Integer.valueOf( value );
    				if ( v < dicts.length )
    					result = dicts[v];
    			} catch ( NumberFormatException e ) {
    				// not numeric: keep the raw value
    			}
    		}
    		return result;
    	}
    	
    	public SimpleAttr( String oid, String type, String subType, String name, String[] dicts ) {
    		// The OID is normalized through snmp4j's OID class. This normalized string is the one
    		// requested and looked up in loadGeneralProperties.
    		this.oid	  = new OID(oid).toString();
    		this.type	  = type;
    		this.subType  = subType;
    		this.name	  = name;
    		this.dicts	  = dicts;
    	}   
    	 
    	public void save( String value, Collection<Object> pluginProperties ) {
	    	saveAttribute( this.type, this.name, dictConvert( value ), pluginProperties );    			
    	}
    	
    	/**
    	 * Adds this attribute under its normalized OID, the same entry the static block creates
    	 * directly.
    	 */
    	public void register( Map<String,SimpleAttr> attrMap ) {
    		attrMap.put( oid, this );
    	}
    	
    	public String getOid() {
    		return oid;
    	}
    	public String getType() {
    		return type;
    	}    	
    	public String getSubType() {
    		return subType;
    	}
    	public String getName() {
    		return name;
    	}
    }    

    /**
     * One SNMP table saved as a single matrix row. Matrix column i holds values whose cell OID
     * starts with oids[i], decoded through dicts[i] when that entry is present.
     */
    public static class TableAttr {
    	String oids[];
    	String[][] dicts;    	
    	String type;
    	String subType;
    	String name;
    	
    	/**
    	 * Decodes like SimpleAttr, but per column. A column past the end of dicts, or with a null
    	 * entry, keeps raw values; in the version table only the fourth column is translated, 0 to
    	 * installed and 1 to active.
    	 */
    	private String dictConvert( String value, int col ) {
    		String result = value;
    		
    		if ( dicts != null && col < dicts.length && dicts[col] != null ) {
    			try {
    				int v = Integer.valueOf( value );
    				if ( v < dicts[col].length )
    					result = dicts[col][v];
    			} catch ( NumberFormatException e ) {
    				// not numeric: keep the raw value
    			}
    		}
    		return result;
    	}

    	public TableAttr( String[] oids, String[][] dicts, String type, String subType, String name ) {
    		// Each column OID is normalized through snmp4j's OID before being stored, and save
    		// uses these strings as prefixes.
    		this.oids	  = new String[oids.length];
    		for ( int i=0; i<oids.length; i++ ) {
    			this.oids[i]  = new OID(oids[i]).toString();
    		}
    		this.type	  = type;
    		this.name	  = name;
    		this.subType  = subType;
    		this.dicts	  = dicts;
    	}   

    	@SuppressWarnings("unchecked")
		public void save( Map value, Collection<Object> pluginProperties ) {
	    	// Rows arrive as a map from row key to a map of cell OID to value. The matrix gets one
	    	// row per entry and one column per column OID.
	    	List<Map.Entry> list = new ArrayList<Map.Entry>(value.entrySet());
	    	String[][] paramValue = new String[list.size()][oids.length];
	    	// sort rows by numeric index
	    	Collections.sort(
	    			list,
	    			new Comparator<Map.Entry>() {
	    				@Override
	    				public int compare(Map.Entry o1, Map.Entry o2) {
	    					try {	    						
	    						// Keys are compared as integers, so row 2 sorts before row 10,
	    						// where string order would put 10 first; a non-numeric key
	    						// compares equal to every other key.
	    						return Integer.valueOf((String)o1.getKey()) - Integer.valueOf((String)o2.getKey());
	    					} catch ( NumberFormatException e ) {
	    						return 0;
	    					}
	    				}
	    			}
	    	);
	    	
	    	int count = 0;
	    	for ( Map.Entry entry : list ) {
	    		Map m = (Map)entry.getValue();
	    		// Each cell goes to the first column whose OID is a prefix of the cell's key. A
	    		// cell matching none is dropped, and a column with no matching cell stays null in
	    		// that row.
	    		for ( Object o : m.keySet()) {
	    			String s = (String)o;
	    			int col = 0;
	    			for ( String oid: oids ) {
	    				if ( s.startsWith(oid) ) {
	    					paramValue[count][ col ] = dictConvert( (String)m.get(s), col );
	    					break;
	    				}
	    				col++;
	    			}
	    		}
	    		// The row index advances per table row even when no cell matched, so the matrix
	    		// has exactly as many rows as the map has entries.
	    		count++;
	    	}
	    	saveAttribute( this.type, this.name, paramValue, pluginProperties );
    	}
    	
    	public String[] getOids() {
    		return oids;
    	}    	
    	
    	public String getType() {
    		return type;
    	}    	
    	public String getSubType() {
    		return subType;
    	}
    	public String getName() {
    		return name;
    	}
    }

    /**
     * Reads one column through getTable and returns one value per row. Rows come in the order the
     * returned map iterates its keys, without the numeric sort TableAttr.save applies. The inner
     * loop keeps the last cell of each row, which with one requested OID is that row's only cell.
     * With isOctetString set, the value is read as hex and decoded into a String using the
     * platform default charset.
     */
    private static String[] getSnmpColumn( String snmpTarget, String snmpComunity, String oid, int snmpVersion, boolean isOctetString ) {      
		Map<String, Map<String, String>> oidMap = SNMPClient.getTable( snmpTarget, snmpComunity, new String[] { oid }, null, null, snmpVersion );
		Iterator<String> rowIterator = oidMap.keySet().iterator();
		// Sized to the row count, so an empty table gives an empty array and the callers save a
		// matrix with zero rows.
		String[] result = new String[oidMap.size()];
		int rowIndex = 0;
		
		while (rowIterator.hasNext()) {
			Map<String, String> entry = oidMap.get(rowIterator.next());
			Iterator<String> columnIterator = entry.keySet().iterator();			
			while (columnIterator.hasNext()) {
				result[rowIndex] = entry.get(columnIterator.next());				
				if (isOctetString) {
					OctetString octetString = OctetString.fromHexString(result[rowIndex]);
					result[rowIndex] = new String(octetString.getValue());
				}
			}
			rowIndex++;
		}		
		return result;
	}
}
