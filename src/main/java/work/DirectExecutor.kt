package work

import java.util.concurrent.Executor

/**
 * An Executor that runs each task in the thread that invokes execute.
 */
public enum class DirectExecutor : Executor {
    INSTANCE;

    public override fun execute(command: Runnable) {
        // Runs synchronously. Exceptions from the task reach the caller of execute.
        command.run()
    }

    public override fun toString(): String = "DirectExecutor"
}
