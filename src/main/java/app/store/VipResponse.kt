/*
 * Pairs the storeVipsSlide and storeVips lists of VipDao entries.
 */
package app.store

data class VipResponse (
    val storeVipsSlide: List<VipDao>,
    val storeVips: List<VipDao>
)
