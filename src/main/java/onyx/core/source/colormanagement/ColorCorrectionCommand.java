package onyx.core.source.colormanagement;

//class for the storage of the editing commands

public class ColorCorrectionCommand
{
    private int mode;
    private int type;
    private int step;
    
    ColorCorrectionCommand(int mode, int type, int step)
    {
        this.mode = mode;
        this.type = type;
        this.step = step;
    }
    
    public int getMode()
    {
        return mode;
    }
    
    public int getType()
    {
        return type;
    }
    
    public int getStep()
    {
        return step;
    }
    
    //check if commands' type and mode are equal
    public boolean commandsAreEqual(ColorCorrectionCommand command2)
    {
        if((type == command2.type) && (mode == command2.mode))
        {
            return true;
        }
        
        return false;
    }
}
