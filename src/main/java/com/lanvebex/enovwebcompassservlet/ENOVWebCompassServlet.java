package com.lanvebex.enovwebcompassservlet;

import com.lanvebex.PPRNBbase.resource.ResourceProvider;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjsystem.CATServlet;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ENOVWebCompassServlet class is the entry point for the client component 
 * to connect to. This servlet request the different adapters for information 
 * about the selected objects coming from the client and returns to him 
 * the result of the request (as a string, probably an XML message).
 */
public class ENOVWebCompassServlet extends CATServlet{
	
	/**
	 * This matches the first tag not opened by "<?" or "<!", which is the root start tag after any
	 * XML prolog or doctype.
	 */
	private static final Pattern ROOT_START_TAG = Pattern.compile("<[^?!][^>]*>");
	
	/**
	 * Handles a POST request sent by the client component.
	 */
	public void request(String request, CATSession session,
			CATServletRequest req) throws IOException {
		// A null request or any other method gets no response body.
		if ((req != null)&&(req.getMethod().equals("POST"))){	 

			//Get the POST parameters, we know it is that since we've checked for post/get.
			byte[] postData = new byte [ req.getContentLength() ];			
			// This blocks until Content-Length bytes have arrived, and throws EOFException if the
			// stream ends first.
			new DataInputStream(req.getInput()).readFully(postData);
			
			//Retreive the selected portal UID list and the quadrant id
			ClientSelectionContainer clientSelectionContainer = retreiveInfoFromServletArguments(postData);
			
			String[] listOfSelectedPortalUIDS = clientSelectionContainer.listOfSelectedPortalUIDS;
			int quadrantid = clientSelectionContainer.quadrantNumber;
			System.out.println("Quadrant id : "+quadrantid);
			System.out.println("Number of selected elements : "+listOfSelectedPortalUIDS.length);
			
			//The following section creates a mapping between adapters and UID (portal UID)
			HashMap adapter2ObjectMap = new HashMap();
			// UIDs are grouped by adapter. A map value stays a single String until a second UID
			// for the same adapter arrives, and then it becomes a List in arrival order.
			for (int i = 0;i<listOfSelectedPortalUIDS.length;i++){
				String adapterName = PortalUIDServices.convertToUID(listOfSelectedPortalUIDS[i]).getAdapter();
				Object objectReference = adapter2ObjectMap.get(adapterName);
				if(objectReference == null){
					adapter2ObjectMap.put(adapterName, listOfSelectedPortalUIDS[i]);
				}else{
					if(objectReference instanceof List){
						((List) objectReference).add(listOfSelectedPortalUIDS[i]);
					}else{
						List listOfReferences = new ArrayList();
						listOfReferences.add(objectReference);
						listOfReferences.add(listOfSelectedPortalUIDS[i]);
						adapter2ObjectMap.put(adapterName, listOfReferences);
					}
				}
			}
			
			StringBuffer xmlCompassMessageResult = new StringBuffer();
			//This section get the different implementations of adapters (it uses the resource provider and a property file)
			//Each map value is either a single portal UID or a List of portal UIDs.
			Iterator adaptersNamesIterator = adapter2ObjectMap.keySet().iterator();
			// HashMap order is unspecified, so adapter sections come back in no fixed order. With
			// zero UIDs the body is empty.
			while(adaptersNamesIterator.hasNext()){
				String nextAdapterName = (String)adaptersNamesIterator.next();
				try{
					// The handler class is read from the key "<adapter>.driver" in
					// resources/PLMCompass.
					ENOVWebCompassRequestHandler adapterImplementation = (ENOVWebCompassRequestHandler) ResourceProvider.getResourceImplementation(session,"resources/PLMCompass", nextAdapterName+".driver", "driver");
					if(adapterImplementation != null){
						//Retrieve the current selected objects references
						Object selectedObject = adapter2ObjectMap.get(nextAdapterName);
						if(selectedObject instanceof List){
							//The current objects are stored in a list
							Object[] objectsReferencesArrays = ((List)selectedObject).toArray();
							// List.toArray returns Object[], so each entry is copied into a
							// String[] for the handler.
							String[] objectsReferencesVector = new String[objectsReferencesArrays.length];
							for (int i=0;i<objectsReferencesArrays.length;i++){
								objectsReferencesVector[i] = (String)objectsReferencesArrays[i];
							}
							//Request the device to aquire information about the given selection for any objects created with the current adapter family
							appendRequestResult(xmlCompassMessageResult, adapterImplementation.getRequestResult(objectsReferencesVector,quadrantid));
						
						}else{
							//There is only one object in the current selection
							String[] objectsReferencesVector = new String[1];
							objectsReferencesVector[0] = (String)selectedObject;
							//Request the device to aquire information about the given selection for any objects created with the current adapter family
							appendRequestResult(xmlCompassMessageResult, adapterImplementation.getRequestResult(objectsReferencesVector,quadrantid));
						}
					}else{
						System.err.println("No handler for adapter "+nextAdapterName);
					}
				}catch (ClassCastException e){
					System.err.println("Trying to instantiate wrong implementation of ENOVWebCompassRequestHandler for adapter "+nextAdapterName);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
			//Set some header information
			req.setContentType("text/xml");
			// This counts chars, which equals the byte count only when each char is printed as one
			// byte.
			req.setContentLength(xmlCompassMessageResult.length());
	
			//Send the result to the client
			PrintStream resultStream = new PrintStream(req.getOutput());
			System.out.println("Sending XML message : "+xmlCompassMessageResult.toString());
			resultStream.print(xmlCompassMessageResult.toString());
			resultStream.flush();
			resultStream.close();
			
		}
	}
	
	//Puts the content of the root element of each further handler result inside the root element of the first one, so that the client gets one XML document
	private void appendRequestResult(StringBuffer xmlCompassMessageResult, String requestResult){
		Matcher rootStartTag = ROOT_START_TAG.matcher(requestResult);
		// The first result is kept whole, including its prolog. A later result with no root tag is
		// appended as is.
		if(xmlCompassMessageResult.length() > 0 && rootStartTag.find()){
			// The text between the result's root start tag and its last "</" goes before the
			// buffer's last "</". For example, "<?xml?><COMPASS><PART B/></COMPASS>" adds "<PART
			// B/>" before the existing "</COMPASS>".
			xmlCompassMessageResult.insert(xmlCompassMessageResult.lastIndexOf("</"), requestResult.substring(rootStartTag.end(), requestResult.lastIndexOf("</")));
		}else{
			xmlCompassMessageResult.append(requestResult);
		}
	}
	
	/**
	 * This parses "count|uid1|...|uidN|quadrant", where the trailing bar is optional. For example,
	 * "2|A|B|3" gives UIDs A and B with quadrant 3, and "0|5" gives no UIDs with quadrant 5. Each
	 * byte becomes one char.
	 */
	private ClientSelectionContainer retreiveInfoFromServletArguments(byte[] postData){
		ClientSelectionContainer returnedContainer = new ClientSelectionContainer();
		int arrayPosition = 0;
		//Parse the byte array to retrieve the list of UID of the selected objects (converted to String)
		StringBuffer currentPortalUID = new StringBuffer();
		while((char)postData[arrayPosition]!='|'){
			currentPortalUID.append((char)postData[arrayPosition++]);
		}
		returnedContainer.listOfSelectedPortalUIDS = new String[(Integer.parseInt(currentPortalUID.toString()))];
		int indexUID = 0;
		while(indexUID < returnedContainer.listOfSelectedPortalUIDS.length){
			currentPortalUID.setLength(0);
			// This skips the bar before each UID.
			arrayPosition++;
			while ((char)postData[arrayPosition] != '|'){
				currentPortalUID.append((char)postData[arrayPosition++]);
			}
			returnedContainer.listOfSelectedPortalUIDS[indexUID++] = currentPortalUID.toString();
		}
		currentPortalUID.setLength(0);
		arrayPosition++;
		//The last part of the data is the quadrant id
		while (arrayPosition < postData.length && (char)postData[arrayPosition] != '|'){
			currentPortalUID.append((char)postData[arrayPosition++]);
		}
		returnedContainer.quadrantNumber = Integer.parseInt(currentPortalUID.toString());
		return returnedContainer;
	}
	
	private class ClientSelectionContainer{
		public int quadrantNumber;
		public String[] listOfSelectedPortalUIDS;
	}
}
