/*
 * Shows a rotatable preview of a label image read from the file path in the bitmapUrl extra, keeps
 * print density, speed and direction in the "setting" preferences, and sends the label to a
 * printer over Bluetooth, USB or Wi-Fi. Tapping print opens a bottom sheet (setDialog or
 * setDialogWifi), whose buttons route into onClick or into their own listeners. Confirm reads the
 * copy count from et, parses the label size into w and h, and hands rendering to HomeFragment1's
 * static print methods or to printUsbEsc and printUsbTspl. A broadcast receiver, registered in
 * initData and unregistered in onDestroy, handles connection, progress and outline events, and
 * also steps timer text fields and reprints while num stays at one or more. mHandler receives
 * Wi-Fi connection messages and updates the dialog's connect button.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galnotra.label.base.AppManager;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.LabelCommand;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.uitls.PrinterUtil1;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is its own click listener: the back, setting and print buttons, and every view
 * setDialog wires up, are dispatched through onClick by view id.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_print_num;
	private TextView tv_num_add, tv_num_reduce, tv_printNum;
	private Button bt_back, bt_setting;
	private ImageView iv_preview;
	private Button bt_print;
	private TextView tv_density, tv_speed;
	private SeekBar sb_density, sb_speed;
	private RadioGroup rg_print_direction;
	private RadioButton rb_0, rb_90, rb_180, rb_270;
	/**
	 * Preferences file "setting", opened in initData; the seek bar, radio and click listeners all
	 * read or write it, so it must be open before any of them fires.
	 */
	private SharedPreferences sp;
	/**
	 * Unrotated label image decoded in initData; it stays null when no path was given or decoding
	 * failed, and rotateBitmap then returns null, so the preview stays empty.
	 */
	private Bitmap print_bitmap;
	private MyApplication myApplication;
	// 打印浓度调整
	private SeekBar.OnSeekBarChangeListener sbl_density = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Every progress change, from the user or from setProgress, is shown and committed at
			// once as an int under print_density.
			tv_density.setText(progress + "");
			sp.edit().putInt("print_density", progress).commit();
		}
	};
	// 打印速度调整
	private SeekBar.OnSeekBarChangeListener sbl_speed = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Speed is stored as a string under print_speed, unlike density, so initData reads it
			// back with Integer.valueOf; a non-numeric stored value would throw there.
			tv_speed.setText(progress + "");
			sp.edit().putString("print_speed", progress + "").commit();
		}
	};

	/**
	 * Receives state messages from myApplication.wifiService, which gets this handler in the Wi-Fi
	 * connect click; it runs on the main thread, so it may update dialog views directly.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("mHandler_main", "" + msg.what);
			switch (msg.what) {
				// -1024 and 1024 only close the progress dialog; messages 0 and 1 show a toast and
				// set state to 0 and -1 respectively.
				case -1024:
				case 1024:
					dismissProgress();
					break;
				case 0:
					Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
					state = 0;
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					state = -1;
					break;
				case 3:
					// Message 3 marks the Wi-Fi link as up only while the dialog is showing, then
					// sends an empty byte array through wifiService 2000 ms later; for Bluetooth
					// it instead shows the connected device name in the open dialog.
					if (connect_type.equals("wifi") || connect_type.equals("internet")) {
						if (mCameraDialog != null && mCameraDialog.isShowing()) {
							MyApplication.isWifiConnected = true;
							bt_wifi.setText(getString(R.string.connectedWifi));
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								myApplication.wifiService.sendData(new byte[]{});
							}
						}, 2000);
					} else if (!TextUtils.isEmpty(myApplication.mConnectedDeviceName) && mCameraDialog != null
							&& mCameraDialog.isShowing()) {
						tv_name.setText(myApplication.mConnectedDeviceName);
					}
					break;
				case 4:
					// Message 4 clears the shared Wi-Fi flag and re-enables the connect button,
					// again only while the dialog is open.
					if ((connect_type.equals("wifi") || connect_type.equals("internet")) && mCameraDialog != null
							&& mCameraDialog.isShowing()) {
						MyApplication.isWifiConnected = false;
						bt_wifi.setText(getString(R.string.btnConn));
						bt_wifi.setClickable(true);
					}
					break;
			}
		}
	};
	/**
	 * Connection-state label inside the Bluetooth/USB sheet; it exists only after setDialog runs,
	 * which is why every update first checks that mCameraDialog is showing.
	 */
	TextView tv_name;
	public ProgressDialog dialog;

	/**
	 * Copy-count field of whichever print sheet was built last; setDialog and setDialogWifi both
	 * rebind it, and the print paths parse it with Integer.parseInt, which throws on empty or
	 * non-digit text.
	 */
	EditText et;
	public EditText et1;
	public Bitmap bmp;
	/**
	 * Bottom sheet from setDialog or setDialogWifi, replaced each time print is tapped; the ids
	 * that dismiss it in onClick come only from views inside it, so it exists when they fire.
	 */
	Dialog mCameraDialog;
	/**
	 * Framework progress dialog used by showProgressDialog and hideProgressDialog, separate from
	 * the custom dialog field used by showProgress.
	 */
	private android.app.ProgressDialog progressDialog;
	Button bt_wifi;// 连接wifi
	EditText et_num;// wifi打印张数

	/**
	 * Set by mHandler to 0 after message 0 and to -1 after message 1.
	 */
	private int state = -1;
	private String connect_type, mConnectedDeviceName = "";

	/**
	 * Label width and height in millimetres, parsed from HomeFragment1.tv_size on confirm and read
	 * later by worker threads and delayed runnables.
	 */
	int w = 0, h = 0;
	int connFlag = 0;
	/**
	 * Copies still to print: set from et on confirm and decremented by the counter broadcasts,
	 * which stop reprinting once it drops below 1; printUsbEsc also reads it as its copy count.
	 */
	int num = 1;
	/**
	 * Labels per row from the label_pai preference; values above 1 take the multi-row print
	 * methods.
	 */
	int lable_count = 1;
	public int pageW = 0;
	public int pagH = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData fills and checks the views it looks up, and
		// checking a radio button there triggers the listener initView installs.
		setContentView(R.layout.preview);
		initView();
		initData();
	}

	private void initData() {
		myApplication = MyApplication.getIntence();
		sp = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		// 设置打印浓度、速度
		int print_density = sp.getInt("print_density", 8);
		// Density runs from 0 to 15, with a default of 8.
		sb_density.setMax(15);
		tv_density.setText(print_density + "");
		sb_density.setProgress(print_density);
		int print_speed = Integer.valueOf(sp.getString("print_speed", "1"));
		tv_speed.setText(print_speed + "");
		// Speed runs from 1 to 8, with a default of 1; SeekBar.setMin needs API 26 or later.
		sb_speed.setMax(8);
		sb_speed.setMin(1);
		sb_speed.setProgress(print_speed);
		// The listeners are attached after the initial setProgress calls, so restoring the saved
		// values does not commit them again.
		sb_speed.setOnSeekBarChangeListener(sbl_speed);
		sb_density.setOnSeekBarChangeListener(sbl_density);

		// Besides device discovery, the receiver listens for the app's own connection, progress
		// and label-outline actions, for locale changes, and for location mode or provider
		// changes.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction("wifi_connected");
		filter.addAction("");
		filter.addAction("");
		filter.addAction("");
		filter.addAction("disconnect");
		filter.addAction("connect");

		filter.addAction("end");
		filter.addAction("show");
		filter.addAction("dissmiss");

		filter.addAction(Intent.ACTION_LOCALE_CHANGED);// 设置语言的广播
		filter.addAction(LocationManager.MODE_CHANGED_ACTION);// gps位置改变广播
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);// gps位置改变广播

		// On API 26 and above the receiver is registered with the not-exported flag; older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Connection type kept for mHandler and the receiver; onClick reads its own fresh copy
		// from preferences instead.
		connect_type = sp.getString("connect_type", "bluetooth");

		// Path of the rendered label image supplied by the caller; an empty or missing path leaves
		// print_bitmap null.
		String bitmapUrl = getIntent().getStringExtra("bitmapUrl");
		Log.e("url", bitmapUrl);

		if (!TextUtils.isEmpty(bitmapUrl)) {
			print_bitmap = getBitmap(bitmapUrl);
		}
		// Print_Direction holds 0 to 3 for 0, 90, 180 or 270 degrees, the same codes the radio
		// listener in initView writes. Checking an unchecked button also fires that listener,
		// which sets the preview and commits the code again. Any other stored value leaves no
		// button checked and no preview.
		String print_direction = sp.getString("Print_Direction", "0");
		Log.e("print_direction", print_direction);
		if (print_direction.equals("0")) {
			rb_0.setChecked(true);
			iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 0));
		} else if (print_direction.equals("1")) {
			rb_90.setChecked(true);
			iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 90));
		} else if (print_direction.equals("2")) {
			rb_180.setChecked(true);
			iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 180));
		} else if (print_direction.equals("3")) {
			rb_270.setChecked(true);
			iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 270));
		}
	}

	/**
	 * Snapshots a view at its current size into an ARGB_8888 bitmap over a light gray fill, so
	 * transparent areas come out gray; the view must already have a size, since zero width or
	 * height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView1(View v) {
		v.setDrawingCacheEnabled(true);
		v.setDrawingCacheQuality(1024 * 1024);
		v.setDrawingCacheBackgroundColor(Color.WHITE);
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// 画布填充为浅灰色背景
		c.drawColor(Color.parseColor("#efefef"));
		// Re-applying the view's own bounds lays it out in place without moving it before it draws
		// into the canvas.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(c);
		return bmp;
	}


	/**
	 * Decodes the file at the given path and returns null when the file is missing (the exception
	 * is only logged) or when BitmapFactory cannot decode its content.
	 */
	private Bitmap getBitmap(String bitmapUrl) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(bitmapUrl);
			bitmap = BitmapFactory.decodeStream(fis);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Runs on the main thread for each registered action. It refreshes the open sheet on connect
	 * and disconnect, closes the progress dialog, and copies outline bounds into
	 * HomeFragment1.myRelativeLayout. It also drives the counting print loop, where each event
	 * lowers num, steps the timer text fields in HomeFragment1.labelLL and posts the next print.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("", action);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			} else if ("wifi_connected".equals(action)) {// wifi连接
				// Sends an empty byte array over wfComm2 on a new thread rather than on the
				// receiver's main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] sendData = new byte[0];
						myApplication.wfComm2.sendData(sendData);
					}
				}).start();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_device);
			} else if ("connect".equals(action)) {
				if (mCameraDialog != null && mCameraDialog.isShowing()) {
					tv_name.setText(myApplication.deviceName);
				}
				// On a connect event the sheet's device label is refreshed if it is showing, and
				// an empty byte array goes out through HomeFragment1.SendDataByte.
				HomeFragment1.SendDataByte(new byte[0]);

			} else if ("disconnect".equals(action)) {

				if (mCameraDialog != null && mCameraDialog.isShowing()) {
					tv_name.setText(getResources().getText(R.string.no_connected).toString());
				}
				dismissProgress();
			} else if ("end".equals(action)) {
				dismissProgress();
			} else if ("show".equals(action)) {
				// The outline's layout params are taken from labelLL; extras that are missing
				// default to 0.
				int left = intent.getIntExtra("left", 0);
				int top = intent.getIntExtra("top", 0);
				int right = intent.getIntExtra("right", 0);
				int bottom = intent.getIntExtra("bottom", 0);
				int dialogHeight = intent.getIntExtra("", 0);
				int dialogWidth = intent.getIntExtra("", 0);
				ViewGroup.LayoutParams params = HomeFragment1.labelLL.getLayoutParams();
				HomeFragment1.myRelativeLayout.setLayoutParams(params);
				if (HomeFragment1.dragScaleView.getAngle() == 0 || HomeFragment1.dragScaleView.getAngle() == 180) {
					HomeFragment1.myRelativeLayout.setmHeight(dialogHeight);
					HomeFragment1.myRelativeLayout.setmWidth(dialogWidth);
					HomeFragment1.myRelativeLayout.setmRight(right);
					HomeFragment1.myRelativeLayout.setmLeft(left);
					HomeFragment1.myRelativeLayout.setmTop(top);
					HomeFragment1.myRelativeLayout.setmBottom(bottom);
				} else {
					HomeFragment1.myRelativeLayout.setmHeight(dialogHeight);
					HomeFragment1.myRelativeLayout.setmWidth(dialogWidth);
					// A view turned 90 or 270 degrees gets its unrotated bounds shifted by half
					// the width-height difference about the centre. For example, width 200 and
					// height 100 give an offset of 50, so left 10 becomes 60, right 210 becomes
					// 160, top 20 becomes -30 and bottom 120 becomes 170. Odd differences truncate
					// in the integer division.
					HomeFragment1.myRelativeLayout.setmRight(right - (HomeFragment1.dragScaleView.getWidth() - HomeFragment1.dragScaleView.getHeight()) / 2);
					HomeFragment1.myRelativeLayout.setmLeft(left + (HomeFragment1.dragScaleView.getWidth() - HomeFragment1.dragScaleView.getHeight()) / 2);
					HomeFragment1.myRelativeLayout.setmTop(top - (HomeFragment1.dragScaleView.getWidth() - HomeFragment1.dragScaleView.getHeight()) / 2);
					HomeFragment1.myRelativeLayout.setmBottom(bottom + (HomeFragment1.dragScaleView.getWidth() - HomeFragment1.dragScaleView.getHeight()) / 2);
				}

				HomeFragment1.myRelativeLayout.setShow(true);
			} else if ("dissmiss".equals(action)) {
				// Only the height, left and right are updated before the outline is hidden; top
				// and bottom keep their last values.
				int dialogHeight = intent.getIntExtra("", 0);
				int left = intent.getIntExtra("left", 0);
				int right = intent.getIntExtra("right", 0);
				HomeFragment1.myRelativeLayout.setmHeight(dialogHeight);
				HomeFragment1.myRelativeLayout.setmLeft(left);
				HomeFragment1.myRelativeLayout.setmRight(right);
				HomeFragment1.myRelativeLayout.setShow(false);
			} else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
				// 退出程序
				AppManager.getAppManager().finishAllActivity();
			} else if ("".equals(action)) {
				// num drops before the fields step, so with num at 3 the fields step and the
				// delayed print runs; once num reaches 0 the fields still step but nothing prints.
				num--;
				Log.e("", num + "");
				// Disabling the drawing cache drops any cached image of labelLL, so the next
				// render draws the updated text.
				HomeFragment1.labelLL.setDrawingCacheEnabled(false);
				for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
					DragScaleView d = (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
					// Only children whose text type is timer are stepped; every child is cast to
					// DragScaleView, so a child of any other type would throw ClassCastException.
					if (d.getText_type().equals("timer")) {
						String prefix = d.getPrefix();
						String suffix = d.getSuffix();
						int step = d.getDibian();
						String dibian_type = d.getDibian_type();

						// The numeric part is the text with prefix and suffix removed, and
						// Integer.valueOf throws NumberFormatException if anything else remains.
						// Text with a leading zero goes through TextConvertUtil with its digit
						// count, and so does every decrease. A plain increase just adds step: with
						// prefix A, suffix B, text A12B and step 3, the result is A15B.
						String et1 = TextConvertUtil.trimPrefixSuffix(d.getText(), prefix, suffix);
						int data1 = Integer.valueOf(et1);
						int length = et1.length();
						if (et1.startsWith("0")) {
							if (dibian_type.equals("increase"))
								d.setText(prefix + TextConvertUtil.AddNum1(et1, length, step) + suffix);
							else
								d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);

						} else {
							if (dibian_type.equals("increase"))
								d.setText(prefix + ((data1 + step)) + suffix);
							else
								d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);
						}
					}
				}
				// The next print is posted 10 ms later on the main thread and checks num again
				// there; it uses the fixed 72 by 40 size rather than w and h.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (num >= 1) {

							HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "", 72, 40, "timer", connect_type);
						}
					}
				}, 10);

			} else if ("".equals(action)) {
				Log.e("", num + "");
				// Reparses the size the same way confirm does; only single-row timer labels go
				// further, and with more than one label per row this event does nothing.
				String size = HomeFragment1.tv_size.getText().toString();
				// This local lable_count comes from the on-screen label count, not from the
				// label_pai preference that the field holds.
				int lable_count = Integer.parseInt(HomeFragment1.tv_label_count.getText().toString());

				if (sp.getString("units", "mm").equals("mm")) {
					w = Integer.parseInt(size.split("")[0]);
					h = Integer.parseInt(size.split("")[1]);
				} else {
					double wi = Double.valueOf(size.split("")[0]);
					double he = Double.valueOf(size.split("")[1]);
					w = DensityUtil.inchToMm(wi);
					h = DensityUtil.inchToMm(he);
				}

				if (lable_count > 1) return;
				if (lable_count == 1) {
					if (EditLabelActivity.isTimer()) {
						num--;
						HomeFragment1.labelLL.destroyDrawingCache();
						for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
							DragScaleView d = (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
							if (d.getText_type().equals("timer")) {
								String prefix = d.getPrefix();
								String suffix = d.getSuffix();
								int step = d.getDibian();
								String dibian_type = d.getDibian_type();

								String et1 = TextConvertUtil.trimPrefixSuffix(d.getText(), prefix, suffix);
								int data1 = Integer.valueOf(et1);
								int length = et1.length();
								// Here the fields step only while num is still at least 1 after
								// the decrement, unlike the other counter branches, so the last
								// event leaves the text as it was.
								if (num >= 1) {
									if (et1.startsWith("0")) {
										if (dibian_type.equals("increase"))
											d.setText(prefix + TextConvertUtil.AddNum1(et1, length, step) + suffix);
										else
											d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);

									} else {
										if (dibian_type.equals("increase"))
											d.setText(prefix + ((data1 + step)) + suffix);
										else
											d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);
									}
								}
							}
						}

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (num >= 1) {

									// The single-row timer reprint uses the parsed w and h rather
									// than a fixed size.
									HomeFragment1.printBimap12(Integer.parseInt(et.getText().toString()), "", w, h, connect_type);
								}
							}
						}, 10);

					}
				}
			} else if ("".equals(action)) {
				// Same step-and-reprint cycle as the first counter branch, but the reprint goes
				// through printBimap1, again at 72 by 40.
				Log.e("", num + "");
				num--;
				HomeFragment1.labelLL.destroyDrawingCache();
				for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
					DragScaleView d = (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
					if (d.getText_type().equals("timer")) {
						String prefix = d.getPrefix();
						String suffix = d.getSuffix();
						int step = d.getDibian();
						String dibian_type = d.getDibian_type();
						String et1 = TextConvertUtil.trimPrefixSuffix(d.getText(), prefix, suffix);
						int data1 = Integer.valueOf(et1);
						int length = et1.length();

						if (et1.startsWith("0")) {
							if (dibian_type.equals("increase"))
								d.setText(prefix + TextConvertUtil.AddNum1(et1, length, step) + suffix);
							else
								d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);
						} else {
							if (dibian_type.equals("increase"))
								d.setText(prefix + ((data1 + step)) + suffix);
							else
								d.setText(prefix + TextConvertUtil.reduceNum1(et1, length, step) + suffix);
						}
					}
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (num >= 1) {
							//w=72,h=40
							HomeFragment1.printBimap1(Integer.parseInt(et.getText().toString()), "", 72, 40, connect_type);
						}
					}

				}, 10);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in initData; otherwise the receiver would stay
		// registered against this finished activity.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Looks up the views and wires the click and direction listeners; the seek bars get their
	 * listeners later, in initData.
	 */
	private void initView() {
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		bt_setting = (Button) findViewById(R.id.bt_setting);
		bt_setting.setOnClickListener(this);
		iv_preview = (ImageView) findViewById(R.id.iv_preview);
		bt_print = (Button) findViewById(R.id.bt_print);
		bt_print.setOnClickListener(this);
		tv_density = (TextView) findViewById(R.id.tv_print_density);
		tv_speed = (TextView) findViewById(R.id.tv_print_speed);
		sb_density = (SeekBar) findViewById(R.id.sb_density);
		sb_speed = (SeekBar) findViewById(R.id.sb_speed);
		rg_print_direction = (RadioGroup) findViewById(R.id.rg_print_direction);
		rb_0 = (RadioButton) findViewById(R.id.rb_0);
		rb_90 = (RadioButton) findViewById(R.id.rb_90);
		rb_180 = (RadioButton) findViewById(R.id.rb_180);
		rb_270 = (RadioButton) findViewById(R.id.rb_270);

		et_print_num = (EditText) findViewById(R.id.et_print_num);
		tv_num_add = (TextView) findViewById(R.id.tv_num_add);
		tv_num_reduce = (TextView) findViewById(R.id.tv_num_reduce);
		tv_num_add.setOnClickListener(this);
		tv_num_reduce.setOnClickListener(this);
		// Each direction choice redraws the preview rotated by that angle and commits its code, 0
		// to 3, under Print_Direction; any id other than the first three counts as 270.
		rg_print_direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_0) {
					iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 0));
					sp.edit().putString("Print_Direction", "0").commit();
				} else if (checkedId == R.id.rb_90) {
					iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 90));
					sp.edit().putString("Print_Direction", "1").commit();
				} else if (checkedId == R.id.rb_180) {
					iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 180));
					sp.edit().putString("Print_Direction", "2").commit();
				} else {
					iv_preview.setImageBitmap(rotateBitmap(print_bitmap, 270));
					sp.edit().putString("Print_Direction", "3").commit();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				if (!TextUtils.isEmpty(address)) {
					// checkBluetoothAddress accepts only the six-byte, colon-separated, uppercase
					// hex form.
					if (BluetoothAdapter.checkBluetoothAddress(address)) {
						// 连接设备
						myApplication.connectDevice(address);
					}
				}
				break;
		}
	}

	/**
	 * Creates the custom progress dialog on first use and reuses it afterwards; it must be called
	 * on the main thread, unlike showProgressDialog.
	 */
	public void showProgress() {
		Log.e("showProgress", "main");
		if (dialog == null)
			dialog = new ProgressDialog(this);
		dialog.showMessage("");
		dialog.show();
	}

	/**
	 * Creates the dialog if needed, so dismiss never runs on null; the -1024/1024 messages and the
	 * disconnect and end broadcasts call this.
	 */
	public void dismissProgress() {
		if (dialog == null)
			dialog = new ProgressDialog(this);
		dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		String connect_type = sp.getString("connect_type", "bluetooth");// 获取到存取在SharedPreferences的连接信息
		// Bluetooth row: closes the sheet, then on API 31 and above (SDK_INT > 30) checks the
		// scan, advertise and connect permissions before opening DeviceListActivity with request
		// code 10, whose result arrives in onActivityResult.
		if (view.getId() == R.id.rl_bluetooth_connect) {

			// 蓝牙连接
			mCameraDialog.dismiss();
			Log.e("rl_bluetooth_connect", "" + Build.VERSION.SDK_INT);
			// 弹出窗体，选择相对蓝牙设备
			if (Build.VERSION.SDK_INT > 30) {
				// Android 12 及以上需要申请蓝牙运行时权限
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN,
							Manifest.permission.BLUETOOTH_ADVERTISE,
							Manifest.permission.BLUETOOTH_CONNECT};
					// Asked the first time, and again while the system still shows the rationale; after that only
					// the settings screen can grant them.
					if (!sp.getBoolean("bt_permission_asked", false) || (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN) &&
							ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT))) {
						sp.edit().putBoolean("bt_permission_asked", true).commit();
						ActivityCompat.requestPermissions(this, permissions, 333);
						Log.e("aaaa", "22222");
					} else {
						Intent localIntent = new Intent();
						localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						localIntent.setData(Uri.fromParts("package", getPackageName(), null));
						// On the app details screen the user must grant the permissions by hand
						// and then tap the Bluetooth row again.
						startActivity(localIntent);
						Log.e("aaaa", "11111");
					}
				} else {
					Intent serverIntent = new Intent(this, DeviceListActivity.class);
					startActivityForResult(serverIntent, 10);


				}
			} else {
				Intent serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, 10);
			}


		} else if (view.getId() == R.id.bt_usb) {
			// USB: closes any open connection, then probes the first eight entries of
			// EditLabelActivity.u_infor in order and keeps the first device found; if none is
			// found, dev ends null and nothing more happens.
			EditLabelActivity.usbCtrl.close();// usb连接

			for (int i = 0; i < 8; i++) {
				EditLabelActivity.dev = EditLabelActivity.usbCtrl.getDev(EditLabelActivity.u_infor[i][0], EditLabelActivity.u_infor[i][1]);
				if (EditLabelActivity.dev != null) {
					break;
				}
			}

			if (EditLabelActivity.dev != null) {
				// Requests USB permission when it is missing; when permission is already granted,
				// only a toast is shown.
				if (!EditLabelActivity.usbCtrl.isHasPermission(EditLabelActivity.dev)) {
					EditLabelActivity.usbCtrl.getPermission(EditLabelActivity.dev);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
				}
			}
		} else if (view.getId() == R.id.bt_add) {
			// The count fields step by one, and the reduce buttons never take them below 1;
			// Integer.valueOf throws on empty or non-digit text.
			int num = Integer.valueOf(et.getText().toString());
			et.setText(num + 1 + "");

		} else if (view.getId() == R.id.bt_reduce) {
			int num = Integer.valueOf(et.getText().toString());
			if (num > 1) {
				et.setText(num - 1 + "");
			}
		} else if (view.getId() == R.id.bt_add1) {

			int num = Integer.valueOf(et1.getText().toString());
			et1.setText(num + 1 + "");

		} else if (view.getId() == R.id.bt_reduce1) {

			int num = Integer.valueOf(et1.getText().toString());
			if (num > 1) {
				et1.setText(num - 1 + "");
			}
		} else if (view.getId() == R.id.bt_cancel) {
			mCameraDialog.dismiss();
		} else if (view.getId() == R.id.bt_back) {
			finish();
		} else if (view.getId() == R.id.bt_setting) {
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("showPrintMode", "");
			intent.putExtra("showSpace", "yes");
			intent.putExtra("isShowUnits", false);
			startActivity(intent);
		} else if (view.getId() == R.id.bt_print) {
			// Wi-Fi and internet connections share setDialogWifi; every other type gets setDialog
			// with the current type.
			if (connect_type.equals("wifi") || connect_type.equals("internet")) {
				setDialogWifi();
			} else
				setDialog(connect_type);
		} else if (view.getId() == R.id.bt_confirm) {// 单机确定按钮
			// Confirm reads rows per label and the print command from preferences, then parses
			// tv_size into w and h. The values are used directly as millimetres, or converted from
			// inches by DensityUtil.inchToMm when units is not mm.
			sp.getString("label_pai", "1");
			lable_count = Integer.parseInt(sp.getString("label_pai", "1"));
			Log.e("lable_count", lable_count + "");

			String print_command = sp.getString("print_command", "");
			Log.e("print_command_comfirm", "" + print_command);
			sp.getString("print_type", "bill");
			String size = HomeFragment1.tv_size.getText().toString();

			if (sp.getString("units", "mm").equals("mm")) {
				w = Integer.parseInt(size.split("")[0]);
				h = Integer.parseInt(size.split("")[1]);
			} else {
				double wi = Double.valueOf(size.split("")[0]);
				double he = Double.valueOf(size.split("")[1]);
				w = DensityUtil.inchToMm(wi);
				h = DensityUtil.inchToMm(he);
			}

			// Bluetooth printing needs a connected device name and at least one element on the
			// label. Without elements it toasts about a blank label; without a device it closes
			// the sheet and goes through the same permission and device-list steps as the
			// Bluetooth row.
			if (connect_type.equals("bluetooth")) {
				// 蓝牙
				Log.e("connect_type", connect_type + "--" + print_command + "--" + w);
				// 检查是否连接设备..否
				if (!TextUtils.isEmpty(EditLabelActivity.myApplication.deviceName)) {
					if (HomeFragment1.labelLL.getChildCount() > 0) {
						if (print_command.equals("")) {
							num = Integer.parseInt(et.getText().toString());
							if (EditLabelActivity.isTimer()) {
								num = Integer.parseInt(et.getText().toString());
								// Printing runs on a worker thread; showProgressDialog and
								// hideProgressDialog post their work to the UI thread, which lets
								// the worker call them.
								new Thread(new Runnable() {
									@Override
									public void run() {
										String size = HomeFragment1.tv_size.getText().toString();

										if (sp.getString("units", "mm").equals("mm")) {
											w = Integer.parseInt(size.split("")[0]);
											h = Integer.parseInt(size.split("")[1]);
										}
										showProgressDialog(null);
										HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "timer", connect_type);
										hideProgressDialog();
									}
								}).start();
							} else {
								new Thread(new Runnable() {
									@Override
									public void run() {
										showProgressDialog(null);
										HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", connect_type);
										hideProgressDialog();
									}
								}).start();
							}

						} else if (!print_command.equals("") && !print_command.equals("")) {
							if (print_command.equals("")) {
								num = Integer.parseInt(et.getText().toString());
								if (EditLabelActivity.isTimer()) {
									num = Integer.parseInt(et.getText().toString());
									if (num >= 1)
										HomeFragment1.printBimap1(Integer.parseInt(et.getText().toString()), "", w, h, connect_type);
								} else {
									HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", connect_type);
								}
							}

						} else {
							//打印多排
							num = Integer.parseInt(et.getText().toString());
							// Multi-row path: non-timer labels print directly at one per row, or
							// otherwise from a snapshot of labelLL passed with the row count to
							// printBimapMorePaiInit. Timer labels use printBimap2 for several per
							// row and printBimap12 for one.
							lable_count = Integer.parseInt(sp.getString("label_pai", "1"));
							if (!EditLabelActivity.isTimer()) {
								if (lable_count == 1) {
									Log.e("222", "222");
									new Thread(new Runnable() {
										@Override
										public void run() {
											showProgressDialog(null);
											HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", connect_type);
											hideProgressDialog();
										}
									}).start();
								} else if (lable_count > 1) {
									List<View> list = new ArrayList<View>();
									for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
										DragScaleView dragScaleView = (DragScaleView) HomeFragment1.labelLL.getChildAt(h);
										list.add(dragScaleView);
									}
									// Focus rectangles and locks are switched off on the viewList
									// entries, and isMoreCheck is cleared, before the snapshot;
									// viewList must hold at least as many entries as labelLL has
									// children.
									for (int i = 0; i < list.size(); i++) {
										HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
										HomeFragment1.isMoreCheck = false;
										HomeFragment1.viewList.get(i).setIslock(false);
									}

									// The snapshot is taken on the main thread before the worker
									// starts, and the worker only sends it.
									Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
									new Thread(new Runnable() {
										@Override
										public void run() {
											showProgressDialog(null);
											HomeFragment1.printBimapMorePaiInit(num, "", w, h, bitmap, lable_count, connect_type);
											hideProgressDialog();
										}
									}).start();

								}
							} else {
								Log.e("lable_count", lable_count + "");
								num = Integer.parseInt(et.getText().toString());
								// Timer labels print on the calling thread here, and both num
								// branches of printBimap2 pass the same arguments.
								if (num >= 1) {
									if (lable_count > 1) {
										if (num == 1) {
											HomeFragment1.printBimap2(num, "", w, h, null, lable_count, connect_type);
										} else {
											HomeFragment1.printBimap2(num, "", w, h, null, lable_count, connect_type);
										}

									} else {
										//单排计时
										showProgressDialog(null);
										HomeFragment1.printBimap12(num, "", w, h, connect_type);
										hideProgressDialog();
									}
								}
							}

						}
					} else {
						Toast.makeText(this, R.string.Cannot_print_blank_label, Toast.LENGTH_SHORT).show();
					}
				} else {
					mCameraDialog.dismiss();
					if (Build.VERSION.SDK_INT > 30) {
						// Android 12 及以上需要申请蓝牙运行时权限
						if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN,
									Manifest.permission.BLUETOOTH_ADVERTISE,
									Manifest.permission.BLUETOOTH_CONNECT};
							// Asked the first time, and again while the system still shows the rationale; after that only
							// the settings screen can grant them.
							if (!sp.getBoolean("bt_permission_asked", false) || (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN) &&
									ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT))) {
								sp.edit().putBoolean("bt_permission_asked", true).commit();
								ActivityCompat.requestPermissions(this, permissions, 333);

							} else {
								Intent localIntent = new Intent();
								localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								localIntent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivity(localIntent);

							}
						} else {
							Intent serverIntent = new Intent(this, DeviceListActivity.class);
							startActivityForResult(serverIntent, 10);


						}
					} else {
						Intent serverIntent = new Intent(this, DeviceListActivity.class);
						startActivityForResult(serverIntent, 10);
					}
				}
			} else if (connect_type.equals("usb")) {
				// usb
				num = Integer.parseInt(et.getText().toString());
				// USB printing needs usbCtrl, a found dev and granted permission from
				// getPermission1; otherwise nothing happens.
				if (EditLabelActivity.usbCtrl != null && EditLabelActivity.dev != null && EditLabelActivity.usbCtrl.getPermission1(EditLabelActivity.dev)) {
					if (print_command.equals("")) {
						if (EditLabelActivity.usbCtrl.getPermission1(EditLabelActivity.dev)) {
							// After 100 ms on the main thread the edit state is cleared and
							// labelLL is captured; ESC printing then runs on a worker with width
							// w, and a null capture prints nothing.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									List<View> list = new ArrayList<View>();
									for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
										DragScaleView dragScaleView = (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
										list.add(dragScaleView);
									}
									for (int i = 0; i < list.size(); i++) {
										HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
										HomeFragment1.isMoreCheck = false;
										HomeFragment1.viewList.get(i).setIslock(false);
									}
									//获取顶层绘制view的bitmap
									final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
									if (bitmap != null) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												printUsbEsc(w, bitmap);
											}
										}).start();
									}
								}
							}, 100);

						}
					} else if (!print_command.equals("") && !print_command.equals("")) {
						if (print_command.equals("")) {
							HomeFragment1.printUsbCpcl(Integer.valueOf(et.getText().toString()), EditLabelActivity.usbCtrl, EditLabelActivity.dev);
						}
					} else {
						// The label is captured after clearing edit state and sent as TSPL on a
						// worker thread, with the copy count from et and order state init.
						List<View> list = new ArrayList<View>();
						for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
							DragScaleView dragScaleView = (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
							list.add(dragScaleView);
						}
						for (int i = 0; i < list.size(); i++) {
							HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
							HomeFragment1.isMoreCheck = false;
							HomeFragment1.viewList.get(i).setIslock(false);
						}

						final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
						if (bitmap != null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									printUsbTspl(Integer.valueOf(et.getText().toString()), bitmap, w, h, "init");
								}
							}).start();
						}
					}
				}
			} else if (connect_type.equals("wifi")) {
				// Wifi
			}
		}
	}

	/**
	 * Callable from any thread: the work is posted to the UI thread, the framework dialog is
	 * created once, and a null or empty message shows Loading....
	 */
	public void showProgressDialog(String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = new android.app.ProgressDialog(PreviewActivity.this);
				}

				if (!TextUtils.isEmpty(msg)) {
					progressDialog.setMessage(msg);
				} else {
					progressDialog.setMessage("Loading...");
				}
				progressDialog.show();
			}
		});
	}

	/**
	 * Posted to the UI thread like showProgressDialog, so a show followed by a hide from the same
	 * worker runs in that order; the dialog is dismissed only while it is showing.
	 */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the Wi-Fi bottom sheet, in which the connect button toggles the link using the typed
	 * IP and confirm prints only while MyApplication.isWifiConnected is true. et_num and et both
	 * come from the view id et, so they are the same field.
	 */
	private void setDialogWifi() {
		/**
		 * 底部弹出dialog
		 */
		mCameraDialog = new Dialog(PreviewActivity.this, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(PreviewActivity.this).inflate(R.layout.print_wifi_dialog, null);
		bt_wifi = root.findViewById(R.id.bt_wifi);

		// The button text and clickability follow the shared static connection flag, which
		// mHandler updates as messages arrive.
		if (MyApplication.isWifiConnected) {
			bt_wifi.setText(getString(R.string.connectedWifi));
			bt_wifi.setClickable(false);
		} else {
			bt_wifi.setText(getString(R.string.btnConn));
			bt_wifi.setClickable(true);
		}
		 EditText et_ip = root.findViewById(R.id.et_ip);
		 et_num = root.findViewById(R.id.et);
		et_ip.setSelection(et_ip.getText().toString().trim().length());
		et_ip.setText(sp.getString("", ""));
		final Button bt_add = root.findViewById(R.id.bt_add);
		final Button bt_reduce = root.findViewById(R.id.bt_reduce);
		Button bt_confirm = root.findViewById(R.id.bt_confirm);
		// 确认按钮
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查wifi连接
				if (!MyApplication.isWifiConnected) {
					Toast.makeText(PreviewActivity.this, R.string.no_connected, Toast.LENGTH_SHORT).show();
				} else {
					String size = HomeFragment1.tv_size.getText().toString();
					if (sp.getString("units", "mm").equals("mm")) {
						w = Integer.parseInt(size.split("")[0]);
						h = Integer.parseInt(size.split("")[1]);
					} else {
						double wi = Double.valueOf(size.split("")[0]);
						double he = Double.valueOf(size.split("")[1]);
						w = DensityUtil.inchToMm(wi);
						h = DensityUtil.inchToMm(he);
					}
					String print_command = sp.getString("print_command", "");
					boolean isTimer = EditLabelActivity.isTimer();
					num = Integer.parseInt(et.getText().toString());
					sp.getString("print_direction", "normal");
					if (print_command.equals("")) {
						final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
						// Timer labels send one copy per pass and call HomeFragment1.nextNumber
						// after each send, repeating num times.
						if (isTimer) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									showProgressDialog(null);
									String size = HomeFragment1.tv_size.getText().toString();
									if (sp.getString("units", "mm").equals("mm")) {
										w = Integer.parseInt(size.split("")[0]);
									}
									for (int i = 0; i < num; i++) {
										PrinterUtil.getInstance(PreviewActivity.this).sendReceiptWifi(1, bitmap, w, myApplication.wifiService);
										HomeFragment1.nextNumber();
									}
									hideProgressDialog();
								}
							}).start();
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									showProgressDialog(null);
									// Non-timer labels send all copies in one sendReceiptWifi
									// call, with the count read from et_num.
									PrinterUtil.getInstance(PreviewActivity.this).sendReceiptWifi(Integer.parseInt(et_num.getText().toString()), bitmap, w, myApplication.wifiService);
									hideProgressDialog();
								}
							}).start();
						}
					} else if (!print_command.equals("") && !print_command.equals("")) {
						if (print_command.equals("")) {

						}
					} else {
						// Multi-row Wi-Fi printing mirrors the Bluetooth branch, but the timer
						// cases run 200 ms later through a main-thread Handler.
						num = Integer.parseInt(et_num.getText().toString());
						lable_count = Integer.parseInt(sp.getString("label_pai", "1"));
						if (EditLabelActivity.isTimer()) {
							Log.e("lable_count", lable_count + "--" + connect_type);
							num = Integer.parseInt(et_num.getText().toString());
							if (num >= 1) {
								if (lable_count > 1) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (num == 1) {
												HomeFragment1.printBimap2(num, "", w, h, null, lable_count, connect_type);
											} else {
												HomeFragment1.printBimap2(num, "", w, h, null, lable_count, connect_type);
											}

										}
									}, 200);
								} else {
									//单排计时
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											HomeFragment1.printBimap12(num, "", w, h, connect_type);
										}
									}, 200);

								}
							}
						} else {
							Log.e("lable_count", lable_count + "--" + connect_type);
							if (lable_count == 1) {
								bmp = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
								new Thread(new Runnable() {
									@Override
									public void run() {
										showProgressDialog(null);
										HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "",
												w, h, "init", connect_type);
										hideProgressDialog();
									}
								}).start();
							} else if (lable_count > 1) {
								List<View> list = new ArrayList<View>();
								for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
									DragScaleView dragScaleView = (DragScaleView) HomeFragment1.labelLL.getChildAt(h);
									list.add(dragScaleView);
								}
								for (int i = 0; i < list.size(); i++) {
									HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
									HomeFragment1.isMoreCheck = false;
									HomeFragment1.viewList.get(i).setIslock(false);
								}

								final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
								new Thread(new Runnable() {
									@Override
									public void run() {
										HomeFragment1.printBimapMorePaiInit(num, "", w, h, bitmap, lable_count, connect_type);
									}
								}).start();

							}
						}
					}

				}
			}
		});
		// 取消按钮
		Button bt_cancel = root.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCameraDialog.dismiss();
			}
		});
		// 加
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(et.getText().toString());
				et.setText(num + 1 + "");
			}
		});
		// 减
		bt_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(et.getText().toString());
				if (num > 1) {
					et.setText(num - 1 + "");
				}
			}
		});
		// 连接或断开wifi打印机

		bt_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// When not connected, the typed address is saved to preferences and
				// wifiService.connect receives mHandler, which reports the result later; when
				// connected, it disconnects and resets the flag and button text at once.
				if (!MyApplication.isWifiConnected) {
					String ip_address = et_ip.getText().toString();
					sp.edit().putString("", ip_address).commit();
					myApplication.wifiService.connect(ip_address, 9100, mHandler);
				} else {
					myApplication.wifiService.disconnect();
					bt_wifi.setText(getString(R.string.btnConn));
					MyApplication.isWifiConnected = false;
				}
			}
		});

		// et is bound here, after the listeners above, which only read it when clicked.
		et = root.findViewById(R.id.et);
		et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

		mCameraDialog.setContentView(root);
		// The sheet sits at the bottom of the screen, spans its full pixel width, and takes the
		// height that root measures with no constraints.
		Window dialogWindow = mCameraDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		lp.height = root.getMeasuredHeight();
		dialogWindow.setAttributes(lp);
		mCameraDialog.show();// 显示对话框
	}

	/**
	 * Builds the Bluetooth or USB bottom sheet with every button wired to onClick, shows the
	 * connection row that matches connect_type, and shows the device name or a not-connected label
	 * for Bluetooth.
	 */
	public void setDialog(final String connect_type) {
		String print_command = sp.getString("print_command", "");
		/**
		 * 底部弹出dialog
		 */
		mCameraDialog = new Dialog(PreviewActivity.this, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(PreviewActivity.this).inflate(R.layout.print_dialog, null);
		RelativeLayout rl_bluetooth_connect = root.findViewById(R.id.rl_bluetooth_connect);

		RelativeLayout rl_print_count = root.findViewById(R.id.rl_print_count1);
		boolean isTimer = EditLabelActivity.isTimer();
		// The second count row, et1, is visible only for timer labels, depending on the
		// print_command preference; otherwise it is removed from layout.
		if (isTimer && print_command.equals("")) {
			rl_print_count.setVisibility(View.VISIBLE);
		} else {
			rl_print_count.setVisibility(View.GONE);
		}
		RelativeLayout rl_usb_connect = root.findViewById(R.id.rl_usb_connect);
		final Button bt_add = root.findViewById(R.id.bt_add);
		final Button bt_reduce = root.findViewById(R.id.bt_reduce);
		Button bt_confirm = root.findViewById(R.id.bt_confirm);
		final Button bt_add1 = root.findViewById(R.id.bt_add1);
		final Button bt_reduce1 = root.findViewById(R.id.bt_reduce1);

		bt_confirm.setOnClickListener(PreviewActivity.this);
		Button bt_cancel = root.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(PreviewActivity.this);

		rl_bluetooth_connect.setOnClickListener(PreviewActivity.this);
		rl_usb_connect.setOnClickListener(PreviewActivity.this);

		bt_add.setOnClickListener(PreviewActivity.this);
		bt_reduce.setOnClickListener(PreviewActivity.this);
		bt_add1.setOnClickListener(PreviewActivity.this);
		bt_reduce1.setOnClickListener(PreviewActivity.this);
		Button bt_usb = root.findViewById(R.id.bt_usb);
		bt_usb.setOnClickListener(PreviewActivity.this);
		et = root.findViewById(R.id.et);
		et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		et1 = root.findViewById(R.id.et1);
		et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

		tv_name = root.findViewById(R.id.tv_connect_state);

		if (connect_type.equals("bluetooth")) {
			rl_bluetooth_connect.setVisibility(View.VISIBLE);
			rl_usb_connect.setVisibility(View.GONE);

			if (TextUtils.isEmpty(EditLabelActivity.myApplication.deviceName)) {
				tv_name.setText(getResources().getText(R.string.no_connected).toString());
			} else {
				tv_name.setText(EditLabelActivity.myApplication.deviceName);
			}
		} else if (connect_type.equals("usb")) {
			rl_bluetooth_connect.setVisibility(View.GONE);
			rl_usb_connect.setVisibility(View.VISIBLE);

		} else if (connect_type.equals("wifi")) {
			// Wifi
		}

		mCameraDialog.setContentView(root);
		Window dialogWindow = mCameraDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		lp.height = root.getMeasuredHeight();
		dialogWindow.setAttributes(lp);
		mCameraDialog.show();// 显示对话框
	}

	/**
	 * Scales by the smaller of the two ratios, so the result fits inside newWidth by newHeight and
	 * keeps its aspect ratio; for example, 400 by 200 into 200 by 200 gives a scale of 0.5 and a
	 * 200 by 100 bitmap.
	 */
	public Bitmap scale(Bitmap bm, int newWidth, int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / (float) width;
		float scaleHeight = newHeight / (float) height;
		float scale = Math.min(scaleWidth, scaleHeight);
		Matrix matrix = new Matrix();

		matrix.postScale(scale, scale);

		Bitmap newbmBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbmBitmap;
	}

	// 右边添加白色空间
	public Bitmap add2Bitmapaa(Bitmap firstBitmap, int left) {
		Log.e("add2Bitmap2", firstBitmap.getWidth() + "--" + firstBitmap.getHeight());
		Paint paint = new Paint();
		paint.setAlpha(255);
		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth() + left, firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(firstBitmap, 0, 0, null);
		return bitmap;
	}

	// 左边添加白色空间
	public Bitmap add2Bitmapbb(Bitmap firstBitmap, int left) {
		Log.e("add2Bitmap2", firstBitmap.getWidth() + "--" + firstBitmap.getHeight());
		Paint paint = new Paint();
		paint.setAlpha(255);
		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth() + left, firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(firstBitmap, left, 0, null);
		return bitmap;
	}

	// 下边添加白色空间
	public Bitmap add2Bitmapcc(Bitmap firstBitmap, int top) {
		Log.e("add2Bitmap2", firstBitmap.getWidth() + "--" + firstBitmap.getHeight());
		Paint paint = new Paint();
		paint.setAlpha(255);
		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight() + top, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(firstBitmap, 0, 0, null);
		return bitmap;
	}

	// 上边添加白色空间
	public Bitmap add2Bitmapdd(Bitmap firstBitmap, int bottom) {
		Log.e("add2Bitmap2", firstBitmap.getWidth() + "--" + firstBitmap.getHeight());
		Paint paint = new Paint();
		paint.setAlpha(255);
		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight() + bottom, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(firstBitmap, 0, bottom, null);
		return bitmap;
	}


	/**
	 * Renders a view into an RGB_565 bitmap, which has no alpha, painting the view's background
	 * drawable first, or plain white when it has none.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
				.getHeight(), Bitmap.Config.RGB_565);


		Canvas canvas = new Canvas(bitmap);
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view
				.getBottom());
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);

		} else {

			canvas.drawColor(Color.WHITE);
		}

		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 旋转图片
	 */
	public Bitmap rotateBitmap(Bitmap origin, int alpha) {
		if (origin == null) {
			return null;
		}
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(alpha);
		// 围绕原地进行旋转
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return newBM;
	}

	/**
	 * Prints bmp as an ESC/POS image over USB: width 80 maps to a page width of 576, 104 to 832,
	 * and anything else to 384 (for example, 50 gives 384). The copy count comes from the num
	 * field, not from a parameter.
	 */
	public void printUsbEsc(int width, Bitmap bmp) {
		int pg_width;
		if (width == 80) {
			pg_width = 576;
		} else if (width == 104) {
			pg_width = 832;
		} else {
			pg_width = 384;
		}

		final byte[] data = PrinterCommand.POS_Set_PrtInit();
		final byte[] data1 = PrinterCommand.POS_Set_LineSpace(0);
		// The encoded image is cut by EditLabelActivity.splitAry with a size of 15 * 1024 before
		// sending.
		final Object[] bufList = EditLabelActivity.splitAry(PrintPicture.POS_PrintBMP(bmp, pg_width, 0), 15 * 1024);
		// Sending runs on its own thread: initialisation and zero line spacing go out once, then
		// each copy sends every piece followed by an empty array.
		new Thread(new Runnable() {
			@Override
			public void run() {

				EditLabelActivity.usbCtrl.sendByte(data, EditLabelActivity.dev);
				EditLabelActivity.usbCtrl.sendByte(data1, EditLabelActivity.dev);
				for (int i = 0; i < num; i++) {

					for (Object b : bufList) {
						byte[] bu = (byte[]) b;
						EditLabelActivity.usbCtrl.sendByte(bu, EditLabelActivity.dev);
					}
					EditLabelActivity.usbCtrl.sendByte(new byte[]{}, EditLabelActivity.dev);
				}

			}
		}).start();
	}

	/**
	 * Builds a TSPL label for the USB printer. The image is cropped and scaled to w*8 by h*8 (40
	 * by 30 gives 320 by 240), converted to grayscale and placed at 0,0, and the command is sent
	 * in pieces after PrinterUtil1.RESET. Nothing is sent if the grayscale step returns null.
	 */
	private void printUsbTspl(int num, Bitmap bitmap, int w, int h, String order_state) {
		int around = 0;
		int top = 0;
		int length_width = w * 8;
		int length_height = h * 8;
		Bitmap newbit = ThumbnailUtils.extractThumbnail(bitmap, length_width, length_height);
		BmpUtil.compressPic(bitmap);
		Bitmap bit = BmpUtil.toGrayscale(newbit);
		if (bit != null) {
			// 设置纸张内容
			LabelCommand tsc = new LabelCommand();
			// 设置标签尺寸宽高，按照实际尺寸设置
			tsc.addSize(w, h);

			// 设置打印方向
			if (sp.getString("print_direction", "normal").equals("normal")) {
				// Direction comes from the print_direction key (normal or not), which is a
				// different key from the Print_Direction code the preview radio buttons write.
				tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
			} else {
				tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
			}
			String print_shuiyin = sp.getString("printmode", "0");//是否打印打印水印
			// Density 15 and speed 4 are fixed here rather than taken from the seek bar values in
			// preferences.
			tsc.addDensity(LabelCommand.DENSITY.DNESITY15);

			tsc.addSpeed(LabelCommand.SPEED.SPEED4);
			tsc.addGap(2);

			tsc.addCls();// Label Command code
			tsc.addBitmap(around, top, LabelCommand.BITMAP_MODE.OVERWRITE, length_width, bit, print_shuiyin);
			byte[] buff = LabelUtils.ByteTo_byte(tsc.getCommand());
			EditLabelActivity.usbCtrl.sendByte(PrinterUtil1.RESET, EditLabelActivity.dev);
			final Object[] num1 = EditLabelActivity.splitAry(buff, 15 * 1024);
			for (Object b : num1) {
				byte[] bu = (byte[]) b;
				EditLabelActivity.usbCtrl.sendByte(bu, EditLabelActivity.dev);
			}
			// After the body, a newline and a PRINT line are sent: init asks for num copies, and
			// any other state asks for one.
			EditLabelActivity.printText1(EditLabelActivity.usbCtrl, EditLabelActivity.dev, "\n");
			if (order_state.equals("init"))
				EditLabelActivity.printText1(EditLabelActivity.usbCtrl, EditLabelActivity.dev, "PRINT 1," + num + "" + "\n");
			else
				EditLabelActivity.printText1(EditLabelActivity.usbCtrl, EditLabelActivity.dev, "PRINT 1,1\n");
		}
	}

}
