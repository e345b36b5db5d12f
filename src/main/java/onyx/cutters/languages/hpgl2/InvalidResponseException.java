/*
 * A checked exception without a message, thrown by ODResponse for a reply that is too short.
 */
package onyx.cutters.languages.hpgl2;

public class InvalidResponseException extends Exception {
	public InvalidResponseException(){}
	
}
