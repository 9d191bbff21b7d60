package com.elmeza.driverconnect.constants;

/**
 * The back-end environment the build talks to (BuildConfig.ENVIRONMENT). The name is what
 * MainApp stores in the preferences to notice an environment change between installs.
 */
public enum Environment {
    DEVELOP("develop"),
    STAGE("stage"),
    UAT("uat"),
    PRODUCTION("production");

    private final String mName;

    Environment(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return the environment whose {@link #getName()} is the given text, or null if none is
     */
    public static Environment fromString(String name) {
        for (Environment environment : values()) {
            if (environment.mName.equalsIgnoreCase(name)) {
                return environment;
            }
        }
        return null;
    }
}
