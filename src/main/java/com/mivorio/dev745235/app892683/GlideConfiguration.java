package com.mivorio.dev745235.app892683;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Glide is set to prefer full 32-bit ARGB_8888 decoding.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
