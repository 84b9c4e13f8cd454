/*
 * Stand-in for the LINE SDK 4.x (sign-in service): LineApiClientBuilder, makes a LineApiClient for
 * a channel.
 */
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    private final Context m_context;

    /**
     * channelId is ignored, unlike in the real builder.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        m_context = context;
    }

    public LineApiClient build() {
        return new LineApiClient(m_context);
    }
}
