// Written from the callers: the product's Matisse fork (com.ixnevex.matisse) is not in the tree.
// The image loader a picker is given. This picker hands picking to the system, which draws its own
// thumbnails, so nothing is asked of it.
package com.ixnevex.matisse.engine;

/**
 * Declares no methods, so any class can implement it and be passed to imageEngine.
 */
public interface ImageEngine {
}
