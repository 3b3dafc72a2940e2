/*
 * Character-level helpers over bytes: a shared table of lowercase hex characters, a parser for one
 * hex digit in either case, a UTF-8 walker that reports how many UTF-16 chars a leading run of
 * code points needs, and a writer that copies a ByteString's bytes into an okio Buffer. The public
 * methods are thin wrappers over private workers.
 */
package codec;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.ByteString;

public abstract class HexUtil {
    /**
     * Index i holds the character for the 4-bit value i, so 10 maps to 'a'.
     */
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the table array itself, so a write through the result changes it for every later
     * caller.
     */
    public static final char[] getHexChars() {
        return HEX_CHARS;
    }

    /**
     * A count larger than the number of code points in bytes yields the char count of the whole
     * array.
     */
    public static final int utf8CodePointPrefix(byte[] bytes, int codePointCount) {
        return validUtf8Prefix(bytes, codePointCount);
    }

    public static final int parseHexDigit(char c) {
        return decodeHexDigit(c);
    }

    // Counts UTF-16 chars in the first codePointCount code points; -1 for malformed input or control characters.
    private static final int validUtf8Prefix(byte[] bytes, int codePointCount) {
        int length = bytes.length;
        int index = 0;
        int charCount = 0;
        int codePoints = 0;
        while (index < length) {
            byte b = bytes[index];
            // Non-negative bytes are ASCII; the inner loop then consumes the following ASCII run
            // byte by byte without going back through the multi-byte tests.
            if (b >= 0) {
                int next = codePoints + 1;
                // Bytes past the requested prefix never cause -1: each rejection path first
                // returns charCount when codePointCount code points have already been counted.
                if (codePoints == codePointCount) {
                    return charCount;
                }
                // Rejects control bytes 0 to 31 and 127, except line feed (10) and carriage return
                // (13); each multi-byte branch repeats this test on its decoded code point, where
                // 128 to 159 can also match.
                if (b != 10 && b != 13 && (b >= 0 && b <= 31 || 127 <= b && b <= 159) || b == 65533) {
                    return -1;
                }
                charCount += b < 65536 ? 1 : 2;
                index++;
                while (true) {
                    codePoints = next;
                    if (index >= length) {
                        break;
                    }
                    byte b1 = bytes[index];
                    if (b1 < 0) {
                        break;
                    }
                    index++;
                    next = codePoints + 1;
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    if (b1 != 10 && b1 != 13 && (b1 >= 0 && b1 <= 31 || 127 <= b1 && b1 <= 159) || b1 == 65533) {
                        return -1;
                    }
                    charCount += b1 < 65536 ? 1 : 2;
                }
                continue;
            }
            int next;
            // Arithmetic shifts of the signed lead byte classify it: -2 after >> 5 means 110xxxxx
            // (two bytes), after >> 4 1110xxxx (three), after >> 3 11110xxx (four); anything else,
            // such as a stray continuation byte, ends the walk.
            if (b >> 5 == -2) {
                int last = index + 1;
                if (length <= last) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b1 = bytes[last];
                // A missing continuation byte, or one not of the form 10xxxxxx, makes the sequence
                // malformed.
                if ((b1 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                // The XOR constant cancels the sign extension and marker bits of both bytes; for
                // C3 A9, b << 6 is 0xFFFFF0C0 and b1 ^ 0xf80 is 0xFFFFF029, giving 0xE9 = 233.
                int codePoint = b1 ^ 0xf80 ^ b << 6;
                // Values below 128 would be overlong encodings of ASCII and are rejected; the
                // three- and four-byte branches apply the same rule with bounds 2048 and 65536.
                if (codePoint < 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                next = codePoints + 1;
                if (codePoints == codePointCount) {
                    return charCount;
                }
                if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && codePoint <= 31 || 127 <= codePoint && codePoint <= 159) || codePoint == 65533) {
                    return -1;
                }
                charCount += codePoint < 65536 ? 1 : 2;
                Unit unit = Unit.INSTANCE;
                index += 2;
            } else if (b >> 4 == -2) {
                int last = index + 2;
                if (length <= last) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b1 = bytes[index + 1];
                if ((b1 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b2 = bytes[last];
                if ((b2 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                int codePoint = b1 << 6 ^ (0xfffe1f80 ^ b2) ^ b << 12;
                if (codePoint < 2048) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                // Code points 55296 to 57343 form the UTF-16 surrogate range, which UTF-8 may not
                // encode.
                if (55296 <= codePoint && codePoint <= 57343) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                next = codePoints + 1;
                if (codePoints == codePointCount) {
                    return charCount;
                }
                if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && codePoint <= 31 || 127 <= codePoint && codePoint <= 159) || codePoint == 65533) {
                    return -1;
                }
                charCount += codePoint < 65536 ? 1 : 2;
                Unit unit = Unit.INSTANCE;
                index += 3;
            } else {
                if (b >> 3 != -2) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                int last = index + 3;
                if (length <= last) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b1 = bytes[index + 1];
                if ((b1 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b2 = bytes[index + 2];
                if ((b2 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                byte b3 = bytes[last];
                if ((b3 & 0xc0) != 128) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                int codePoint = b3 ^ 0x381f80 ^ b2 << 6 ^ b1 << 12 ^ b << 18;
                if (codePoint > 1114111) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                if (55296 <= codePoint && codePoint <= 57343) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                if (codePoint < 65536) {
                    if (codePoints == codePointCount) {
                        return charCount;
                    }
                    return -1;
                }
                next = codePoints + 1;
                if (codePoints == codePointCount) {
                    return charCount;
                }
                if (codePoint != 10 && codePoint != 13 && (codePoint >= 0 && codePoint <= 31 || 127 <= codePoint && codePoint <= 159) || codePoint == 65533) {
                    return -1;
                }
                // Four-byte sequences reaching this point always decode to 65536 or more, so they
                // add two chars, a surrogate pair.
                charCount += codePoint < 65536 ? 1 : 2;
                Unit unit = Unit.INSTANCE;
                index += 4;
            }
            codePoints = next;
        }
        // Reached when the bytes run out before codePointCount code points are seen; for 61 C3 A9
        // a count of 5 returns 2 here, while a count of 1 returns 1 once the walk reaches C3.
        return charCount;
    }

    /**
     * Copies byteCount bytes starting at offset of the ByteString's backing data into buffer; both
     * numbers go straight to Buffer.write.
     */
    public static final void writeSegment(ByteString byteString, Buffer buffer, int offset, int byteCount) {
        Intrinsics.checkNotNullParameter(byteString, "<this>");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        buffer.write(byteString.getData$okio(), offset, byteCount);
    }

    /**
     * Range checks use the characters just past each run (':' after '9', then 'g' and 'G');
     * subtracting 'W' (87) maps 'a' (97) to 10 and subtracting '7' (55) maps 'A' (65) to 10, and
     * any other character throws IllegalArgumentException.
     */
    private static final int decodeHexDigit(char c) {
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            return c - 'W';
        }
        if ('A' <= c && c < 'G') {
            return c - '7';
        }
        throw new IllegalArgumentException(Intrinsics.stringPlus("Unexpected hex digit: ", Character.valueOf(c)));
    }
}
