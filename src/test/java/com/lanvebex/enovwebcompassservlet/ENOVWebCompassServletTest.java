/*
 * Tests ENOVWebCompassServlet by calling its request method directly with a CATServletRequest
 * built over an in-memory body, so no server runs. Every call shares the output buffer, and each
 * test checks what the servlet wrote there and the content type it set. Each POST body is a UID
 * count, then the UIDs, then a trailing field, all split by bars. Expected answers come from
 * ENOVWebCompassRequestHandlerTestImplementation, so these tests check how the servlet reads and
 * groups UIDs, not the XML content itself.
 */
package com.lanvebex.enovwebcompassservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ENOVWebCompassServletTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so this buffer starts empty in every
	 * test.
	 */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();

	private CATServletRequest request(String method, String body) throws Exception {
		// In ASCII each character is one byte, so the content length equals the body's length in
		// characters.
		byte[] data = body.getBytes(StandardCharsets.US_ASCII);
		return request(method, new ByteArrayInputStream(data), data.length);
	}

	private CATServletRequest request(String method, InputStream input, int contentLength) throws Exception {
		CATServletRequest req = new CATServletRequest(method, input, contentLength, output);
		// The servlet writes its answer to output and may set a content type on req, which is
		// returned so callers can check it.
		new ENOVWebCompassServlet().request("/compass", new CATSession(), req);
		return req;
	}

	private String expectedXML(String... portalUIDs){
		// The 1 is the same value that every POST body here ends with.
		return new ENOVWebCompassRequestHandlerTestImplementation().getRequestResult(portalUIDs, 1);
	}

	@Test
	public void postGroupsUIDsByAdapterAndLeavesOutAdapterWithoutDriver() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// System.err is swapped so the servlet's error message can be checked; the finally block
		// puts it back even if the request throws.
		System.setErr(new PrintStream(errors, true));
		CATServletRequest req;
		try{
			// OTHER:9 has no handler, so only the two TEST UIDs should be answered, in body order.
			req = request("POST", "3|TEST:1|OTHER:9|TEST:2|1");
		}finally{
			System.setErr(err);
		}
		assertEquals(expectedXML("TEST:1", "TEST:2"), output.toString("US-ASCII"));
		assertEquals("text/xml", req.getContentType());
		assertTrue(errors.toString().contains("No handler for adapter OTHER"));
	}

	@Test
	public void postWithTwoAdaptersAnswersOneXMLDocument() throws Exception {
		request("POST", "2|TEST:1|TEST2:5|1");
		// Parsing the output proves that two adapters still give one well-formed document.
		Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(output.toByteArray()));
		NodeList parts = answer.getDocumentElement().getElementsByTagName("PART");
		// A TreeSet makes the comparison independent of the order in which adapters are answered.
		Set<String> portalUIDs = new TreeSet<String>();
		for (int i = 0;i<parts.getLength();i++){
			portalUIDs.add(((Element)parts.item(i)).getAttribute("PortalUID"));
		}
		assertEquals("COMPASS", answer.getDocumentElement().getTagName());
		assertEquals(new TreeSet<String>(Arrays.asList("TEST:1", "TEST2:5")), portalUIDs);
	}

	@Test
	public void postBodyDeliveredInChunksIsReadWhole() throws Exception {
		byte[] data = "1|TEST:7|1".getBytes(StandardCharsets.US_ASCII);
		InputStream chunks = new FilterInputStream(new ByteArrayInputStream(data)){
			public int read(byte[] b, int off, int len) throws IOException {
				// Each read gives at most 3 bytes, so the 10-byte body arrives as 3+3+3+1. A
				// servlet that reads only once would see just "1|T".
				return super.read(b, off, Math.min(len, 3));
			}
		};
		request("POST", chunks, data.length);
		assertEquals(expectedXML("TEST:7"), output.toString("US-ASCII"));
	}

	@Test
	public void postWithOneUIDAnswersForThatObject() throws Exception {
		CATServletRequest req = request("POST", "1|TEST:7|1");
		assertEquals(expectedXML("TEST:7"), output.toString("US-ASCII"));
		assertEquals("text/xml", req.getContentType());
	}

	@Test
	public void getAnswersNoBody() throws Exception {
		CATServletRequest req = request("GET", "");
		assertEquals(0, output.size());
		assertNull(req.getContentType());
	}
}
