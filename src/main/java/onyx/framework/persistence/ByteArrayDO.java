package onyx.framework.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Listener;

/**
 * Classe che permette il contenimento di byte.
 */
public class ByteArrayDO implements IDataObject{

    private ByteArrayOutputStream outputStream;
    private ByteArrayInputStream inputStream;

    /**
     * Costruisce un oggetto di tipo DataObject permettendo l'inserimento di soli byte.
     */
    public ByteArrayDO(){
        this.outputStream = new ByteArrayOutputStream();
        this.inputStream = null;
    }

    /**
     * Costruisce un oggetto di tipo DataObject con un array di byte.
     */
    public ByteArrayDO(byte[] array){
        this.outputStream = null;
        this.inputStream = new ByteArrayInputStream(array);
    }


    @Override
    public String getName() {
        return Listener.A_B_C_D("");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!(inputStream == null))
           return this.inputStream;
        else
            throw new IOException(Listener.A_B_C_D(""));
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if(!(outputStream == null))
            return this.outputStream;
        else
            throw new IOException(Listener.A_B_C_D(""));
    }

    public byte[] getByteArray() {
        return outputStream.toByteArray();
    }

}
