// Stand-in for the platform's hidden telephony interface, declaring only what the app calls.
// The device's own copy is the one loaded at run time.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
