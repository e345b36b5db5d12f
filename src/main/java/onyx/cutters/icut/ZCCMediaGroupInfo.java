package onyx.cutters.icut;

/**
 * Linked list node for a media group, with a tail pointer for appending media.
 */
public class ZCCMediaGroupInfo{
	public String mediaGroupName;
	public ZCCMediaInfo Media;
	public ZCCMediaGroupInfo next;

	ZCCMediaInfo currentMedia; //will keep track of the current/last media in the list
}
