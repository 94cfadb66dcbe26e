/* Stand-in for the client's business cards: creates the card of a person. */
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.BCPersonIDimpl;

import org.eclipse.swt.widgets.Composite;

public class BusinessCardService {
	public static BusinessCardPart getPart(Composite parent, int style, BCPersonIDimpl person, BusinessCardConfig config) {
		return new BusinessCardPart(parent, style, person);
	}
}
