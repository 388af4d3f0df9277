/*
 * Callback that receives a downloaded bitmap together with its source string and target ImageView.
 */
package com.example.yiteng.imgutil;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	public void onDownloadSucc(Bitmap bmp, String src, ImageView image);
}
