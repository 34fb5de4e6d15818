/*
 * Starts a ConstraintsCollectJob on a new coroutine scope built from the given dispatcher plus a
 * fresh Job, and returns that Job. Cancelling the Job stops the collection; otherwise collection
 * runs for as long as the repository flow keeps going.
 */
package app.solmetor

import app.media.util.WorkTags
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import work.TagFormatter

public object ConstraintTrackerLauncher {
  public const val DEFAULT_VALUE: Int = 0

  private val TAG: String = TagFormatter.tagWithPrefix("SolmeTorTracker")

  public const val DELAY_MILLIS: Long = 1000L

  @JvmStatic
  public fun launchTracker(
    constraintsRepository: ConstraintsRepository,
    workSpec: WorkTags,
    dispatcher: CoroutineDispatcher,
    listener: PurchaseDetailsCallback,
  ): CompletableJob {
    // A parentless Job, so the work is not tied to any caller scope, and the caller owns
    // cancellation.
    val job: CompletableJob = Job()
    val scope: CoroutineScope = CoroutineScope(dispatcher.plus(job))
    scope.launch {
      ConstraintsCollectJob(constraintsRepository, workSpec, listener).run()
    }
    return job
  }
}
