/*
 * Runs one sync pass by giving the current SyncConfig to SyncHandler.
 */
package unnamed;

public final class SyncStarter implements Runnable{

    @Override
    public void run() {
        SyncConfig config = SyncConfig.get();
        SyncHandler.handle(config);
    }

}
