/*
 * Holds one color management setting: a description, five ICC profile slots, an image and a vector
 * rendering intent, image and vector black point compensation flags, and flags for using embedded
 * profiles and embedded render intents. Callers reach the profile, intent and BPC slots through
 * integer index constants, and each getter/setter pair switches on that index. A static block
 * builds a fixed set of predefined settings with localized descriptions. equals and hashCode cover
 * every field, so a setting can be matched against the presets or used as a hash key.
 */
package onyx.core.source.colormanagement;

import java.io.File;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("core/sourcetool/colormanagment")
public class CCXData {
	
	/**
	 * Returned by toString and compared in equals and hashCode. No constructor checks it, so it
	 * must be non-null for those two methods to work.
	 */
	private String description;
	//Use ICCProfile.NoProfile instead of null
	private ICCProfile cmykImage, cmykVector, rgbImage, rgbVector, customImage;
	/**
	 * Stored and returned as given; the presets set it to false for the Japan, all-off and both
	 * saturation settings.
	 */
	private boolean usesEmbeddedProfile;
	//Use one of the intent constants below
	private String imageIntent, vectorIntent;
	/**
	 * Black point compensation flags, read and written through getBPC/setBPC with IMAGE_BPC or
	 * VECTOR_BPC.
	 */
	private boolean imageBPC, vectorBPC;
	private boolean usesEmbeddedRenderIntents;
	
	//Static constants
	public static final int CMYK_IMAGE_PROFILE = 0;
	public static final int CMYK_VECTOR_PROFILE = 1;
	public static final int RGB_IMAGE_PROFILE = 2;
	public static final int RGB_VECTOR_PROFILE = 3;
	public static final int CUSTOM_IMAGE_PROFILE = 4;
	
	/**
	 * IMAGE_INTENT and IMAGE_BPC are both 0, and VECTOR_INTENT and VECTOR_BPC are both 1. Passing
	 * one family's constant to the other family's method therefore still selects the matching
	 * image or vector field.
	 */
	public static final int IMAGE_INTENT = 0;
	public static final int VECTOR_INTENT = 1;
	
	public static final int IMAGE_BPC = 0;
	public static final int VECTOR_BPC = 1;
	
	/**
	 * The intent values are the localized strings from getString, not fixed identifiers. equals
	 * compares intents by string content. These declarations must stay above the static block:
	 * static initializers run in textual order, and the presets read these fields.
	 */
	public static final String PERCEPTUAL_INTENT = getString(AboutTab.A_B_C_D("qeqabvssjfVcczlbe"));
	public static final String RELATIVE_COLORIMETRIC_INTENT = getString(AboutTab.A_B_C_D("seocqmqcXkfhd\u0080hcvfa{xK\u0080zm}up"));
	public static final String ABSOLUTE_COLORIMETRIC_INTENT = getString(AboutTab.A_B_C_D("bdrmiqscXkfhd\u0080hcvfa{xK\u0080zm}up"));
	public static final String SATURATION_INTENT = getString(AboutTab.A_B_C_D("tawwwesohhVcczlbe"));
	public static final String POSTERCOLOR_INTENT = getString(AboutTab.A_B_C_D("qorxbxfiegyUfd{k\u007ff"));
	
	//Predefined settings
	public static final CCXData default_JapanColor,
								default_3MMatchPrintCMYK,
								default_16BitRGBWebStandard,
								default_AllICCsOn,
								default_LighterImages,
								default_TiffWithEmbeddedICC,
								default_AllICCsOff,
								default_EuropeanPerceptual,
								default_EuropeanColorimetric,
								default_RecommendedG7Profiles,
								default_SaturationBoost,
								default_SaturationExtreme;
	
