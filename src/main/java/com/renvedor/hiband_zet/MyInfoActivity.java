/*
 * Shows the signed-in user's profile (avatar, name, sex, birthday, height, weight) and lets each
 * item be changed. Two database rows feed it: the avatar and display name come from the row for
 * the stored loginUserid, while sex, birthday, height and weight come from the row with id 1.
 * Editing those four opens a separate screen, and the screen reloads row 1 when it returns
 * RESULT_OK. A new avatar goes camera or gallery, then the crop screen, then a scaled JPEG in the
 * cache directory whose path is saved to the database. Logout clears the stored user id and the
 * matching third-party session, then restarts at the login screen.
 */
package com.renvedor.hiband_zet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.CircleImageView;
import com.renvedor.hiband_zet.myview.EditTextDialog;
import com.renvedor.hiband_zet.myview.LogoutDialog;
import com.renvedor.hiband_zet.popuwindow.PopuPicture;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.AccessTokenKeeper;
import com.renvedor.hiband_zet.third.QQLogin;
import com.renvedor.hiband_zet.utils.BitmapUtil;
import com.renvedor.hiband_zet.utils.ToastUtils;
import com.renvedor.hiband_zet.utils.downPic.AsyncImageTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView edt_name;
	private TextView txt_sex;
	private TextView txt_birth;
	private TextView txt_height;
	private TextView txt_weight;
	private ViewGroup gender_lin;
	private ViewGroup birthday_lin;
	private ViewGroup height_lin;
	private ViewGroup weight_lin;
	private ViewGroup modify_name_lin;
	private CircleImageView avatar;
	private EditTextDialog confirmDialog;
	/**
	 * Read once in onCreate to get the unit flag and the logged-in user id, and written on logout.
	 */
	private MySharedPf mysharePf; // 偏好设置
	private int flag_distance; // 距离单位[0：公制；1：英制]
	/**
	 * photoUri must outlive the camera activity, because the capture result is read from this file
	 * rather than from the returned Intent. photoUri_crop is where the crop screen writes and
	 * where sentPic reads.
	 */
	Uri photoUri, photoUri_crop;
	Intent intent;
	/**
	 * Row 1 holds sex, birthday, height and weight, and is replaced after each edit screen returns
	 * RESULT_OK.
	 */
	private User u;
	/**
	 * Row for loginUserid holds the avatar path or URL and the display name.
	 */
	private User u1;
	private SqlHelper sqlHelper;
	private TextView btn_logout;
	private LogoutDialog logoutDialog;
	private int loginUserid;

	/**
	 * Scales a Bitmap carried in a what == 1 message to 200x200 and shows it as the avatar, so the
	 * update runs on the main thread.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				avatar.setImageBitmap(
						BitmapUtil.scale(200, 200, (Bitmap) msg.obj));
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		gender_lin = (LinearLayout) findViewById(R.id.gender_lin);
		birthday_lin = (LinearLayout) findViewById(R.id.birthday_lin);
		height_lin = (LinearLayout) findViewById(R.id.height_lin);
		weight_lin = (LinearLayout) findViewById(R.id.weight_lin);
		modify_name_lin = (RelativeLayout) findViewById(R.id.modify_name_lin);
		modify_name_lin.setOnClickListener(this);
		avatar = (CircleImageView) findViewById(R.id.avatar);

		gender_lin.setOnClickListener(this);
		birthday_lin.setOnClickListener(this);
		height_lin.setOnClickListener(this);
		weight_lin.setOnClickListener(this);
		avatar.setOnClickListener(this);

		titlebar_btnleft.setOnClickListener(this);
		titlebar_title.setText(R.string.title_myinfo);
		mysharePf = MySharedPf.getInstance(this);

		// A value of 1 selects feet, inches and pounds in initData; any other value selects metres
		// and kilograms.
		flag_distance = mysharePf.getInt("unit_inch"); // 距离单位[0：公制；1：英制]

		txt_sex = (TextView) findViewById(R.id.txt_sex);
		txt_birth = (TextView) findViewById(R.id.txt_birth);
		txt_height = (TextView) findViewById(R.id.txt_height);
		txt_weight = (TextView) findViewById(R.id.txt_weight);
		edt_name = (TextView) findViewById(R.id.txt_uname);
		btn_logout = (TextView) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

		sqlHelper = new SqlHelper(this);
		loginUserid = mysharePf.getInt("loginUserid");
		u1 = sqlHelper.getUserOnly(loginUserid);
		// u1 and u are loaded before initData, which dereferences both without a null check.
		u = sqlHelper.getUser(1);

		initData();
	}

	/**
	 * Also called again from onActivityResult, so it must fully rewrite every field it sets rather
	 * than assume a fresh layout.
	 */
	private void initData() {
		if (u1.getPhotoUrl() != null && !u1.getPhotoUrl().equals("")) {
			String url = u1.getPhotoUrl();
			// A path starting with "http" is downloaded by AsyncImageTask; anything else is
			// treated as a local file, such as the path written by sentPic.
			if (url.startsWith("http")) {
				new AsyncImageTask(avatar, url);
			} else {
				Bitmap bmp = BitmapFactory.decodeFile(u1.getPhotoUrl());
				avatar.setImageBitmap(BitmapUtil.scale(200, 200, bmp));
			}
		}
		txt_sex.setText(u.getSex() == 0 ? getResources().getString(R.string.woman)
				: getResources().getString(R.string.man));
		txt_birth.setText(u.getBirthday());
		// [0：公制；1：英制]
		if (flag_distance == 1) {
			String height = u.getHeightInch();
			if (height != null) {
				// The imperial height is stored as feet and inches joined by a dot. For example,
				// "5.07" splits into "5" and "07", and parseInt turns these into "5ft7in".
				String[] heights = height.split("\\.");
				txt_height.setText(Integer.parseInt(heights[0]) + "ft" + Integer.parseInt(heights[1]) + "in");
			} else {
				txt_height.setText("0ft");
			}
			txt_weight.setText(u.getWeightInch() + "lbs");
		} else {
			// A missing metric height shows as "0m". Weight has no such guard and is concatenated
			// as-is.
			if (u.getHeight() != null) {
				txt_height.setText(u.getHeight() + "m");
			} else {
				txt_height.setText("0m");
			}
			txt_weight.setText(u.getWeight() + "kg");
		}
		edt_name.setText(u1.getCurrentName());
	}

	/**
	 * 英尺转换
	 * 
	 * @param mi
	 */
	public void Mi2Chi(float mi) {
		// Whole feet come from dividing by 0.3048 and truncating. The leftover metres are divided
		// by 0.0254 and truncated to give inches. For example, 1.75 m gives 5 ft; the remainder of
		// 0.226 m gives 8 in, so the result is "5ft8in".
		int chi = (int) (mi / 0.3048f);
		int cun = (int) (mi % 0.3048f / 0.0254f);
		txt_height.setText(chi + "ft" + cun + "in");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			// The popup reports 1 for the camera and 2 for the gallery. The cache directory is
			// created first, because both the capture file and the later crop file are written
			// there.
			PopuPicture popuAvatar = new PopuPicture(this) {
				public void onSelect(int i) {
					super.onSelect(i);
					File file = new File(AppConstants.CacheDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					if (i == 1) {
						// File names use a timestamp to the second, so two captures in the same
						// second would share a name.
						File filePhoto = new File(AppConstants.CacheDir,
								new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg");
						photoUri = Uri.fromFile(filePhoto);
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						intent.putExtra("return-data", false); // false不会返回值
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true); // noFaceDetection
																	// 无脸侦测
						startActivityForResult(intent, 1);
					} else if (i == 2) {
						intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 2);
					}
				}
			};
			View content = findViewById(R.id.layout_all);
			// The popup is anchored only if the root layout exists and it is not already showing.
			if (content != null && !popuAvatar.isShowing()) {
				popuAvatar.showAtLocation(content, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.modify_name_lin:
			confirmDialog = new EditTextDialog(MyInfoActivity.this, edt_name.getText().toString());
			confirmDialog.show();
			confirmDialog.setCancelable(false);
			confirmDialog.setCancellistener(new EditTextDialog.ICancelListener() {

				public void doCancel() {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.setOkListener(new EditTextDialog.IOkListener() {

				// Empty input only closes the dialog. Otherwise the new name is written to the
				// loginUserid row and shown at once, without reloading.
				public void doOk(String content) {
					confirmDialog.dismiss();
					if (content.length() > 0) {
						sqlHelper.updateUser("currentName", content, loginUserid);
						edt_name.setText(content);
					}
				}
			});
			break;
		// The four editors each get row 1 as the "user" extra. Each uses its own request code (8,
		// 3, 5, 6), which onActivityResult handles the same way.
		case R.id.gender_lin:
			intent = new Intent(this, SexActivity.class);
			intent.putExtra("user", u);
			startActivityForResult(intent, 8);
			break;
		case R.id.birthday_lin:
			intent = new Intent(this, BirthdayActivity.class);
			intent.putExtra("user", u);
			startActivityForResult(intent, 3);
			break;
		case R.id.height_lin:
			intent = new Intent(this, HeightActivity.class);
			intent.putExtra("user", u);
			startActivityForResult(intent, 5);
			break;
		case R.id.weight_lin:
			intent = new Intent(this, WeightActivity.class);
			intent.putExtra("user", u);
			startActivityForResult(intent, 6);
			break;
		case R.id.btn_logout:
			logoutDialog = new LogoutDialog(MyInfoActivity.this);
			logoutDialog.show();
			logoutDialog.setCancelable(false);
			logoutDialog.setCancellistener(new LogoutDialog.ICancelListener() {
				public void doCancel() {
					logoutDialog.dismiss();
				}
			});

			logoutDialog.setOkListener(new LogoutDialog.IOkListener() {
				public void doOk() {
					logoutDialog.dismiss();
					// The local user id is cleared first. Then the sign-out step is chosen by
					// userType: 4 logs out of QQLogin's Tencent client if it exists, 2 removes the
					// TencentWeibo account in ShareSDK, and 1 clears AccessTokenKeeper.
					mysharePf.setInt("userid", -1);

					int userType = mysharePf.getInt("userType");
					if (userType == 4) {
						if (QQLogin.mTencent != null) {
							QQLogin.mTencent.logout(MyInfoActivity.this);
						}
					} else if (userType == 2) {
						Platform pf = ShareSDK.getPlatform(MyInfoActivity.this, TencentWeibo.NAME);
						pf.removeAccount();
					} else if (userType == 1) {
						AccessTokenKeeper.clear(getApplicationContext());
					}
					// NEW_TASK together with CLEAR_TASK empties the back stack, so the profile
					// screen cannot be returned to from the login screen.
					startActivity(new Intent(MyInfoActivity.this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					application.exit();
				}
			});
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera result. The picture is in photoUri, so the crop starts only on RESULT_OK.
		case 1:
			if (resultCode == RESULT_OK) {
				startPhotoZoom(photoUri);
			}
			break;
		case 2:
			// Gallery result. The picked image's URI comes from the returned Intent, and this path
			// checks only that the Intent is non-null.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
		case 5:
		case 6:
		case 8:
			if (resultCode == RESULT_OK) {
				// Row 1 is re-read from a new SqlHelper, because the editor screen wrote its
				// change straight to the database.
				u = new SqlHelper(this).getUser(1);
				initData();
			}
			break;
		// Crop result. The cropped file at photoUri_crop is turned into the stored avatar.
		case 4:
			if (resultCode == RESULT_OK) {
				sentPic();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void startPhotoZoom(Uri uri) {
		// The "_crop" suffix keeps the crop output apart from a camera file named in the same
		// second.
		File filePhoto = new File(AppConstants.CacheDir,
				new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "_crop.jpg");
		photoUri_crop = Uri.fromFile(filePhoto);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square 1:1 crop at 300x300, written to photoUri_crop instead of being
		// returned in the Intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false); // false不会返回值
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri_crop);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // noFaceDetection 无脸侦测
		startActivityForResult(intent, 4);
	}

	private void sentPic() {
		try {
			// A missing or unreadable crop file ends in the IOException branch and shows a failure
			// toast.
			InputStream in = getContentResolver().openInputStream(photoUri_crop);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				// The 300x300 crop is scaled to 200x200 and saved as a new timestamped file. Its
				// absolute path becomes photoUrl for the loginUserid row, which initData will
				// later load with decodeFile.
				Bitmap photo2 = BitmapUtil.scale(200, 200, bitmap);
				File filePhoto = new File(AppConstants.CacheDir,
						new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpeg");
				filePhoto.getAbsolutePath();
				BitmapUtil.bitmap2file(photo2, filePhoto.getAbsolutePath());
				sqlHelper.updateUser("photoUrl", filePhoto.getAbsolutePath(), loginUserid);
				avatar.setImageBitmap(photo2);
			}
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.showMessage(R.string.toast_set_fail);
		}
	}
}
