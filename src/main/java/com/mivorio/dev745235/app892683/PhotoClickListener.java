/*
 * Callback that receives the index of the photo that was tapped.
 */
package com.mivorio.dev745235.app892683;

public interface PhotoClickListener {
    void onPhotoClick(int index);
}
