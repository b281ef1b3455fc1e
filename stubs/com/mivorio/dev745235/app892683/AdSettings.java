package com.mivorio.dev745235.app892683;

/**
 * Stand-in for the ad service's settings (see AdHelper): where an ad goes.
 */
public final class AdSettings {
    public enum Placement {
        CONTENT
    }
}
