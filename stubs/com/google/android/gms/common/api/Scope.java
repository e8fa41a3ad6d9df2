/*
 * Stand-in for Google Play services' Scope (com.google.android.gms.common.api): an OAuth scope
 * requested by a GoogleApiClient (here only the Games scope, Games.SCOPE_GAMES).
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return "Scope(" + mUri + ")";
    }
}
