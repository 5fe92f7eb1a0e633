package com.lanvebex.enovwebcompassservlet;

/**
 * The ENOVWebCompassRequestHandlerTestImplementation class is an illustration (and a test) 
 * of an implementation of the ENOVWebCompassRequestHandler interface. Each adapter implements 
 * such a handler to get the result to the request send by the client.
 */
public class ENOVWebCompassRequestHandlerTestImplementation implements ENOVWebCompassRequestHandler{

	public String getRequestResult(String[]listOfSelectedPortalUIDS, int quadrantid){
		StringBuffer resultXML = new StringBuffer("<?xml version=\"1.0\"?>\n<COMPASS>\n");
		// This gives one PART per UID, using the UID as both attribute and line text. An empty
		// array gives an empty COMPASS root.
		for (int i = 0;i<listOfSelectedPortalUIDS.length;i++){
			resultXML.append("<PART PortalUID=\"");
			resultXML.append(listOfSelectedPortalUIDS[i]);
			resultXML.append("\">\n<LINE Text=\"");
			resultXML.append(listOfSelectedPortalUIDS[i]);
			resultXML.append("\"/>\n<COLOR>Green</COLOR>\n</PART>\n");
		}
		resultXML.append("</COMPASS>");
		return resultXML.toString();
	}
	
}
