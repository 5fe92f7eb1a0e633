// Stand-in for the portal framework's UID services, which belong to the portal maker: a UID is written <adapter>:<id>.
package com.lanvebex.PPRNBbase.uid;

public class PortalUIDServices {

	public static PortalUID convertToUID(String portalUID){
		return new PortalUID(portalUID.substring(0, portalUID.indexOf(':')));
	}
}
