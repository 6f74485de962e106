/*
 * Read-only view of the loaded settings: contains tells whether a key exists, and getString
 * returns its text or null.
 */
package com._65.sdk;

import java.util.Properties;

public class SDKParams {

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }
}
