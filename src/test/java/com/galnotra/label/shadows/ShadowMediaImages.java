/*
 * Stand-in for the host's MediaStore.Images.Media.getBitmap, which Robolectric answers with a blank
 * 100x100 bitmap whatever the Uri: as on a device, it decodes what the content resolver opens at the Uri,
 * so that a screen shows the picture the gallery handed back.
 */
package com.galnotra.label.shadows;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
