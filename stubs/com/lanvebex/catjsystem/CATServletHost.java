// Stand-in for the portal server, which belongs to the portal maker: serves one CATServlet over HTTP on localhost.
package com.lanvebex.catjsystem;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CATServletHost {

	public static void main(String[] args) throws Exception {
		CATServlet servlet = (CATServlet) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> serve(servlet, exchange));
		server.start();
		System.out.println("Serving " + args[1] + " on http://localhost:" + args[0] + "/");
	}

	private static void serve(CATServlet servlet, HttpExchange exchange) {
		try{
			byte[] body = exchange.getRequestBody().readAllBytes();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			CATServletRequest req = new CATServletRequest(exchange.getRequestMethod(), new ByteArrayInputStream(body), body.length, output);
			servlet.request(exchange.getRequestURI().getPath(), new CATSession(), req);
			if(req.getContentType() != null){
				exchange.getResponseHeaders().set("Content-Type", req.getContentType());
			}
			byte[] result = output.toByteArray();
			exchange.sendResponseHeaders(200, result.length == 0 ? -1 : result.length);
			try (OutputStream responseBody = exchange.getResponseBody()){
				responseBody.write(result);
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			exchange.close();
		}
	}
}
