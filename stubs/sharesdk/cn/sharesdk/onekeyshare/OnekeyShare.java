// Stand-in for the third-party share SDK: show() hands the title and text to the system share
// sheet (an ACTION_SEND chooser). It fetches nothing, so the links, images, place, comment and
// editor setting it is given go unused.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onShare(new Platform("SystemShare"), params);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, params.getText());
		Intent chooser = Intent.createChooser(send, params.getTitle());
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}

