package com.drareZa.view;

/**
 * The text a StickerView may carry; the editor's stickers carry none.
 */
public class InforEditTextView {
}
