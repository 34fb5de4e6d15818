package work

object DataTags {
    /**
     * Computed once, when DataTags is first used.
     */
    val dataTag: String = TagFormatter.tagWithPrefix("Data")
}
