/*
 * Stand-in for Google Mobile Ads' AdRequest under its plain name: an empty request, built with
 * AdRequest.Builder.
 */
package v;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
