package onyx.framework.jni;

import onyx.framework.localization.LanguageResourceKey;

/**
 * Registration information of the native security layer; its resource key
 * holds the texts shown when the security libraries cannot be loaded.
 */
@LanguageResourceKey("framework/jni")
public class RegInfo
{
}
