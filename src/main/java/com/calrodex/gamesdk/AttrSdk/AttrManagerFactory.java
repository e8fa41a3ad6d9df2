package com.calrodex.gamesdk.AttrSdk;

/**
 * Gives the attribution manager of this build: Adjust.
 */
public class AttrManagerFactory {

    public IAttrManager createAttrSdk() {
        return new AttrManager();
    }
}
