// Stand-in for the portal framework's UID, which belongs to the portal maker.
package com.lanvebex.PPRNBbase.uid;

public class PortalUID {

	private String adapter;

	PortalUID(String adapter){
		this.adapter = adapter;
	}

	public String getAdapter(){
		return adapter;
	}
}
