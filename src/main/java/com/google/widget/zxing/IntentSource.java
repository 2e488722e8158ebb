package com.google.widget.zxing;

/**
 * Where this Intent came from.
 */
enum IntentSource {
  /**
   * The enum is package-private, so only classes in this package can use these values.
   */
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
