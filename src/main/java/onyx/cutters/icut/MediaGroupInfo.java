package onyx.cutters.icut;

/**
 * One node of a singly linked list of media groups, each holding its own media list.
 */
class MediaGroupInfo {
	public String mediaGroupName;
	public MediaInfo Media;
	public MediaGroupInfo next;
	
	MediaInfo currentMedia; //will keep track of the current/last media in the list
}
