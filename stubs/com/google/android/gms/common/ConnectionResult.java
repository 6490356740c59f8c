// Stand-in for Google Play services' connection result (Play services can't run here): only
// the constant this app reads.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
