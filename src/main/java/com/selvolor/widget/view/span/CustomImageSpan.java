/*
 * Subclasses ImageSpan to give image spans a shared base type. Each constructor passes its
 * arguments unchanged to the matching ImageSpan constructor, which builds the image from a bitmap,
 * a resource id or a uri. Alignment is bottom unless one is given.
 */
package com.selvolor.widget.view.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 图片Span, 供表情与@功能的Span继承
 */
public class CustomImageSpan extends ImageSpan {

	public CustomImageSpan(Bitmap b) {
		super(b);
	}

	public CustomImageSpan(Bitmap b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	public CustomImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public CustomImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public CustomImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	public CustomImageSpan(Context context, Uri uri) {
		super(context, uri);
	}
}
