// Stand-in for the portal server's request, which belongs to the portal maker: the host makes it from the HTTP exchange.
package com.lanvebex.catjsystem;

import java.io.InputStream;
import java.io.OutputStream;

public class CATServletRequest {

	private String method;
	private InputStream input;
	private int contentLength;
	private OutputStream output;
	private String contentType;

	public CATServletRequest(String method, InputStream input, int contentLength, OutputStream output){
		this.method = method;
		this.input = input;
		this.contentLength = contentLength;
		this.output = output;
	}

	public String getMethod(){
		return method;
	}

	public int getContentLength(){
		return contentLength;
	}

	public InputStream getInput(){
		return input;
	}

	public OutputStream getOutput(){
		return output;
	}

	public String getContentType(){
		return contentType;
	}

	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	public void setContentLength(int contentLength){
		//The host sends the length of the bytes written to the output
	}
}
