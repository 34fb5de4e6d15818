/*
 * Exposes app.data.DataSourceProvider under this package's name.
 */
package datasource

typealias DataSourceProvider = app.data.DataSourceProvider
