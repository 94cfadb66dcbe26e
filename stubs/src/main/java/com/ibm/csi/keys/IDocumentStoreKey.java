/* Stand-in for the client's CSI API: the key of an open document store. */
package com.ibm.csi.keys;

public interface IDocumentStoreKey {
}
