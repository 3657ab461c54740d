/*
 * A container box created with the four-character type code "stbl".
 */
package unnamed;

public class SyncTable extends ContainerBox {

    public SyncTable() {
        super("stbl");
    }
}
