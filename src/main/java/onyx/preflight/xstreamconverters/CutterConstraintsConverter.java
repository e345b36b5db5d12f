/*
 * Serializes any CutterConstraints subtype with XStream. Marshal wraps the object in a node named
 * after CutterConstraints' simple class name and hands the object to the context to write.
 * Unmarshal creates an instance of the class given to the constructor and lets the context fill
 * it.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import onyx.core.cutter.CutterConstraints;
import onyx.framework.utils.ErrorLog;

/**
 * A converter for serializing instances of classes derived from
 * <code>CutterConstraints</code>.
 *
 */
public class CutterConstraintsConverter implements Converter{
    /**
     * <code>CutterConstraints</code> subclass that is instantiated when
     * unmarshalling.
     */
    private Class instanceClass;

    /**
     * nInstClass fixes which subclass unmarshal creates. If it is null, unmarshal returns null.
     */
    public CutterConstraintsConverter(Class nInstClass){
        instanceClass = nInstClass;
    }

    @Override
    public void marshal(Object lObject, HierarchicalStreamWriter nWriter, MarshallingContext nContext) {
        nWriter.startNode(CutterConstraints.class.getSimpleName());
        nContext.convertAnother(lObject);
        nWriter.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader nReader, UnmarshallingContext nContext) {
        CutterConstraints lConstraints = null;
        if(instanceClass != null){
            try {
                // newInstance needs an accessible no-argument constructor. Any exception from it
                // or from the conversion is logged through ErrorLog, and null is returned.
                lConstraints = (CutterConstraints)nContext.convertAnother(instanceClass.newInstance(), instanceClass);
            } catch (Exception ex) {
                ErrorLog.getInstance().logError(ex.getMessage());
            }
        }

        return lConstraints;
    }

    @Override
    public boolean canConvert(Class lClass) {
        // Returns false for null and true for CutterConstraints and any of its subclasses.
        return (lClass != null && CutterConstraints.class.isAssignableFrom(lClass));
    }

}
