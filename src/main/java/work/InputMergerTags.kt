package work

object InputMergerTags {
    /**
     * Computed once, when InputMergerTags is first used.
     */
    val inputMergerTag: String = TagFormatter.tagWithPrefix("InputMerger")
}
