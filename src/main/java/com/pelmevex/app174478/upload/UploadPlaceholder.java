package com.pelmevex.app174478.upload;

/**
 * Bus signal that the user's avatar changed; the main screen reloads it.
 */
public class UploadPlaceholder {
}
