package com.facebook.login;

/** Stand-in for the Facebook SDK's choice of login screen. */
public enum LoginBehavior {
    /**
     * The real enum has more behaviors, such as WEB_ONLY.
     */
    NATIVE_WITH_FALLBACK
}
