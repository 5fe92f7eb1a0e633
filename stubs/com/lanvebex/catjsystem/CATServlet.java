// Stand-in for the portal server's servlet base class, which belongs to the portal maker.
package com.lanvebex.catjsystem;

import java.io.IOException;

public abstract class CATServlet {

	public abstract void request(String request, CATSession session, CATServletRequest req) throws IOException;
}
