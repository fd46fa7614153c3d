/*
 * Abstract sink that a GKLogger writes to once it is set through setOutput. Subclasses implement
 * initalize, which setOutput calls, and both write methods; output and mode are only stored here
 * for subclasses to read.
 */
package it.gk.core.logger;

public abstract class GKOutputManager
{
    private OUTPUT output = OUTPUT.CONSOLE;

    private MODE mode = MODE.OVERWRITE;

    public void setOutput(OUTPUT output)
    {
        this.output = output;
    }

    public OUTPUT getOutput()
    {
        return this.output;
    }

    public MODE getMode()
    {
        return mode;
    }

    public void setMode(MODE mode)
    {
        this.mode = mode;
    }
   
    public abstract void initalize();

    public abstract void write(String msg);

    public abstract void write(String msg, Exception e);

    public static enum MODE
    {
          APPEND
        , OVERWRITE
    }
    
    public static enum OUTPUT
    {
          CONSOLE
        , FILE
        , MESSAGEMANAGER
    }
}
