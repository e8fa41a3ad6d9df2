/*
 * Stand-in for Play's in-app review ReviewInfo (obfuscated name d3.b_2): the token a review
 * request gives and a launch takes. No request succeeds here, so none is made in practice.
 */
package d3;

public class b_2 {
}
