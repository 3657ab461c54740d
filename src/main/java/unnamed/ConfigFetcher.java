package unnamed;

import android.util.Base64;

/**
 * Background task that loads a config, stores it on the owner and notifies the owner's listeners
 * after completion.
 */
public class ConfigFetcher extends tr0.b {
  public boolean fetched = false;

  public final g41 owner;
  
  public ConfigFetcher(g41 owner) {
    this.owner = owner;
  }

  @Override
  public void b_4() {
    try {
        // The response is decoded with Base64 flags 10, which are NO_WRAP and URL_SAFE.
        String base64String = ru0.a(f61.a_5(), "https://resolver.msg.xiaomi.net/psc/?t=a", null);
        ew0 c = ew0.a_7(Base64.decode(base64String, 10));
      if (c != null) {
        g41.a(owner, c);
        fetched = true;
        g41.a_7(owner);
      } 
      return;
    } catch (Exception exception) {
        ErrorReporter.a_5("fetch config failure: " + exception.getMessage());
      return;
    } 
  }

  @Override
  public void c() {
    // Clears the owner's reference to this task before the listeners are notified.
    g41.a(owner, (tr0.b) null);
    if (fetched) {
      g41.a[] listeners;
      synchronized (owner) {
        // The listeners are copied under the owner's lock so that the callbacks run without
        // holding it.
        listeners = g41.a_6(owner).toArray(new g41.a[g41.a_6(owner).size()]);
      } 
      for (g41.a listener : listeners) {
        listener.a(g41.a(owner));
      }
    } 
  }
}
