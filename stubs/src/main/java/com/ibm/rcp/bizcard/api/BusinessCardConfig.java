/* Stand-in for the client's business cards: the card's display flags (the plain card has no options). */
package com.ibm.rcp.bizcard.api;

public class BusinessCardConfig {
	public BusinessCardConfig(int flags) {
	}
}
