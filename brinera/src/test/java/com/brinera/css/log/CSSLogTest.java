/*
 * Checks that CSSLog.log turns a message code into its bundle text, publishes it at the level tied
 * to that code, and records the level in the caller's context map. A handler added to the named
 * logger collects every published record, and it is removed in finally so it never outlives the
 * test.
 */
package com.brinera.css.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.junit.Test;

public class CSSLogTest {

    @Test
    public void logWritesTheBundleMessageAtItsTypeLevel() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        };
        Map<String, String> context = new HashMap<String, String>();
        // Called only for its effect; the returned value is ignored.
        CSSLog.isDebugEnabled();
        Logger logger = Logger.getLogger("oracle.EPMCSS.CSS");
        logger.addHandler(handler);
        try {
            CSSLog.log(context, "Test", "start", "EPMCSS-00016", "Native Directory");
        } finally {
            logger.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        // The formatted text is the bundle pattern filled with the argument Native Directory.
        assertEquals("Initialize: configuration error (provider name Native Directory)",
                new SimpleFormatter().formatMessage(records.get(0)));
        // The level name is also written into the context under LOG_LEVEL.
        assertEquals("SEVERE", context.get("LOG_LEVEL"));
    }
}
