/*
 * Stand-in for the Facebook SDK (sign-in service): GameRequestContent, what a game request asks.
 */
package com.facebook.share.model;

/**
 * Only the message is kept, while the SDK's content also holds recipients, a title and data.
 */
public final class GameRequestContent {
    private final String m_strMessage;

    private GameRequestContent(Builder builder) {
        m_strMessage = builder.m_strMessage;
    }

    public String getMessage() {
        return m_strMessage;
    }

    public static class Builder {
        private String m_strMessage;

        public Builder setMessage(String message) {
            m_strMessage = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
