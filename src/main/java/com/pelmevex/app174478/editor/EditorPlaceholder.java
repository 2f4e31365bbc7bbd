package com.pelmevex.app174478.editor;

/**
 * Bus signal that the user's gold level changed; the main screen reloads it.
 */
public class EditorPlaceholder {
}
