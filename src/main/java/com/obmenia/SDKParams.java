/*
 * Wraps the Properties read from the developer config and answers string lookups by key; the
 * Properties object is held as given, not copied.
 */
package com.obmenia;

import java.util.Properties;

/**
 * The values of assets/developer_config.properties, loaded by SdkParamsLoader.
 */
public class SDKParams {
    private final Properties params;

    public SDKParams(Properties params) {
        this.params = params;
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return params.getProperty(key);
    }
}
