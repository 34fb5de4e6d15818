package handlers

/** An error's handler chosen by call site (the same consumer as WorkerCallbackAdapter). */
typealias ErrorConsumer = app.worker.WorkerCallbackAdapter
