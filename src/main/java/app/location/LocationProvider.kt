package app.location

/** Where the user is: the location side of a list's data source (the online list reads none). */
object LocationProvider
