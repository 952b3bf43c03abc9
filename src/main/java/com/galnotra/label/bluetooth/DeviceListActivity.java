/*
 * Fills two lists: bonded devices once in onCreate, and unbonded ones from discovery broadcasts.
 * Each row reads "name\naddress", and a tap takes the address from after the last newline. The
 * receiver registered in onCreate is unregistered in onDestroy, and discovery is cancelled both on
 * a tap and on destroy.
 */
package com.galnotra.label.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotra.label.BaseActivity;
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;

/**
 * Lists the paired printers and those found by a scan. A tap hands the address back to a caller
 * that asked for a result (EXTRA_DEVICE_ADDRESS); started without one, it connects the printer
 * itself through MyApplication.connectDevice.
 */
public class DeviceListActivity extends BaseActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Set first so that leaving by back or the back button hands RESULT_CANCELED to a caller
        // waiting for a result.
        setResult(Activity.RESULT_CANCELED);

        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.bt_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_scan).setOnClickListener(v -> doDiscovery());

        mPairedDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_item);
        mNewDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.device_item);
        ListView pairedListView = findViewById(R.id.lv);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        ListView newDevicesListView = findViewById(R.id.lv1);
        newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The flags overload of registerReceiver is used from API 26 on; older systems take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            // String concatenation turns a missing name into the text "null".
            mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
        }
        if (mPairedDevicesArrayAdapter.isEmpty()) {
            // The placeholder has no newline, so lastIndexOf gives -1, the whole text is checked
            // as an address and fails, and a tap on it does nothing.
            mPairedDevicesArrayAdapter.add(getString(R.string.none_paired));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }

    private void doDiscovery() {
        tv_title.setText(R.string.scanning);
        // A new scan replaces the old results, and a scan already running is stopped and
        // restarted.
        mNewDevicesArrayAdapter.clear();
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        mBtAdapter.startDiscovery();
    }

    private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            String info = (String) av.getItemAtPosition(position);
            String address = info.substring(info.lastIndexOf('\n') + 1);
            // Rejects placeholder rows and any text that is not a well-formed Bluetooth address.
            if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
            mBtAdapter.cancelDiscovery();
            // getCallingActivity is non-null only when this screen was started for a result.
            if (getCallingActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                setResult(Activity.RESULT_OK, intent);
            } else {
                MyApplication.getIntence().connectDevice(address);
            }
            finish();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String item = device.getName() + "\n" + device.getAddress();
                // Bonded devices are already in the paired list, and one device can be reported
                // more than once in a scan, so both are skipped.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED
                        && mNewDevicesArrayAdapter.getPosition(item) < 0) {
                    mNewDevicesArrayAdapter.add(item);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                tv_title.setText(R.string.select_device);
                // Shows the placeholder only when the finished scan added nothing.
                if (mNewDevicesArrayAdapter.isEmpty()) {
                    mNewDevicesArrayAdapter.add(getString(R.string.none_found));
                }
            }
        }
    };
}
