/*
 * Process-wide Application subclass that runs one-time setup when the app starts and keeps the
 * signed-in user id. onCreate first publishes itself through the static mInstance field. It then
 * configures the shared image loader, starts the push agent, turns on encrypted analytics
 * reporting, logs the push registration id and registers social-sharing credentials for three
 * platforms. The user id lives in the preferences file "user_pre", which getUserId and setUserId
 * read and write.
 */
package com.nordetro.client.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.nordetro.client.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

public class NordeTroApplication extends Application {
	/**
	 * Set in onCreate before any other setup, so getInstance returns null only when called before
	 * the framework has created the application.
	 */
	public static NordeTroApplication mInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initImageLoader();
		// The push agent is enabled before onAppStart is reported; both calls reach the same
		// singleton returned by PushAgent.getInstance.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		MobclickAgent.enableEncrypt(true);
		PushAgent.getInstance(this).onAppStart();
		String device_token = UmengRegistrar.getRegistrationId(this);
		LogUtils.info("device_token============" + device_token);
		configPlatforms();
	}
	
	private void configPlatforms() {
        // weixin
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // sina
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        // qq
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

	public static NordeTroApplication getInstance() {
		return mInstance;
	}

	public int getUserId() {
		// Mode 0 is MODE_PRIVATE; when no id was ever stored, the default 0 is returned, so
		// callers see 0 for a missing user.
		SharedPreferences share = getSharedPreferences("user_pre", 0);
		int userId = share.getInt("user_id", 0);
		return userId;
	}

	public void setUserId(int userId) {
		SharedPreferences share = getSharedPreferences("user_pre", 0);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_id", userId);
		// commit writes synchronously on the calling thread, and its boolean result is not checked
		// here.
		editor.commit();
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "CunKouDian/cache");
		// Builds the global loader configuration: three worker threads, tasks served first-in
		// first-out, one cached bitmap size per image, disk file names taken from URL hash codes,
		// and a decoder created with logging turned off.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.tasksProcessingOrder(QueueProcessingType.FIFO).memoryCacheSizePercentage(13)
				.memoryCache(new LruMemoryCache(5120)).diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(this)).imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		// The configuration is set on the ImageLoader singleton, so later image requests anywhere
		// in the app run under it.
		ImageLoader.getInstance().init(config);
	}
}
