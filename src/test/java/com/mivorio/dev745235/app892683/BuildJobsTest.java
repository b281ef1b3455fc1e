/*
 * Checks three build results: Glide's configured decode format, BitFlags's bit test and
 * AudioItem's parcel round trip.
 */
package com.mivorio.dev745235.app892683;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BuildJobsTest {
    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesToArgb8888() throws Exception {
        // Glide.get builds the singleton on first use, applying the module it finds; the assertion
        // shows that module chose ARGB_8888.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Glide's own default is PREFER_RGB_565; it reads its format through a package-private getter.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void bitThreeDecides() {
        // 12 is 8 + 4 and 4 lacks the 8, so together they show the bit worth 8, bit three counting
        // from zero, decides.
        assertTrue(BitFlags.isFlagSet(12));
        assertFalse(BitFlags.isFlagSet(4));
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        // An empty parcel is read, then written back; dataSize 0 pins that writeToParcel adds
        // nothing.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        assertNotNull(item);
        item.writeToParcel(parcel, 0);
        assertEquals(0, parcel.dataSize());
        parcel.recycle();
    }
}
