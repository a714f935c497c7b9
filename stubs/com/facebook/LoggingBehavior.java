package com.facebook;

/** Stand-in for the Facebook SDK's logging categories: the one the app turns on. */
public enum LoggingBehavior {
    /**
     * The real enum has more categories, such as REQUESTS.
     */
    APP_EVENTS
}
