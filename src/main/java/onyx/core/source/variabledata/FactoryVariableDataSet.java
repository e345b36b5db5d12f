/*
 * Holds variable data as an ordered list of column factories, each created from a type through the
 * profile provider. It answers table-style queries such as counts, cell values, placement,
 * properties and annotations by delegating to the factory at a column index. Methods taking a
 * column index ignore out-of-range values, returning null or a fixed string, or doing nothing.
 * Changes notify the registered listeners either always or only when the caller's updateSet flag
 * is true, so callers can make several edits and then call updateDataSet once. getCopy copies the
 * factories and shares the provider but not the listeners.
 */
package onyx.core.source.variabledata;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import onyx.core.admin.AboutTab;
import onyx.core.source.CCXDataProvider;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.Resolution;

public class FactoryVariableDataSet implements IVariableDataSet{
	/**
	 * List position is the column index used by every accessor.
	 */
	LinkedList<IVariableDataFactory> factories;
	transient private CCXDataProvider profileProvider;
	/**
	 * Synchronized list; notifyListeners walks an array snapshot, so a listener may add or remove
	 * listeners during a notification without disturbing the loop.
	 */
	transient List<ChangeListener> listeners;
	
	public FactoryVariableDataSet(CCXDataProvider profileProvider){
		this.profileProvider = profileProvider;
		
		factories = new LinkedList<IVariableDataFactory>();
		listeners = Collections.synchronizedList(new LinkedList<ChangeListener>());
	}
	
	/**
	 * Each factory copies itself; the copy starts with no listeners.
	 */
	public IVariableDataSet getCopy(){
		FactoryVariableDataSet fvdc = new FactoryVariableDataSet(profileProvider);
		for(IVariableDataFactory vdf : factories){
			fvdc.factories.add(vdf.getCopy());
		}
		return fvdc;
	}
	
	public void addChangeListener(ChangeListener listener){
		listeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener){
		listeners.remove(listener);
	}
	
	public void setProfileProvider(CCXDataProvider profileProvider){
		this.profileProvider = profileProvider;
	}

	public void addColumn(IVariableDataFactory.Type type, boolean updateSet) {
		if(type == null){
			return;
		}
		
		IVariableDataFactory dataFactory = type.createFactory(profileProvider);
		// A factory is kept only if it reports the requested type; otherwise no column is added,
		// yet listeners are still notified when updateSet is true.
		if(dataFactory != null && dataFactory.getType() == type){
			factories.add(dataFactory);
		}
		
		if(updateSet){
			notifyListeners();
		}
	}

	public void removeColumn(int index) {
		if(index < factories.size() && index >= 0){
			factories.remove(index);
		}
		// Listeners are notified even when the index was out of range and nothing was removed.
		notifyListeners();
	}

	public void configure(int index, int mode) {
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			if(dataFactory == null){
				return;
			}
			// The factory's return value decides whether the change is announced.
			if(dataFactory.configureProperties(mode)){
				notifyListeners();
			}
		}
	}

	public int getColumnCount() {
		return factories.size();
	}

	public IVariableDataFactory getFactory(int index) {
		if(index < factories.size() && index >= 0){
			return factories.get(index);
		}
		return null;
	}

	public Rectangle getPlacement(int index) {
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			if(dataFactory == null){
				return null;
			}

			return dataFactory.getProperties().getPlacement();
		}
		return null;
	}

	public IVariableDataFactory.IVariableDataProperty getProperty(int index) {
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			if(dataFactory == null){
				return null;
			}

			return dataFactory.getProperties();
		}
		return null;	
	}

	/**
	 * Rows come from the highest variable index any factory reports, plus one: factories reporting
	 * {0, 2} and {5} give 6 rows, and no indexes at all give 0.
	 */
	public int getRowCount() {
		int maxIndex = -1;
		
		for(IVariableDataFactory variableDataFactory : factories){
			int[] vars = variableDataFactory.getVariableIndexes();
			for(int i : vars){
				maxIndex = Math.max(maxIndex, i);
			}
		}
		
		return maxIndex+1;
	}

	public IVariableDataFactory.Type getType(int index) {
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			return dataFactory == null ? null : dataFactory.getType();
		}
		return null;
	}

	public String getValue(int col, int row) {
		if(col < factories.size() && col >= 0){
			IVariableDataFactory dataFactory = factories.get(col);
			if(dataFactory == null){
				return AboutTab.A_B_C_D("");
			}
			return dataFactory.getVariableData(row);
		}
		return AboutTab.A_B_C_D("");
	}

	public boolean isEmpty() {
		// Empty when there are no columns or no rows.
		if(getColumnCount() > 0 && getRowCount() > 0){
			return false;
		}
		return true;
	}

	public void setPlacement(int index, Rectangle rect, boolean updateSet) {
		// A null rectangle is ignored before the index is even checked.
		if(rect == null){
			return;
		}
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			if(dataFactory == null){
				return;
			}

			dataFactory.getProperties().setPlacement(rect);
			
			if(updateSet){
				notifyListeners();
			}
		}
	}

	public void setProperty(int index, IVariableDataFactory.IVariableDataProperty property) {
		if(property == null){
			return;
		}
		
		if(index < factories.size() && index >= 0){
			IVariableDataFactory dataFactory = factories.get(index);
			if(dataFactory == null){
				return;
			}
			
			dataFactory.getProperties().setProperties(property);
			
			notifyListeners();
		}
	}

	public void setType(int index, IVariableDataFactory.Type type) {
		if(type == null || index >= factories.size() || index < 0){
			return;
		}
	
		IVariableDataFactory dataFactory1 = factories.get(index);
		IVariableDataFactory dataFactory2 = type.createFactory(profileProvider);
		
		// The new factory takes over the old one's data; if it reports a different type, the old
		// factory stays in place but listeners are still notified.
		if(dataFactory2 != null && dataFactory2.getType() == type){
			dataFactory2.copyVariableData(dataFactory1);
			factories.set(index, dataFactory2);
		}
		notifyListeners();
	}

	public void setValue(int col, int row, String value, boolean updateSet) {
		if(col < factories.size() && col >= 0){
			IVariableDataFactory dataFactory = factories.get(col);
			if(dataFactory == null){
				return;
			}
			dataFactory.setVariableData(row, value);
			if(updateSet){
				notifyListeners();
			}
		}
	}

	/**
	 * Here index is passed on to every factory, not used as a column, and the results are joined
	 * in column order.
	 */
	public Collection<Annotation> getAnnotations(int index,
			Resolution resolution, boolean applyToMagicMap) {
		Collection<Annotation> dataStrings = new LinkedList<Annotation>();
		
		for(IVariableDataFactory variableDataFactory : factories){
			dataStrings.addAll(variableDataFactory.getAnnotations(index, resolution,applyToMagicMap));
		}
		
		return dataStrings;
	}

	public void updateDataSet(){
		notifyListeners();
	}

	private void notifyListeners(){
		ChangeListener[] enumListeners = listeners.toArray(new ChangeListener[0]);
		for(ChangeListener listener : enumListeners){
			listener.dataSetChanged(this);
		}
	}
}
