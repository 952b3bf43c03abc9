package com.galnotra.label.blelink.demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.label.BaseActivity;
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;
import com.galnotra.label.wifi.WifiService;

/**
 * WiFi printer setup, opened when WiFi is chosen as the connection type. It shows the WiFi network
 * the phone is on, takes the printer's IP address (kept under "ip" in the "setting" preferences,
 * as the paper-settings screen keeps it) and connects the app's WiFi link, MyApplication's
 * WifiService, to the printer on port 9100. While a connection is under way the button stops it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication myApplication;
    private SharedPreferences sp;
    private TextView ssid;
    private EditText et_ip;
    private Button bt_connect;
    private TextView tv_connect_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelink);
        myApplication = MyApplication.getIntence();
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        ssid = (TextView) findViewById(R.id.ssid);
        et_ip = (EditText) findViewById(R.id.et_ip);
        bt_connect = (Button) findViewById(R.id.bt_connect);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        et_ip.setText(sp.getString("ip", "10.10.100.254"));
        findViewById(R.id.bt_back).setOnClickListener(this);
        bt_connect.setOnClickListener(this);
        tv_connect_state.setText(MyApplication.isWifiConnected ? R.string.connect_success : R.string.no_connected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network may change while the screen is away, so it is read each time it returns.
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (isWifiConnected() && info.getSSID() != null) {
            ssid.setText(info.getSSID().replace("\"", ""));
        } else {
            ssid.setText(R.string.blelinker_no_valid_wifi_connection);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.bt_connect) {
            if (myApplication.wifiService.getState() == WifiService.STATE_CONNECTING) {
                myApplication.wifiService.cancelConnect();
                Toast.makeText(this, R.string.blelinker_canceling, Toast.LENGTH_SHORT).show();
                bt_connect.setText(R.string.blelinker_start);
            } else if (isWifiConnected()) {
                String ip = et_ip.getText().toString().trim();
                sp.edit().putString("ip", ip).commit();
                myApplication.wifiService.connect(ip, 9100, handler);
            } else {
                Toast.makeText(this, R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the WifiService states: 2 connecting, 3 connected, 4 disconnected, 5 failed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WifiService.STATE_CONNECTING) {
                bt_connect.setText(R.string.blelinker_stop);
            } else if (msg.what == WifiService.STATE_CONNECTED) {
                MyApplication.isWifiConnected = true;
                bt_connect.setText(R.string.blelinker_start);
                tv_connect_state.setText(R.string.connect_success);
                Toast.makeText(MainActivity.this, R.string.connect_success, Toast.LENGTH_SHORT).show();
            } else if (msg.what == WifiService.STATE_DISCONNECTED || msg.what == WifiService.STATE_CONNECTFAILED) {
                MyApplication.isWifiConnected = false;
                bt_connect.setText(R.string.blelinker_start);
                tv_connect_state.setText(R.string.no_connected);
                Toast.makeText(MainActivity.this, msg.what == WifiService.STATE_CONNECTFAILED
                        ? R.string.unable_connect : R.string.device_disconnected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * True when WiFi is on and the phone has an address, as the other screens check it.
     */
    private boolean isWifiConnected() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return wifiManager.isWifiEnabled() && info != null && info.getIpAddress() != 0;
    }
}
