package app.callbacks

/**
 * A one-argument callback (a yes/no result, a click, a value) whose result, if any, the caller may
 * use.
 */
typealias BooleanCallback = (Any?) -> Any?
