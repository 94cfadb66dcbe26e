/* Stand-in for the client's content spots: the base of content-spot contributions. */
package com.ibm.rcp.contentSpots;

public abstract class AbstractContextSpotContrib implements IContextSpotContrib {
}
