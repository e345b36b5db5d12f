package onyx.printer;

/**
 * An ink data transition.
 */
public class Transition implements Cloneable {

	// the channel (cyan, etc...)
	private String channel;

	// the value of the transition
	private int transition;

	/**
	 * Default constructor.
	 * 
	 * @param channel
	 *            the channel.
	 * @param transition
	 *            the transition.
	 */
	public Transition(String channel, int transition) {
		this.channel = channel;
		this.transition = transition;
	}

	/**
	 * Retrieves the channel.
	 * 
	 * @return the channel.
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * Retrieves the transition.
	 * 
	 * @return the transition.
	 */
	public int getTransition() {
		return transition;
	}

	/**
	 * Sets the transition.
	 * 
	 * @param transition
	 *            the transition.
	 */
	public void setTransition(int transition) {
		this.transition = transition;
	}

	/**
	 * Retrieves the string representation.
	 * 
	 * @return the string representation.
	 */
	@Override
	public String toString() {
		return channel + AbstractCMSFile$1.A_B_C_D("!*") + transition + AbstractCMSFile$1.A_B_C_D("*");
	}

	/**
	 * Clones this object.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public Transition clone() {

		try {
			Transition result = (Transition) super.clone();
			result.channel = channel;
			result.transition = transition;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Determines equality.
	 * 
	 * @return <code>true</code> if objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == this)
			return true;

		if (obj instanceof Transition) {
			Transition other = (Transition) obj;

			if (transition != other.transition)
				return false;
			if (channel != null && other.channel != null) {
				if (!channel.equals(other.channel))
					return false;
			} else if (channel != null || other.channel != null)
				return false;

			return true;
		}

		return false;
	}

	/**
	 * Calculates the hash code.
	 * 
	 * @return the hash code.
	 */
	@Override
	public int hashCode() {

		int result = 17;
		result = 37 * result + transition;
		result = 37 * result + ((channel == null) ? 0 : channel.hashCode());
		return result;
	}
}
