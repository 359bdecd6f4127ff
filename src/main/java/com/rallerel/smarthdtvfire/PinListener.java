/*
 * The callbacks a PinDialog makes: one carries the entered text, the other reports a cancel.
 */
package com.rallerel.smarthdtvfire;

/**
 * Answer of a PinDialog.
 */
public interface PinListener {
    void onApplyPin(String pin);

    void onCancelPin();
}
