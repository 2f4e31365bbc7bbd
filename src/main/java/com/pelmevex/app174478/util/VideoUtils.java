/*
 * Reads a video's width, height, duration and a frame through MediaMetadataRetriever, and loads a
 * MediaStore thumbnail by video id. Each retriever method creates its own retriever, sets the file
 * path as the source and releases it in a finally block, so it is released even when reading
 * throws.
 */
package com.pelmevex.app174478.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

public class VideoUtils {

	/**
	 * Integer.parseInt throws NumberFormatException when the metadata is null or not a number, and
	 * the exception reaches the caller after the release.
	 */
	public static int getVideoWidth(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		} finally {
			releaseRetriever(retriever);
		}
	}

	/**
	 * Releases a retriever; a failure to release is ignored.
	 */
	public static void releaseRetriever(MediaMetadataRetriever retriever) {
		// Swallowing the exception here keeps a release failure from hiding the result or the
		// exception coming out of the try block.
		try {
			retriever.release();
		} catch (Exception e) {
			// nothing more can be done with the retriever
		}
	}

	public static int getVideoHeight(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return Integer
					.parseInt(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} finally {
			releaseRetriever(retriever);
		}
	}

	/**
	 * Returns the duration in milliseconds, as reported by METADATA_KEY_DURATION.
	 */
	public static int getVideoDuration(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} finally {
			releaseRetriever(retriever);
		}
	}

	public static Bitmap getVideoFrame(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// The time is in microseconds, so this asks for a frame at or near the very start of
			// the video.
			return retriever.getFrameAtTime(1);
		} finally {
			releaseRetriever(retriever);
		}
	}

	public static Bitmap getVideoThumbnail(ContentResolver resolver,
			long videoId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the thumbnail's memory.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver,
				videoId, MediaStore.Images.Thumbnails.MINI_KIND, options);

		// The thumbnail lookup can return null, for example for an unknown id; only a non-null
		// bitmap is logged, and null is returned as it is.
		if (bitmap != null) {
			LogUtil.log("thumnnail size width===>" + bitmap.getWidth()
					+ "height====>" + bitmap.getHeight());
		}
		return bitmap;
	}
}
