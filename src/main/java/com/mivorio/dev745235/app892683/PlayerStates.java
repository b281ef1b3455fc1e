/*
 * Holds a package-private enum of four playback states.
 */
package com.mivorio.dev745235.app892683;

public final class PlayerStates
{
    enum PlaybackState
    { Stopped, Preparing, Playing, Paused }
}
