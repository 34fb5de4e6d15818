package app.reflect

import java.lang.reflect.Method

/**
 * Reflective lookups of methods on [Throwable].
 */
object ThrowableMethods {

    /**
     * Method to add suppressed exceptions, or null if [Throwable] has none.
     */
    @JvmField
    val addSuppressedMethod: Method?

    init {
        // getMethods lists only public methods, inherited ones included.
        val methods = Throwable::class.java.methods
        // The match needs both the name and exactly one Throwable parameter; otherwise the result
        // is null.
        addSuppressedMethod = methods.firstOrNull { method ->
            method.name == "addSuppressed"
                    && method.parameterTypes.let { it.size == 1 && it[0] == Throwable::class.java }
        }
        // The result of this lookup is not kept.
        methods.firstOrNull { it.name == "getSuppressed" }
    }

}
