/*
 * Callback contract for incoming stream frames: reset notices, header lists with or without a last
 * flag, and data payloads read from a BufferedSource.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface FrameHandler
{
  void onRstStream(int streamId, ErrorCode errorCode);
  
  boolean onHeaders(int streamId, List<Header> headers);
  
  boolean onHeaders(int streamId, List<Header> headers, boolean last);
  
  boolean onData(int streamId, BufferedSource source, int byteCount, boolean last)
    throws IOException;
  
  /**
   * Accepts every frame by returning true and ignores resets.
   */
  public static final FrameHandler NO_OP = new FrameHandler()
  {
    public void onRstStream(int streamId, ErrorCode errorCode) {}
    
    public boolean onHeaders(int streamId, List<Header> headers)
    {
      return true;
    }
    
    public boolean onHeaders(int streamId, List<Header> headers, boolean last)
    {
      return true;
    }
    
    public boolean onData(int streamId, BufferedSource source, int byteCount, boolean last)
      throws IOException
    {
      // The payload must still be consumed, so skipping byteCount bytes moves the source past it.
      source.skip(byteCount);
      return true;
    }
  };
}
