// Stand-in for AppsFlyer: its property names; here, how user emails are hashed.
package com.appsflyer;

public class AppsFlyerProperties {
    public enum EmailsCryptType {
        SHA256
    }
}
