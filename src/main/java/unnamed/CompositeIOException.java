/*
 * Unchecked wrapper that tracks the first and the most recent IOException of a sequence. The
 * constructor sets both to the cause, and addException replaces only the latest.
 */
package unnamed;

import java.io.IOException;

public final class CompositeIOException
  extends RuntimeException
{
  public IOException firstException;
  public IOException lastException;
  
  public CompositeIOException(IOException cause)
  {
    super(cause);
    this.firstException = cause;
    this.lastException = cause;
  }
  
  public IOException getFirstException()
  {
    return this.firstException;
  }
  
  public IOException getLastException()
  {
    return this.lastException;
  }
  
  public void addException(IOException exception)
  {
    Util.a(this.firstException, exception);
    this.lastException = exception;
  }
}
