/*
 * Static entry point for analytics reporting. init stores the application context and sets up an
 * optional external agent loaded by reflection; if AgentConfig.enabled is set, it also starts a
 * shared Dispatcher and a WorkerThread. Each report method checks the enabled flag and creates the
 * dispatcher if it is missing. It then wraps its input in an EventRecord, TypedRecord or
 * LogUploadRecord and passes it to dispatcher.add. Location reports and log uploads are
 * rate-limited by comparing the current time with last-run timestamps kept in static fields, and
 * page and channel state is written into AgentConfig's static fields.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AnalyticsAgent {
    public static WorkerThread worker;

    /**
     * Set by init and read by initExternalAgent, restartWorker and the periodic methods, so init
     * must run before any of them.
     */
    public static Context appContext;

    /**
     * Minimum gap between location reports in milliseconds: 1000*60*15 = 900000, i.e. 15 minutes.
     */
    public static long reportLocInterval = 1000 * 60 * 15;
    /**
     * Zero until the first location report; reportLocRequest treats zero as never reported and
     * skips the interval check.
     */
    public static long lastReportLocMillis;
    public static boolean reportLocEnabled = true;
    /**
     * Minimum gap between log uploads, also 900000 ms.
     */
    public static long uploadLogInterval = 1000 * 60 * 15;
    public static long lastUploadLogMillis;
    public static ExternalAgent externalAgent;

    /**
     * Stores page identity in AgentConfig and, when an external agent is loaded, forwards the page
     * name and passes refPageId to it as the channel.
     */
    public static void updatePageInfo(String pageId, String pageName, String refPageId) {
        AgentConfig.pageId = pageId;
        AgentConfig.pageName = pageName;
        if (externalAgent != null) {
            externalAgent.setPageName(pageName);
            externalAgent.setChannel(refPageId);
        }
    }

    public static void setCurrentPage(String newPage) {
        // The old current page is copied into previousPage before being overwritten, so the pair
        // holds the last transition.
        AgentConfig.previousPage = AgentConfig.currentPage;
        AgentConfig.currentPage = newPage;
    }

    public static void setChannel(String channl) {
        AgentConfig.channel = channl;
    }

    public static final Object lock = new Object();
    public static Dispatcher dispatcher;

    /**
     * Synchronized on the class so two concurrent restarts cannot both assign and start workers. A
     * live worker is only flagged and interrupted, and the method does not wait for it to end
     * before starting the replacement; throwables from that step are ignored.
     */
    public synchronized static void restartWorker() {
        if (worker != null && worker.getState() != Thread.State.TERMINATED) {
            try {
                worker.stopRequested = true;
                worker.interrupt();
            } catch (Throwable e) {
            }
        }
        worker = new WorkerThread();
        worker.start();
        SessionTracker.init(appContext);
    }

    /**
     * Double-checked creation: the outer null test avoids locking once a dispatcher exists, and
     * the inner test under lock stops two threads that both saw null from each creating one.
     */
    public static void initDispatcher() {
        if (dispatcher == null) {
            synchronized (lock) {
                if (dispatcher == null) {
                    dispatcher = new Dispatcher(appContext);
                    dispatcher.start();
                }
            }
        }
    }

    public static void init(Context context) {
        // The context must be stored first because initExternalAgent reads its package name; the
        // external agent is set up even when analytics is disabled.
        appContext = context;
        initExternalAgent();
        if (!AgentConfig.enabled) {
            return;
        }
        initDispatcher();
        AgentConfig.startTime = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss SSS");
        AgentConfig.init(context);
        restartWorker();

    }

    public static void reportLocRequest() {
        if (!AgentConfig.enabled) {
            return;
        }
        System.out.println("AnalyticsAgent reportLocRequest:enableReportLoc:" + reportLocEnabled + ";LAST_REPORT_LOC_MILLS:" + lastReportLocMillis + ";");
        if (!reportLocEnabled) {
            return;
        }
        long nowMillis = System.currentTimeMillis();
        // Allows one second of slack: with the default interval a call 899000 ms or more after the
        // last report proceeds, while one 898999 ms later returns.
        if (lastReportLocMillis != 0 && nowMillis - lastReportLocMillis < (reportLocInterval - 1000)) {
            return;
        }
        System.out.println("AnalyticsAgent reportLocRequest:reportLocRequest");
        initDispatcher();
        if (dispatcher != null) {
            EventRecord rec = new EventRecord(appContext, 0, "", "", LogModule.ONLOC, 0);
            dispatcher.add(rec);
        }
        // The timestamp advances even if no dispatcher was available, so a missed report is not
        // retried until the next interval.
        lastReportLocMillis = nowMillis;
    }

    public static void uploadLogs() {
        if (!AgentConfig.enabled) {
            return;
        }
        System.out.println("AnalyticsAgent uploadLogs:LAST_UPDATE_LOG_MILLS:" + lastUploadLogMillis + ";");
        long nowMillis = System.currentTimeMillis();
        // Unlike reportLocRequest there is no zero check, but lastUploadLogMillis starts at 0, so
        // the difference is the whole epoch time and the first call always proceeds.
        if (nowMillis - lastUploadLogMillis < (uploadLogInterval - 1000)) {
            return;
        }
        initDispatcher();
        if (dispatcher != null) {
            System.out.println("AnalyticsAgent uploadLogs:uploadLogs");
            int netType = NetworkUtil2.getNetworkType(appContext);
            // Network type 0 queues nothing; any nonzero type, including values other than 1 and
            // 2, queues a LogUploadRecord.
            if (netType != 0) {
                LogUploadRecord rec = new LogUploadRecord(appContext);
                dispatcher.add(rec);
            }
            // network type 1 uploads every module, type 2 everything but events
            switch (netType) {
                case 1:
                    TypedRecord rec = new TypedRecord(appContext, LogModule.EVENT, null);
                    dispatcher.add(rec);
                    TypedRecord rec1 = new TypedRecord(appContext, LogModule.EXCEPTION, null);
                    dispatcher.add(rec1);
                    TypedRecord rec2 = new TypedRecord(appContext, LogModule.ERROR, null);
                    dispatcher.add(rec2);
                    TypedRecord rec3 = new TypedRecord(appContext, LogModule.IMPORTANT, null);
                    dispatcher.add(rec3);
			    TypedRecord rec4 = new TypedRecord(appContext, LogModule.ONLOC, null);
                    dispatcher.add(rec4);
                    break;
                case 2:
                    TypedRecord rec5 = new TypedRecord(appContext, LogModule.EXCEPTION, null);
                    dispatcher.add(rec5);
                    TypedRecord rec6 = new TypedRecord(appContext, LogModule.ERROR, null);
                    dispatcher.add(rec6);
                    TypedRecord rec7 = new TypedRecord(appContext, LogModule.IMPORTANT, null);
                    dispatcher.add(rec7);
				    TypedRecord rec8 = new TypedRecord(appContext, LogModule.ONLOC, null);
                    dispatcher.add(rec8);
                    break;
            }
        }
        // Updated even when the network type was 0 and nothing was queued, so the next attempt
        // waits a full interval.
        lastUploadLogMillis = nowMillis;
    }

    /**
     * The external agent receives the event code before the enabled check, so it is notified even
     * when analytics is disabled.
     */
    public static void reportEvent(Context con, String eventCode, String eventValue, String eventId, long duration) {
        if (externalAgent != null) {
            externalAgent.onEvent(eventCode + "");
        }
        if (!AgentConfig.enabled) {
            return;
        }
        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            EventRecord rec = new EventRecord(con, eventCode, eventValue, eventId, LogModule.EVENT, duration);
            dispatcher.add(rec);
        }
    }

    /**
     * Same flow as reportEvent, but with an int code and a duration of 0.
     */
    public static void reportEventWithId(Context con, int eventCode, String eventValue, String eventId) {
        if (externalAgent != null) {
            externalAgent.onEvent(eventCode + "");
        }
        if (!AgentConfig.enabled) {
            return;
        }
        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            EventRecord rec = new EventRecord(con, eventCode, eventValue, eventId, LogModule.EVENT, 0);
            dispatcher.add(rec);
        }
    }

    public static void onEvent(Context con, int eventCode, String eventValue, String eventId) {
        reportEventWithId(con, eventCode, eventValue, eventId);
    }

    public static void reportException(Context con, Throwable e) {
        if (!AgentConfig.enabled) {
            return;
        }
        // The throwable's full stack trace is rendered into a string, so e must not be null.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String eventValue = result.toString();
        printWriter.close();

        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            // The trace is passed in the argument slot that reportEvent uses for eventId, with
            // code 0 and a null value.
            EventRecord rec = new EventRecord(con, 0, null, eventValue, LogModule.EXCEPTION, 0);
            dispatcher.add(rec);
        }
    }


    /**
     * Same as reportException except that the record is filed under LogModule.ERROR.
     */
    public static void reportError(Context con, Throwable e) {
        if (!AgentConfig.enabled) {
            return;
        }
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String eventValue = result.toString();
        printWriter.close();

        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            EventRecord rec = new EventRecord(con, 0, null, eventValue, LogModule.ERROR, 0);
            dispatcher.add(rec);
        }

    }

    public static void reportImportant(Context con, int eventCode, String eventValue) {
        if (!AgentConfig.enabled) {
            return;
        }
        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            // eventValue goes in the slot reportEvent uses for eventId, with null in the value
            // slot.
            EventRecord rec = new EventRecord(con, eventCode, null, eventValue, LogModule.IMPORTANT, 0);
            dispatcher.add(rec);
        }
    }

    /**
     * Queues a TypedRecord for the given module with a caller-supplied callback; uploadLogs queues
     * the same record type with a null callback.
     */
    public static void reportRecord(Context con, LogModule logModule, EventCallback callback) {
        if (!AgentConfig.enabled) {
            return;
        }
        if (dispatcher == null) {
            initDispatcher();
        }
        if (dispatcher != null) {
            TypedRecord rec = new TypedRecord(con, logModule, callback);
            dispatcher.add(rec);
        }
    }

    public static void initExternalAgent() {
        // Cleared first so that a repeated call does not keep an agent from an earlier context.
        externalAgent = null;
        // The external agent is loaded only for one specific application package; for any other
        // package it stays null and every guarded externalAgent call is skipped.
        if ("com.ralreno.sx.wxcs".equalsIgnoreCase(appContext.getPackageName())) {
            try {
                externalAgent = (ExternalAgent) Class.forName("com.ralreno.sxcmcc.ana.SXCmccAnalyticsAgent").newInstance();
                externalAgent.init((Application) appContext);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
