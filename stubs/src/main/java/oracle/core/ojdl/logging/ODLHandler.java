package oracle.core.ojdl.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Stand-in for the outside log handler oracle.core.ojdl.logging.ODLHandler, which common.CSSLogger
 * looks for among a logger's handlers: a size-limited, rotating log file.
 */
public class ODLHandler extends FileHandler {

    /**
     * @param path the log file; its directory is created when missing
     * @param maxFileSize bytes per file (0 for no limit)
     * @param maxLogSize bytes of all files together, which sets how many files are kept
     */
    public ODLHandler(String path, int maxFileSize, long maxLogSize) throws IOException {
        super(prepare(path), maxFileSize, maxFileSize > 0 ? (int) Math.max(1, maxLogSize / maxFileSize) : 1, true);
        setFormatter(new SimpleFormatter());
    }

    private static String prepare(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // the file handler reads '%' as the start of a pattern item
        return path.replace("%", "%%");
    }
}
