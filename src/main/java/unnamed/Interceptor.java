/*
 * An interceptor gets a Chain exposing the request, proceed(request) for the Response, and the
 * connection.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor
{
	Response intercept(Chain chain) throws IOException;
	public static interface Chain
	{
		public abstract Request request();
		public abstract Response proceed(Request request) throws IOException;
		public abstract Connection connection();
		public abstract int a();
		public abstract int b();
		public abstract int d();
	}
}
