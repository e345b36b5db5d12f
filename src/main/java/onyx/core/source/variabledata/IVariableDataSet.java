package onyx.core.source.variabledata;

import java.awt.Rectangle;
import java.util.Collection;

import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.Resolution;

/**
 * Data interface between the various views that want to manipulate the variable data
 * and the data set itself, so that Views and Models can be separated. To signal to the
 * views when data have changed a ChangeListener interface is defined inside this
 * interface. To listen to changes in the data set, implement the ChangeListener
 * interface and register it with addChangeListener.
 *
 */
public interface  IVariableDataSet{

	/**
	 * Called with the data set that changed after any structural or value change that asks for
	 * notification.
	 */
	public static interface ChangeListener {
		public void dataSetChanged(IVariableDataSet variableDataSet);
	}
	
	public IVariableDataSet getCopy();
	public void addChangeListener(ChangeListener changeListener);
	public void removeChangeListener(ChangeListener changeListener);
	/**
	 * When updateSet is false, listeners are not told; callers batching changes should finish with
	 * updateDataSet.
	 */
	public void addColumn(IVariableDataFactory.Type type, boolean updateSet);
	public void removeColumn(int index);
	public void setType(int index, IVariableDataFactory.Type type);
	public IVariableDataFactory.Type getType(int index);
	public IVariableDataFactory getFactory(int index);
	public boolean isEmpty();
	public int getColumnCount();
	public int getRowCount();
	public String getValue(int col, int row);
	public void setValue(int col, int row, String value, boolean updateSet);
	/**
	 * Listeners are only notified when the factory reports that its properties changed.
	 */
	public void configure(int index, int mode);
	public Rectangle getPlacement(int index);
	public void setPlacement(int index, Rectangle rect, boolean updateSet);
	public void setProperty(int index, IVariableDataFactory.IVariableDataProperty property);
	public IVariableDataFactory.IVariableDataProperty getProperty(int index);
	public Collection<Annotation> getAnnotations(int index, Resolution resolution, boolean applyToMagicMap);
	/**
	 * Forces a change notification, for example after edits made with updateSet set to false.
	 */
	public void updateDataSet();
}
