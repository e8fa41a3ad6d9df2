/*
 * Stand-in for Play's in-app review ReviewInfo (com.google.android.play.core.review): the token a
 * review request gives and a launch takes. No request succeeds here, so none is made in practice.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
