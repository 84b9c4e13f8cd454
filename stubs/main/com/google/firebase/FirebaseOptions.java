/*
 * Stand-in for Firebase (push and analytics service): FirebaseOptions, the project's settings
 * that FirebaseApp.initializeApp is given.
 */
package com.google.firebase;

public final class FirebaseOptions {
    private final String m_strApiKey;
    private final String m_strApplicationId;
    private final String m_strDatabaseUrl;
    private final String m_strGcmSenderId;
    private final String m_strStorageBucket;

    private FirebaseOptions(Builder builder) {
        m_strApiKey = builder.m_strApiKey;
        m_strApplicationId = builder.m_strApplicationId;
        m_strDatabaseUrl = builder.m_strDatabaseUrl;
        m_strGcmSenderId = builder.m_strGcmSenderId;
        m_strStorageBucket = builder.m_strStorageBucket;
    }

    public String getApiKey() {
        return m_strApiKey;
    }

    public String getApplicationId() {
        return m_strApplicationId;
    }

    public String getDatabaseUrl() {
        return m_strDatabaseUrl;
    }

    public String getGcmSenderId() {
        return m_strGcmSenderId;
    }

    public String getStorageBucket() {
        return m_strStorageBucket;
    }

    public static final class Builder {
        private String m_strApiKey;
        private String m_strApplicationId;
        private String m_strDatabaseUrl;
        private String m_strGcmSenderId;
        private String m_strStorageBucket;

        public Builder setApiKey(String apiKey) {
            m_strApiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            m_strApplicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            m_strDatabaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            m_strGcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            m_strStorageBucket = storageBucket;
            return this;
        }

        /**
         * This build makes no check, while Firebase's throws IllegalStateException when no
         * application id is set.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
