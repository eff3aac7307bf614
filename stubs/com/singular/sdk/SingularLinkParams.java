// Stand-in for the Singular SDK's resolved link (com.singular.sdk): only the type, as no link is
// resolved here.
package com.singular.sdk;

public final class SingularLinkParams {
    private SingularLinkParams() {
    }
}
