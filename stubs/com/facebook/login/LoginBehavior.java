// Stand-in for Facebook Login: how the login dialog is shown.
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
