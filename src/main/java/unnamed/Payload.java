/*
 * Holds a timestamp, an int of flags and a byte array behind plain getters and setters. setData
 * keeps the caller's array rather than a copy.
 */
package unnamed;

public class Payload {
  public long timestamp;
  public int flags;
  public byte data[];

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }
}
