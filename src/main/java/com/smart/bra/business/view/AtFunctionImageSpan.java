package com.smart.bra.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.selvolor.widget.view.span.CustomImageSpan;

/**
 * image span for the @ function text.
 * 
 */
public class AtFunctionImageSpan extends CustomImageSpan {
    /**
     * 
     * constructor. construct a span from an existing bitmap.
     * 
     * @param b
     *            bitmap.
     */
    public AtFunctionImageSpan(Bitmap b) {
        // This adds no behaviour to CustomImageSpan. As a separate type, it lets getSpans(...,
        // AtFunctionImageSpan.class) find @ spans without returning emoticon spans, and the
        // reverse.
        super(b);
    }

    /**
     * 
     * constructor. construct a span from an existing bitmap, and specify the vertical alignment.
     * 
     * @param b
     *            bitmap.
     * @param verticalAlignment
     *            The vertical alignment of the imageSpan
     */
    public AtFunctionImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * 
     * constructor. construct a span from an existing bitmap.
     * 
     * @param context
     *            context.
     * @param b
     *            bitmap.
     */
    public AtFunctionImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    /**
     * 
     * constructor. construct a span from an existing bitmap, and specify the vertical alignment.
     * 
     * @param context
     *            context.
     * @param b
     *            bitmap.
     * @param verticalAlignment
     *            The vertical alignment of the imageSpan
     */
    public AtFunctionImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    /**
     * 
     * constructor. construct a span from a drawable resource.
     * 
     * @param context
     *            context.
     * @param resourceId
     *            resource id.
     */
    public AtFunctionImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * 
     * constructor. construct a span from a drawable resource, and specify the vertical alignment.
     * 
     * @param context
     *            context.
     * @param resourceId
     *            resource id.
     * @param verticalAlignment
     *            The vertical alignment of the imageSpan
     */
    public AtFunctionImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * 
     * constructor. constructs an imageSpan from a URI.
     * 
     * @param context
     *            context.
     * @param uri
     *            uri.
     */
    public AtFunctionImageSpan(Context context, Uri uri) {
        super(context, uri);
    }
}
