package com.galnotra.label;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.BlueToothServiceUtil;

/**
 * Handles results from the element editors and the device picker. Values are read from
 * myApplication.dragScaleView and written onto HomeFragment1.dragScaleView, the element on the
 * label; both are shared static state.
 */
public class EditLabelActivity extends BaseActivity implements View.OnClickListener{
	public static BluetoothAdapter mBluetoothAdapter; // 本地蓝牙适配器
	public static MyApplication myApplication;
	public static HomeFragment1 homeFragment1;

	/**
	 * Dispatches on requestCode. resultCode is read only in case 10. Each element case does
	 * nothing unless myApplication and HomeFragment1.dragScaleView are both set;
	 * myApplication.dragScaleView itself is not tested and must be non-null.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult_main",requestCode+"--"+(data==null));
		switch (requestCode) {
			case 2:
				// Only a barcode whose text type is "guding" or "timer" is handled in this block;
				// other text types leave the element unchanged.
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					if(myApplication.dragScaleView.getType().equals("barcode")) {
						if (myApplication.dragScaleView.getText_type().equals("guding")) {
							HomeFragment1.dragScaleView.setText_type("guding");
							HomeFragment1.dragScaleView.setGuding_or_init("guding");
							HomeFragment1.dragScaleView.setType("barcode");
						} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
							Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
							HomeFragment1.dragScaleView.setText_type("timer");
							HomeFragment1.dragScaleView.setGuding_or_init("init");
							// The display text joins prefix, counter text and suffix, e.g. "A" +
							// "001" + "B" gives "A001B".
							String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
							HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
							HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
							HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
							HomeFragment1.dragScaleView.setText(barcode_name);
							HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
						}
					}
				}
				// This second block runs after the first one for the same result. It keys on
				// getType() being "guding" rather than on the element being a barcode.
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("myApplication", myApplication.dragScaleView.getType());
					if (myApplication.dragScaleView.getType().equals("guding")) {
						HomeFragment1.dragScaleView.setText_type("guding");
						HomeFragment1.dragScaleView.setGuding_or_init("guding");
					} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
						Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setText_type("timer");
						HomeFragment1.dragScaleView.setGuding_or_init("init");
						Log.e("CODE_128", myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getPrefix() + "--" + myApplication.dragScaleView.getSuffix());
						String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
						HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
						HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
						HomeFragment1.dragScaleView.setText(barcode_name);
					}
				}
				Log.e("onActivityResult","bbb");
				break;
			case 11:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					// A placeholder element is created, then the last entry of viewList is taken
					// out of labelLL. size() - 1 throws if viewList is empty at this point.
					homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
					// removeViewInLayout does not request a layout pass, so the invalidate below
					// is what triggers the redraw.
					HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
					HomeFragment1.labelLL.invalidate();
					Log.e("_res", myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getText_type());
					HomeFragment1.dragScaleView.setText_type(myApplication.dragScaleView.getText_type());
					HomeFragment1.dragScaleView.setGuding_or_init("guding");
					// The localized label for the default font is stored as the fixed string
					// "System default", so the saved value does not depend on the UI language.
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}
				Log.e("onActivityResult","aaa");
				break;
			case 111111:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
				// Only the "guding" and "timer" text types are applied; any other type leaves the
				// label element unchanged.
				if(myApplication.dragScaleView.getText_type().equals("guding")){
					homeFragment1.newDragScaleView("text", "123456", null, 22, 300, 100, 0, 0, null);
					HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
					HomeFragment1.labelLL.invalidate();
					Log.e("text_res",myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText()+HomeFragment1.isMoreCheck);
					HomeFragment1.dragScaleView.setText_type("guding");
					HomeFragment1.dragScaleView.setGuding_or_init("guding");
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}else if(myApplication.dragScaleView.getText_type().equals("timer")) {
					Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
					HomeFragment1.dragScaleView.setText_type("timer");
					HomeFragment1.dragScaleView.setGuding_or_init("init");
					String name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
					HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
					HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
					HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(name);
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}
			}
				break;
			case 10:
				// Extras are read only on RESULT_OK, because a cancelled picker may return no
				// data.
				if (resultCode == Activity.RESULT_OK) {
					String address = data.getExtras()
							.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					if (!TextUtils.isEmpty(address)) {
						// getRemoteDevice throws IllegalArgumentException for a malformed address,
						// so the address is validated first. A valid address is six upper-case hex
						// pairs separated by colons.
						if (BluetoothAdapter.checkBluetoothAddress(address)) {
							// Get the BluetoothDevice object
							BluetoothDevice device = mBluetoothAdapter
									.getRemoteDevice(address);

							// Attempt to connect to the device
							if (BlueToothServiceUtil.mService == null) {
								// The service is created once and then reused, so later
								// connections go through the same instance and handler.
								BlueToothServiceUtil.mService = new BluetoothService(EditLabelActivity.this, mHandler);
							}
							BlueToothServiceUtil.mService.connect(device);
						}
					}
				}
				// This runs whatever the picker returned. The dialog is shown 500 ms later on the
				// thread that created this Handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setDialog("bluetooth");
					}
				}, 500);
				break;
			case 6:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null){
					// Table elements copy row and column counts, canvas size and text size; other
					// types are ignored.
					if(myApplication.dragScaleView.getType().equals("biaoge")){
						Log.e("dragScaleView",myApplication.dragScaleView.getCanvasWidth()+"--"+myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setRowCount(myApplication.dragScaleView.getRowCount());
						HomeFragment1.dragScaleView.setColumnCount(myApplication.dragScaleView.getColumnCount());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
						HomeFragment1.dragScaleView.setType("biaoge");
					}
				}
				break;
			case 5:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("onActivityResult_main", myApplication.dragScaleView.getType());
					// Solid and dashed lines copy only canvas width and border width; height is
					// left as it was.
					if (myApplication.dragScaleView.getType().equals("line")) {
						Log.e("dragScaleView", myApplication.dragScaleView.getCanvasWidth() + "--" + myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setType("line");
					} else if (myApplication.dragScaleView.getType().equals("xu_line")) {
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setType("xu_line");
					}
				}
				break;
			case 4:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					if(myApplication.dragScaleView.getType().equals("jux")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						Log.e("dragScaleView",myApplication.dragScaleView.getCanvasWidth()+"--"+myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());

						HomeFragment1.dragScaleView.setType("jux");

					}else if(myApplication.dragScaleView.getType().equals("yuanjiao_jux")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						FrameLayout.LayoutParams params;
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());
						// The layout size follows the new canvas size. The margins are taken from
						// the current left and top so the element keeps its position.
						HomeFragment1.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
						params = (FrameLayout.LayoutParams) HomeFragment1.dragScaleView.getLayoutParams();
						params.leftMargin = HomeFragment1.dragScaleView.getLeft();
						params.topMargin = HomeFragment1.dragScaleView.getTop();

						HomeFragment1.dragScaleView.setType("yuanjiao_jux");

					}else if(myApplication.dragScaleView.getType().equals("yuanx")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						FrameLayout.LayoutParams params;
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());
						HomeFragment1.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
						params = (FrameLayout.LayoutParams) HomeFragment1.dragScaleView.getLayoutParams();
						params.leftMargin = HomeFragment1.dragScaleView.getLeft();
						params.topMargin = HomeFragment1.dragScaleView.getTop();

						HomeFragment1.dragScaleView.setType("yuanx");

					}
				}
				break;
			case 3:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("myApplication", myApplication.dragScaleView.getType());
					// Same handling as the second block of case 2: "guding" is tested on the type,
					// "timer" on the text type.
					if (myApplication.dragScaleView.getType().equals("guding")) {
						HomeFragment1.dragScaleView.setText_type("guding");
						HomeFragment1.dragScaleView.setGuding_or_init("guding");
					} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
						Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setText_type("timer");
						HomeFragment1.dragScaleView.setGuding_or_init("init");
						Log.e("CODE_128", myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getPrefix() + "--" + myApplication.dragScaleView.getSuffix());
						String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
						HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
						HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
						HomeFragment1.dragScaleView.setText(barcode_name);
					}
				}
				Log.e("onActivityResult","bbb");
				break;
		}
	}

}
