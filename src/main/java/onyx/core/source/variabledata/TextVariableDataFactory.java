/*
 * Stores text strings keyed by row index and turns a row's string into an annotation using the
 * factory's text properties. Blank or null text removes the row's entry instead of storing it.
 * setProperties stores a new TextAnnotationProperties built from its argument rather than the
 * argument itself. getCopy goes through the copy constructor, which copies each map entry and the
 * properties.
 */
package onyx.core.source.variabledata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.controls.dialogs.FontDialog;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Resolution;

public class TextVariableDataFactory implements IVariableDataFactory {
	private HashMap<Integer, String> stringData = new HashMap<Integer, String>();
	private TextAnnotationProperties properties = new TextAnnotationProperties();
	
	public TextVariableDataFactory(){
		
	}
	
	public TextVariableDataFactory(TextAnnotationProperties props){
		this();
		setProperties(props);
	}
	
	public TextVariableDataFactory(TextVariableDataFactory factory){
		this();
		for(int index : factory.getVariableIndexes()){
			stringData.put(index, factory.getVariableData(index));
		}
		setProperties(factory.properties);
	}
	
	@Override
	public IVariableDataFactory getCopy() {
		return new TextVariableDataFactory(this);
	}

	@Override
	public Collection<Annotation> getAnnotations(int row, Resolution res, boolean flag) {
		Collection<Annotation> annotations = new LinkedList<Annotation>();
		
		
		// A row without stored text yields an empty collection, never null; otherwise the
		// collection holds exactly one annotation.
		if(stringData != null && stringData.containsKey(row)){
			annotations.add(properties.getAnnotation(stringData.get(row), res));
			return annotations;
		}
		
		return annotations;
	}

	public void setProperties(TextAnnotationProperties p){
		// A null argument is ignored, so the current properties stay in place.
		if(p != null) properties = new TextAnnotationProperties(p);
	}
	
	public TextAnnotationProperties getProperties(){
		return properties;
	}
	
	public boolean configureProperties(int row){
		String dataText = null;
		// A row with no stored text leaves the dialog's sample text null.
		if(stringData != null && stringData.containsKey(row)){
			dataText = stringData.get(row);
		}
		
        FontDialog fontDialog = new FontDialog(OnyxApp.getOwningFrame(), properties);
        fontDialog.setSampleText(dataText);
        
        ((BasicDialog) fontDialog).setVisible(true);
        
        // The dialog is shown before this line, and its OK state decides the result returned to
        // the caller.
        return fontDialog.okPressed();
	}
	
	public void setVariableData(int index, String data){
		// Negative indexes are ignored without error.
		if(index < 0) return;
		
		// Null or empty text deletes any existing entry for the index rather than storing a blank
		// string.
		if(data == null || data.length() < 1){
			stringData.remove(index);
		}else{
			stringData.put(index, data);
		}
	}
	
	public void removeVariableData(int index){
		stringData.remove(index);
	}
	
	public String getVariableData(int i){
		String out = stringData.get(i);
		// An index with no entry returns the value of AboutTab.A_B_C_D("") instead of null.
		if(out == null){
			out = AboutTab.A_B_C_D("");
		}
		return out;
	}
	
	public int[] getVariableIndexes() {
		int[] out = new int[stringData.size()];
		Iterator<Integer> iterator = stringData.keySet().iterator();
		// The loop runs once per map entry, so the iterator is never advanced past its last key;
		// array order follows HashMap key order and is not sorted.
		for(int x = 0;x < stringData.size();x++){
			out[x] = iterator.next();
		}
		return out;
	}
	
	public Type getType(){
		return Type.text;
	}
	public void copyVariableData(IVariableDataFactory factory) {
		int[] indexes = factory.getVariableIndexes();
		// Each entry goes through setVariableData, so the source's negative indexes are skipped
		// and its blank strings remove entries; indexes missing from the source keep their current
		// text.
		for(int index : indexes){
			setVariableData(index, factory.getVariableData(index));
		}
	}

}
