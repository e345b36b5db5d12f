/*
 * Keeps a profile's rating for each category of use in an enum-keyed map, reading 0 for any
 * category never set. Copies made by clone get their own map, and equality and hashing depend only
 * on that map.
 */
package onyx.printer;

import java.util.EnumMap;

/**
 * The user's ratings of a profile, one per category of use.
 */
public class ProfileRating implements Cloneable
{
    /** The categories of use a profile is rated for. */
    public enum Category
    {
        FINE_ART(AbstractCMSFile$1.A_B_C_D("")),
        CAD(AbstractCMSFile$1.A_B_C_D("")),
        SIGNAGE(AbstractCMSFile$1.A_B_C_D("")),
        POP(AbstractCMSFile$1.A_B_C_D("")),
        PROOFING(AbstractCMSFile$1.A_B_C_D("")),
        PHOTOGRAPHIC(AbstractCMSFile$1.A_B_C_D(""));

        private final String helpDescription;

        private Category(String helpDescription)
        {
            this.helpDescription = helpDescription;
        }

        public String getHelpDescription()
        {
            return helpDescription;
        }
    }

    /**
     * Holds only the categories that have been set; categories never set have no entry.
     */
    private EnumMap<Category, Double> ratings = new EnumMap<Category, Double>(Category.class);

    /**
     * @return the rating for the category, 0 where none was set
     */
    public double getRating(Category category)
    {
        Double rating = ratings.get(category);
        return rating == null ? 0.0 : rating.doubleValue();
    }

    public void setRating(Category category, double rating)
    {
        // Replaces any earlier rating for the category.
        ratings.put(category, rating);
    }

    @Override
    public ProfileRating clone()
    {
        try
        {
            ProfileRating copy = (ProfileRating) super.clone();
            // super.clone would share this map, so a fresh copy keeps setRating on the copy from
            // changing the original.
            copy.ratings = new EnumMap<Category, Double>(ratings);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares map entries, so a category set to 0.0 differs from one never set, though
        // getRating gives 0 for both.
        return (o instanceof ProfileRating) && ((ProfileRating) o).ratings.equals(ratings);
    }

    @Override
    public int hashCode()
    {
        return ratings.hashCode();
    }
}
