/*
 * Stand-in for Urban Airship's AirshipConfigOptions: the Urban Airship push SDK is not served by any
 * registry the build can reach, and its push service is outside the phone. The app sets every value
 * through the builder.
 */
package com.urbanairship;

import android.content.Context;

public final class AirshipConfigOptions {

    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String gcmSender;
    public final boolean inProduction;

    private AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.mDevelopmentAppKey;
        developmentAppSecret = builder.mDevelopmentAppSecret;
        productionAppKey = builder.mProductionAppKey;
        productionAppSecret = builder.mProductionAppSecret;
        gcmSender = builder.mGcmSender;
        inProduction = builder.mInProduction;
    }

    public static final class Builder {
        private String mDevelopmentAppKey = "";
        private String mDevelopmentAppSecret = "";
        private String mProductionAppKey = "";
        private String mProductionAppSecret = "";
        private String mGcmSender;
        private boolean mInProduction;

        /** The app ships no Airship properties file; the setters that follow give every value. */
        public Builder applyDefaultProperties(Context context) {
            return this;
        }

        public Builder setGcmSender(String gcmSender) {
            mGcmSender = gcmSender;
            return this;
        }

        public Builder setDevelopmentAppKey(String developmentAppKey) {
            mDevelopmentAppKey = developmentAppKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String developmentAppSecret) {
            mDevelopmentAppSecret = developmentAppSecret;
            return this;
        }

        public Builder setProductionAppKey(String productionAppKey) {
            mProductionAppKey = productionAppKey;
            return this;
        }

        public Builder setProductionAppSecret(String productionAppSecret) {
            mProductionAppSecret = productionAppSecret;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            mInProduction = inProduction;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
