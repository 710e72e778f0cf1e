/*
 * Imitates a ShareSDK platform with no network. share records its request in static fields and
 * reports completion; showUser always reports a cancel; SSOSetting and removeAccount do nothing;
 * replies are dropped when no listener is set.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: share() completes on the main looper and keeps what it was
 * asked to share in {@link #lastShare} (and the platform name in {@link #lastShareName}).
 */
public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;

	/** the last share request and the platform it went to */
	public static ShareParams lastShare;
	public static String lastShareName;

	private final String name;
	private PlatformActionListener listener;
	protected final Db db = new Db();

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public Db getDb() {
		return db;
	}

	/** the stand-in keeps no account, so there is nothing to remove */
	public void removeAccount() {
	}

	public void share(ShareParams params) {
		lastShare = params;
		lastShareName = name;
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		answer(8, null); // 8: user info
	}

	/** reports to the listener on the main looper: complete with res, or cancel when res is null */
	protected void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res == null) {
					l.onCancel(Platform.this, action);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		public int shareType;
		public String filePath;
		public String imagePath;
	}

	/** the signed-in user's details */
	public static class Db {
		public String userName, userIcon;

		public String getUserName() {
			return userName;
		}

		public String getUserIcon() {
			return userIcon;
		}
	}
}
