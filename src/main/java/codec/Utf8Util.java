/*
 * Buffer helpers: reading one line whose terminator position is already known, and matching the
 * buffer's leading bytes against an Options trie without consuming them. selectWithDefaults picks
 * the truncation flag from a bit mask and delegates to select.
 */
package codec;

import g4.B_2;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.Options;
import okio.Segment;

public abstract class Utf8Util {
    /**
     * Lowercase hex digits as bytes, built once when the class loads; getHexDigits returns this
     * same array.
     */
    private static final byte[] HEX_DIGITS = B_2.a("0123456789abcdef");

    public static final byte[] getHexDigits() {
        return HEX_DIGITS;
    }

    /**
     * newline must be the index of a '\n' byte; when the byte before it is '\r' (13) both are
     * dropped, so for "ab\r\n" newline 3 returns "ab" and skips 2 bytes, otherwise only the '\n'
     * is skipped.
     */
    public static final String readUtf8Line(Buffer buffer, long newline) {
        String line;
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        if (newline > 0 && buffer.getByte(newline - 1) == 13) {
            String lineBeforeCr = buffer.readUtf8(newline - 1);
            buffer.skip(2L);
            return lineBeforeCr;
        }
        line = buffer.readUtf8(newline);
        buffer.skip(1L);
        return line;
    }

    // Walks the options trie over the buffered bytes; returns the matched index, -1, or -2 when truncated.
    public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        // An empty buffer has no head; the result is then -2 when truncation is reported, else -1,
        // without consulting the trie.
        Segment head = buffer.head;
        if (head == null) {
            return selectTruncated ? -2 : -1;
        }
        byte[] data = head.data;
        int pos = head.pos;
        int limit = head.limit;
        // Each node starts with scanOrSelect and a prefix index; negative means scan that many
        // literal bytes then one next step, positive means select among that many bytes followed
        // by as many next steps. A next step of 0 or more is the answer; a negative one is the
        // negated index of the next node.
        int[] trie = options.getTrie$okio();
        Segment segment = head;
        int trieIndex = 0;
        int prefixIndex = -1;
        navigateTrie:
        while (true) {
            int nextIndex = trieIndex + 1;
            int scanOrSelect = trie[trieIndex];
            trieIndex += 2;
            int possiblePrefixIndex = trie[nextIndex];
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Example: node [-2, -1, 'h', 'i', 0] gives scanEnd 4; 'h' at 2 and 'i' at 3 both
                // match, so nextStep is trie[4] = 0 and 0 is returned.
                int scanEnd = trieIndex + scanOrSelect * -1;
                while (true) {
                    nextPos = pos + 1;
                    int b = data[pos] & 0xff;
                    int nextTrieIndex = trieIndex + 1;
                    if (b != trie[trieIndex]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTrieIndex == scanEnd;
                    if (nextPos == limit) {
                        Intrinsics.checkNotNull(segment);
                        segment = segment.next;
                        Intrinsics.checkNotNull(segment);
                        nextPos = segment.pos;
                        data = segment.data;
                        limit = segment.limit;
                        // Wrapping back to head means every buffered byte was read; mid-scan that
                        // is truncation, while at the scan's end segment becomes null so the next
                        // node's prefix index is read before the loop stops.
                        if (segment == head) {
                            if (!scanComplete) {
                                break navigateTrie;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTrieIndex];
                        break;
                    }
                    pos = nextPos;
                    trieIndex = nextTrieIndex;
                }
            } else {
                nextPos = pos + 1;
                int b = data[pos] & 0xff;
                // Example: node [2, -1, 'a', 'b', 0, 1] with byte 'b' matches at trieIndex 3 and
                // returns trie[3 + 2] = 1; a byte absent from the list returns the prefix index.
                int selectEnd = trieIndex + scanOrSelect;
                while (true) {
                    if (trieIndex == selectEnd) {
                        return prefixIndex;
                    }
                    if (b == trie[trieIndex]) {
                        nextStep = trie[trieIndex + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    trieIndex++;
                }
            }
            if (nextStep >= 0) {
                return nextStep;
            }
            trieIndex = -nextStep;
            pos = nextPos;
        }
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }

    /**
     * When mask has the 2 bit set, the given selectTruncated is replaced by false; the last
     * argument is ignored.
     */
    public static int selectWithDefaults(Buffer buffer, Options options, boolean selectTruncated, int mask, Object unused) {
        boolean truncated;
        if ((mask & 2) == 0) {
            truncated = selectTruncated;
        } else {
            truncated = false;
        }
        return select(buffer, options, truncated);
    }
}
