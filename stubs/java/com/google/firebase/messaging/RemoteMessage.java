// Replacement for Firebase Cloud Messaging's RemoteMessage: the message the host hands to onMessageReceived.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    /**
     * The bundle is dropped here; the real message keeps it as its data.
     */
    public RemoteMessage(Bundle bundle) {
    }
}
