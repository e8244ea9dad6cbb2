/*
 * Points the antivirus helper at a scanner through two system properties, reloading the
 * application properties and resetting the helper after each change. The tests scan ASCII text
 * against a clamd server, check that there is no scanner when no server is set, and expect an
 * exception when nothing listens on the port. The after-method clears the properties, so the next
 * test starts without a server.
 */
package com.jalvolio.app.security.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.emptoris.framework.security.antivirus.AntiVirusException;
import com.emptoris.framework.security.antivirus.ScanResult;
import com.jalvolio.config.ApplicationProperties;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * Scans through a real clamd on localhost:3310, started by .ci/clamd.sh with a signature for TEST_STRING.
 */
public class AntiVirusHelperTest {

	/** the string that the signature of .ci/clamd.sh finds */
	private static final String TEST_STRING = "JALVOLIO-ANTIVIRUS-TEST-STRING-7";

	@After
	public void clearServer() {
		useServer(null, 3310);
	}

	@Test
	public void scannerPassesCleanStreamAndReportsInfectedOne() throws Exception {
		useServer("localhost", 3310);
		// Once a host is set, the helper reports scanning as enabled.
		assertTrue(AntiVirusHelper.getInstance().isAntiVirusEnabled());
		ScanResult clean = scan("a plain text attachment");
		assertFalse(clean.isInfected());
		assertFalse(clean.isError());
		ScanResult infected = scan("header " + TEST_STRING + " trailer");
		assertTrue(infected.isInfected());
		// The reported name is that of the test signature.
		assertEquals("Jalvolio.Test.Signature.UNOFFICIAL", infected.getSimpleVirusNameString());
	}

	@Test
	public void noServerMeansNoScanner() {
		assertFalse(AntiVirusHelper.getInstance().isAntiVirusEnabled());
		assertNull(AntiVirusHelper.getInstance().getScanner());
	}

	@Test(expected = AntiVirusException.class)
	public void closedPortRaisesAntiVirusException() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port from the system; closing the socket leaves it unbound,
		// so the scan is expected to fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		useServer("localhost", closedPort);
		scan("anything");
	}

	private static ScanResult scan(String content) throws AntiVirusException {
		return AntiVirusHelper.getInstance().getScanner().scan(new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII)));
	}

	private static void useServer(String host, int port) {
		if (host == null) {
			System.clearProperty("LOTS.file.ANTI_VIRUS_SERVER_NAME");
			System.clearProperty("LOTS.file.ANTI_VIRUS_SERVER_PORT");
		} else {
			System.setProperty("LOTS.file.ANTI_VIRUS_SERVER_NAME", host);
			System.setProperty("LOTS.file.ANTI_VIRUS_SERVER_PORT", String.valueOf(port));
		}
		// The reload and reset run after the properties change, so the helper picks up the new
		// host and port.
		ApplicationProperties.reload();
		AntiVirusHelper.getInstance().reset();
	}
}
