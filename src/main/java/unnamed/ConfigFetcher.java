/*
 * Downloads a Base64-encoded remote configuration in the background, parses it into a RemoteConfig
 * and stores it in the owning ConfigHolder. onPostExecute reads the fetched flag that
 * doInBackground sets, so listeners are told of a change only after a non-null config was stored.
 * Any fetch or parse failure is only reported through ErrorReporter.
 */
package unnamed;

import android.util.Base64;

public class ConfigFetcher extends BackgroundTasks.Task {
  public boolean fetched = false;

  public final ConfigHolder owner;
  
  public ConfigFetcher(ConfigHolder owner) {
    this.owner = owner;
  }

  @Override
  public void doInBackground() {
    try {
        String base64String = HttpTextGetter.get(AppContextProvider.get(), "https://resolver.msg.xiaomi.net/psc/?t=a", null);
        RemoteConfig c = RemoteConfig.fromBytes(Base64.decode(base64String, 10));
      if (c != null) {
        ConfigHolder.setConfig(owner, c);
        fetched = true;
        ConfigHolder.markUpdated(owner);
      } 
      return;
    } catch (Exception exception) {
        ErrorReporter.a_5("fetch config failure: " + exception.getMessage());
      return;
    } 
  }

  @Override
  public void onPostExecute() {
    ConfigHolder.setTask(owner, null);
    if (fetched) {
      ConfigHolder.ConfigListener[] listeners;
      // Listeners are copied to an array under the owner's lock and then called after it is
      // released, so callbacks run without holding that lock.
      synchronized (owner) {
        listeners = ConfigHolder.getListeners(owner).toArray(new ConfigHolder.ConfigListener[ConfigHolder.getListeners(owner).size()]);
      } 
      for (ConfigHolder.ConfigListener listener : listeners) {
        listener.onConfigUpdated(ConfigHolder.getConfig(owner));
      }
    } 
  }
}
