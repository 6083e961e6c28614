package oracle.core.ojdl.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the outside logger factory oracle.core.ojdl.logging.ODLLogger that common.CSSLogger
 * calls: the named java.util.logging logger, as LoggingConfiguration set it up.
 */
public class ODLLogger {

    private ODLLogger() {
    }

    public static Logger getODLLogger(String name) {
        return Logger.getLogger(name);
    }
}
