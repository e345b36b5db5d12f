package onyx.core.source;

import onyx.core.source.colormanagement.CCXData;

/**
 * Provides ccx data necessary to generate a thumbnail.
 */
public interface CCXDataProvider
{
	CCXData getProfileData();
}
