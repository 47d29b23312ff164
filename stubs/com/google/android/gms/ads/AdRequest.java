// Stand-in for the Google Mobile Ads SDK, which is not served here: a request an AdView is asked to
// load; it carries nothing, since the callers set nothing on it.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
