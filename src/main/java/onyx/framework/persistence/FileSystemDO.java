/*
 * Backs a data object with one file in the file system. The name is the file's name, and both
 * stream methods open that file, creating it and, if needed, its parent directories when it is
 * missing.
 */
package onyx.framework.persistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Listener;

/**
 * Classe che implementa l'interfaccia IDataObject. In particolare tale classe ha riferimento ad un file nel file-system.
 */
public class FileSystemDO implements IDataObject{

    /**
     * The file that both streams read and write, set once at construction.
     */
    private final File root;


    /**
     * Costruisce un FileSystemDO con una specifica root.
     * @param root File
     */
    public FileSystemDO(File root) {
        this.root = root;
    }


    @Override
    public String getName() {
        return this.root.getName();
    }


    @Override
    public InputStream getInputStream() throws IOException {
        // A missing file is created empty before it is opened, so reading a file that does not
        // exist yet gives an empty stream rather than an error.
        if (this.root.exists())
            return new FileInputStream(root);
        else{
            try{
                this.root.createNewFile();
                return new FileInputStream(this.root);
            }
            catch (IOException ioe){
                // createNewFile throws IOException when the parent directory is missing. The
                // parent directories are then made and creation is retried once; a false from
                // mkdirs ends in an IOException instead.
                File file = new File(this.root.getParent());
                if (!file.mkdirs())
                    throw new IOException(Listener.A_B_C_D(""));
                else{
                    this.root.createNewFile();
                    return new FileInputStream(this.root);
                }
            }
        }
    }


    @Override
    public OutputStream getOutputStream() throws IOException {
        // FileOutputStream opened on an existing file truncates it, so each store replaces the
        // whole content.
        if (this.root.exists())
            return new FileOutputStream(root);
        else {
            try{
                this.root.createNewFile();
                return new FileOutputStream(this.root);
            }catch (IOException ioe){
                File file = new File(this.root.getParent());
                if (!file.mkdirs())
                    throw new IOException(Listener.A_B_C_D(""));
                    else{
                        this.root.createNewFile();
                        return new FileOutputStream(this.root);
                      }
            }
        }
    }


    public File getFile() {
        return this.root;
    }
}
