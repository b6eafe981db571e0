/* Stand-in for the host system's SNMP helper, written from the calls of the Broadsoft Network Server module:
 * real SNMP v1/v2c through snmp4j. Targets are "udp:HOST/PORT"; OIDs are returned in snmp4j's OID.toString() form. */
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SNMPClient {

	/** Milliseconds a request waits, without retries: a silent server costs a second, not minutes. */
	private static final long TIMEOUT = 1000;

	private static CommunityTarget<Address> target(String address, String community, int version) {
		CommunityTarget<Address> target = new CommunityTarget<Address>(GenericAddress.parse(address), new OctetString(community));
		target.setVersion(version);
		target.setTimeout(TIMEOUT);
		target.setRetries(0);
		return target;
	}

	private static Snmp open() throws IOException {
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		return snmp;
	}

	/**
	 * The rows of the given columns in the agent's order, keyed by row index, each mapping its cells' OIDs to their
	 * values. A timeout or an agent error throws; under SNMP v1 the end of the agent's MIB only ends the table.
	 */
	public static Map<String, Map<String, String>> getTable(String address, String community, String[] columnOids,
			String lowerIndex, String upperIndex, int version) {
		OID[] columns = new OID[columnOids.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new OID(columnOids[i]);
		}
		Map<String, Map<String, String>> table = new LinkedHashMap<String, Map<String, String>>();
		try (Snmp snmp = open()) {
			for (TableEvent event : new TableUtils(snmp, new DefaultPDUFactory(PDU.GETNEXT)).getTable(target(address, community, version),
					columns, lowerIndex == null ? null : new OID(lowerIndex), upperIndex == null ? null : new OID(upperIndex))) {
				if (event.isError()) {
					if (version == SnmpConstants.version1 && event.getStatus() == PDU.noSuchName) {
						break;
					}
					throw new IllegalStateException("SNMP table " + columnOids[0] + " at " + address + ": " + event.getErrorMessage());
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (VariableBinding cell : event.getColumns()) {
					if (cell != null) {
						row.put(cell.getOid().toString(), cell.getVariable().toString());
					}
				}
				table.put(event.getIndex().toString(), row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return table;
	}

	/** One GET; the response, or null when the agent does not answer. */
	private static PDU get(String address, String community, String[] oids, int version) throws IOException {
		PDU pdu = version == SnmpConstants.version1 ? new PDUv1() : new PDU();
		pdu.setType(PDU.GET);
		for (String oid : oids) {
			pdu.add(new VariableBinding(new OID(oid)));
		}
		try (Snmp snmp = open()) {
			return snmp.get(pdu, target(address, community, version)).getResponse();
		}
	}

	/** The value of each OID the agent answered; the OIDs it does not hold are left out. A timeout throws. */
	public static Map<String, String> getValueList(String address, String community, String[] oids, int version) throws IOException {
		PDU response = get(address, community, oids, version);
		if (response == null) {
			throw new IOException("Timeout: " + address + " does not respond");
		}
		Map<String, String> values = new HashMap<String, String>();
		for (VariableBinding binding : response.getVariableBindings()) {
			if (response.getErrorStatus() == PDU.noError && !binding.isException()) {
				values.put(binding.getOid().toString(), binding.getVariable().toString());
			}
		}
		return values;
	}

	/** The values in the order asked, or null when the agent does not answer or reports an error for any of them. */
	public static String[] getValues(String address, String community, String[] oids, Object unused, int version) {
		try {
			PDU response = get(address, community, oids, version);
			if (response == null || response.getErrorStatus() != PDU.noError || response.size() != oids.length) {
				return null;
			}
			String[] values = new String[oids.length];
			for (int i = 0; i < values.length; i++) {
				if (response.get(i).isException()) {
					return null;
				}
				values[i] = response.get(i).getVariable().toString();
			}
			return values;
		} catch (IOException e) {
			return null;
		}
	}
}
