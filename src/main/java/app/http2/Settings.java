/*
 * Holds up to ten integer settings at indices 0 to 9. A bitmask in flags records which indices
 * have been assigned, so each getter can fall back to its own default for unset entries. merge
 * copies only the assigned entries of another Settings, and size counts them.
 */
package app.http2;

import G3.g_2;
import G3.k_2;

public final class Settings {
  public static final Companion instance = new Companion(null);
  // bit i is set once values[i] has been assigned
  private int flags;
  private final int[] values = new int[10];

  public final int valueAt(int index) {
    return values[index];
  }

  public final int headerTableSize() {
    // Bit 0x2 is 1 << 1, so this tests index 1. For example, after set(1, 4096) it returns 4096;
    // with index 1 never assigned it returns -1.
    return (flags & 2) != 0 ? values[1] : -1;
  }

  public final int initialWindowSize() {
    return (flags & 0x80) != 0 ? values[7] : 65535;
  }

  public final int maxConcurrentStreams() {
    return (flags & 0x10) != 0 ? values[4] : Integer.MAX_VALUE;
  }

  public final int maxFrameSize(int defaultValue) {
    return (flags & 0x20) != 0 ? values[5] : defaultValue;
  }

  public final boolean isSet(int index) {
    return (1 << index & flags) != 0;
  }

  public final void merge(Settings other) {
    k_2.e(other, "other");
    for (int i = 0; i < 10; i++) {
      if (other.isSet(i)) {
        set(i, other.valueAt(i));
      }
    }
  }

  public final Settings set(int index, int value) {
    // An out-of-range index is silently ignored, leaving both flags and values unchanged.
    if (index >= 0 && index < values.length) {
      flags |= (1 << index);
      values[index] = value;
    }
    return this;
  }

  public final int size() {
    return Integer.bitCount(flags);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(g_2 defaultMarker) {
      this();
    }
  }
}
