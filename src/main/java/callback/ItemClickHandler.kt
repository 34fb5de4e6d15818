package callback

/**
 * A tap on a like or visit row: the user's id, name, thumb, age, language, verified and online
 * flags, then the row's visible flag, visible time and read state, and the row itself.
 */
typealias ItemClickHandler<T> = (String?, String?, String?, Int?, String?, Boolean?, Boolean?, Boolean, Int, Int, T) -> Unit
