/*
 * Helpers that work on a buffer split into a chain of segments, each with its own data array and a
 * pos..limit window of valid bytes, linked by next. rangeEquals and select walk that chain
 * directly and step to the next segment whenever the index reaches a limit; select only reads and
 * never advances the source. readLine reads a decoded line through the BufferedSource API and then
 * consumes its terminator. HEX_DIGITS is a shared lookup table that nothing here reads.
 */
package app.buffer

import util.collect.BufferedSource
import util.collect.Options
import util.collect.Segment

abstract class BufferUtils {

    companion object {

        /**
         * Lowercase ASCII hex characters, indexed by a nibble value from 0 to 15.
         */
        @JvmField
        val HEX_DIGITS = "0123456789abcdef".toByteArray()

        // Compares bytes[1 until bytesLimit] with the segment chain, starting at segmentPos.
        @JvmStatic
        fun rangeEquals(
            segment: Segment,
            segmentPos: Int,
            bytes: ByteArray,
            bytesLimit: Int
        ): Boolean {
            var seg = segment
            var segmentLimit = seg.limit
            var segmentData = seg.data

            // Comparison starts at index 1, so the caller has already matched bytes[0]; a
            // bytesLimit of 1 or less returns true without reading anything.
            var i = 1
            var j = segmentPos
            while (i < bytesLimit) {
                // The chain must hold at least bytesLimit - 1 bytes from segmentPos on. For
                // example, with segmentPos = limit - 1 and bytesLimit = 3, bytes[1] is checked
                // against data[limit - 1] and bytes[2] against the next segment's data[pos].
                if (j == segmentLimit) {
                    seg = seg.next!!
                    segmentData = seg.data
                    j = seg.pos
                    segmentLimit = seg.limit
                }

                if (segmentData[j] != bytes[i]) return false
                i++
                j++
            }

            return true
        }

        // Reads the line ending at newline, dropping a trailing '\r', and skips the terminator.
        @JvmStatic
        fun readLine(source: BufferedSource, newline: Long): String {
            // newline is the index of the '\n'. For "ab\r\n", newline = 3, so two bytes are read
            // as "ab" and '\r' plus '\n' are skipped; the newline > 0 check keeps getByte from
            // reading index -1 on an empty line.
            return if (newline > 0 && source.getByte(newline - 1) == '\r'.code.toByte()) {
                val result = source.readString(newline - 1, Charsets.UTF_8)
                source.skip(2)
                result
            } else {
                // For "ab\n", newline = 2, so "ab" is read and only the '\n' is skipped.
                val result = source.readString(newline, Charsets.UTF_8)
                source.skip(1)
                result
            }
        }

        // Walks the options trie over the buffered bytes. Returns the matched option index,
        // -1 if nothing matches, or -2 if the data ends inside a match and selectTruncated is set.
        @JvmStatic
        fun select(source: BufferedSource, options: Options, selectTruncated: Boolean): Int {
            val s = source.head ?: return if (selectTruncated) -2 else -1
            // head becomes null once the walk wraps back to the first segment s, which marks all
            // buffered bytes as read.
            var head: Segment? = s
            var data = head!!.data
            var pos = head.pos
            var limit = head.limit

            val trie = options.trie
            var bestMatch = -1
            var triePos = 0

            // Each trie node starts with a trieChar and an option index (-1 for none). A negative
            // trieChar is a run of -trieChar bytes that must all match; a non-negative one lists
            // trieChar candidate bytes.
            scanTrie@ while (true) {
                val trieChar = trie[triePos++]
                val possibleMatch = trie[triePos++]

                if (possibleMatch != -1) {
                    // Remembers the option for the longest prefix matched so far, which is
                    // returned on a later mismatch.
                    bestMatch = possibleMatch
                }

                // The data ran out exactly on a node boundary.
                if (head == null) break

                var nextStep: Int
                if (trieChar < 0) {
                    val branchCount = -1 * trieChar
                    val nextTriePos = triePos + branchCount

                    while (true) {
                        val byte = data[pos++].toInt() and 0xff

                        if (byte != trie[triePos++]) return bestMatch
                        val last = triePos == nextTriePos

                        if (pos == limit) {
                            head = head!!.next
                            pos = head!!.pos
                            limit = head.limit
                            data = head.data

                            if (head === s) {
                                head = null
                                // Data ended partway through a run, so the input is a truncated
                                // prefix.
                                if (!last) break@scanTrie
                            }
                        }

                        if (last) {
                            nextStep = trie[triePos]
                            break
                        }
                    }
                } else {
                    // For trieChar = 2, candidates sit at triePos and triePos + 1 and their next
                    // steps at triePos + 2 and triePos + 3. A byte matching the second candidate
                    // reads trie[triePos + 1 + 2].
                    val byte = data[pos++].toInt() and 0xff

                    run {
                        val rangeLimit = triePos + trieChar
                        while (true) {
                            if (triePos == rangeLimit) return bestMatch
                            if (byte == trie[triePos]) break
                            triePos++
                        }

                        nextStep = trie[triePos + trieChar]

                        if (pos == limit) {
                            head = head!!.next
                            pos = head!!.pos
                            limit = head.limit
                            data = head.data
                            if (head === s) {
                                head = null
                            }
                        }
                    }
                }

                // A non-negative step is a final option index; a negative step is minus the trie
                // position of the next node.
                if (nextStep >= 0) return nextStep
                triePos = -nextStep
            }

            // Reached only when the data is exhausted, so -2 wins over any bestMatch whenever
            // selectTruncated is set.
            if (selectTruncated) return -2
            return bestMatch
        }

    }

}
