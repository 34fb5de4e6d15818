package app.view

import android.view.View
import android.view.ViewGroup
import app.view.d0_2

/**
 * Yields [view] and, if it is a [ViewGroup], everything that a [d0_2] over its children yields.
 */
suspend inline fun SequenceScope<View>.collectViewTree(view: View) {
    // The view is yielded before anything from its children.
    yield(view)
    if (view is ViewGroup) yieldAll(d0_2(ArrayIterator(view, 0)))
}
