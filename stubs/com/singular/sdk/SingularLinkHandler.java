// Stand-in for the Singular SDK's link callback (com.singular.sdk); the stand-in never calls it.
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
