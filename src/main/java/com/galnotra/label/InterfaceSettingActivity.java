/*
 * Shows and edits printer settings kept in the private SharedPreferences file "setting":
 * connection type, print command, speed, density, ticket width, units and the label_pai count.
 * onCreate opens the preferences, initView binds views and listeners, and initData copies stored
 * values into the TextViews. Each picker dialog preselects its option from the text those
 * TextViews currently show, not from the preferences. On confirm it writes both the TextView and
 * the preference, so the two stay in step. Choosing Wifi or tapping the language or page rows
 * opens another activity instead of only saving.
 */
package com.galnotra.label;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.dialog.ConnectTypeDialog;
import com.galnotra.label.dialog.PrintDensityDialog;
import com.galnotra.label.dialog.PrintSpeedDialog;
import com.galnotra.label.dialog.SettingTwoElementDialog;

/**
 * Row clicks arrive at one onClick that switches on the view id; the two stepper buttons and every
 * dialog button use their own anonymous listeners.
 */
public class InterfaceSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_connect_type;
    private TextView tv_connect_type;
    private TextView tv_print_command;
    private RelativeLayout rl_Print_command;
    private RelativeLayout rl_print_speed;
    private TextView tv_print_speed;
    private RelativeLayout rl_print_density;
    private TextView tv_print_density;
    private LinearLayout ll_ticket_size;
    private LinearLayout ll_label;
    private RelativeLayout rl_ticket_w;
    private TextView tv_ticket_w;
    /**
     * Opened in onCreate before initView, and read or written by initData, onResume and every
     * confirm and stepper listener.
     */
    private SharedPreferences sp;
    private RelativeLayout rl_pager_set;
    private RelativeLayout rl_danwei;
    private TextView tv_danwei;
    private Button bt_back;
    private TextView tv_version;
    /**
     * Holds the label_pai count as text; the stepper buttons parse it back to an int, so it must
     * only ever hold a decimal integer.
     */
    private TextView tv_label_pai_content;
    private Button bt_add;
    private Button bt_reduce;
    private RelativeLayout rl_lang;
    private TextView tv_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because initView looks up views in this layout
        // and would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interface_setting);
        // sp is assigned before initView and initData. initData reads it directly, and the
        // listeners set in initView read it on every click.
        sp=getSharedPreferences("setting", Context.MODE_PRIVATE);
        initView();
        initData();
    }

    /**
     * Re-reads connect_type each time the screen comes back, for example after LangActivity or
     * PagerSettingActivity. Only bluetooth, usb and wifi are handled here; for "internet" the text
     * set earlier by initData or the connect dialog is left as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String string = sp.getString("connect_type", "bluetooth");
        if (string.equals("bluetooth")){
            tv_connect_type.setText(R.string.bluetooth);
        }else if(string.equals("usb")){
            tv_connect_type.setText("Usb");
        }else if(string.equals("wifi")){
            tv_connect_type.setText("Wifi");
        }
    }

    /**
     * Copies stored settings into the views; it relies on initView having bound every field first.
     * Defaults apply when a key is absent: label_pai "1", units "mm", connect_type "bluetooth",
     * print_command "TSPL", print_speed "1", print_density 8.
     */
    private void initData() {
        tv_label_pai_content.setText(sp.getString("label_pai","1"));
        // A failure to read the package's version name is only printed, leaving tv_version with
        // its layout text.
        try {
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            tv_version.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any stored value other than "mm" shows as "inch". showInches saves "inches", which lands
        // here, so "inches" displays as "inch".
        if (sp.getString("units","mm").equals("mm")){
            tv_danwei.setText("mm");
        }else{
            tv_danwei.setText("inch");
        }
        // Bluetooth and internet come from string resources and may be localized, while "Usb" and
        // "Wifi" are literals. The connect dialog later compares against exactly these texts.
        String string = sp.getString("connect_type", "bluetooth");
        if (string.equals("bluetooth")){
            tv_connect_type.setText(R.string.bluetooth);
        }else if(string.equals("usb")){
            tv_connect_type.setText("Usb");
        }else if(string.equals("wifi")){
            tv_connect_type.setText("Wifi");
        }else{
            tv_connect_type.setText(R.string.internet);
        }
        // The command decides which block is visible. ESC shows the ticket-width block and hides
        // the label block; TSPL and CPCL do the reverse. Any other stored value changes neither,
        // so the layout's own visibility stays.
        String stringPrintCommand = sp.getString("print_command", "TSPL");
        if (stringPrintCommand.equals("ESC")){
            tv_print_command.setText("ESC");
            ll_label.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);
            // ticket_w is an int preference. 58 and 80 show as themselves and any other number
            // shows "104"; for example a stored 70 displays "104".
            int ticket = sp.getInt("ticket_w", 58);
            if (ticket==58){
                tv_ticket_w.setText("58");
            }else if(ticket==80){
                tv_ticket_w.setText("80");
            }else{
                tv_ticket_w.setText("104");
            }
        }else if (stringPrintCommand.equals("TSPL")){
            ll_label.setVisibility(View.VISIBLE);
            tv_print_command.setText("TSPL");
            ll_ticket_size.setVisibility(View.GONE);
        }else if (stringPrintCommand.equals("CPCL")){
            ll_label.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
            tv_print_command.setText("CPCL");
        }
        // print_speed is stored as a String and print_density as an int. Reading either with the
        // other getter throws ClassCastException, so writers must keep these types.
        String stringPrintSpeed = sp.getString("print_speed", "1");
        tv_print_speed.setText(stringPrintSpeed);
        int intPrintDensity = sp.getInt("print_density", 8);
        tv_print_density.setText(intPrintDensity+"");
    }

    /**
     * Binds every field with findViewById and attaches listeners. Most rows share this activity's
     * onClick; the two stepper buttons get their own listeners.
     */
    private void initView() {
        tv_label_pai_content=(TextView)findViewById(R.id.tv_label_pai_content);
        bt_add=(Button)findViewById(R.id.bt_add);
        bt_reduce=(Button)findViewById(R.id.bt_reduce);
        // Increments the shown count and saves it as a String under label_pai; for example "4"
        // becomes "5". No upper bound is applied, so a value past Integer.MAX_VALUE wraps to a
        // negative number.
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_label_pai_content.getText().toString();
                int i=Integer.valueOf(s);
                i++;
                tv_label_pai_content.setText(i+"");
                sp.edit().putString("label_pai",i+"").commit();
            }
        });
        // Decrements only while the count is above 1, so the smallest value it leaves is 1. At
        // "1", a press changes neither the view nor the preference.
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_label_pai_content.getText().toString();
                int i=Integer.valueOf(s);
                if (i>1){
                    i--;
                    tv_label_pai_content.setText(i+"");
                    sp.edit().putString("label_pai",i+"").commit();
                }
            }
        });
        tv_version=(TextView)findViewById(R.id.tv_version);
        bt_back=(Button)findViewById(R.id.bt_back);
        rl_connect_type = (RelativeLayout) this.findViewById(R.id.rl_connect_type);
        tv_connect_type = (TextView) this.findViewById(R.id.tv_connect_type);
        rl_Print_command = (RelativeLayout) this.findViewById(R.id.rl_Print_command);
        tv_print_command = (TextView) this.findViewById(R.id.tv_print_command);
        rl_print_speed = (RelativeLayout) this.findViewById(R.id.rl_print_speed);
        tv_print_speed = (TextView) this.findViewById(R.id.tv_print_speed);
        rl_print_density = (RelativeLayout) this.findViewById(R.id.rl_print_density);
        tv_print_density = (TextView) this.findViewById(R.id.tv_print_density);
        ll_ticket_size = (LinearLayout) this.findViewById(R.id.ll_ticket_size);
        ll_label = (LinearLayout) this.findViewById(R.id.ll_label);
        rl_ticket_w = (RelativeLayout) this.findViewById(R.id.rl_ticket_w);
        tv_ticket_w = (TextView) this.findViewById(R.id.tv_ticket_w);
        rl_pager_set=(RelativeLayout)findViewById(R.id.rl_pager_set);
        rl_danwei=(RelativeLayout)findViewById(R.id.rl_danwei);
        tv_danwei=(TextView)findViewById(R.id.tv_danwei);
        bt_back.setOnClickListener(this);
        rl_connect_type.setOnClickListener(this);
        rl_Print_command.setOnClickListener(this);
        rl_print_speed.setOnClickListener(this);
        rl_print_density.setOnClickListener(this);
        // ll_ticket_size is given this listener, but its id matches no branch in onClick, so a tap
        // on it does nothing. The width picker opens from rl_ticket_w.
        ll_ticket_size.setOnClickListener(this);
        rl_ticket_w.setOnClickListener(this);
        rl_danwei.setOnClickListener(this);
        rl_pager_set.setOnClickListener(this);
        rl_lang=(RelativeLayout)findViewById(R.id.rl_lang);
        tv_lang=(TextView)findViewById(R.id.tv_lang);
        rl_lang.setOnClickListener(this);
    }

    /**
     * Reuses the two-option dialog for units, with "mm" as the first choice and "inch" as the
     * second.
     */
    private void showInches() {
        SettingTwoElementDialog dialog=new SettingTwoElementDialog(this,R.style.TransparentDialog);
        dialog.show();
        TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
        RadioButton rb_one=(RadioButton) dialog.findViewById(R.id.rb_one);
        RadioButton rb_two=(RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm=(Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel=(Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(getString(R.string.units_of_measure));
        rb_one.setText("mm");
        rb_two.setText("inch");

        // The preselection follows the shown unit text. Anything but "mm", including layout
        // placeholder text, checks "inch".
        if (tv_danwei.getText().toString().equals("mm")){
            rb_one.setChecked(true);
        }else{
            rb_two.setChecked(true);
        }

        // The display always gets "mm" or "inch", but the inch choice is stored as "inches".
        // initData accepts this because it only tests for "mm".
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()){
                    tv_danwei.setText("mm");
                    sp.edit().putString("units","mm").commit();
                }else{
                    tv_danwei.setText("inch");
                    sp.edit().putString("units","inches").commit();
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes each row tap by view id. The connect-type and print-command branches build and wire
     * their dialogs inline; other rows call a helper or start an activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {// 返回
            finish();
        }else if(v.getId()==R.id.rl_danwei){//单位设置
            showInches();
        }else if(v.getId()==R.id.rl_lang){//语言设置
            // Starts LangActivity on top without finishing this screen, so onResume runs again on
            // return.
            Intent intent=new Intent(this,LangActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.rl_connect_type) { // Connect Type Setting
            // Shows the four-way connection dialog, then preselects the option that matches the
            // current tv_connect_type text.
            final ConnectTypeDialog dialog = new ConnectTypeDialog(this, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_connect_type = (RadioGroup) dialog.findViewById(R.id.rg_connect_type);
            final RadioButton rb_bluetooth = (RadioButton) dialog.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_usb = (RadioButton) dialog.findViewById(R.id.rb_usb);
            final RadioButton rb_wifi = (RadioButton) dialog.findViewById(R.id.rb_wifi);
            final RadioButton rb_internet = (RadioButton) dialog.findViewById(R.id.rb_internet);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            // Bluetooth is compared with the resource string, because initData and confirm set it
            // from a resource that may be translated. Any text that is not bluetooth, "Usb" or
            // "Wifi" falls through to internet.
            String string = tv_connect_type.getText().toString();
            if (string.equals(this.getResources().getString(R.string.bluetooth))) {
                rb_bluetooth.setChecked(true);
            } else if (string.equals("Usb")) {
                rb_usb.setChecked(true);
            } else if (string.equals("Wifi")) {
                rb_wifi.setChecked(true);
            } else {
                rb_internet.setChecked(true);
            }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Writes the stored key in lowercase ("bluetooth", "usb", "wifi", "internet") and sets
            // the display text; initData and onResume map these keys back to text.
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_bluetooth.isChecked()) {
                        tv_connect_type.setText(R.string.bluetooth);
                        sp.edit().putString("connect_type", "bluetooth").commit();
                    } else if (rb_usb.isChecked()) {
                        sp.edit().putString("connect_type", "usb").commit();
                        tv_connect_type.setText("Usb");
                    } else if (rb_wifi.isChecked()) {
                        sp.edit().putString("connect_type", "wifi").commit();
                        tv_connect_type.setText("Wifi");
                        // Choosing Wifi saves the choice, opens the blelink demo MainActivity and
                        // finishes this activity. The dismiss after this block still runs on the
                        // dialog.
                        Intent intent = new Intent(InterfaceSettingActivity.this, com.galnotra.label.blelink.demo.MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        sp.edit().putString("connect_type", "internet").commit();
                        tv_connect_type.setText(InterfaceSettingActivity.this.getString(R.string.internet));
                    }
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.rl_Print_command) { // Printing command settings
            // Reuses ConnectTypeDialog for the command choice. Its bluetooth, usb and wifi buttons
            // are relabelled ESC, TSPL and CPCL, and the fourth button is hidden, leaving three
            // visible options.
            final ConnectTypeDialog dialog_print_command = new ConnectTypeDialog(this, R.style.TransparentDialog);
            dialog_print_command.show();
            RadioGroup rg_connect_type = (RadioGroup) dialog_print_command.findViewById(R.id.rg_connect_type);
            final RadioButton rb_esc = (RadioButton) dialog_print_command.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_tspl = (RadioButton) dialog_print_command.findViewById(R.id.rb_usb);
            final RadioButton rb_cpcl = (RadioButton) dialog_print_command.findViewById(R.id.rb_wifi);
            final RadioButton rb_internet = (RadioButton) dialog_print_command.findViewById(R.id.rb_internet);
            rb_internet.setVisibility(View.GONE);
            TextView tv_title = (TextView) dialog_print_command.findViewById(R.id.tv_title);
            tv_title.setText(R.string.print_command);

            rb_esc.setText("ESC");
            rb_tspl.setText("TSPL");
            rb_cpcl.setText("CPCL");
            Button bt_confirm = (Button) dialog_print_command.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog_print_command.findViewById(R.id.bt_cancel);
            // Preselects from the shown command. If the text is none of the three, nothing is
            // checked and confirm saves nothing.
            String string = tv_print_command.getText().toString();
            if (string.equals("ESC")) {
                rb_esc.setChecked(true);
            } else if (string.equals("TSPL")) {
                rb_tspl.setChecked(true);
            } else if (string.equals("CPCL")) {
                rb_cpcl.setChecked(true);
            }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_print_command.dismiss();
                }
            });
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ESC resets only the shown ticket width to "58"; the ticket_w preference
                    // keeps its old value, and initData shows that value next time. Each branch
                    // also sets which block is visible, as initData does for the same command.
                    if (rb_esc.isChecked()) {
                        tv_print_command.setText("ESC");
                        sp.edit().putString("print_command", "ESC").commit();
                        tv_ticket_w.setText("58");
                        ll_label.setVisibility(View.GONE);
                        ll_ticket_size.setVisibility(View.VISIBLE);
                    } else if (rb_tspl.isChecked()) {
                        sp.edit().putString("print_command", "TSPL").commit();
                        tv_print_command.setText("TSPL");
                        ll_label.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    } else if (rb_cpcl.isChecked()) {
                        sp.edit().putString("print_command", "CPCL").commit();
                        tv_print_command.setText("CPCL");
                        ll_label.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    }
                    dialog_print_command.dismiss();
                }
            });
        } else if (v.getId() == R.id.rl_ticket_w) { // Ticket width
            // Both setting and reading the ticket width happen in showTicketW; only the value
            // shown in tv_ticket_w feeds its preselection.
            showTicketW();
        } else if (v.getId() == R.id.rl_print_speed) { // Printing speed settings
            showPrintSpeed();
        } else if (v.getId() == R.id.rl_print_density) { // Printing density settings
            showPrintDensity();
        }else if(v.getId()==R.id.rl_pager_set){//Print page setting
            // Opens PagerSettingActivity without finishing this screen.
            Intent intent=new Intent(this,PagerSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Offers density 0 through 15, sixteen buttons whose labels are set here. The shown value is
     * saved as an int under print_density.
     */
    private void showPrintDensity() {
        final PrintDensityDialog dialog=new PrintDensityDialog(this,R.style.TransparentDialog);
        dialog.show();
        TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_0=(RadioButton) dialog.findViewById(R.id.rb_0);
        final RadioButton rb_1=(RadioButton) dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2=(RadioButton) dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3=(RadioButton) dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4=(RadioButton) dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5=(RadioButton) dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6=(RadioButton) dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7=(RadioButton) dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8=(RadioButton) dialog.findViewById(R.id.rb_8);
        final RadioButton rb_9=(RadioButton) dialog.findViewById(R.id.rb_9);
        final RadioButton rb_10=(RadioButton) dialog.findViewById(R.id.rb_10);
        final RadioButton rb_11=(RadioButton) dialog.findViewById(R.id.rb_11);
        final RadioButton rb_12=(RadioButton) dialog.findViewById(R.id.rb_12);
        final RadioButton rb_13=(RadioButton) dialog.findViewById(R.id.rb_13);
        final RadioButton rb_14=(RadioButton) dialog.findViewById(R.id.rb_14);
        final RadioButton rb_15=(RadioButton) dialog.findViewById(R.id.rb_15);
        Button bt_confirm=(Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel=(Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_density);
        rb_0.setText("0");
        rb_1.setText("1");
        rb_2.setText("2");
        rb_3.setText("3");
        rb_4.setText("4");
        rb_5.setText("5");
        rb_6.setText("6");
        rb_7.setText("7");
        rb_8.setText("8");
        rb_9.setText("9");
        rb_10.setText("10");
        rb_11.setText("11");
        rb_12.setText("12");
        rb_13.setText("13");
        rb_14.setText("14");
        rb_15.setText("15");

        // Preselects by exact text match against "0" to "15". Any other text leaves every button
        // unchecked, and a confirm with none checked saves nothing.
        String string = tv_print_density.getText().toString();
        if (string.equals("0")){
            rb_0.setChecked(true);
        }else if (string.equals("1")){
            rb_1.setChecked(true);
        }else if (string.equals("2")){
            rb_2.setChecked(true);
        }else if (string.equals("3")){
            rb_3.setChecked(true);
        }else if (string.equals("4")){
            rb_4.setChecked(true);
        }else if (string.equals("5")){
            rb_5.setChecked(true);
        }else if (string.equals("6")){
            rb_6.setChecked(true);
        }else if (string.equals("7")){
            rb_7.setChecked(true);
        }else if (string.equals("8")){
            rb_8.setChecked(true);
        }else if (string.equals("9")){
            rb_9.setChecked(true);
        }else if (string.equals("10")){
            rb_10.setChecked(true);
        }else if (string.equals("11")){
            rb_11.setChecked(true);
        }else if (string.equals("12")){
            rb_12.setChecked(true);
        }else if (string.equals("13")){
            rb_13.setChecked(true);
        }else if (string.equals("14")){
            rb_14.setChecked(true);
        }else if (string.equals("15")){
            rb_15.setChecked(true);
        }

        // Each branch writes the same number to the view and, as an int, to the preferences; for
        // example choosing rb_12 stores 12 and shows "12".
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_0.isChecked()){
                    tv_print_density.setText("0");
                    sp.edit().putInt("print_density",0).commit();
                }else if (rb_1.isChecked()){
                    tv_print_density.setText("1");
                    sp.edit().putInt("print_density",1).commit();
                }else if (rb_2.isChecked()){
                    tv_print_density.setText("2");
                    sp.edit().putInt("print_density",2).commit();
                }else if (rb_3.isChecked()){
                    tv_print_density.setText("3");
                    sp.edit().putInt("print_density",3).commit();
                }else if (rb_4.isChecked()){
                    tv_print_density.setText("4");
                    sp.edit().putInt("print_density",4).commit();
                }else if (rb_5.isChecked()){
                    tv_print_density.setText("5");
                    sp.edit().putInt("print_density",5).commit();
                }else if (rb_6.isChecked()){
                    tv_print_density.setText("6");
                    sp.edit().putInt("print_density",6).commit();
                }else if (rb_7.isChecked()){
                    tv_print_density.setText("7");
                    sp.edit().putInt("print_density",7).commit();
                }else if (rb_8.isChecked()){
                    tv_print_density.setText("8");
                    sp.edit().putInt("print_density",8).commit();
                }else if (rb_9.isChecked()){
                    tv_print_density.setText("9");
                    sp.edit().putInt("print_density",9).commit();
                }else if (rb_10.isChecked()){
                    tv_print_density.setText("10");
                    sp.edit().putInt("print_density",10).commit();
                }else if (rb_11.isChecked()){
                    tv_print_density.setText("11");
                    sp.edit().putInt("print_density",11).commit();
                }else if (rb_12.isChecked()){
                    tv_print_density.setText("12");
                    sp.edit().putInt("print_density",12).commit();
                }else if (rb_13.isChecked()){
                    tv_print_density.setText("13");
                    sp.edit().putInt("print_density",13).commit();
                }else if (rb_14.isChecked()){
                    tv_print_density.setText("14");
                    sp.edit().putInt("print_density",14).commit();
                }else if (rb_15.isChecked()){
                    tv_print_density.setText("15");
                    sp.edit().putInt("print_density",15).commit();
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers speeds 1 through 8. The button labels are not set here, so they come from the
     * dialog's own layout. The value is saved as a String under print_speed.
     */
    private void showPrintSpeed() {
        final PrintSpeedDialog dialog=new PrintSpeedDialog(this,R.style.TransparentDialog);
        dialog.show();
        TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_1=(RadioButton) dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2=(RadioButton) dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3=(RadioButton) dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4=(RadioButton) dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5=(RadioButton) dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6=(RadioButton) dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7=(RadioButton) dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8=(RadioButton) dialog.findViewById(R.id.rb_8);
        Button bt_confirm=(Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel=(Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_speed);
        // Preselects by matching the shown speed against "1" to "8". Other text leaves no button
        // checked, and confirming then stores nothing.
        String string = tv_print_speed.getText().toString();
        if (string.equals("1")){
            rb_1.setChecked(true);
        }else if (string.equals("2")){
            rb_2.setChecked(true);
        }else if (string.equals("3")){
            rb_3.setChecked(true);
        }else if (string.equals("4")){
            rb_4.setChecked(true);
        }else if (string.equals("5")){
            rb_5.setChecked(true);
        }else if (string.equals("6")){
            rb_6.setChecked(true);
        }else if (string.equals("7")){
            rb_7.setChecked(true);
        }else if (string.equals("8")){
            rb_8.setChecked(true);
        }

        // Stores the chosen speed as a String, matching the getString read in initData; for
        // example rb_5 stores "5" and shows "5".
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_1.isChecked()){
                    tv_print_speed.setText("1");
                    sp.edit().putString("print_speed","1").commit();
                }else if (rb_2.isChecked()){
                    tv_print_speed.setText("2");
                    sp.edit().putString("print_speed","2").commit();
                }else if (rb_3.isChecked()){
                    tv_print_speed.setText("3");
                    sp.edit().putString("print_speed","3").commit();
                }else if (rb_4.isChecked()){
                    tv_print_speed.setText("4");
                    sp.edit().putString("print_speed","4").commit();
                }else if (rb_5.isChecked()){
                    tv_print_speed.setText("5");
                    sp.edit().putString("print_speed","5").commit();
                }else if (rb_6.isChecked()){
                    tv_print_speed.setText("6");
                    sp.edit().putString("print_speed","6").commit();
                }else if (rb_7.isChecked()){
                    tv_print_speed.setText("7");
                    sp.edit().putString("print_speed","7").commit();
                }else if (rb_8.isChecked()){
                    tv_print_speed.setText("8");
                    sp.edit().putString("print_speed","8").commit();
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers ticket widths 58 and 80 in the two-option dialog and saves the choice as an int under
     * ticket_w.
     */
    private void showTicketW() {
        final SettingTwoElementDialog dialog=new SettingTwoElementDialog(this,R.style.TransparentDialog);
        dialog.show();
        TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one=(RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two=(RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm=(Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel=(Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.ticket_w);
        rb_one.setText("58");
        rb_two.setText("80");

        // Only "58" checks the first option; any other shown width checks 80. So a "104" from
        // initData opens with 80 selected.
        if (tv_ticket_w.getText().toString().equals("58")){
            rb_one.setChecked(true);
        }else{
            rb_two.setChecked(true);
        }

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the first option stores 58 and any other state stores 80. A stored
                // "104" width is replaced as soon as this dialog is confirmed.
                if (rb_one.isChecked()){
                    tv_ticket_w.setText("58");
                    sp.edit().putInt("ticket_w",58).commit();
                }else{
                    tv_ticket_w.setText("80");
                    sp.edit().putInt("ticket_w",80).commit();
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
