/*
 * Collects unrelated helpers: dp and pixel conversion, MD5 hex digests, shared image-loader
 * display options, a re-login notification, and loading the province list from a bundled XML
 * asset.
 */
package com.nordetro.client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Area;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.mrwujay.cascade.model.ProvinceModel;
import com.mrwujay.cascade.service.XmlParserHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 11dp at density 1.5 is 16.5, plus 0.5 gives 17.0, so the result is 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 25px at density 1.5 is about 16.67, and adding 0.5
        // then truncating gives 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getMD5Str(String s) {
        String MD5Str = null;
        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] md5byte = messageDigest.digest(s.getBytes());
            for (byte b : md5byte) {
                // %02x prints each byte as two lowercase hex digits and treats negative bytes as
                // unsigned, so the 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            MD5Str = sb.toString();
        } catch (Exception e) {
        }
        // Stays null if hashing threw, because the exception is swallowed.
        return MD5Str;
    }


    
    //显示默认加载图片
    public static DisplayImageOptions getDisplayImageOptions() {
        // One placeholder image serves for an empty URI, a failure and loading. RGB_565 uses two
        // bytes per pixel, and images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
                .showImageOnFail(R.mipmap.home_more_goods_loading_bg).showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }
    
	/**
	 * 发送需要登录的通知
	 */
	public static void sendLoginNotify() {
        // 清除Cookie数据
        OkHttpClientManager.clearCookie();
		// Runs after the cookies are cleared, and the notification opens LoginActivity when
		// tapped.
		NotificationManager notificationManager = (NotificationManager) (NordeTroApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
		PendingIntent pending = PendingIntent.getActivity(NordeTroApplication.getInstance(), 0, new Intent(NordeTroApplication.getInstance(), LoginActivity.class), 0);
		Notification notify1 = new Notification();
		notify1.icon = R.mipmap.ic_launcher;
		notify1.tickerText = "您的账号存在异常，请重新登录";
		notify1.when = System.currentTimeMillis();
		notify1.setLatestEventInfo(NordeTroApplication.getInstance(), "账户异常", "您的账号在其他地方登录，请重新登录", pending);

		notify1.number = 1;
		// AUTO_CANCEL removes the notification once it is tapped.
		notify1.flags |= Notification.FLAG_AUTO_CANCEL;
		// 默认为系统声音
		notify1.defaults = Notification.DEFAULT_SOUND;
		// Because the id is fixed at 0, a repeat call replaces the earlier notification instead of
		// adding a second one.
		notificationManager.notify(0, notify1);
	}

    public static List<Area> initProvinceDatas(Context mContext) {
        List<ProvinceModel> provinceList;
        List<Area> mProvinceDatas = null;
        AssetManager asset = mContext.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            // The handler fills its data list during the parse, and that list is read only after
            // parse returns.
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
            mProvinceDatas = new ArrayList<Area>();
            for (int i = 0; i < provinceList.size(); i++) {
                Area area = new Area();
                String areaInfo = provinceList.get(i).getName();
                // Each province name is expected as name,id and is split at the first comma, so
                // Name,11 gives id 11 and name Name. Without a comma, the Area is still added with
                // nothing set.
                int provinceIndex = areaInfo.indexOf(",");
                if (provinceIndex != -1) {
                    // A non-numeric id throws and ends the loop; the Throwable catch then returns
                    // the areas built so far.
                    area.setAreaId(Integer.parseInt(areaInfo.substring(provinceIndex + 1)));
                    area.setAreaName(areaInfo.substring(0, provinceIndex));
                }
                mProvinceDatas.add(area);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Null if the asset could not be opened or parsed, since the list is created only after
        // parsing succeeds.
        return mProvinceDatas;
    }
}
