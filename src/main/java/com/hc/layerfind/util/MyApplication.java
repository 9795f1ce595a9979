/*
 * Holds app-wide state: creates the NetworkRequstImpl handed out by getNetworkRequstImpl, so every
 * caller using it shares one cookie session, and an exit flag kept through its accessors. At start
 * it sets up Universal Image Loader so network image addresses get the same host rewrite as
 * requests, then copies the bundled information.db into the app's database directory if it is not
 * there yet. Both steps run in onCreate, before any activity is created.
 */
package com.hc.layerfind.util;

import android.app.Application;

import com.hc.layerfind.impl.NetworkRequstImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用：共用一个网络请求对象，保存退出标记，启动时初始化图片加载并放好专业数据库
 */
public class MyApplication extends Application {
	/**
	 * Created in onCreate and null before it; one per process.
	 */
	private NetworkRequstImpl networkRequstImpl;
	/**
	 * Starts false; read and written only through isExit and setExit.
	 */
	private boolean exit;

	@Override
	public void onCreate() {
		super.onCreate();
		networkRequstImpl = new NetworkRequstImpl();
		// Only getStreamFromNetwork is overridden, so http and https image addresses pass through
		// toServer, while the base downloader handles other schemes as usual.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri,
							Object extra) throws IOException {
						return super.getStreamFromNetwork(
								NetworkRequstImpl.toServer(imageUri), extra);
					}
				}).build();
		// ImageLoader must be initialised before any image is displayed; Application.onCreate runs
		// before any activity.
		ImageLoader.getInstance().init(config);
		// Runs on the main thread during start-up, so the first launch waits for the copy.
		copyDatabase();
	}

	/**
	 * 把assets中的information.db复制到数据库目录（已存在则不复制）
	 */
	private void copyDatabase() {
		// The parent of the files directory is the app's data directory, so the target is its
		// databases/information.db, where Android keeps app databases.
		File db = new File(getFilesDir().getParent() + "/databases/information.db");
		// An existing file is kept as it is, so a newer asset is never copied over an installed
		// database.
		if (db.exists()) {
			return;
		}
		// The databases directory may not exist before any database has been opened; mkdirs
		// creates it and its result is not checked.
		db.getParentFile().mkdirs();
		try {
			InputStream in = getAssets().open("information.db");
			OutputStream out = new FileOutputStream(db);
			byte[] buff = new byte[1024];
			int hasread;
			while ((hasread = in.read(buff)) > 0) {
				out.write(buff, 0, hasread);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public NetworkRequstImpl getNetworkRequstImpl() {
		return networkRequstImpl;
	}

	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}
}
