package schedulers;

import logging.Logger2;

/**
 * Single shared instance, created once when the class loads.
 */
public abstract class Schedulers {
    public static final Logger2 DEFAULT_SCHEDULER = new Logger2(3, 0);
}
