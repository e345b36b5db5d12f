package onyx.core.page;

import onyx.core.requests.IServiceRequestModifier;

/**
 * A mark placed on a page beside the jobs (a cutter's registration mark), which also adds what it
 * needs to the requests sent for the page.
 */
public interface IMark extends IPlaceable, IServiceRequestModifier
{
}
