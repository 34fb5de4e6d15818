package app.executor;

/**
 * States of the worker of a {@link SerialExecutor}.
 */
public enum SerialState {
    /**
     * No worker is queued or running.
     */
    IDLE,

    /**
     * A worker is being handed to the delegate executor.
     */
    QUEUING,

    /**
     * A worker has been handed to the delegate executor.
     */
    QUEUED,

    /**
     * A worker is running tasks.
     */
    RUNNING,
}
