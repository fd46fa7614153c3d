/*
 * Keeps a static registry of named loggers, one per id, and writes messages filtered by level
 * either to Android's Log or to an attached GKOutputManager. Callers get an instance through
 * getLogger, may set a level, a class filter and an output, then call debug, info, warning, error,
 * trace or deeptrace, and each of these goes through one of the two write methods. Each write
 * reads the calling class, method and line from the current thread's stack and drops the message
 * unless that text starts with the filter or the filter is unset. It then checks the level and
 * picks the sink.
 */
package it.gk.core.logger;

import android.util.Log;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.common.tools.jtEnv;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;

import java.io.Serializable;
import java.util.Hashtable;

public class GKLogger implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Id used when getLogger receives an empty id; a filter equal to this value also turns class
     * filtering off.
     */
    private static final String MAIN_LOGGER = "MAINLOGGER";

    /**
     * Shared by every getLogger call on any thread and keyed by logger id; entries are only added
     * here, so a logger lives as long as the class does.
     */
    private static Hashtable<String, GKLogger> htlogger = new Hashtable<String, GKLogger>();

    /**
     * Default INFO: ERROR, WARNING and INFO pass, while DEBUG, TRACE and DEEPTRACE are dropped
     * until setLevel raises it.
     */
    private TYPE logLevel = TYPE.INFO;

    private LOGGERTYPE logerType = LOGGERTYPE.USER;

    /**
     * While null, write sends output to android.util.Log; once set through setOutput, output goes
     * to the manager instead.
     */
    private GKOutputManager outputManager = null;

    /**
     * Prefix tested against the "class - method(line)" text of the caller; a value that
     * jtstring.Empty reports empty, or MAIN_LOGGER, lets every message through.
     */
    private String filterClass = null;

    private String description = "";

    private String id = "";

    /**
     * Constructor
     *
     */
    private GKLogger()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param id
     */
    private GKLogger(String id)
    {
        super();
        this.id = id;
    }
    
    /**
     * Constructor
     *
     * @param id
     * @param logerType
     */
    private GKLogger(String id, LOGGERTYPE logerType)
    {
        super();
        this.id = id;
        this.logerType = logerType;
    }

    public String getId()
    {
        return this.id;
    }

    /**
     * A logger created by this call gets type USER.
     */
    public static GKLogger getLogger(String idClass)
    {
    	return getLogger(idClass, LOGGERTYPE.USER);
    }

    /**
     * Returns the registered logger for idClass, creating and registering one on first use.
     * logerType only applies at creation, so getLogger("a", ADMINISTRATOR) after getLogger("a")
     * still returns the same USER logger unless setLogerType is called.
     */
    public static GKLogger getLogger(String idClass, LOGGERTYPE logerType)
    {
        GKLogger logger = null;

        // An empty id maps to the main logger, so getLogger("") and getLogger() return the same
        // instance.
        if (jtstring.Empty(idClass))
        {
            idClass = MAIN_LOGGER;
        }

        if (htlogger.containsKey(idClass))
        {
            logger = htlogger.get(idClass);
        }
        else
        {
            logger = new GKLogger(idClass, logerType);
            htlogger.put(idClass, logger);
        }
        return logger;
    }


    public LOGGERTYPE getLogerType()
    {
        return logerType;
    }

    public void setLogerType(LOGGERTYPE logerType)
    {
        this.logerType = logerType;
    }

    public static GKLogger getLogger()
    {
        return getLogger(MAIN_LOGGER);
    }

    /**
     * Returns the registry itself rather than a copy, so changes made by the caller affect later
     * getLogger lookups.
     */
    public static Hashtable<String, GKLogger> getLoggers()
    {
        return htlogger;
    }

    public String getFilterClass()
    {
        return filterClass;
    }

    /**
     * Takes a prefix of the fully qualified caller class name, e.g. "it.gk.core" lets through
     * every caller whose class name starts that way.
     */
    public void setFilterClasse(String filterClass)
    {
        this.filterClass = filterClass;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Calls initalize on the new manager before returning, so the argument must not be null; from
     * then on write stops using android.util.Log.
     */
    public void setOutput(GKOutputManager outputManager)
    {
        this.outputManager = outputManager;
        outputManager.initalize();
    }

    public GKOutputManager getOutput()
    {
        return this.outputManager;
    }

    public void setLevel(TYPE logLevel)
    {
        this.logLevel = logLevel;
    }

    public TYPE getLevel()
    {
        return this.logLevel;
    }

    /**
     * Expects the exact constant name, matched case-sensitively by Enum.valueOf, e.g. "TRACE".
     */
    public void setLevel(String logLevel)
    {
        TYPE type = TYPE.valueOf(logLevel);
        if (type == null)
            type = TYPE.INFO;

        this.logLevel = type;
    }

    /**
     * Each isX check passes when the configured level's ordinal is at or above X's; with level
     * DEBUG (3), isInfo is true (3 >= 2) and isTrace is false (3 < 4).
     */
    public boolean isDebug()
    {
        return (logLevel.ordinal() >= TYPE.DEBUG.ordinal());
    }

    public boolean isInfo()
    {
        return (logLevel.ordinal() >= TYPE.INFO.ordinal());
    }

    public boolean isWarning()
    {
        return (logLevel.ordinal() >= TYPE.WARNING.ordinal());
    }

    public boolean isTrace()
    {
        return (logLevel.ordinal() >= TYPE.TRACE.ordinal());
    }

    public boolean isDeepTrace()
    {
        return (logLevel.ordinal() >= TYPE.DEEPTRACE.ordinal());
    }

    /**
     * ERROR has ordinal 0, so this is true at every level.
     */
    public boolean isError()
    {
        return (logLevel.ordinal() >= TYPE.ERROR.ordinal());
    }

    // Index of the stack frame right after the first frame named "method" (the caller of that method).
    private int findMethod(String method)
    {
        // Stays 0 when no frame has that name, so 1 is returned in that case.
        int pos = 0;
        // This trace is taken inside findMethod, so it holds one frame more than a trace its
        // caller takes; in the caller's own trace the returned index falls two frames past the
        // matched frame.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        // Scans from the innermost frame outward, so the nearest frame with that name wins.
        for (int i = 0; i < ste.length; i++)
        {
            if (ste[i].getMethodName().equals(method))
            {
                pos = i;
                break;
            }
        }
        return pos + 1;
    }

    private int getLineNumber(String method)
    {
        return Thread.currentThread().getStackTrace()[findMethod(method)].getLineNumber();
    }

    private int getSourceLineNumber()
    {
        // The last element is the outermost frame of the thread, where it began running, not the
        // code that logged.
        int size = Thread.currentThread().getStackTrace().length - 1;
        return Thread.currentThread().getStackTrace()[size].getLineNumber();
    }

    private String getDebugInfo(String method)
    {
    	// Called with "write", findMethod matches GKLogger.write, and because of its extra frame
    	// the index here lands two frames below write: on the code that called debug, info, error
    	// and so on. A direct call to write reports that caller's caller.
    	StackTraceElement ste = Thread.currentThread().getStackTrace()[findMethod(method)];
    	
        if (ste == null)
        {
            return "";
        }
        // Gives text such as "com.x.Foo - run(42)", which write tests against the filter prefix.
        return "" + ste.getClassName() + " - " + ste.getMethodName() + "(" + ste.getLineNumber() + ")";
    }

    private String getSourceMethodName()
    {
        int size = Thread.currentThread().getStackTrace().length - 1;
        return Thread.currentThread().getStackTrace()[size].getMethodName();
    }

    private String getClassName(String method)
    {
        return Thread.currentThread().getStackTrace()[findMethod(method)].getClassName();
    }

    private String getMethodName(String method)
    {
        return Thread.currentThread().getStackTrace()[findMethod(method)].getMethodName();
    }

    public static StringBuffer getStackTrace(Object object)
    {
        StringBuffer buff = new StringBuffer();
        
        StackTraceElement[] ste = null;
        
        if (object == null)
        {
        	ste = Thread.currentThread().getStackTrace();
        }
        else
        {
        	ste = Thread.currentThread().getStackTrace();
        }

        buff.append("StackTrace: \n");

        
        // Starts at 2 to leave out the two innermost frames, which come from taking the trace
        // rather than from the caller's code.
        for (int i = 2; i < ste.length; i++)
        {
            // One line per frame: file, class, method and line number separated by spaces.
            buff.append(ste[i].getFileName() + " " + ste[i].getClassName() + " " + ste[i].getMethodName() + " " + ste[i].getLineNumber() + "\n");
        }
        return buff;
    }

    public void debug(Object oo, String msg)
    {
        write(TYPE.DEBUG, oo, msg);
    }

    public void debug(Object oo, GKMessage msg)
    {
        // Flattens the message into its from, to and body before the usual DEBUG path; a null msg
        // throws NullPointerException here.
        String mm = "from: " + msg.getFrom() + " to: " + msg.getTo() + " " + msg.getBody();
        write(TYPE.DEBUG, oo, mm);
    }

    public void debug(Object oo, String msg, Exception e)
    {
        write(TYPE.DEBUG, oo, msg, e);
    }

    public void info(Object oo, String msg)
    {
        write(TYPE.INFO, oo, msg);
    }

    public void warning(Object oo, String msg)
    {
        write(TYPE.WARNING, oo, msg);
    }

    public void warning(Object oo, String msg, Exception e)
    {
        write(TYPE.WARNING, oo, msg, e);
    }

    public void error(Object oo, String msg)
    {
        write(TYPE.ERROR, oo, msg);
    }

    public void error(Object oo, String msg, Exception e)
    {
        write(TYPE.ERROR, oo, msg, e);
    }

    public void error(Object oo, Exception e)
    {
        // Passes an empty message, so only the exception carries detail.
        write(TYPE.ERROR, oo, "", e);
    }

    public void trace(Object oo, String msg, Exception e)
    {
        write(TYPE.TRACE, oo, msg, e);
    }

    public void trace(Object oo, String msg)
    {
        write(TYPE.TRACE, oo, msg);
    }

    public void deeptrace(Object oo, String msg, Exception e)
    {
        write(TYPE.DEEPTRACE, oo, msg, e);
    }

    public void deeptrace(Object oo, String msg)
    {
        write(TYPE.DEEPTRACE, oo, msg);
    }

    /**
     * Consente di scrivere il messaggio in base al parametro type.
     *
     * @param type è il tipo di logger
     * @param oo è oggetto che ha prodotto il logger
     * @param msg è il messaggio 
     * @see GKLogger#TYPE
     * @see GKLogger#debug(Object, String)
     * @see GKLogger#info(Object, String)
     * @see GKLogger#warning(Object, String)
     * @see GKLogger#warning(Object, String, Exception)
     * @see GKLogger#error(Object, String)
     * @see GKLogger#error(Object, String, Exception)
     * @see GKLogger#error(Object, Exception)
     * @see GKLogger#trace(Object, String, Exception)
     * @see GKLogger#trace(Object, String)
     * @see GKLogger#deeptrace(Object, String, Exception)
     * @see GKLogger#deeptrace(Object, String)
     */
    public void write(TYPE type, Object oo, String msg)
    {
        // Has to be computed directly inside write: the frame offset assumes exactly one wrapper
        // (debug, info, ...) sits between write and the code being reported.
        String debinfo = this.getDebugInfo("write");
        // The filter is checked before any level check; e.g. with filter "it.gk.ui", a call from
        // it.gk.net.Client is dropped whatever its type.
        if (jtstring.Empty(getFilterClass()) || getFilterClass().equals(MAIN_LOGGER) || debinfo.startsWith(getFilterClass()))
        {
        	// Without an output manager the built prefix becomes the Log tag and msg the Log
        	// message; DEBUG lines also carry the thread's outermost method and line.
        	if(outputManager == null)
        	{
	            // At most one branch runs: the one matching type, and only if the level lets that
	            // type through; e.g. at level WARNING an info call writes nothing.
	            if (type.equals(TYPE.DEBUG) && isDebug())
	            {
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - source [" + getSourceMethodName() + " (" + getSourceLineNumber() + ")] - ", msg);
	            }
	            else if (type.equals(TYPE.INFO) && isInfo())
	            {
	            	Log.i(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg);
	            }
	            else if (type.equals(TYPE.ERROR) && isError())
	            {
	            	Log.e(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg);
	            }
	            else if (type.equals(TYPE.WARNING) && isWarning())
	            {
	            	Log.w(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg);
	            }
	            else if (type.equals(TYPE.TRACE) && isTrace())
	            {
	            	// TRACE and DEEPTRACE are sent at Android's debug priority, as DEBUG is.
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg);
	            }
	            else if (type.equals(TYPE.DEEPTRACE) && isDeepTrace())
	            {
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg);
	            }
        	}
        	else
        	{
        		// With a manager set, errors are also echoed as a framed block on standard error,
        		// but only when jtEnv.isUnderEclipse is true; this happens before the level check
        		// and does not depend on it.
        		if (type.equals(TYPE.ERROR) && jtEnv.isUnderEclipse())
        		{
        			System.err.println(jtstring.Replicate("-", 80));
        			System.err.println("id     : " + id);
        			System.err.println("type   : " + type.name());
        			System.err.println("object : " + oo);
        			System.err.println("message: " + msg);
        			System.err.println(jtstring.Replicate("-", 80));
        		}
        		
	            if (type.equals(TYPE.DEBUG) && isDebug())
	            {
	            	// Here the prefix and the message are joined into one string for the manager.
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - source [" + getSourceMethodName() + " (" + getSourceLineNumber() + ")] - " + msg);
	            }
	            else if (type.equals(TYPE.INFO) && isInfo())
	            {
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg);
	            }
	            else if (type.equals(TYPE.ERROR) && isError())
	            {
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg);
	            }
	            else if (type.equals(TYPE.WARNING) && isWarning())
	            {
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg);
	            }
	            else if (type.equals(TYPE.TRACE) && isTrace())
	            {
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg);
	            }
	            else if (type.equals(TYPE.DEEPTRACE) && isDeepTrace())
	            {
	            	outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg);
	            }
        	}
        }
    }

    /**
     * Consente di scrivere il messaggio in base al parametro type con allegata l'eccezione.
     *
     * @param type è il tipo di logger
     * @param oo è oggetto che ha prodotto il logger
     * @param msg è il messaggio 
     * @param e l'eccezione
     * @see GKLogger#TYPE
     * @see GKLogger#debug(Object, String, Exception)
     * @see GKLogger#warning(Object, String, Exception)
     * @see GKLogger#error(Object, String, Exception)
     * @see GKLogger#error(Object, Exception)
     * @see GKLogger#trace(Object, String, Exception)
     * @see GKLogger#deeptrace(Object, String, Exception)
     */
    public void write(TYPE type, Object oo, String msg, Exception e)
    {
        // Uses the same frame offset as the three-argument write; the exception does not change
        // which frame is reported.
        String debinfo = this.getDebugInfo("write");
        if (jtstring.Empty(getFilterClass()) || getFilterClass().equals(MAIN_LOGGER) || debinfo.startsWith(getFilterClass()))
        {

        	if(outputManager == null)
        	{
	            if (type.equals(TYPE.DEBUG) && isDebug())
	            {
	            	// Android Log takes the exception as a separate argument, so Log appends its
	            	// stack instead of it being joined into msg.
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " source [" + getSourceMethodName() + " (" + getSourceLineNumber() + ")] - ", msg, e);
	            }
	            else if (type.equals(TYPE.INFO) && isInfo())
	            {
	            	Log.i(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg, e);
	            }
	            else if (type.equals(TYPE.ERROR) && isError())
	            {
	            	Log.e(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg, e);
	            }
	            else if (type.equals(TYPE.WARNING) && isWarning())
	            {
	            	Log.w(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg, e);
	            }
	            else if (type.equals(TYPE.TRACE) && isTrace())
	            {
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg, e);
	            }
	            else if (type.equals(TYPE.DEEPTRACE) && isDeepTrace())
	            {
	            	Log.d(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - ", msg, e);
	            }
        	}
        	else
        	{
        		// Unlike the three-argument write, this block is printed for every ERROR, without
        		// the jtEnv check, and includes the exception's stack trace.
        		if (type.equals(TYPE.ERROR))
        		{
        			System.err.println(jtstring.Replicate("-", 80));
        			System.err.println("id     : " + id);
        			System.err.println("type   : " + type.name());
        			System.err.println("object : " + oo);
        			System.err.println("message: " + msg);
        			e.printStackTrace();
        			System.err.println(jtstring.Replicate("-", 80));
        		}
        		
	            if (type.equals(TYPE.DEBUG) && isDebug())
	            {
	                // The exception is passed to the manager separately, leaving how it is
	                // rendered to the GKOutputManager subclass.
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " source [" + getSourceMethodName() + " (" + getSourceLineNumber() + ")] - " + msg, e);
	            }
	            else if (type.equals(TYPE.INFO) && isInfo())
	            {
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg, e);
	            }
	            else if (type.equals(TYPE.ERROR) && isError())
	            {
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg, e);
	            }
	            else if (type.equals(TYPE.WARNING) && isWarning())
	            {
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg, e);
	            }
	            else if (type.equals(TYPE.TRACE) && isTrace())
	            {
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg, e);
	            }
	            else if (type.equals(TYPE.DEEPTRACE) && isDeepTrace())
	            {
	                outputManager.write(jtdate.TimeDateS(0) + " " + jtdate.TimeDateS(5) + " : " + type + " - " + debinfo + " - " + msg, e);
	            }
        	}
        }
    }

    /**
     * Only stored and returned by this class; it plays no part in filtering or output here.
     */
    public static enum LOGGERTYPE
    {
    	  USER
        , ADMINISTRATOR
    }

    /**
     * Enumeratore usato per definire il tipo di logger
     */
    public static enum TYPE
    {
    	  /**
    	   * Declaration order sets verbosity: the isX checks compare ordinals, so reordering these
    	   * constants changes which messages pass.
    	   */
    	  ERROR         /*!< Errori */
        , WARNING       /*!< Warning */
        , INFO          /*!< Informazioni */
        , DEBUG         /*!< Debug */
        , TRACE         /*!< Scrive per metodo */
        , DEEPTRACE     /*!< Scrive per metodo */
    }
}
