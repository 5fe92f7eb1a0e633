// Stand-in for the portal framework's resource provider, which belongs to the portal maker: reads <resource>.properties from the class path.
package com.lanvebex.PPRNBbase.resource;

import com.lanvebex.catjsystem.CATSession;

import java.io.InputStream;
import java.util.Properties;

public class ResourceProvider {

	/**
	 * Returns a new instance of the class named under key (under defaultKey where key is absent), or null where neither is there.
	 */
	public static Object getResourceImplementation(CATSession session, String resourceName, String key, String defaultKey) throws Exception {
		Properties properties = new Properties();
		try (InputStream input = ResourceProvider.class.getClassLoader().getResourceAsStream(resourceName + ".properties")){
			properties.load(input);
		}
		String className = properties.getProperty(key, properties.getProperty(defaultKey));
		if(className == null){
			return null;
		}
		return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
	}
}
