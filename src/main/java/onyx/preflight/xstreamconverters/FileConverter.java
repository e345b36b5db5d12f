package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import onyx.preflight.PreflightApp$1;

/**
 * A converter for serializing File instances.
 *
 * The path is URL-encoded when written and decoded when read, so that
 * characters not supported by the system's default character set do not
 * end up in the XML written by XStream.
 */
public class FileConverter implements Converter {

    @Override
    public void marshal(Object lObject, HierarchicalStreamWriter nWriter, MarshallingContext nContext) {
        String lPath = ((File)lObject).getPath();
        try{
            lPath =  URLEncoder.encode(lPath, PreflightApp$1.A_B_C_D(""));
        }
        catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        nWriter.setValue(lPath);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader nReader, UnmarshallingContext nContext) {
        String lPath = nReader.getValue();
        if(lPath !=null){
            try{
                lPath =  URLDecoder.decode(lPath, PreflightApp$1.A_B_C_D(""));
            }
            catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
            return new File(lPath);
        }

        return null;
    }

    @Override
    public boolean canConvert(Class lClass) {
        return lClass.equals(File.class);
    }

}
