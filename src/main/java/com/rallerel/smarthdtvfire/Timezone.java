/*
 * Declares only a nested callback interface; the enclosing class holds no state or behavior.
 */
package com.rallerel.smarthdtvfire;

/**
 * Holds the listener of a time-zone lookup; no lookup is started in this app.
 */
public class Timezone {
    public interface TimezoneListener {
        void onBeforeConcluded();
    }
}
