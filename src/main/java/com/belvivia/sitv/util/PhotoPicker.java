/*
 * Starts a camera or album activity for result on the given activity, and handleResult turns the
 * result into a Bitmap. The caller must pass its onActivityResult arguments to handleResult, and
 * the activity must not use codes 1 and 2 for other requests.
 */
package com.belvivia.sitv.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Gets a photo for the avatar from the camera or the album through the activity's results.
 */
public class PhotoPicker {

	private static final int	REQUEST_CAMERA = 1;
	private static final int	REQUEST_ALBUM = 2;

	private final Activity		activity;

	public PhotoPicker(Activity activity) {
		this.activity = activity;
	}

	public void takePhoto() {
		// Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the data extra.
		this.activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		this.activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * The picked photo, or null for another request, a cancel or no image.
	 */
	public Bitmap handleResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			Object photo = extras == null ? null : extras.get("data");
			// An extra that is not a Bitmap gives null rather than a cast error.
			return photo instanceof Bitmap ? (Bitmap) photo : null;
		}
		if (requestCode == REQUEST_ALBUM) {
			Uri uri = data.getData();
			if (uri == null) {
				return null;
			}
			InputStream is = null;
			try {
				is = this.activity.getContentResolver().openInputStream(uri);
				// decodeStream gives null for data it cannot decode.
				return BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return null;
	}

}
