package onyx.framework.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interfaccia IDataObject che definisce i minimi fondamenti di un oggetto riferito al data tree.
 */
public interface IDataObject {

    /**
     * Restituisce il nome di riferimento dell'oggetto. Ad esempio se l'oggetto nel file-system
     * rappresenta un file il nome e' il nome del file.
     * @return String
     */
    String getName();


    /**
     * Restituisce un gestore di streams di input per eseguire la lettura dei dati dall'oggetto data tree implementato.
     * @return InputStream
     * @throws IOException
     */
    InputStream getInputStream() throws IOException;


    /**
     * Restituisce un gestore di streams di output per eseguire la scrittura dei dati all'oggetto data tree implementato.
     * @return OutputStream
     * @throws IOException
     */
    OutputStream getOutputStream() throws IOException;
}
