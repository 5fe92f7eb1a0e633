package com.lanvebex.enovwebcompassservlet;

/**
 * The servlet looks up an implementation for each adapter name and casts it to this type; a result
 * that is not this type is logged, and that adapter is skipped.
 */
public interface ENOVWebCompassRequestHandler {

	/**
	 * Returns the result of the request as a string (XML)
	 * @param listOfSelectedPortalUIDS is an array of the selected portalUIDs for which we want to get the results
	 * @param quadrantid the quadrant id sent by the client
	 * @return the result of the request
	 */
	public String getRequestResult(String[]listOfSelectedPortalUIDS, int quadrantid);
}
