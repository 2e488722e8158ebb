/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare). show() hands the
 * title, text, link and local image to Android's own share chooser; links to images and sites
 * are not passed on.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;
	private String mImagePath;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	// Not used by the chooser.
	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setFilePath(String filePath) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void disableSSOWhenAuthorize(Context context) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mImagePath == null ? "text/plain" : "image/*");
		if (mImagePath != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, mUrl == null ? mText : mText + " " + mUrl);
		context.startActivity(Intent.createChooser(intent, mTitle));
	}
}
