/*
 * Subclasses the support library FileProvider without adding or overriding any behaviour.
 */
package com.pelnelix.ventures.shldujsbde.provider;

import android.support.v4.content.FileProvider;

public class CCBNFileProvider extends FileProvider {
}
