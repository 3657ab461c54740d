package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Appends tagged lines to a single file. All methods share the class lock, so writes do not
 * interleave.
 */
public final class Logger2 {
    public static String logTag = "";
    public static String logFileName = "";
    public static String toLogDir = "";

    /**
     * Set up where and how to output log message.
     * <p/>
     * Log output:
     * <p/>
     * tag, message
     *
     * @param logDir  the name of the directory to log to
     * @param logFile the name of the file to log to
     * @param tagName the message prefix
     */
    public synchronized static void configure(String logDir, String logFile, String tagName) {
        toLogDir = logDir;
        logFileName = logFile;
        logTag = tagName;
    }

    public static synchronized void log(String msg) {
        List<String> list = new ArrayList<String>();
        list.add(msg);
        writeEntries(list);
    }

    public static synchronized void logThrowable(Throwable throwable) {
        List<String> list = new ArrayList<String>();
        String msg = "";
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printer = new PrintWriter(writer);
            throwable.printStackTrace(printer);
            msg = writer.toString();
        }
        list.add(msg);
        writeEntries(list);
    }

    /**
     * Write a list of string out. Caller is responsible to check arguments.
     *
     * @param entries - the list of entries to write to the log.
     */
    public static synchronized void writeEntries(List<String> entries) {

        // Writing is skipped until both the file name and the tag are configured.
        if (ReportUtil.a(logFileName)
                || ReportUtil.a(logTag)) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // Log prefix and actual message in order
        buffer.append(logTag);
        for (String msg : entries) {
            // Entries follow the tag separated by ", ", so one call writes one line, for example
            // "tag, a, b".
            buffer.append(", " + msg);
        }
        buffer.append("\n");
        FileWriter writer = null;
        try {
            File dir = new File(toLogDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(toLogDir, logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            long length = file.length();
            // append while the file stays within 50 KB, otherwise start it over
            if (length + buffer.length() <= 50 * 1024) {
                writer = new FileWriter(file, true);
            } else {
                writer = new FileWriter(file);
            }
            writer.write(buffer.toString());
            writer.flush();
            // The writer is not closed if write throws; the exception is swallowed.
            writer.close();
        } catch (Exception exception) {

        }
    }
}
