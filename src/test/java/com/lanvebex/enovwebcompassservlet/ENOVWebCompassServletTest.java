package com.lanvebex.enovwebcompassservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ENOVWebCompassServletTest {

	private ByteArrayOutputStream output = new ByteArrayOutputStream();

	private CATServletRequest request(String method, String body) throws Exception {
		byte[] data = body.getBytes(StandardCharsets.US_ASCII);
		CATServletRequest req = new CATServletRequest(method, new ByteArrayInputStream(data), data.length, output);
		new ENOVWebCompassServlet().request("/compass", new CATSession(), req);
		return req;
	}

	private String expectedXML(String... portalUIDs){
		return new ENOVWebCompassRequestHandlerTestImplementation().getRequestResult(portalUIDs, 1);
	}

	@Test
	public void postGroupsUIDsByAdapterAndLeavesOutAdapterWithoutDriver() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		CATServletRequest req;
		try{
			req = request("POST", "3|TEST:1|OTHER:9|TEST:2|1");
		}finally{
			System.setErr(err);
		}
		assertEquals(expectedXML("TEST:1", "TEST:2"), output.toString("US-ASCII"));
		assertEquals("text/xml", req.getContentType());
		assertTrue(errors.toString().contains("No handler for adapter OTHER"));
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
