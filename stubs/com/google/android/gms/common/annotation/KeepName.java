// Stand-in for the Play services annotation that keeps a member's name through shrinking.
package com.google.android.gms.common.annotation;

public @interface KeepName {
}
