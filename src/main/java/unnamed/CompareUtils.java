/*
 * Provides a total ordering over primitives, strings, byte arrays and nested lists, sets and maps,
 * plus helpers that turn ByteBuffers into byte arrays or hex text. Collection comparisons order by
 * size first and then element by element through the shared COMPARATOR, which dispatches back into
 * the typed compare methods, so nested structures are compared recursively. Sets and maps are
 * first re-sorted with that same comparator so the pairwise walk does not depend on their own
 * iteration order. The buffer helpers share isArrayBacked to decide when a backing array can be
 * handed out directly instead of copied.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class CompareUtils {
  /**
   * Shared instance used for every nested element comparison, so elements of mixed kinds inside
   * lists, sets and maps all pass through ObjectComparator.
   */
  public static final Comparator COMPARATOR = new ObjectComparator();

  /**
   * Reads straight out of the backing array from position up to limit without moving the buffer's
   * position; in must be array-backed and buffer must have room for remaining bytes starting at
   * offset.
   */
  public static int copyRemaining(final ByteBuffer in, byte[] buffer, int offset) {
    int remaining = in.remaining();
    System.arraycopy(in.array(), in.arrayOffset() + in.position(), buffer, offset, remaining);
    return remaining;
  }

  public static int compareBooleans(final boolean a, final boolean b) {
    // false orders before true.
    return a == b ? 0 : a == false ? -1 : 1;
  }

  public static int compareInts(final int a, final int b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int compareLongs(final long a, final long b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int compareShorts(final short a, final short b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int compareBytes(final byte a, final byte b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int compareDoubles(final double a, final double b) {
    return a < b ? -1 : a > b ? 1 : 0;
  }

  public static int compareStrings(final String a, final String b) {
    return a.compareTo(b);
  }

  /**
   * Compares two byte arrays, first by length, then element by element.
   * 
   * @param a the first byte array
   * @param b the second byte array
   * @return an ordinal
   */
  public static int compareByteArrays(final byte[] a, final byte[] b) {
    // Length decides first, so {5} sorts before {1, 2} whatever the contents; equal lengths then
    // compare bytes as signed values, so (byte) 0xFF, which is -1, sorts before 0x00.
    final int o = compareInts(a.length, b.length);
    if (o != 0) return o;
    for (int i = 0; i < a.length; i++) {
      final int n = compareBytes(a[i], b[i]);
      if (n != 0) return n;
    }
    return 0;
  }

  public static int compareComparables (final Comparable a, final Comparable b) {
    return a.compareTo(b);
  }


  public static int compareLists(final List a, final List b) {
    int o = compareInts(a.size(), b.size());
    if (o != 0) return o;
    for (int i = 0; i < a.size(); i++) {
      final int n = COMPARATOR.compare(a.get(i), b.get(i));
      if (n != 0) return n;
    }
    return 0;
  }

  public static int compareSets(final Set a, final Set b) {
    int o = compareInts(a.size(), b.size());
    if (o != 0) return o;
    // Both sets are copied into trees ordered by COMPARATOR so equal sets line up element for
    // element regardless of how each one iterates.
    final SortedSet sA = new TreeSet(COMPARATOR);
    sA.addAll(a);
    final SortedSet sB = new TreeSet(COMPARATOR);
    sB.addAll(b);
    final Iterator iterA = sA.iterator();
    final Iterator iterB = sB.iterator();
    while (iterA.hasNext() && iterB.hasNext()) {
      final int n = COMPARATOR.compare(iterA.next(), iterB.next());
      if (n != 0) return n;
    }
    return 0;
  }

  public static int compareMaps(final Map a, final Map b) {
    int o = compareInts(a.size(), b.size());
    if (o != 0) return o;

    // Keys are sorted with COMPARATOR; for each aligned pair of entries the key decides first and
    // the value only breaks ties.
    final SortedMap sA = new TreeMap(COMPARATOR);
    sA.putAll(a);
    final Iterator iterA = sA.entrySet().iterator();
    final SortedMap sB = new TreeMap(COMPARATOR);
    sB.putAll(b);
    final Iterator iterB = sB.entrySet().iterator();

    while (iterA.hasNext() && iterB.hasNext()) {
      final Map.Entry eA = (Map.Entry)iterA.next();
      final Map.Entry eB = (Map.Entry)iterB.next();
      int n = COMPARATOR.compare(eA.getKey(), eB.getKey());
      if (n != 0) return n;
      n = COMPARATOR.compare(eA.getValue(), eB.getValue());
      if (n != 0) return n;
    }

    return 0;
  }

  public static class ObjectComparator implements Comparator {
    @Override
    public int compare (Object a, Object b) {
      // Nulls sort before any value. Dispatch looks only at a's type and casts b to the same type,
      // so both arguments must be the same kind (both lists, both maps, and so on) or a
      // ClassCastException results; anything else must be Comparable.
      if (a == null &&
          b == null) {
        return 0;
      } else if (a == null) {
        return -1;
      } else if (b == null) {
        return 1;
      } else if (a instanceof List) {
        return CompareUtils.compareLists((List)a, (List)b);
      } else if (a instanceof Set) {
        return CompareUtils.compareSets((Set)a, (Set)b);
      } else if (a instanceof Map) {
        return CompareUtils.compareMaps((Map)a, (Map)b);
      } else if (a instanceof byte[]) {
        return CompareUtils.compareByteArrays((byte[])a, (byte[])b);
      } else {
        return CompareUtils.compareComparables((Comparable)a, (Comparable)b);
      }
    }
  }

	public static ByteBuffer toBackedBuffer(final ByteBuffer in) {
		// Returns the same buffer when it already qualifies, otherwise wraps a fresh array holding
		// just the remaining bytes.
		if (CompareUtils.isArrayBacked(in))
			return in;

		return ByteBuffer.wrap(CompareUtils.toByteArray(in));
	}

	public static String byteToHex(byte b) {
		// Setting bit 8 forces a three-digit hex string whose leading 1 is then dropped, giving
		// two digits with a leading zero: 0x0A becomes 0x10A, "10A", "0A"; a negative byte such as
		// -1 is masked to 0x1FF, giving "FF".
		int i = (b | 0x100) & 0x1FF;
		return Integer.toHexString(i).toUpperCase().substring(1);
	}

	public static void appendHex(ByteBuffer data, StringBuilder b) {
		byte[] bytes = data.array();
		int off = data.arrayOffset();
		int length = data.limit();
		// Output is capped at 128 bytes; maxLength doubles as a flag, set to -1 when everything
		// fits, so the ellipsis is appended only after a cut.
		int maxLength = 128;
		if (length - off > maxLength) {
			length = off + maxLength;
		} else {
			maxLength = -1;
		}

		// Bytes are taken from the backing array between arrayOffset and limit, not from position,
		// separated by single spaces.
		for (int i = off; i < length; ++i) {
			if (i > off)
				b.append(" ");
			b.append(byteToHex(bytes[i]));
		}

		if (maxLength != -1)
			b.append("...");
	}

	public static boolean isArrayBacked(final ByteBuffer in) {
		// True only when the readable region is exactly the whole backing array, starting at index
		// 0 and running to capacity.
		return in.hasArray() && in.position() == 0 && in.arrayOffset() == 0 && in.remaining() == in.capacity();
	}

	public static byte[] toByteArray(final ByteBuffer in) {
		// The backing array itself is returned, not a copy, so writes to the result show up in the
		// buffer.
		if (CompareUtils.isArrayBacked(in))
			return in.array();

		final byte[] toByteArray = new byte[in.remaining()];
		// A direct buffer is read through duplicate() so the bulk get advances the copy's position
		// rather than the caller's.
		if (in.hasArray())
			CompareUtils.copyRemaining(in, toByteArray, 0);
		else
			in.duplicate().get(toByteArray);
		return toByteArray;
	}

}
