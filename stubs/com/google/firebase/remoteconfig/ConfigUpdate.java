// Stand-in for Firebase Remote Config: a realtime update, whose values have been fetched and wait for activation.
package com.google.firebase.remoteconfig;

public class ConfigUpdate {
}
