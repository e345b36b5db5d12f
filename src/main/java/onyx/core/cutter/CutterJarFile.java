/*
 * Reads the main attributes of a JAR's manifest and turns each attribute whose name starts with a
 * fixed prefix into a cutter type. The attribute value is taken as a class name, loaded with
 * Class.forName and instantiated through its first public constructor with no arguments. Failures
 * of the four caught kinds are logged and that entry is skipped. Flatbed types are kept only when
 * the security provider reports the matching cutter support, and construction does all the
 * loading.
 */
package onyx.core.cutter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import onyx.core.admin.AboutTab;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.utils.ErrorLog;

/**
 * Utility class to load all ICutterType instances
 * contained within a JAR
 */
public class CutterJarFile {
	private static final String CUTTER_TYPE_ENTRY = "";

	private ArrayList<ICutterType> cutterTypes;
	
	private CutterJarFile() {
		cutterTypes = new ArrayList<ICutterType>();
	}

	/**
	 * Constructor
	 * @param pathName path to the JAR
	 * @throws IOException thrown by JarFile
	 */
	public CutterJarFile( String pathName ) throws IOException {
		this(new File( pathName ));
	}
	
	public CutterJarFile( File file ) throws IOException {
		this();
		load(new JarFile(file));
	}
	
	public Collection<ICutterType> getCutterTypes() {
		// Returns the internal list itself, so changes made by callers affect this object.
		return cutterTypes;
	}

	/**
	 * Load all cutter types into arraylist
	 * @param cutterFile jarfile of cutter
	 * @throws IOException if jar isn't valid
	 */
	private void load( JarFile cutterFile ) throws IOException {
		ICutterType type;
		Constructor[] allConstructors;
		
		// Read manifest.
		Manifest mf = cutterFile.getManifest();
		Attributes mfAttributes = mf.getMainAttributes();

		// check each entry for cutter types
		Set<?> keyset = mfAttributes.keySet();
		for (Object key : keyset) {
			String keyString = key.toString();
			// Reset for each key so that an instance from an earlier entry is never added again
			// when this entry fails.
			type = null;
			
			if ( keyString.startsWith( AboutTab.A_B_C_D( "" ) ) ) {
				String className = mfAttributes.getValue( keyString );
				if ( className != null ) {
					try {
						allConstructors = Class.forName( className ).getConstructors();
						// Only public constructors are returned; a class with none leaves type
						// null and is skipped without logging.
						if ( allConstructors.length > 0 ) {
							type = ( ICutterType )allConstructors[0].newInstance();
						}
					} catch ( InstantiationException e ) {
						ErrorLog.getInstance().logError( AboutTab.A_B_C_D( "" ) + this.getClass() + AboutTab.A_B_C_D( "" ) + className );
						type = null;
					} catch ( IllegalAccessException e ) {
						ErrorLog.getInstance().logError( AboutTab.A_B_C_D( "" ) + this.getClass() + AboutTab.A_B_C_D( "" ) + className );
						type = null;
					} catch ( InvocationTargetException e ) {
						ErrorLog.getInstance().logError( AboutTab.A_B_C_D( "" ) + this.getClass() + AboutTab.A_B_C_D( "" ) + className );
						type = null;
					} catch ( ClassNotFoundException e ) {
						ErrorLog.getInstance().logError( AboutTab.A_B_C_D( "" ) + this.getClass() + AboutTab.A_B_C_D( "" ) + className );
						type = null;
					}
					
					if (type != null) {
						// Flatbed types need an extra security provider check, while non-flatbed
						// types are added as soon as they are instantiated.
						if (type.isFlatbed()) {
							if (OnyxSecurityManager.getProvider().isCutterSupported( Definitions.CutterSupport.CUTTERSUPPORT_ICUT )) {
								cutterTypes.add( type );
							}
						} else {
							cutterTypes.add( type );
						}
					}
				}
			}
		}
	}
}
