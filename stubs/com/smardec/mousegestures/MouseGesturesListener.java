/* Stand-in for Smardec Mouse Gestures (com.smardec.mousegestures, not on Maven Central): only the members the project calls; gestures are made with the right mouse button held. */
package com.smardec.mousegestures;

/** Told of each recognised stroke and of the finished gesture ("L", "R", "U", "D" letters). */
public interface MouseGesturesListener
{
	void gestureMovementRecognized(String currentGesture);

	void processGesture(String gesture);
}
