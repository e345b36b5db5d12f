package onyx.printer;

public class DropAdjust implements Cloneable {

    private String channel;

    private int dropAdjust;

    public DropAdjust(String channel, int adjust) {
	this.channel = channel;
	this.dropAdjust = adjust;
    }

    /**
     * @return The channel name.
     */
    public String getChannel() {
	return channel;
    }

    /**
     * @return The channel amount of adjust (%).
     */
    public int getDropAdjust() {
	return dropAdjust;
    }

    /**
     * @param adjust
     *            The new channel amount of adjust (%).
     */
    public void setDropAdjust(int adjust) {
	this.dropAdjust = adjust;
    }

    /**
     * @return The channel name followed by the amount of adjust.
     */
    public String toString() {
	return channel + AbstractCMSFile.decodeString("!") + dropAdjust; //$NON-NLS-1$
    }

    /** by default this is a shallow copy */
    public DropAdjust clone() {
	try {
	    DropAdjust result = (DropAdjust) super.clone();
	    result.channel = this.channel;
	    result.dropAdjust = this.dropAdjust;
	    return result;
	} catch (CloneNotSupportedException cantHappen) {
	    throw new InternalError();
	}
    }

    public boolean equals(Object o) {
	if (o == this) {
	    return true;
	}

	if (!(o instanceof DropAdjust)) {
	    return false;
	}

	DropAdjust da = (DropAdjust) o;
	if (this.dropAdjust != da.dropAdjust) {
	    return false;
	}
	if (this.channel != null && da.channel != null) {
	    if (!this.channel.equals(da.channel)) {
		return false;
	    }
	} else if (!(this.channel == null && da.channel == null)) {
	    return false;
	}

	return true;
    }

    public int hashCode() {
	int result = 29;
	result = result * (channel != null ? channel.hashCode() : 0);
	result += dropAdjust;
	return result;
    }
}
