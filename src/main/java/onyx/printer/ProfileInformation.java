package onyx.printer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds profile evaluation data: ratings, round-trip errors, DeltaE
 * statistics, gamut values and color match data.
 */
public class ProfileInformation implements Cloneable {

	private ProfileRating rating;
	private RoundTrip roundTrip;
	private HashMap<DeltaE.Category, DeltaE> deltaMap;
	private HashMap<GamutInfo, Double> gamutMap;
	private Collection<ColorMatch> colorMatchData;

	/**
	 * Creates a new ProfileInformation object.
	 */
	public ProfileInformation() {
		super();
		rating = new ProfileRating();
		roundTrip = new RoundTrip();
		deltaMap = new HashMap<DeltaE.Category, DeltaE>();
		// Every category starts with an all-zero entry, so the getters return zeros before any
		// data is set rather than depending on their null checks.
		deltaMap.put(DeltaE.Category.TOTAL, new DeltaE(
				DeltaE.Category.TOTAL, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.SHADOWS, new DeltaE(
				DeltaE.Category.SHADOWS, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.MIDTONES, new DeltaE(
				DeltaE.Category.MIDTONES, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.HIGHLIGHTS, new DeltaE(
				DeltaE.Category.HIGHLIGHTS, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.COATED, new DeltaE(
				DeltaE.Category.COATED, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.UNCOATED, new DeltaE(
				DeltaE.Category.UNCOATED, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.PROCESS_COATED, new DeltaE(
				DeltaE.Category.PROCESS_COATED, 0, 0, 0, 0, 0));
		deltaMap.put(DeltaE.Category.OTHER, new DeltaE(
				DeltaE.Category.OTHER, 0, 0, 0, 0, 0));
		gamutMap = new HashMap<GamutInfo, Double>();
		colorMatchData = new ArrayList<ColorMatch>();
	}

	/**
	 * Initializes the object by copying from another.
	 * 
	 * @param orig
	 *            The source object.
	 */
	protected ProfileInformation(ProfileInformation orig) {
		super();
		copyFrom(orig);
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof ProfileInformation) {
			final ProfileInformation key = (ProfileInformation) obj;
			if (!roundTrip.equals(key.roundTrip)) {
				return false;
			}
			if (!rating.equals(key.rating)) {
				return false;
			}
			// delta type
			if (deltaMap.size() != key.deltaMap.size()) {
				return false;
			}
			Set<DeltaE.Category> keys = key.deltaMap.keySet();
			if (keys != null) {
				for (DeltaE.Category name : keys) {
					if (!deltaMap.containsKey(name)) {
						return false;
					}
					if (!deltaMap.get(name).equals(key.deltaMap.get(name))) {
						return false;
					}
				}
			}
			// gamutMap
			if (gamutMap.size() != key.gamutMap.size()) {
				return false;
			}
			Set<GamutInfo> gamutKeys = key.gamutMap.keySet();
			if (gamutKeys != null) {
				for (GamutInfo myKey : gamutKeys) {
					if (!gamutMap.containsKey(myKey)) {
						return false;
					}
					// Uses Double.equals, so NaN matches NaN here and 0.0 does not match -0.0.
					if (!gamutMap.get(myKey)
							.equals(key.gamutMap.get(myKey))) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash value for this object.
	 * 
	 * @return A hash value for this object.
	 */
	public int hashCode() {
		final int PRIME = 37;
		int result = 17;
		result = PRIME * result + (roundTrip == null ? 0 : roundTrip.hashCode());
		result = PRIME * result + (rating == null ? 0 : rating.hashCode());
		// Color match data is left out of both equals and the hash, so objects differing only
		// there are equal and hash alike.
		result = PRIME * result + (deltaMap == null ? 0 : deltaMap.hashCode());
		result = PRIME * result + (gamutMap == null ? 0 : gamutMap.hashCode());
		return result;
	}

	/**
	 * Creates or modifies an existing delta type with values.
	 * 
	 * @param category
	 *            The category associated with DeltaE
	 * @param deltaType
	 *            The type of delta measurement.
	 */
	public void setDeltaE(DeltaE.Category category, DeltaE deltaType) {
		// The remove before put has no effect on the result; put alone replaces any existing
		// entry, and a null DeltaE is stored as given.
		deltaMap.remove(category);
		deltaMap.put(category, deltaType);
	}

	/**
	 * Creates or modifies an existing gamut category with a value.
	 * 
	 * @param category
	 *            The category associated with the value
	 * @param value
	 *            The gamut value.
	 */
	public void addGamutInfo(GamutInfo category, double value) {
		gamutMap.remove(category);
		gamutMap.put(category, value);
	}

	/**
	 * Gets the value from the gamut map.
	 * 
	 * @param gamutInfo
	 *            The gamut category.
	 * @return The gamut value of the category.
	 */
	public double getGamutInfo(GamutInfo gamutInfo) {
		// A category with no entry reads as 0, indistinguishable from a stored value of 0.
		Double value = gamutMap.get(gamutInfo);
		if (value != null) {
			return (value).doubleValue();
		}
		return 0;
	}

	/**
	 * Returns the percentage that is less than 2.
	 * 
	 * @param category
	 *            The category associated with DeltaE.
	 * @return Value less than 2 as a percentage.
	 */
	public double getLessThan2(DeltaE.Category category) {
		DeltaE deltaType = deltaMap.get(category);
		if (deltaType != null) {
			return deltaType.getLessThan2();
		}
		return 0;
	}

	/**
	 * Returns the percentage that is less than 5.
	 * 
	 * @param category
	 *            The category associated with DeltaE.
	 * @return Value less than 5 as a percentage.
	 */
	public double getLessThan5(DeltaE.Category category) {
		DeltaE deltaType = deltaMap.get(category);
		if (deltaType != null) {
			return deltaType.getLessThan5();
		}
		return 0;
	}

	/**
	 * Returns the percentage that is less than 10.
	 * 
	 * @param category
	 *            The category associated with DeltaE.
	 * @return Value less than 10 as a percentage.
	 */
	public double getLessThan10(DeltaE.Category category) {
		DeltaE deltaType = deltaMap.get(category);
		if (deltaType != null) {
			return deltaType.getLessThan10();
		}
		return 0;
	}

	/**
	 * Returns the number of colors in this category.
	 * 
	 * @param category
	 *            The category associated with DeltaE.
	 * @return The number of colors in this category.
	 */
	public int getCount(DeltaE.Category category) {
		DeltaE deltaType = deltaMap.get(category);
		if (deltaType != null) {
			return deltaType.getCount();
		}
		return 0;
	}

	/**
	 * Returns the average DeltaE for this category.
	 * 
	 * @param category
	 *            The category associated with DeltaE.
	 * @return The average DeltaE.
	 */
	public double getAverage(DeltaE.Category category) {
		DeltaE deltaType = deltaMap.get(category);
		if (deltaType != null) {
			return deltaType.getAverage();
		}
		return 0;
	}

	/**
	 * Reterieves the minimum roundtrip error.
	 * 
	 * @return The minimum roundtrip error.
	 */
	public double getMinRoundTrip() {
		return roundTrip.min;
	}

	/**
	 * Sets the minimum roundtrip error.
	 * 
	 * @param min
	 *            The error to set.
	 */
	public void setMinRoundTrip(double min) {
		roundTrip.min = min;
	}

	/**
	 * Reterieves the maximum roundtrip error.
	 * 
	 * @return The maximum roundtrip error.
	 */
	public double getMaxRoundTrip() {
		return roundTrip.max;
	}

	/**
	 * Sets the maximum roundtrip error.
	 * 
	 * @param max
	 *            The error to set.
	 */
	public void setMaxRoundTrip(double max) {
		roundTrip.max = max;
	}

	/**
	 * Retrieves the average roundtrip error.
	 * 
	 * @return The average roundtrip error.
	 */
	public double getAverageRoundTrip() {
		return roundTrip.average;
	}

	/**
	 * Sets the average roundtrip error.
	 * 
	 * @param average
	 *            The error to set.
	 */
	public void setAverageRoundTrip(double average) {
		roundTrip.average = average;
	}

	/**
	 * Gets the ProfileRatings instance for this profile.
	 * 
	 * @return The ProfileRatings instance.
	 */
	public ProfileRating getProfileRatings() {
		// Returns a clone while setProfileRatings stores the caller's object directly, so later
		// changes to that object affect this one.
		return rating.clone();
	}

	/**
	 * Sets the ProfileRatings instance for this profile.
	 * 
	 * @param rating
	 *            The ProfileRatings instance.
	 */
	public void setProfileRatings(ProfileRating rating) {
		this.rating = rating;
	}

	/**
	 * Reterieves the gamut volume for this category.
	 * 
	 * @param gamutInfo
	 *            The category associated with the volume.
	 * @return The gamut volume.
	 */
	public double getGamutVolume(GamutInfo gamutInfo) {
		Double volume = gamutMap.get(gamutInfo);
		if (volume != null) {
			return (volume).doubleValue();
		}
		return 0;
	}

	/**
	 * Sets the list of measured color match information.
	 * 
	 * @param data
	 *            The collection of color match information.
	 */
	public void setColorMatchData(Collection<ColorMatch> data) {
		// Each match is cloned, so the collection holds no object the caller passed in; a null
		// argument just empties it.
		colorMatchData.clear();
		if (data != null) {
			for (ColorMatch match : data) {
				colorMatchData.add(match.clone());
			}
		}
	}

	/**
	 * Retrieves the collection of color measured information.
	 * 
	 * @return A copy of the collection. Changes to the copy do not affect this
	 *         object.
	 * 
	 * @see #setColorMatchData(Collection)
	 */
	public Collection<ColorMatch> getColorMatchData() {
		// Only the list is copied; the ColorMatch objects in it are shared with this object.
		return new ArrayList<ColorMatch>(colorMatchData);
	}

	/**
	 * Copies the members from a source object to this one. This is used for
	 * cloning and other purposes; it does not check class compatibility, so it
	 * should only be used in cases where the class is known.
	 * 
	 * @param obj
	 *            The source object.
	 * 
	 * @see #clone
	 */
	protected void copyFrom(ProfileInformation obj) {
		if (obj == null) {
			return;
		}
		// Assumes the source's rating is not null; a null rating stored through setProfileRatings
		// makes this throw.
		this.rating = obj.rating.clone();
		this.roundTrip = new RoundTrip(obj.roundTrip);
		deltaMap = new HashMap<DeltaE.Category, DeltaE>();
		Set<DeltaE.Category> keys = obj.deltaMap.keySet();
		if (keys != null) {
			for (DeltaE.Category name : keys) {
				deltaMap.put(name, obj.deltaMap.get(name)
						.clone());
			}
		}
		gamutMap = new HashMap<GamutInfo, Double>();
		Set<GamutInfo> gamutKeys = obj.gamutMap.keySet();
		if (gamutKeys != null) {
			for (GamutInfo myKey : gamutKeys) {
				// Gamut values are immutable Doubles, so sharing them needs no cloning, unlike the
				// DeltaE entries.
				gamutMap.put(myKey, obj.gamutMap.get(myKey));
			}
		}
		colorMatchData = new ArrayList<ColorMatch>();
		if (obj.colorMatchData != null) {
			for (ColorMatch match : obj.colorMatchData) {
				colorMatchData.add(match.clone());
			}
		}
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return A copy of this object.
	 * 
	 * @see Cloneable#clone
	 */
	public ProfileInformation clone() {
		try {
			// super.clone shares every map and list, so copyFrom must rebuild them before the
			// clone is returned.
			final ProfileInformation o = (ProfileInformation) super.clone();
			o.copyFrom(this);
			return o;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	private static class RoundTrip {
		double min;
		double max;
		double average;

		RoundTrip() {
			super();
			min = max = average = 0;
		}

		RoundTrip(RoundTrip orig) {
			super();
			this.min = orig.min;
			this.max = orig.max;
			this.average = orig.average;
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj instanceof RoundTrip) {
				final RoundTrip key = (RoundTrip) obj;
				// Uses ==, so a NaN error makes a round trip unequal to itself, while the hash
				// uses doubleToLongBits.
				return min == key.min && max == key.max
						&& average == key.average;
			}
			return false;
		}

		public int hashCode() {
			final int PRIME = 37;
			int result = 17;
			long temp;
			temp = Double.doubleToLongBits(min);
			result = PRIME * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(max);
			result = PRIME * result + (int) (temp ^ (temp >>> 32));
			temp = Double.doubleToLongBits(average);
			result = PRIME * result + (int) (temp ^ (temp >>> 32));
			return result;
		}

	}

}
