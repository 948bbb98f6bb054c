/* Stand-in for the ad network's configuration: there is no ad network here. */
package com.mivorio.dev623845.app687896;

public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
