package onyx.queueagent.api;

/**
 * MoveRequest represents a request to move a print job from one queue agent to another.
 */
public class MoveRequest {

}
