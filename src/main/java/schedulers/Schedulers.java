/*
 * Exposes the shared AppLog.logger instance through one static constant.
 */
package schedulers;

import logging.AppLog;

public abstract class Schedulers {
    public static final AppLog DEFAULT_SCHEDULER = AppLog.logger;
}
