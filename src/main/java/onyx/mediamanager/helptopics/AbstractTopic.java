/*
 * Base for help and wizard topics: subclasses supply topic text and a name, and getString resolves
 * keys against AbstractTopic.class, so every subclass shares one lookup class.
 */
package onyx.mediamanager.helptopics;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.wizard.ITopic;

/**
 * Abstract class for Help and Wizard Topics.
 */

@LanguageResourceKey("mediamanager/helptopics")
public abstract class AbstractTopic implements ITopic
{
    abstract public String getTopic();
    abstract public String getName();
    
    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(AbstractTopic.class, key);
    }
}
