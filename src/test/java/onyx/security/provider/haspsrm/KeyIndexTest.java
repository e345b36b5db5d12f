/*
 * Builds two features of boolean items, encodes them with a header into KeyIndex bytes and decodes
 * those bytes again, expecting the same features, version and size. It then checks that
 * HaspJavaSrmProvider.findFeature maps application and licence-limit definitions, or a raw feature
 * id, to a FeatureDefinition.
 */
package onyx.security.provider.haspsrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import onyx.framework.security.Definitions;
import onyx.security.provider.FeatureDefinition;
import onyx.security.provider.ItemDefinitions;

import org.junit.Test;

/**
 * The key's index layout: features and their items are written to bytes and read back, and
 * the feature numbers of the licence vocabulary lead to the right key feature.
 */
public class KeyIndexTest {

    @Test
    public void indexSurvivesEncodeAndDecode() {
	Feature license = new Feature(FeatureDefinition.LICENSE);
	license.addItem(new BooleanItem(ItemDefinitions.LicenceItem.DEVKEY, true));
	license.addItem(new BooleanItem(ItemDefinitions.LicenceItem.EVAL, false));
	Feature layout = new Feature(FeatureDefinition.LAYOUT);
	layout.addItem(new BooleanItem(ItemDefinitions.PreflightItem.PRINT, true));
	// A HashSet holds the features, so the round trip is compared as set equality and the order
	// they are encoded in does not matter.
	Set<Feature> features = new HashSet<Feature>();
	features.add(license);
	features.add(layout);

	// The second byte given to the constructor is read back from getHeader().getVersion() as 2.
	byte[] bytes = new KeyIndex((byte) 0x4b, (byte) 2, features).encode();
	KeyIndex read = new KeyIndex(bytes);

	assertEquals(features, read.getFeatures());
	assertEquals(2, read.getHeader().getVersion());
	// The decoded size equals the encoded length, so decoding accounts for each byte written.
	assertEquals(bytes.length, read.getSize());
    }

    @Test
    public void featureNumbersLeadToKeyFeatures() {
	HaspJavaSrmProvider provider = new HaspJavaSrmProvider();
	assertSame(FeatureDefinition.LAYOUT, provider.findFeature(
		Definitions.Application.get(Definitions.Application.APPLICATION_LAYOUT)));
	// APPLICATION_PROFILER is expected to lead to the MEDIAMANAGER feature.
	assertSame(FeatureDefinition.MEDIAMANAGER, provider.findFeature(
		Definitions.Application.get(Definitions.Application.APPLICATION_PROFILER)));
	assertSame(FeatureDefinition.LICENSE, provider.findFeature(
		Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_EVAL)));
	assertSame(FeatureDefinition.PREFLIGHT, provider.findFeature(FeatureDefinition.PREFLIGHT.getId()));
	// An id that no feature has, such as -5, gives NOTAFEATURE rather than null.
	assertSame(FeatureDefinition.NOTAFEATURE, provider.findFeature(-5));
    }
}
