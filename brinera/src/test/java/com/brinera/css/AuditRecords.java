package com.brinera.css;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: collects the audit lines (audit.SecurityAuditRecord.doAudit) that CSSLog writes
 * while it is open.
 */
public final class AuditRecords extends Handler implements AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger("oracle.EPMCSS.CSS");

    private final List<String> lines = new ArrayList<String>();

    public static AuditRecords open() {
        AuditRecords records = new AuditRecords();
        LOGGER.addHandler(records);
        return records;
    }

    /** The audit lines written so far that contain the given text. */
    public synchronized List<String> containing(String text) {
        List<String> found = new ArrayList<String>();
        for (String line : lines) {
            if (line.contains(text)) {
                found.add(line);
            }
        }
        return found;
    }

    public synchronized void publish(LogRecord record) {
        if (record.getMessage() != null && record.getMessage().startsWith("Audit:")) {
            lines.add(record.getMessage());
        }
    }

    public void flush() {
    }

    public void close() {
        LOGGER.removeHandler(this);
    }
}
