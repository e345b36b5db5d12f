package onyx.printer;

/**
 * The colour difference statistics (delta E) of a profile for one category of colours: how many
 * colours were measured, their average delta E and the share of them below 2, 5 and 10.
 */
public class DeltaE implements Cloneable
{
    /** The categories of colours that delta E statistics are kept for. */
    public enum Category
    {
        SHADOWS(AbstractCMSFile$1.A_B_C_D("")),
        MIDTONES(AbstractCMSFile$1.A_B_C_D("")),
        HIGHLIGHTS(AbstractCMSFile$1.A_B_C_D("")),
        COATED(AbstractCMSFile$1.A_B_C_D("")),
        UNCOATED(AbstractCMSFile$1.A_B_C_D("")),
        PROCESS_COATED(AbstractCMSFile$1.A_B_C_D("")),
        OTHER(AbstractCMSFile$1.A_B_C_D("")),
        TOTAL(AbstractCMSFile$1.A_B_C_D(""));

        private final String xmlName;

        private Category(String xmlName)
        {
            this.xmlName = xmlName;
        }

        /** @return the name of this category's node in a profile information file */
        public String getXmlName()
        {
            return xmlName;
        }
    }

    private final Category category;
    private final int count;
    private final double average;
    private final double lessThan2;
    private final double lessThan5;
    private final double lessThan10;

    /**
     * The count and shares are stored as given; nothing here checks their range or that the three
     * shares rise in order.
     */
    public DeltaE(Category category, int count, double average, double lessThan2, double lessThan5, double lessThan10)
    {
        this.category = category;
        this.count = count;
        this.average = average;
        this.lessThan2 = lessThan2;
        this.lessThan5 = lessThan5;
        this.lessThan10 = lessThan10;
    }

    public int getCount()
    {
        return count;
    }

    public double getAverage()
    {
        return average;
    }

    public double getLessThan2()
    {
        return lessThan2;
    }

    public double getLessThan5()
    {
        return lessThan5;
    }

    public double getLessThan10()
    {
        return lessThan10;
    }

    /**
     * super.clone copies the fields one by one, and every field is final, so the copy and the
     * original share nothing that can change.
     */
    @Override
    public DeltaE clone()
    {
        try
        {
            return (DeltaE) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen while the class implements Cloneable.
            return null;
        }
    }
}
