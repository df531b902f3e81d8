// Stand-in for the maker's ad and consent library's AdApplication (not to be had): only the interface
// BaseImageActivity implements.
package com.dralavo.consentprovider;

public class AdApplication {

    public interface ExternalResultAware {
        boolean isAwaitingResult();
    }
}
