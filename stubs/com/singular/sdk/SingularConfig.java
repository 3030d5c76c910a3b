// Stand-in for the Singular SDK: the app's key and secret for init.
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
    }
}
