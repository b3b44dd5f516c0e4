// Stand-in for Google Cloud Messaging (play-services-gcm is not served): register issues an id for
// the sender and this app, getMessageType reads the message's type.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return senderIds[0] + ":" + mContext.getPackageName() + ":" + UUID.randomUUID();
    }

    /** A message without a message_type extra is a plain downstream message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return (type == null ? MESSAGE_TYPE_MESSAGE : type);
    }
}
