/*
 * Collects the repository flow for `workSpec` and passes each status to the listener through a
 * label-0 ConstraintsFlowCollector, suspending until the flow ends.
 */
package app.solmetor

import app.media.util.WorkTags

class ConstraintsCollectJob(
  val constraintsRepository: ConstraintsRepository,
  val workSpec: WorkTags,
  val listener: PurchaseDetailsCallback,
) {
  public suspend fun run() {
    constraintsRepository.observe(workSpec).collect(ConstraintsFlowCollector(0, listener,
        workSpec))
  }
}
