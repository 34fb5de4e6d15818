/*
 * Backs RandomSource with the calling thread's ThreadLocalRandom, so each thread uses its own
 * generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    override fun nextLong(from: Long, until: Long) =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun getRandom(): Random = ThreadLocalRandom.current()

}
