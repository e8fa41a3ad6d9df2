/*
 * Stand-in for Google Play services' Api (com.google.android.gms.common.api): names an API added
 * to a GoogleApiClient (here only the Games API, Games.API).
 */
package com.google.android.gms.common.api;

public class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Api(" + mName + ")";
    }
}
