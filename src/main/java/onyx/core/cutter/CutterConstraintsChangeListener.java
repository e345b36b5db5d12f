package onyx.core.cutter;

/**
 * CutterConstraintsChangeListener reports changes in the cutter constraints.
 *
 */
public interface CutterConstraintsChangeListener {

	/**
	 * Called when the cutter constraints change.
	 * 
	 * @param parameters The old cutter constraints.
	 */
	public void cutterConstraintsChanged( CutterConstraints parameters );
}
