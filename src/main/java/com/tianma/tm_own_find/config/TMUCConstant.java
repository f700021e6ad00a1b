/*
 * Holds bundle keys shared by the find module's screens. FindThreeFragmentActivity sets
 * SHOW_BACK_BUTTON to true in the arguments of the fragments it builds by class name.
 */
package com.tianma.tm_own_find.config;

public class TMUCConstant {

    /** Argument keys of the find module's fragments. */
    public static class BundleParam {
        /** Whether the hosted fragment shows its own back button. */
        public static final String SHOW_BACK_BUTTON = "show_back_button";
    }
}
