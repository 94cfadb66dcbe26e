/* Stand-in for the client's CSI API: a document store opened in the client's runtime. */
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IDocumentStoreKey;

public interface IRuntimeDocumentStore extends IDocumentStoreKey {
}
