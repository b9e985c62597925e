/*
 * Shows and edits the signed-in user's profile, which is read from the local user database in
 * initData. Taps on each row open a dialog, an action sheet or a date picker, and their results
 * are written into the views and into the fields sex, year/month/day and outPhotoPath. A new
 * avatar comes from the camera (request 11) or the gallery (13), and each is cropped into a
 * timestamped file that comes back as request 12. Saving sends these values in a background Server
 * task. On a 0 code it fetches the profile again, stores it in the local database and finishes the
 * activity.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.EditPersonalInfo;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.ActionSheet;
import com.nordetro.client.view.DatePicker.DatePickerView;
import com.nordetro.client.view.NickDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener {

	private ImageView goback;
	private LinearLayout mAddress;
	private TextView mUserName;
	private TextView mNickName;
	private TextView mSex;
	private TextView mAge;
	private ImageView mHead;
	private LinearLayout nicknameLayout;
	private LinearLayout sexLayout;
	private LinearLayout ageLayout;
	private TextView mSavePersonal;
	private LinearLayout ll_username;

	/**
	 * Shared loader instance; initView calls init on it with a 50 MB disk cache before any display
	 * call.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DisplayImageOptions loadOptions;
	private ActionSheet.Builder mBuilder;
	/**
	 * Rebuilt for every sheet, for either the avatar-source choices or the three sex choices;
	 * onSheetClick tells them apart by string resource id.
	 */
	private ArrayList<Integer> sheetNameIdsSex;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_info);
		goback = (ImageView) findViewById(R.id.goback);
		mAddress = (LinearLayout) findViewById(R.id.address_manager);
		mUserName = (TextView) findViewById(R.id.user_name);
		mNickName = (TextView) findViewById(R.id.nick_name);
		mSex = (TextView) findViewById(R.id.sex);
		mAge = (TextView) findViewById(R.id.age);
		mHead = (ImageView) findViewById(R.id.header);
		nicknameLayout = (LinearLayout) findViewById(R.id.nickname_layout);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		ageLayout = (LinearLayout) findViewById(R.id.age_layout);
		mSavePersonal = (TextView) findViewById(R.id.save_personal);
		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).diskCacheSize(50 * 1024 * 1024).build();// 50MB
		imageLoader.init(config);
		// Options for showing the freshly cropped local file, with the loader's default caching
		// and a rounded displayer of radius 240.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_pople_default_geren)
				.showImageOnFail(R.mipmap.ic_pople_default_geren)
				.showImageOnLoading(R.mipmap.ic_pople_default_geren)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer
				(new RoundedBitmapDisplayer(240)).build();
		// Options for the remote avatar, with memory and disk caching turned off so each visit
		// downloads the current image.
		loadOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_pople_default_geren)
				.showImageOnFail(R.mipmap.ic_pople_default_geren)
				.showImageOnLoading(R.mipmap.ic_pople_default_geren)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory
				(false).cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(240)).build();
	}

	@Override
	protected void initData() {
		// Profile is looked up in the local database by the application's current user id, not
		// fetched from the network here.
		MemberInfo memberInfo = UserInfoDBUtil.getinstanse(PersonalInfoActivity.this).getProfile(NordeTroApplication.getInstance().getUserId());
		mUserName.setText(memberInfo.userName);
		mNickName.setText(memberInfo.nickName);
		mSex.setText(getSex(memberInfo.sex));
		mAge.setText(memberInfo.birthday);
		// Seeds the sex field so that a save without touching the sex row sends the stored value.
		sex = memberInfo.sex;
		// If the avatar URL is already in the disk cache, the whole disk cache is cleared, so a
		// new picture at the same URL is not served stale.
		if (imageLoader.getDiskCache().get(memberInfo.userHeadUrl) != null) {
			imageLoader.clearDiskCache();
		}
		imageLoader.displayImage(memberInfo.userHeadUrl, mHead, loadOptions);
	}

	/**
	 * Maps 1 and 2 to their labels; 3 and any other value, including 0, get the default label.
	 */
	private String getSex(int sex) {
		String sexStr = "保密";
		if (sex == 1) {
			sexStr = "男";
		} else if (sex == 2) {
			sexStr = "女";
		} else if (sex == 3) {
			sexStr = "保密";
		}
		return sexStr;
	}
	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mHead.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		mSavePersonal.setOnClickListener(this);
		ll_username.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.goback:
				finish();
				break;
			case R.id.save_personal:
				// Button stays disabled until onPostExecute of the save task re-enables it, which
				// blocks double submits.
				mSavePersonal.setClickable(false);
				// outPhotoPath is still the empty string when no new avatar was cropped in this
				// session.
				editPersonalInfo(outPhotoPath, mNickName.getText().toString(), sex,
						mAge.getText().toString(), NordeTroApplication.getInstance
								().getUserId(), mUserName.getText().toString());
				break;
			case R.id.header:
				sheetNameIdsSex = new ArrayList<>();
				sheetNameIdsSex.add(R.string.local);
				sheetNameIdsSex.add(R.string.camera);
				showActionSheet(sheetNameIdsSex);
				break;
			case R.id.ll_username:
				// Username editing is allowed only when the stored flag is nonzero; while the flag
				// is missing (default 0) a toast is shown instead.
				if(SpUtils.getInt(this,"isUpdateUserName",0) == 0){
					Toast.makeText(this,getString(R.string.check_usernamr),Toast.LENGTH_SHORT).show();
				}else{
					showNicknameSelectDialog(false);
				}
				break;
			case R.id.nickname_layout:
				showNicknameSelectDialog(true);
				break;
			case R.id.sex_layout:
				sheetNameIdsSex = new ArrayList<>();
				sheetNameIdsSex.add(R.string.menu_sex_male);
				sheetNameIdsSex.add(R.string.menu_sex_female);
				sheetNameIdsSex.add(R.string.keep_secret);
				showActionSheet(sheetNameIdsSex);
				break;
			case R.id.age_layout:
				// Birthday text is expected as year-month-day, so "1990-05-12" gives year 1990,
				// month 5, day 12; with empty text the fields keep their values, 0 at first.
				if (!TextUtils.isEmpty(mAge.getText().toString().trim())) {
					String[] ages = mAge.getText().toString().trim().split
							("-");
					year = Integer.valueOf(ages[0]);
					month = Integer.valueOf(ages[1]);
					day = Integer.valueOf(ages[2]);
				}
				onCreateMyDialog(year, month, day);
				break;
			case R.id.address_manager:
				Intent intent = new Intent(this, AddressListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	private void showActionSheet(ArrayList<Integer> strings) {
		mBuilder = ActionSheet.createBuilder(this, getSupportFragmentManager
				()).setSheetTitles(strings).setOnSheetClickListener(this);
		mBuilder.show();
	}

	/**
	 * Last birthday parts read from the age row, passed on to onCreateMyDialog; 0 means "use
	 * today".
	 */
	int year = 0;
	int month = 0;
	int day = 0;

	protected void onCreateMyDialog(int year, int month, int day) {
		// 创建DatePickerView对象并设置监听
		DatePickerView pickerView = new DatePickerView(this, new DatePickerView.DatePickerListener() {

			@Override
			public void finish(String date) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date d = sdf.parse(date);
					if (d.getTime() > System.currentTimeMillis()) {
						Toast.makeText(PersonalInfoActivity.this, "生日不合法", Toast.LENGTH_SHORT).show();
					} else {
						mAge.setText(date);
					}
				} catch (ParseException e) {
					Toast.makeText(PersonalInfoActivity.this, "生日不合法", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			@Override
			public void dateChange(String year) {

			}
		});
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		// Years offered run from 1900 up to the current year.
		pickerView.setFromYearAndToYear(1900, mYear);
		// Each part that is 0 or less is replaced by today's value, so on first open the picker
		// starts at today's date.
		pickerView.initDate(year <= 0 ? mYear : year, month <= 0 ? mMonth :
				month, day <= 0 ? mDay : day);
		pickerView.show();
	}

	/**
	 * Written by the background thread and read in onPostExecute; it stays null when the request
	 * throws before a response is assigned.
	 */
	private CuncResponse resp;

	private void editPersonalInfo(final String bitmap, final String
			nickname, final int sex, final String
										  age, final int userId, final
								  String
										  userName) {
		// Server appears to be an async task showing a progress text. doInBackground turns any
		// exception into code -1, and onPostExecute shows the server's errorMsg when a response
		// exists.
		Server server = new Server(PersonalInfoActivity.this, getString(R
				.string.submit_data)) {
			@Override
			protected Integer doInBackground(String... params) {
				EditPersonalInfo doLogin = new EditPersonalInfo();
				int code;
				try {
					resp = doLogin.request(bitmap, nickname, sex,
	age,userId,userName);
					code = resp.RespCode;
				} catch (Exception e) {
					code = -1;
				}

				return code;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				super.onPostExecute(integer);
				mSavePersonal.setClickable(true);
				if (integer == 0) {
					Toast.makeText(PersonalInfoActivity.this, resp == null ?
							"提交成功" : resp.errorMsg, Toast.LENGTH_SHORT)
							.show();
					// Only a 0 code triggers the refresh; the activity finishes once that refresh
					// succeeds.
					getMemberInfo(NordeTroApplication.getInstance().getUserId());
				} else {
					Toast.makeText(PersonalInfoActivity.this, resp == null ?
							"提交失败" : resp.errorMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		server.execute("");
	}


	private void getMemberInfo(final int userId) {
		Server server = new Server(this, getString(R.string
				.submit_data)) {
			@Override
			protected Integer doInBackground(String... params) {
				final GetMemberInfo request = new
                        GetMemberInfo();
				int respCode;
				try {
					CuncResponse resp = request.request(userId);
					MemberInfo memberInfo = request.getMemberInfo(resp
                            .RespBody);
					// Fetched profile is given the current user id before being stored locally, so
					// later initData lookups by that id find it.
					if (memberInfo != null) {
						memberInfo.userId = NordeTroApplication.getInstance()
                                .getUserId();
						UserInfoDBUtil.getinstanse(PersonalInfoActivity
                                .this)
								.insertOrUpdataUser(memberInfo);
					}
					// A null memberInfo makes this call throw, which the catch turns into code -1.
					Log.e("PersonalInfo","memberInfo to string"+memberInfo.toString());
					respCode = resp.RespCode;
				} catch (Exception e) {
					respCode = -1;
				}
				return respCode;
			}

			@Override
			protected void onPostExecute(Integer respCode) {
				super.onPostExecute(respCode);
				// Codes other than 0 and -1 produce no toast and keep the activity open.
				if (respCode == 0) {
					Toast.makeText(PersonalInfoActivity.this, "获取数据成功", Toast
							.LENGTH_LONG).show();
					finish();
				} else if (respCode == -1) {
					Toast.makeText(PersonalInfoActivity.this, "获取数据失败", Toast
							.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}


	/**
	 * Sex code sent on save: 1 and 2 from the first two sheet entries, 3 for the keep-secret entry
	 * and by default.
	 */
	private int sex = 3;


	/**
	 * Builds a new dialog on each call and keeps it in nickDialog, which the click handlers read;
	 * false sets username title and hint, true keeps the dialog's defaults.
	 */
	public   void showNicknameSelectDialog(final boolean isNickName) {
        nickDialog = new NickDialog(this, R.layout.widget_dialog_nick);
        if(!isNickName){
            nickDialog.setHeaderTitle(getString(R.string.username));
            nickDialog.setHint(getString(R.string.edit_username_hint));
        }
        nickDialog.setPositive(getString(R.string.sure))
                .setNegative(getString(R.string.cancel))
                .setSplitShow(true)
                .setCancelabel(true).showCenterDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog is dismissed before validation, so a rejected entry closes it and leaves
                // the row text unchanged.
                if(nickDialog!=null&&nickDialog.isShowing()){
                    nickDialog.dismiss();
                }
                // Username needs 3 to 15 CJK characters, letters, digits, underscores or hyphens,
                // and may not be all digits. A nickname follows the same set and length but may be
                // all digits or empty, so an empty nickname falls through and clears the row.
                if(TextUtils.isEmpty(nickDialog.getEditContent()) && !isNickName){
                    Toast.makeText(PersonalInfoActivity.this,"用户名不能为空",Toast.LENGTH_SHORT).show();
                }else if(!nickDialog.getEditContent().matches("^(?!(?:\\d+)$)[\\u4e00-\\u9fa5_a-zA-Z0-9_-]{3," +
                        "15}$" ) && !isNickName){
                    Toast.makeText(PersonalInfoActivity.this,"用户名：3-15位字符，可由中文、英文、数字以及_和-组成，不能为纯数字",Toast.LENGTH_SHORT).show();
                }else if(!nickDialog.getEditContent().matches("^[\\u4e00-\\u9fa5_a-zA-Z0-9_-]{3,15}$" ) && isNickName && !TextUtils.isEmpty(nickDialog.getEditContent())){
                    Toast.makeText(PersonalInfoActivity.this,"昵称：3-15位字符，可由中文、英文、数字以及_和-组成",Toast.LENGTH_SHORT).show();
                }
                else if (isNickName) {
                    mNickName.setText(nickDialog.getEditContent());
                } else {
                    mUserName.setText(nickDialog.getEditContent());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nickDialog!=null&&nickDialog.isShowing()){
                    nickDialog.dismiss();
                }
            }
        });
    }
    /**
     * Dialog from the latest showNicknameSelectDialog call, kept so the button handlers can read
     * its text and dismiss it.
     */
    private   NickDialog nickDialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Cancelled or failed results are ignored, so photoPath and outPhotoPath keep whatever
		// they held.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 拍照后裁剪
				case 11:
					// Camera photo at photoPath is cropped into a new timestamped file, whose
					// result comes back as request 12.
					outPhotoPath = generateAttImagePath2();
					try {
						cropImageUri(Uri.fromFile(new File(photoPath)), 600,
								600, 12, Uri.fromFile(new File
										(outPhotoPath)));
					} catch (Exception e) {

						e.printStackTrace();
					}

					break;

				case 12:
					// Crop output file is shown via a file URI using the cached options; this is
					// the image sent as outPhotoPath on save.
					imageLoader.displayImage(Uri.fromFile(new File(outPhotoPath))
									.toString(), mHead,
							options);
					break;
				case 13:
					// Gallery choice arrives as a content URI; if starting the crop throws, the
					// handler tries to show outPhotoPath directly.
					Uri uri = data.getData();
					outPhotoPath = generateAttImagePath2();
					try {
						cropImageUri(uri, 600, 600, 12, Uri.fromFile(new File
								(outPhotoPath)));
					} catch (Exception e) {
						imageLoader.displayImage(Uri.fromFile(new File(outPhotoPath))
										.toString(), mHead,
								options);
					}
					break;
			}
		}
	}

	/**
	 * 读取Bitmap图片
	 *
	 * @param imgPath 路径
	 * @return Bitmap
	 */
	private static Bitmap readBitmap(String imgPath) {
		// Returns null when decoding throws; BitmapFactory also gives null for an unreadable file.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 将图片存入指定路径
	 *
	 * @param path
	 * @param bitmap
	 */
	public void saveBitmap(String path, Bitmap bitmap) {

		// Any existing file at the path is deleted and then rewritten in PNG format; write errors
		// are only printed.
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void cropImageUri(Uri uri, int outputX, int outputY, int
			requestCode, Uri outUri) {

		// Asks an external crop activity for a square (2:2) crop scaled to outputX by outputY. The
		// JPEG result goes to outUri, and return-data false keeps the bitmap out of the result
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 2);

		intent.putExtra("aspectY", 2);

		intent.putExtra("outputX", outputX);

		intent.putExtra("outputY", outputY);

		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);

		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, requestCode);

	}

	public static String getStoragePath() {
		// Creates the cct folder under external storage on every call; mkdirs does nothing if it
		// already exists.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/cct";
		File file = new File(path);
		file.mkdirs();
		return path;
	}

	private String generateAttImagePath2() {
		String attPath = getStoragePath();
		attPath = attPath + "/appimages/";

		File fil = new File(attPath);
		if (!fil.exists()) {
			fil.mkdirs();
		}

		File noMedia = new File(attPath);
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Name is the current millisecond count plus "456.jpg", e.g. appimages/<millis>456.jpg, so
		// each crop gets a new file.
		return attPath
				+ String.valueOf(System.currentTimeMillis()).toString()
				+ "456.jpg";
	}

	/**
	 * Fixed path the camera writes to for request 11, later read as the crop source.
	 */
	private String photoPath = "";
	/**
	 * Crop destination, set just before each crop and sent as the avatar on save.
	 */
	private String outPhotoPath = "";

	private String generateAttImagePath(boolean isOut) {
		String attPath = getStoragePath();
		attPath = attPath + "/appimages";

		File fil = new File(attPath);
		if (!fil.exists()) {
			fil.mkdirs();
		}

		File noMedia = new File(attPath);
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Fixed names: 123.jpg for the raw camera shot and 456.jpg for the out variant, so each
		// new shot overwrites the last.
		if (isOut) {
			attPath = attPath + "/456.jpg";
		} else {
			attPath = attPath + "/123.jpg";
		}
		return attPath;
	}

	/**
	 * 获取图片的方向角
	 *
	 * @param path
	 * @return
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; normal, flipped or unknown
			// orientation and read errors give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// postRotate turns the image about the origin; createBitmap then fits the rotated bounds,
		// so 90 degrees swaps width and height.
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// On OutOfMemoryError the original bitmap is returned unrotated. The original is recycled
		// only when a distinct new bitmap was made, so callers must not use bm after a successful
		// rotation.
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// stringId is the sheet entry's string resource, used both to pick the branch and as the
		// text shown in the sex row.
		switch (stringId) {

			case R.string.camera:
				Intent createIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				photoPath = generateAttImagePath(false);

				createIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoPath)));
				startActivityForResult(createIntent, 11);
				break;
			case R.string.local:// 相册
				// setAction replaces the capture action, so this opens an image picker whose
				// result arrives as request 13.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				startActivityForResult(intent, 13);
				break;
			case R.string.menu_sex_male:
				sex = 1;
				mSex.setText(stringId);
				break;
			case R.string.menu_sex_female:
				sex = 2;
				mSex.setText(stringId);
				break;
			case R.string.keep_secret:
				sex = 3;
				mSex.setText(stringId);
				break;

		}
	}
}
