package onyx.framework.persistence;

/**
 * Eccezione lanciata quando un DataTree non puo' essere letto.
 */
public class InvalidDataTree extends Exception{

    public InvalidDataTree(){
        super();
    }

    public InvalidDataTree(String message){
        super(message);
    }
}
