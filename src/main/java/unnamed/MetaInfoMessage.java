/*
 * Message type whose only behavior is passing the type code "minf" to BaseMessage.
 */
package unnamed;

public class MetaInfoMessage extends BaseMessage {
	public MetaInfoMessage() {
		super("minf");
	}
}
