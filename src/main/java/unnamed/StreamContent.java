/*
 * Contract for content that reports its size and reads or writes itself from and to byte streams.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamContent
{

  int getSize();
  void readFrom(InputStream is) throws IOException;
  void writeTo(OutputStream os) throws IOException;
  
}
