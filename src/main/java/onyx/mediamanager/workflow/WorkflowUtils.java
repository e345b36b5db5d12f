package onyx.mediamanager.workflow;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * This class represents a set of utility methods to support the new
 * mediamanager workflow.
 * 
 */
@LanguageResourceKey(value = "mediamanager/workflow")
public class WorkflowUtils {
	/**
	 * Get a string from the onyx localization mechanism given a key.
	 * 
	 * @param key the key to find the value for
	 * @return the string value
	 */
	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(
				WorkflowUtils.class, key);
	}
}
