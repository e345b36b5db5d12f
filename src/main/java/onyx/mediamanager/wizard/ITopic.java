package onyx.mediamanager.wizard;

/**
 * The interface used to manage the centralized help topics.
 * 
 */
public interface ITopic
{
    /**
     * Gets the topic value for the given step.
     *
     * @return the topic value for the given step.
     */
    public String getTopic();

    /**
     * Gets the name of the topic.
     *
     * @return the name of the topic.
     */
    public String getName();
}
