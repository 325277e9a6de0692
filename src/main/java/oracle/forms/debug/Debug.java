package oracle.forms.debug;

/**
 *  Debugging flags and assertion helpers.
 */
public class Debug extends RuntimeException {

//
// -- Compilation Knobs --
//

    public static final boolean    DEBUG                    = false;
    /**
     * These knobs are static final boolean constants, so their values are inlined into the classes
     * that read them. Changing one means recompiling those readers too.
     */
    public static final boolean    DEBUG_TRACE_MESSAGES     = false;
    public static final boolean    DEBUG_NETWORK_LOOPBACK   = false;
    public static final boolean    DEBUG_TRACE_INSTANTIATION= false;
    public static final boolean    DEBUG_TRACE_HACKS        = false;
    public static final boolean    DEBUG_RUN_TEST           = false;
    public static final boolean    DEBUG_LIST_PROPERIES_KEY = true;

    public static final boolean    DEBUG_HTTP               = false;

    public static final boolean    DEBUG_CORBA              = false;
    public static final boolean    DEBUG_CORBA_PERF         = false;

    public static final boolean    DEBUG_IE                 = true;
// -- end knobs --


    private Debug() {
    }

    private Debug(String s) {
        super(s);
    }

    /**
     * Throws Debug, an unchecked exception carrying msg, only when condition is false, so callers
     * need no throws clause or catch.
     */
    public static void ensure(boolean condition, String msg) throws Debug {
        if (!condition)
            ensure(msg);
    }

    public static void ensure(String msg) throws Debug {
        throw new Debug(msg);
    }
}
