package com.ralreno.oncon.api.core.im.filter;

/**
 * 来自管理帐号901的消息(入群验证等)
 */
public class From901PacketFilter extends From900PacketFilter {

	public From901PacketFilter() {
		// Same matching as 900, with the account set to 901.
		account = "901";
	}
}