	static {
		// A single PureHues with white set is shared by every preset profile built below, so
		// changing it after class initialization affects all of them.
		PureHues hues = new PureHues();
		hues.white = true;
		// Each profile path is a folder name joined to a file name with File.separator, so the
		// path uses the host platform's separator. The same profile is built twice when the image
		// and vector slots should match, giving each slot its own instance.
		default_3MMatchPrintCMYK = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ\"")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("4M#Ofrfp)Zyccz!gt}"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("4M#Ofrfp)Zyccz!gt}"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("bTFB-Chkfi<4&$hm~"), true, hues),
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		default_16BitRGBWebStandard = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ#")),
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("tTFB+mfe"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("tTFB+mfe"), true, hues),
			ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		default_AllICCsOn = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ$")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("VS#Ubh'Ehi"+'\u007f'+"oi.']H_C;5d%:r{z"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("VS#Ubh'Ehi"+'\u007f'+"oi.']H_C;5d%:r{z"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("tTFB\\MDE?94>;S=??yr\u007f"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("tTFB\\MDE?94>;S=??yr\u007f"), true, hues),
			ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, PERCEPTUAL_INTENT,
			false, false, false
		);
		default_LighterImages = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ%")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("MiflqauEFQB&fod"), true, hues),
			ICCProfile.NoProfile,
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("MiflqauVPL%cpa"), true, hues),
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		// Uses the ICCProfile default CMYK and RGB profiles rather than loading named files; the
		// vector and custom slots stay empty.
		default_TiffWithEmbeddedICC = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ&")),
			ICCProfile.DefaultCMYKProfile, ICCProfile.NoProfile,
			ICCProfile.DefaultRGBProfile, ICCProfile.NoProfile,
			ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		default_JapanColor = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ(")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("KasckGjlh|9<==Narfxx;}vu"), true, hues),
			ICCProfile.NoProfile,
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			false, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		default_AllICCsOff = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ'")),
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			ICCProfile.NoProfile, ICCProfile.NoProfile,
			ICCProfile.NoProfile,
			false, PERCEPTUAL_INTENT, SATURATION_INTENT,
			false, false, false
		);
		default_EuropeanPerceptual = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ)")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("JSNalescmW}:Ting?yrq"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("JSNalescmW}:Ting?yrq"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, PERCEPTUAL_INTENT,
			false,false,false
		);
		default_EuropeanColorimetric = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ*")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("FuqmuaPUHKfkyikJ`WAS'#9\u007f|{"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("FuqmuaPUHKfkyikJ`WAS'#9\u007f|{"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			ICCProfile.NoProfile,
			true, RELATIVE_COLORIMETRIC_INTENT, RELATIVE_COLORIMETRIC_INTENT,
			false,false,false
		);
		default_RecommendedG7Profiles = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ\"\"")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("HTDAlJ589@VIdm{ku!e\";}vu"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("HTDAlJ589@VIdm{ku!e\";}vu"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("BfnbbXBF:144#enm"), true, hues),
			ICCProfile.NoProfile,
			true, PERCEPTUAL_INTENT, PERCEPTUAL_INTENT,
			false,false,false
		);
		// Unlike the other presets, both saturation settings turn black point compensation on for
		// images and vectors and do not use embedded profiles.
		default_SaturationBoost = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ\"!")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)KHSH.@\"zsr"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)KHSH.@\"zsr"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)\\NJ-=!gts"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)\\NJ-=!gts"), true, hues),
			ICCProfile.NoProfile,
			false, RELATIVE_COLORIMETRIC_INTENT, RELATIVE_COLORIMETRIC_INTENT,
			true, true, false
		);
		default_SaturationExtreme = new CCXData(getString(AboutTab.A_B_C_D("eeecrjsYy|fnfblQ\"$")),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)KHSH.>\"zsr"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("dm|i")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)KHSH.>\"zsr"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)\\NJ-?!gts"), true, hues),
			new ICCProfile(AboutTab.A_B_C_D("sga")+File.separator+AboutTab.A_B_C_D("Fzsckbdd)\\NJ-?!gts"), true, hues),
			ICCProfile.NoProfile,
			false, RELATIVE_COLORIMETRIC_INTENT, RELATIVE_COLORIMETRIC_INTENT,
			true, true, false
		);
	}
	
	/**
	 * Any null profile is replaced by ICCProfile.NoProfile, and any non-null profile is passed to
	 * the ICCProfile copy constructor. A null image intent becomes PERCEPTUAL_INTENT and a null
	 * vector intent becomes SATURATION_INTENT. As a result, a setting built here never holds a
	 * null profile or intent.
	 */
	public CCXData(String description, ICCProfile cmykImageProfile, ICCProfile cmykVectorProfile,
			ICCProfile rgbImageProfile, ICCProfile rgbVectorProfile, ICCProfile customImageProfile,
			boolean usesEmbeddedProfile, String imageIntent, String vectorIntent, boolean imageBPC, boolean vectorBPC, boolean usesEmbeddedRenderIntents) {
		this.description = description;
		this.cmykImage = cmykImageProfile == null ? ICCProfile.NoProfile : new ICCProfile(cmykImageProfile);
		this.cmykVector = cmykVectorProfile == null ? ICCProfile.NoProfile : new ICCProfile(cmykVectorProfile);
		this.rgbImage = rgbImageProfile == null ? ICCProfile.NoProfile : new ICCProfile(rgbImageProfile);
		this.rgbVector = rgbVectorProfile == null ? ICCProfile.NoProfile : new ICCProfile(rgbVectorProfile);
		this.customImage = customImageProfile == null ? ICCProfile.NoProfile : new ICCProfile(customImageProfile);
		this.usesEmbeddedProfile = usesEmbeddedProfile;
		this.imageIntent = imageIntent==null ? PERCEPTUAL_INTENT : imageIntent;
		this.vectorIntent = vectorIntent==null ? SATURATION_INTENT : vectorIntent;
		this.imageBPC = imageBPC;
		this.vectorBPC = vectorBPC;
		this.usesEmbeddedRenderIntents = usesEmbeddedRenderIntents;
	}
	/**
	 * Copies every field of data. Profiles are assigned by reference here, whereas the main
	 * constructor builds new ICCProfile objects.
	 */
	public CCXData(CCXData data) {
		this.description = data.description;
		this.cmykImage = data.cmykImage;
		this.cmykVector = data.cmykVector;
		this.rgbImage = data.rgbImage;
		this.rgbVector = data.rgbVector;
		this.customImage = data.customImage;
		this.usesEmbeddedProfile = data.usesEmbeddedProfile;
		this.imageIntent = data.imageIntent;
		this.vectorIntent = data.vectorIntent;
		this.imageBPC = data.imageBPC;
		this.vectorBPC = data.vectorBPC;
		this.usesEmbeddedRenderIntents = data.usesEmbeddedRenderIntents;
	}
	/**
	 * Same as the copy constructor, except the description comes from the argument. This lets a
	 * preset be saved under a new name.
	 */
	public CCXData(String description, CCXData data) {
		this.description = description;
		this.cmykImage = data.cmykImage;
		this.cmykVector = data.cmykVector;
		this.rgbImage = data.rgbImage;
		this.rgbVector = data.rgbVector;
		this.customImage = data.customImage;
		this.usesEmbeddedProfile = data.usesEmbeddedProfile;
		this.imageIntent = data.imageIntent;
		this.vectorIntent = data.vectorIntent;
		this.imageBPC = data.imageBPC;
		this.vectorBPC = data.vectorBPC;
		this.usesEmbeddedRenderIntents = data.usesEmbeddedRenderIntents;
	}
	
	/**
	 * Looks up key in the resources registered for CCXData. The static constants and presets call
	 * this during class initialization, so the ResourceProvider factory must already be usable
	 * when this class first loads.
	 */
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(CCXData.class, key);
	}
	
	/**
	 * Returns null for an index outside 0 to 4.
	 */
	public ICCProfile getProfile(int ccx) {
		switch (ccx) {
		case CMYK_IMAGE_PROFILE: return cmykImage;
		case CMYK_VECTOR_PROFILE: return cmykVector;
		case RGB_IMAGE_PROFILE: return rgbImage;
		case RGB_VECTOR_PROFILE: return rgbVector;
		case CUSTOM_IMAGE_PROFILE: return customImage;
		}
		return null;
	}
	/**
	 * The profile is stored as given, with no null replacement and no copy. Pass
	 * ICCProfile.NoProfile instead of null, because equals and hashCode call methods on every
	 * profile. An unknown index is ignored.
	 */
	public void setProfile(int ccx, ICCProfile profile) {
		switch (ccx) {
		case CMYK_IMAGE_PROFILE: cmykImage = profile; break;
		case CMYK_VECTOR_PROFILE: cmykVector = profile; break;
		case RGB_IMAGE_PROFILE: rgbImage = profile; break;
		case RGB_VECTOR_PROFILE: rgbVector = profile; break;
		case CUSTOM_IMAGE_PROFILE: customImage = profile; break;
		}
	}
	/**
	 * Returns null for an index other than IMAGE_INTENT or VECTOR_INTENT.
	 */
	public String getIntent(int intent) {
		switch (intent) {
		case IMAGE_INTENT: return imageIntent;
		case VECTOR_INTENT: return vectorIntent;
		}
		return null;
	}
	/**
	 * The value is stored as given. A null value would make equals and hashCode throw, since both
	 * call methods on the intents. An unknown index is ignored.
	 */
	public void setIntent(int intent, String value) {
		switch (intent) {
		case IMAGE_INTENT: imageIntent = value; break;
		case VECTOR_INTENT: vectorIntent = value; break;
		}
	}
	/**
	 * Returns false for an index other than IMAGE_BPC or VECTOR_BPC, so an unknown index cannot be
	 * told apart from a cleared flag.
	 */
	public boolean getBPC(int intent) {
		switch (intent) {
		case IMAGE_BPC: return imageBPC;
		case VECTOR_BPC: return vectorBPC;
		}
		return false;
	}
	public void setBPC(int intent, boolean bpc) {
		switch (intent) {
		case IMAGE_BPC: imageBPC = bpc; break;
		case VECTOR_BPC: vectorBPC = bpc; break;
		}
	}
	/**
	 * The presets are shared static objects, so calling this or any other setter on a preset
	 * changes it for every caller. Copy a preset first with the copy constructor before editing
	 * it.
	 */
	public void useEmbeddedProfile(boolean usesEmbeddedProfile) {this.usesEmbeddedProfile = usesEmbeddedProfile;}
	public boolean usesEmbeddedProfile() {return usesEmbeddedProfile;}
	public void useEmbeddedRenderIntents(boolean usesEmbeddedRenderIntents) {this.usesEmbeddedRenderIntents = usesEmbeddedRenderIntents;}
	public boolean usesEmbeddedRenderIntents() {return usesEmbeddedRenderIntents;}
	
	/**
	 * Used as the display text. For a preset, this is the localized description looked up in the
	 * static block.
	 */
	@Override
	public String toString() {
		return description;
	}
	
	@Override
	public boolean equals(Object o) {
		// A null argument fails this instanceof test and returns false. Subclass instances pass
		// the test.
		if (!(o instanceof CCXData)) return false;
		CCXData d = (CCXData)o;
		// Fields are compared in declaration order, and the method returns false at the first
		// mismatch. Profiles and intents use their own equals, and flags use ==.
		if (!description.equals(d.description)) return false;
		if (!cmykImage.equals(d.cmykImage)) return false;
		if (!cmykVector.equals(d.cmykVector)) return false;
		if (!rgbImage.equals(d.rgbImage)) return false;
		if (!rgbVector.equals(d.rgbVector)) return false;
		if (!customImage.equals(d.customImage)) return false;
		if (!(usesEmbeddedProfile==d.usesEmbeddedProfile)) return false;
		if (!imageIntent.equals(d.imageIntent)) return false;
		if (!vectorIntent.equals(d.vectorIntent)) return false;
		if (!(imageBPC==d.imageBPC)) return false;
		if (!(vectorBPC==d.vectorBPC)) return false;
		if (!(usesEmbeddedRenderIntents==d.usesEmbeddedRenderIntents)) return false;
		return true;
	}
	/**
	 * Adds the hash codes of the description, the five profiles and the two intents. Each boolean
	 * adds 0 when true and 1 when false; for example, a setting with all four flags false adds 4.
	 * Every field in this sum is also compared in equals, so equal settings always produce equal
	 * hash codes.
	 */
	@Override
	public int hashCode() {
		return description.hashCode()
		+cmykImage.hashCode()
		+cmykVector.hashCode()
		+rgbImage.hashCode()
		+rgbVector.hashCode()
		+customImage.hashCode()
		+(usesEmbeddedProfile?0:1)
		+imageIntent.hashCode()
		+vectorIntent.hashCode()
		+(imageBPC?0:1)
		+(vectorBPC?0:1)
		+(usesEmbeddedRenderIntents?0:1)
		;
	}
}
