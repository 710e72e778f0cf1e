/*
 * Remote-shutter camera screen. A Camera is opened in onResume and released in onPause, and
 * preview starts only once both the camera and the SurfaceView surface exist, whichever arrives
 * last. Pictures come from the shutter button or from band frames received as
 * ZET_ACTION_DATA_AVAILABLE broadcasts. The taking flag lets one capture finish before another
 * starts. The receiver lives from onCreate to onDestroy, the same span as the enter and leave
 * commands sent to the band.
 */
package com.renvedor.hiband_zet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.BaseActivity;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.ble.youhong.Config;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.ble.youhong.ProSetTakePhoto;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 遥控拍照：相机预览，点快门或手环拍照键（0x5B 帧）拍一张，JPEG 存到缓存目录。
 * 进入时发 ProSetTakePhoto(1) 让手环进入拍照模式，退出时发 ProSetTakePhoto(0)。
 */
public class TakePhotoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback{

	private Camera camera;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	private boolean taking; // 正在拍照，上一张存完前不再拍
	/** 手环对拍照模式指令的应答还没到：那一帧不是拍照键 */
	private boolean waitAck;
	private ZETService mService = null;
	BLEReceiver bleReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		titlebar_title.setText(R.string.left_takephoto);
		titlebar_btnleft.setOnClickListener(this);
		findViewById(R.id.btn_shutter).setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.camera_surfaceview)).getHolder();
		holder.addCallback(this);

		bleReceiver = new BLEReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZET_ACTION_DATA_AVAILABLE");
		registerReceiver(bleReceiver, filter);

		mService = ZETService.getInstance();
		if (mService != null && ZETService.mConnectionState == 2) {
			// Set before writing so the reply to this command is not taken as a shutter press;
			// when the band is not connected nothing is sent and every later successful frame
			// counts as a press.
			waitAck = true;
			mService.writeRXCharacteristic(new ProSetTakePhoto(1).create());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new camera on each resume; preview starts here only if the surface already exists,
		// otherwise surfaceCreated starts it.
		camera = Camera.open();
		startPreview();
	}

	@Override
	protected void onPause() {
		camera.release();
		camera = null;
		// Cleared so that after resume a capture started before the pause does not block the
		// shutter.
		taking = false;
		super.onPause();
	}

	private void startPreview() {
		if (camera != null && surfaceReady) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Keeps startPreview from using a surface that is gone; the next surfaceCreated sets it
		// again.
		surfaceReady = false;
	}

	private void takePicture() {
		// Ignored with no camera (while paused) or while the previous picture is still being
		// written, so repeated presses give one picture.
		if (camera == null || taking) {
			return;
		}
		taking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				// Named by capture time to the second, under the cache directory set at startup.
				String filename = AppConstants.CacheDir + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg";
				try {
					FileOutputStream fop = new FileOutputStream(filename);
					fop.write(data);
					fop.close();
					ToastUtils.showMessage(filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Cleared even when writing fails, so the shutter never stays locked.
				taking = false;
				// 拍完预览会停，重新开始
				startPreview();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shutter:
			takePicture();
			break;
		case R.id.titlebar_btnleft:
			finish();
			break;
		default:
			break;
		}
	}

	class BLEReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ZET_ACTION_DATA_AVAILABLE")) {
				DataAdapter dataAdapter = (DataAdapter) intent.getSerializableExtra("dataAdapter");
				if (dataAdapter.what == Config.COMMAND.SET_TAKE_PHOTO || dataAdapter.what == Config.COMMAND.SET_TAKE_PHOTO_FAIL) {
					// The first matching frame while waitAck is set is taken as the
					// acknowledgement, success or not; after that only successful frames take a
					// picture.
					if (waitAck) {
						waitAck = false;
					} else if (dataAdapter.isSuccess) { // 手环拍照键
						takePicture();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bleReceiver);
		if (mService != null && ZETService.mConnectionState == 2) {
			// Takes the band out of photo mode only while connected; otherwise nothing is sent.
			mService.writeRXCharacteristic(new ProSetTakePhoto(0).create());
		}
		super.onDestroy();
	}
}
