package onyx.queueagent.server;

import java.io.Serializable;
import java.util.Locale;

import onyx.queueagent.util.localization.Localization;

/**
 * Serializable base class holding a localization.
 */
public abstract class OnxObject implements Serializable
{
    protected Localization localization;

    /**
     * Uses the given localization as is.
     */
    protected OnxObject(Localization loc)
    {
        localization = loc;
    }

    /**
     * Builds a localization for the default locale in the given language.
     */
    protected OnxObject(String language)
    {
        // Localization for the default locale
        localization = new Localization(Locale.getDefault(),language);
    }
}
