// Written from the callers: the product's Matisse fork (com.ixnevex.matisse) is not in the tree.
// The Glide image engine the callers hand to the picker.
package com.ixnevex.matisse.engine.impl;

import com.ixnevex.matisse.engine.ImageEngine;

/**
 * Has no members; an instance only fills the imageEngine argument the picker is given.
 */
public class GlideEngine implements ImageEngine {
}
