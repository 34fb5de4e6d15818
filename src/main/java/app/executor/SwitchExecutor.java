/*
 * Runs each command according to a mode fixed at construction. Mode 1 starts a new Thread per
 * command, and mode 3 posts the command to the Handler from MainThreadHandler.getHandler(). Modes
 * 0, 2, 4 and any other value run the command synchronously on the calling thread.
 */
package app.executor;

import app.os.MainThreadHandler;

import java.util.concurrent.Executor;

/**
 * Customizable Executor supporting direct mode, worker thread mode, and Handler mode.
 */
public final class SwitchExecutor implements Executor {

    public static volatile SwitchExecutor instance;

    public final int mode;

    public SwitchExecutor(final int executionMode) {
        this.mode = executionMode;
    }

    @Override
    public void execute(final Runnable command) {
        switch (this.mode) {
            case 0:
                // 模式0：在提交命令的线程上直接执行任务
                command.run();
                break;
            case 1:
                // 模式1：在单独的线程中执行后台任务
                new Thread(command).start();
                break;
            case 2:
                // 模式2：立即同步执行任务
                command.run();
                break;
            case 3:
                // 模式3：通过Handler投递任务
                MainThreadHandler.getHandler().post(command);
                break;
            case 4:
                // 模式4：在提交命令的线程上直接执行任务
                command.run();
                break;
            default:
                // 默认模式：回退到直接执行
                command.run();
                break;
        }
    }
}
