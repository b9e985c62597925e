/*
 * Wraps an ActionSheetDialog with two items: share through the system chooser, and copy the link
 * to the clipboard. The constructor stores the texts and the optional bitmap and builds the sheet
 * at once. show opens the sheet, and the item listeners call share or copyUrl. share builds a
 * plain-text ACTION_SEND intent. When a bitmap is given and the media store accepts it, the intent
 * becomes an image share that carries the stored picture.
 */
package com.nordetro.client.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 分享弹窗：通过系统分享把标题、内容和链接(有图片时连同图片)发给其他应用，或复制链接。
 * imageUrl是分享平台用的缩略图地址，系统分享用不到。
 */
public class ShareDialog {
	private Context context;
	private ActionSheetDialog sheet;
	private String title, content, url;
	private Bitmap bitmap;

	public ShareDialog(Context context, String title, String content, String url, String imageUrl, Bitmap bitmap) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.url = url;
		this.bitmap = bitmap;
		sheet = new ActionSheetDialog(context).builder()
				.setTitle("分享到")
				.setCanceledOnTouchOutside(true)
				.addSheetItem("分享给好友", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								share();
							}
						})
				.addSheetItem("复制链接", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								copyUrl();
							}
						});
	}

	public void show() {
		sheet.show();
	}

	public boolean isShowing() {
		// Reads the visibility of the Dialog that the sheet built in the constructor.
		return sheet.getDialog().isShowing();
	}

	private void share() {
		String text = title + "\n" + content;
		// The link is appended only when it is set and the content does not already contain it, so
		// it never shows twice.
		if (!TextUtils.isEmpty(url) && !content.contains(url)) {
			text += " " + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		if (bitmap != null) {
			try {
				// 图片先存入系统相册，再以其地址分享；存不了时只分享文字
				String image = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, content);
				if (image != null) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
					// The type changes only when the image was stored. Otherwise the intent stays
					// text/plain and shares the text alone.
					intent.setType("image/*");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	private void copyUrl() {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The title is only the clip's label; the copied text is the url alone.
		clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
		Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
	}
}
