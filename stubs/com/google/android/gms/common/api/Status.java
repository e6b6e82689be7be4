// Stand-in for the Play services client: the status of a call, as the games callbacks name it.
package com.google.android.gms.common.api;

public final class Status {
}
