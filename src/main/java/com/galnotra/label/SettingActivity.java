/*
 * Shows and edits the printer settings kept in the private SharedPreferences file "setting", such
 * as connection type, print command, speed, density, paper type, units, ticket width and margins.
 * onCreate binds the views and attaches listeners in initView, then initData reads each key and
 * sets radio buttons, row labels and section visibility to match. Radio groups write their key as
 * soon as the checked button changes. Each tappable row opens a dialog that preselects the value
 * shown in its row label; Confirm updates that label and commits the key, and Cancel only
 * dismisses. Two intent extras, "showPrintMode" and "showSpace", decide whether the print-mode
 * section and the two margin rows appear.
 */
package com.galnotra.label;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galnotra.label.dialog.SettingThreeElementDialog;
import com.galnotra.label.dialog.SettingTwoElementDialog;

/**
 * The activity is its own click listener for the back button, the margin buttons and every setting
 * row, and onClick dispatches on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened in initData before any radio button is checked there, so the group listeners set up
     * in initView already have it when the restored state fires them.
     */
    private SharedPreferences sp;

    private RadioGroup rg_print_mode;
    private RadioButton rb_fast;
    private RadioButton rb_putong;
    private LinearLayout ll_print_mode;
    private LinearLayout ll_line;
    private Button bt_back;
    private TextView tv_version;
    /**
     * Each RelativeLayout row opens a dialog and the TextView next to it shows the current value.
     * The dialogs pick their preselected button by reading that TextView's text, not the
     * preference.
     */
    private RelativeLayout rl_connect_type;
    private TextView tv_connect_type;
    private RelativeLayout rl_Print_command;
    private TextView tv_print_command;
    private RelativeLayout rl_print_speed;
    private TextView tv_print_speed;
    private RelativeLayout rl_print_density;
    private TextView tv_print_density;
    private RadioButton rb_gap;
    private RadioButton rb_heibiao;
    private RadioButton rb_lianxu;
    private RadioGroup rg_lable_type;
    private RadioGroup rg_shuiyin;
    private RadioButton rb_mo_ren;
    private RadioButton rb_shuiyin;
    private RelativeLayout rl_paper_type;
    private TextView tv_pager_type;
    private LinearLayout ll_ticket_size;
    private LinearLayout ll_label;
    private RelativeLayout rl_ticket_w;
    private TextView tv_ticket_w;
    private RelativeLayout rl_wifi;
    private RelativeLayout rl_danwei;
    private TextView tv_danwei;
    private RelativeLayout rl_left_right_space;
    private Button bt_reduce;
    private Button bt_add;
    private TextView tv_left_right_space;
    private RelativeLayout rl_top_bottom_space;
    private Button bt_reduce1;
    private Button bt_add1;
    private TextView tv_top_bottom_space;

    /**
     * initView must run before initData: initData checks radio buttons and sets text on views that
     * initView looks up, and it relies on the group listeners already being attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Copies the stored settings into the freshly bound views. Each preference read supplies a
     * default, so a first launch with an empty file shows fast mode off, margins 0, units mm, gap
     * paper, Bluetooth, TSPL, speed 1 and density 8.
     */
    private void initData() {

        sp=getSharedPreferences("setting", Context.MODE_PRIVATE);

        // "speed" holds only "0" or "1" and drives the fast/normal radio pair. It is a separate
        // key from "print_speed", which holds the 1 to 8 level. Any value other than "1" checks
        // the normal button, and that in turn fires the group listener, which writes "0" back.
        String speed = sp.getString("speed", "0");

        if (speed.equals("1")) {
            rb_fast.setChecked(true);
        } else {
            rb_putong.setChecked(true);
        }

        // Only the exact value "no" hides the print-mode block and its divider. A missing or empty
        // extra, or any other value, leaves the visibility set by the layout.
        String showPrintMode = getIntent().getStringExtra("showPrintMode");
        if (!TextUtils.isEmpty(showPrintMode)) {
            if (showPrintMode.equals("no")) {
                ll_print_mode.setVisibility(View.GONE);
                ll_line.setVisibility(View.GONE);
            }
        }

        // With "yes" the two margin rows are shown and filled from storage. With any other
        // non-empty value they are hidden. With no extra they keep the layout's visibility, and
        // their text is not loaded from preferences.
        String showSpace = getIntent().getStringExtra("showSpace");
        if (!TextUtils.isEmpty(showSpace)) {
            if (showSpace.equals("yes")) {
                rl_left_right_space.setVisibility(View.VISIBLE);
                rl_top_bottom_space.setVisibility(View.VISIBLE);
                // The key is spelled "lelf_right_space" here and in onClick. Both places must use
                // the same string, or the stored margin would not be found again.
                String lelf_right_space = sp.getString("lelf_right_space", "0");
                String top_bottom_space = sp.getString("top_bottom_space", "0");
                tv_left_right_space.setText(lelf_right_space);
                tv_top_bottom_space.setText(top_bottom_space);
            } else {
                rl_left_right_space.setVisibility(View.GONE);
                rl_top_bottom_space.setVisibility(View.GONE);
            }
        }


        // Read here but applied further down to the default/watermark radio pair: "0" checks the
        // default button and any other value checks the watermark one.
        String printmode = sp.getString("printmode", "0");

        // The version label comes from this app's own package info. If the lookup throws, the
        // stack trace is printed and the label keeps its layout text.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_version.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact string "mm" shows millimetres. Every other stored value, including
        // "inches", shows the inches label.
        String danwei = sp.getString("units", "mm");

        if (danwei.equals("mm")) {
            tv_danwei.setText(R.string.mm);
        } else {
            tv_danwei.setText(R.string.inches);
        }

        if (printmode.equals("0")) {
            rb_mo_ren.setChecked(true);
        } else {
            rb_shuiyin.setChecked(true);
        }

        // Maps "0" to the gap button, "1" to the continuous button and "2" to the black-mark
        // button. Any other value checks none of them, although the paper-type row below still
        // falls back to the gap label.
        String pager_type = sp.getString("pager_type", "0");
        if (pager_type.equals("0")) {
            rb_gap.setChecked(true);
        } else if (pager_type.equals("1")) {
            rb_lianxu.setChecked(true);
        } else if (pager_type.equals("2")) {
            rb_heibiao.setChecked(true);
        }

        // Bluetooth and internet use localized string resources, while USB and Wi-Fi use fixed
        // text. The connect-type dialog in onClick compares against these same texts to find its
        // preselection, so both places must change together.
        String connect_type = sp.getString("connect_type", "bluetooth");

        if (connect_type.equals("bluetooth")) {
            tv_connect_type.setText(R.string.bluetooth);
        } else if (connect_type.equals("usb")) {
            tv_connect_type.setText("Usb");
        } else if (connect_type.equals("wifi")) {
            tv_connect_type.setText("Wifi");
        } else {
            tv_connect_type.setText(R.string.internet);
        }

        // ESC hides the label section and shows the ticket-size section. TSPL and CPCL do the
        // reverse. An unknown value leaves both sections and the command label as the layout sets
        // them.
        String print_command = sp.getString("print_command", "TSPL");

        if (print_command.equals("ESC")) {
            tv_print_command.setText("ESC");
            ll_label.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);

            // 58 and 80 show as themselves, and every other stored width shows "104". showTicketW
            // offers only 58 and 80 and preselects 80 for anything that is not "58".
            int ticketw = sp.getInt("ticket_w", 58);
            if (ticketw == 58) {
                tv_ticket_w.setText("58");
            } else if (ticketw == 80) {
                tv_ticket_w.setText("80");
            } else {
                tv_ticket_w.setText("104");
            }

        } else if (print_command.equals("TSPL")) {
            ll_label.setVisibility(View.VISIBLE);
            tv_print_command.setText("TSPL");
            ll_ticket_size.setVisibility(View.GONE);
        } else if (print_command.equals("CPCL")) {
            ll_label.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
            tv_print_command.setText("CPCL");
        }

        // Speed is stored as a string and density as an int. The two dialogs write them back with
        // the same types, and reading a key with the other type would throw ClassCastException.
        String print_speed = sp.getString("print_speed", "1");
        tv_print_speed.setText(print_speed);

        // Concatenating with "" turns the int into the text the density dialog compares, for
        // example 8 becomes "8".
        int print_density = sp.getInt("print_density", 8);
        tv_print_density.setText(print_density + "");

        // Reads the same "pager_type" key a second time to set the paper-type row label. Unlike
        // the radio buttons above, it falls back to the gap label for unknown values.
        String pager_type2 = sp.getString("pager_type", "0");
        if (pager_type2.equals("0")) {
            tv_pager_type.setText(R.string.jianx_paper);
        } else if (pager_type2.equals("1")) {
            tv_pager_type.setText(R.string.lianx_paper);
        } else if (pager_type2.equals("2")) {
            tv_pager_type.setText(R.string.heib_paper);
        } else {
            tv_pager_type.setText(R.string.jianx_paper);
        }

    }

    /**
     * Looks up every view from the setting layout and registers listeners. Listener bodies use sp,
     * which is assigned only when initData runs, so this method must not be made to check buttons
     * itself.
     */
    private void initView() {
        rg_print_mode = (RadioGroup) findViewById(R.id.rg_print_mode);
        rb_fast = (RadioButton) findViewById(R.id.rb_fast);
        rb_putong = (RadioButton) findViewById(R.id.rb_putong);

        // Fires on user taps and also when initData calls setChecked, so restoring the saved state
        // commits the same value back to storage.
        rg_print_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_fast) {
                    sp.edit().putString("speed", "1").commit();
                } else if (checkedId == R.id.rb_putong) {
                    sp.edit().putString("speed", "0").commit();
                }
            }
        });

        ll_print_mode = (LinearLayout) findViewById(R.id.ll_print_mode);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_version = (TextView) findViewById(R.id.tv_version);
        rl_connect_type = (RelativeLayout) findViewById(R.id.rl_connect_type);
        tv_connect_type = (TextView) findViewById(R.id.tv_connect_type);
        rl_Print_command = (RelativeLayout) findViewById(R.id.rl_Print_command);
        tv_print_command = (TextView) findViewById(R.id.tv_print_command);
        rl_print_speed = (RelativeLayout) findViewById(R.id.rl_print_speed);
        tv_print_speed = (TextView) findViewById(R.id.tv_print_speed);
        rl_print_density = (RelativeLayout) findViewById(R.id.rl_print_density);
        tv_print_density = (TextView) findViewById(R.id.tv_print_density);
        rb_gap = (RadioButton) findViewById(R.id.rb_gap);
        rb_heibiao = (RadioButton) findViewById(R.id.rb_heibiao);
        rb_lianxu = (RadioButton) findViewById(R.id.rb_lianxu);
        rg_lable_type = (RadioGroup) findViewById(R.id.rg_label_type);

        // Any id other than the gap and black-mark buttons is stored as "1" (continuous). Because
        // this group and showPagerType both write "pager_type", the value from whichever acted
        // last wins. The dialog updates only tv_pager_type, so these radio buttons keep their old
        // check until initData runs again.
        rg_lable_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_gap) {
                    sp.edit().putString("pager_type", "0").commit();
                } else if (checkedId == R.id.rb_heibiao) {
                    sp.edit().putString("pager_type", "2").commit();
                } else {
                    sp.edit().putString("pager_type", "1").commit();
                }
            }
        });

        rg_shuiyin = (RadioGroup) findViewById(R.id.rg_shuiyin);
        // This listener is attached before rb_mo_ren and rb_shuiyin are assigned below. It
        // compares only ids, so it does not need those fields.
        rg_shuiyin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_mo_ren) {
                    sp.edit().putString("printmode", "0").commit();
                } else if (checkedId == R.id.rb_shuiyin) {
                    sp.edit().putString("printmode", "1").commit();
                }
            }
        });

        rb_mo_ren = (RadioButton) findViewById(R.id.rb_mo_ren);
        rb_shuiyin = (RadioButton) findViewById(R.id.rb_shuiyin);
        rl_paper_type = (RelativeLayout) findViewById(R.id.rl_paper_type);
        tv_pager_type = (TextView) findViewById(R.id.tv_pager_type);
        ll_ticket_size = (LinearLayout) findViewById(R.id.ll_ticket_size);
        ll_label = (LinearLayout) findViewById(R.id.ll_label);
        rl_ticket_w = (RelativeLayout) findViewById(R.id.rl_ticket_w);
        tv_ticket_w = (TextView) findViewById(R.id.tv_ticket_w);
        rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
        rl_danwei = (RelativeLayout) findViewById(R.id.rl_danwei);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        rl_left_right_space = (RelativeLayout) findViewById(R.id.rl_left_right_space);
        bt_reduce = (Button) findViewById(R.id.bt_reduce);
        bt_add = (Button) findViewById(R.id.bt_add);
        tv_left_right_space = (TextView) findViewById(R.id.tv_left_right_space);

        // The four margin buttons all go to onClick, which tells them apart by id:
        // bt_add/bt_reduce change the left/right margin, and bt_add1/bt_reduce1 change the
        // top/bottom margin.
        bt_reduce.setOnClickListener(this);
        bt_add.setOnClickListener(this);

        rl_top_bottom_space = (RelativeLayout) findViewById(R.id.rl_top_bottom_space);
        bt_reduce1 = (Button) findViewById(R.id.bt_reduce1);
        bt_add1 = (Button) findViewById(R.id.bt_add1);
        tv_top_bottom_space = (TextView) findViewById(R.id.tv_top_bottom_space);


        bt_add1.setOnClickListener(this);
        bt_reduce1.setOnClickListener(this);


        bt_back.setOnClickListener(this);
        rl_connect_type.setOnClickListener(this);
        rl_Print_command.setOnClickListener(this);
        rl_print_speed.setOnClickListener(this);
        rl_print_density.setOnClickListener(this);
        rl_paper_type.setOnClickListener(this);
        ll_ticket_size.setOnClickListener(this);
        rl_ticket_w.setOnClickListener(this);
        rl_wifi.setOnClickListener(this);
        rl_danwei.setOnClickListener(this);
    }

    /**
     * Lets the user pick millimetres or inches in the shared two-choice dialog. Views are looked
     * up only after show(), which is when a Dialog runs its onCreate.
     */
    private void showInches() {
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(getString(R.string.units_of_measure));
        rb_one.setText(getString(R.string.mm));
        rb_two.setText(getString(R.string.inches));

        // The preselection compares the displayed label with the current localized "mm" string, so
        // a label showing inches, or anything else, preselects the second button.
        if (tv_danwei.getText().toString().equals(getString(R.string.mm))) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }

        // Confirm writes the label and the "units" key together, so both stay in step with what
        // initData will read later. Cancel leaves both untouched.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_one.isChecked()) {
                    tv_danwei.setText(R.string.mm);
                    sp.edit().putString("units", "mm").commit();
                } else {
                    tv_danwei.setText(R.string.inches);
                    sp.edit().putString("units", "inches").commit();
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
     * Offers the three paper types in the three-choice dialog. The stored codes are "0" gap, "1"
     * continuous and "2" black mark, the same codes the radio-group listener writes.
     */
    private void showPagerType() {
        final SettingThreeElementDialog dialog = new SettingThreeElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        final RadioButton rb_three = (RadioButton) dialog.findViewById(R.id.rb_three);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(R.string.paper_type);
        rb_one.setText(R.string.jianx_paper);
        rb_two.setText(R.string.lianx_paper);
        rb_three.setText(R.string.heib_paper);

        // Unlike the other dialogs, the preselection reads the stored key instead of the row
        // label. An unknown code preselects the gap option.
        String pager_type = sp.getString("pager_type", "0");
        if (pager_type.equals("0")) {
            rb_one.setChecked(true);
        } else if (pager_type.equals("1")) {
            rb_two.setChecked(true);
        } else if (pager_type.equals("2")) {
            rb_three.setChecked(true);
        } else {
            rb_one.setChecked(true);
        }

        // If no button is checked, the final else stores "2", black mark. Each branch sets the
        // label and the key to the same choice.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_pager_type.setText(R.string.jianx_paper);
                    sp.edit().putString("pager_type", "0").commit();
                } else if (rb_two.isChecked()) {
                    tv_pager_type.setText(R.string.lianx_paper);
                    sp.edit().putString("pager_type", "1").commit();
                } else {
                    tv_pager_type.setText(R.string.heib_paper);
                    sp.edit().putString("pager_type", "2").commit();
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
     * Handles all clicks registered with this activity. Ids with no branch here do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.bt_add) {
            // The margin is taken back out of the label text, so the label must hold a plain
            // integer. With "3", one tap on add shows "4" and stores "4" as a string. No bounds
            // are applied, so reduce turns "0" into "-1".
            String s = tv_left_right_space.getText().toString();
            int i = Integer.valueOf(s);
            i++;
            tv_left_right_space.setText(i + "");
            sp.edit().putString("lelf_right_space", i + "").commit();
        } else if (v.getId() == R.id.bt_reduce) {
            String s = tv_left_right_space.getText().toString();
            int i = Integer.valueOf(s);
            i--;
            tv_left_right_space.setText(i + "");
            sp.edit().putString("lelf_right_space", i + "").commit();
        } else if (v.getId() == R.id.bt_add1) {
            String s = tv_top_bottom_space.getText().toString();
            int i = Integer.valueOf(s);
            i++;
            tv_top_bottom_space.setText(i + "");
            sp.edit().putString("top_bottom_space", i + "").commit();
        } else if (v.getId() == R.id.bt_reduce1) {
            String s = tv_top_bottom_space.getText().toString();
            int i = Integer.valueOf(s);
            i--;
            tv_top_bottom_space.setText(i + "");
            sp.edit().putString("top_bottom_space", i + "").commit();
        } else if (v.getId() == R.id.rl_danwei) {
            showInches();
        } else if (v.getId() == R.id.rl_paper_type) {
            showPagerType();
        } else if (v.getId() == R.id.rl_connect_type) {

            // The four connection types map to stored codes "bluetooth", "usb", "wifi" and
            // "internet", which are the values initData matches when it rebuilds the label.
            final ConnectTypeDialog dialog = new ConnectTypeDialog(this, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_connect_type = (RadioGroup) dialog.findViewById(R.id.rg_connect_type);
            final RadioButton rb_bluetooth = (RadioButton) dialog.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_usb = (RadioButton) dialog.findViewById(R.id.rb_usb);
            final RadioButton rb_wifi = (RadioButton) dialog.findViewById(R.id.rb_wifi);
            final RadioButton rb_internet = (RadioButton) dialog.findViewById(R.id.rb_internet);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            // The current choice is found from the label text. Any label not matching Bluetooth,
            // "Usb" or "Wifi" preselects internet.
            if (tv_connect_type.getText().toString().equals(getResources().getString(R.string.bluetooth))) {
                rb_bluetooth.setChecked(true);
            } else if (tv_connect_type.getText().toString().equals("Usb")) {
                rb_usb.setChecked(true);
            } else if (tv_connect_type.getText().toString().equals("Wifi")) {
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

            // If no button is checked, the final else stores "internet". The label is set from the
            // same resource or fixed text initData uses, so reopening the dialog finds the same
            // button.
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
                    } else {
                        sp.edit().putString("connect_type", "internet").commit();
                        tv_connect_type.setText(R.string.internet);
                    }
                    dialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.rl_Print_command) {
            // Reuses the connection-type dialog for the print command by relabeling its first
            // three buttons ESC, TSPL and CPCL and hiding the fourth. The button ids are
            // unchanged: rb_bluetooth stands for ESC, rb_usb for TSPL and rb_wifi for CPCL.
            final ConnectTypeDialog dialog = new ConnectTypeDialog(this, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_connect_type = (RadioGroup) dialog.findViewById(R.id.rg_connect_type);
            final RadioButton rb_bluetooth = (RadioButton) dialog.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_usb = (RadioButton) dialog.findViewById(R.id.rb_usb);
            final RadioButton rb_wifi = (RadioButton) dialog.findViewById(R.id.rb_wifi);
            RadioButton rb_internet = (RadioButton) dialog.findViewById(R.id.rb_internet);
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

            // The internet button is hidden, so a label other than ESC, TSPL or CPCL leaves
            // nothing preselected. Confirming with nothing checked then changes nothing and only
            // dismisses.
            rb_internet.setVisibility(View.GONE);
            tv_title.setText(R.string.print_command);
            rb_bluetooth.setText("ESC");
            rb_usb.setText("TSPL");
            rb_wifi.setText("CPCL");

            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            if (tv_print_command.getText().toString().equals("ESC")) {
                rb_bluetooth.setChecked(true);
            } else if (tv_print_command.getText().toString().equals("TSPL")) {
                rb_usb.setChecked(true);
            } else if (tv_print_command.getText().toString().equals("CPCL")) {
                rb_wifi.setChecked(true);
            }

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each choice switches the section visibility the same way initData does, so the
            // screen matches what a restart would show.
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb_bluetooth.isChecked()) {
                        tv_print_command.setText("ESC");
                        // Picking ESC also resets the ticket width to 58, both stored and shown.
                        // For example, after ESC with width 80 is chosen again, the width returns
                        // to 58.
                        sp.edit().putString("print_command", "ESC").putInt("ticket_w", 58).commit();
                        tv_ticket_w.setText("58");
                        ll_label.setVisibility(View.GONE);
                        ll_ticket_size.setVisibility(View.VISIBLE);
                    } else if (rb_usb.isChecked()) {
                        sp.edit().putString("print_command", "TSPL").commit();
                        tv_print_command.setText("TSPL");
                        ll_label.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    } else if (rb_wifi.isChecked()) {
                        sp.edit().putString("print_command", "CPCL").commit();
                        tv_print_command.setText("CPCL");
                        ll_label.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.rl_ticket_w) {
            showTicketW();

        } else if (v.getId() == R.id.rl_print_speed) {
            showPrintSpeed();
        } else if (v.getId() == R.id.rl_print_density) {
            showPrintDensity();
        } else if (v.getId() == R.id.rl_wifi) {
            // The Wi-Fi row opens another activity instead of a dialog, and nothing here reads a
            // result back from it.
            startActivity(new Intent(this, com.galnotra.label.blelink.demo.MainActivity.class));
        }
    }


    /**
     * Offers density levels 0 to 15 as radio buttons whose text is set here. The chosen level is
     * stored as an int under "print_density".
     */
    private void showPrintDensity() {
        final PrintDensityDialog dialog = new PrintDensityDialog(this, R.style.TransparentDialog);
        dialog.show();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_0 = (RadioButton) dialog.findViewById(R.id.rb_0);
        final RadioButton rb_1 = (RadioButton) dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2 = (RadioButton) dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3 = (RadioButton) dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4 = (RadioButton) dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5 = (RadioButton) dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6 = (RadioButton) dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7 = (RadioButton) dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8 = (RadioButton) dialog.findViewById(R.id.rb_8);
        final RadioButton rb_9 = (RadioButton) dialog.findViewById(R.id.rb_9);
        final RadioButton rb_10 = (RadioButton) dialog.findViewById(R.id.rb_10);
        final RadioButton rb_11 = (RadioButton) dialog.findViewById(R.id.rb_11);
        final RadioButton rb_12 = (RadioButton) dialog.findViewById(R.id.rb_12);
        final RadioButton rb_13 = (RadioButton) dialog.findViewById(R.id.rb_13);
        final RadioButton rb_14 = (RadioButton) dialog.findViewById(R.id.rb_14);
        final RadioButton rb_15 = (RadioButton) dialog.findViewById(R.id.rb_15);

        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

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

        // The preselection compares the row label with "0" to "15". Any other text leaves no
        // button checked.
        if (tv_print_density.getText().toString().equals("0")) {
            rb_0.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("1")) {
            rb_1.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("2")) {
            rb_2.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("3")) {
            rb_3.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("4")) {
            rb_4.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("5")) {
            rb_5.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("6")) {
            rb_6.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("7")) {
            rb_7.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("8")) {
            rb_8.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("9")) {
            rb_9.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("10")) {
            rb_10.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("11")) {
            rb_11.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("12")) {
            rb_12.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("13")) {
            rb_13.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("14")) {
            rb_14.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("15")) {
            rb_15.setChecked(true);
        }

        // Label and stored int are set to the same level in one branch, for example rb_12 gives
        // "12" and 12. If no button is checked, only the dismiss runs and the setting stays as it
        // was.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_0.isChecked()) {
                    tv_print_density.setText("0");
                    sp.edit().putInt("print_density", 0).commit();
                } else if (rb_1.isChecked()) {
                    tv_print_density.setText("1");
                    sp.edit().putInt("print_density", 1).commit();
                } else if (rb_2.isChecked()) {
                    tv_print_density.setText("2");
                    sp.edit().putInt("print_density", 2).commit();
                } else if (rb_3.isChecked()) {
                    tv_print_density.setText("3");
                    sp.edit().putInt("print_density", 3).commit();
                } else if (rb_4.isChecked()) {
                    tv_print_density.setText("4");
                    sp.edit().putInt("print_density", 4).commit();
                } else if (rb_5.isChecked()) {
                    tv_print_density.setText("5");
                    sp.edit().putInt("print_density", 5).commit();
                } else if (rb_6.isChecked()) {
                    tv_print_density.setText("6");
                    sp.edit().putInt("print_density", 6).commit();
                } else if (rb_7.isChecked()) {
                    tv_print_density.setText("7");
                    sp.edit().putInt("print_density", 7).commit();
                } else if (rb_8.isChecked()) {
                    tv_print_density.setText("8");
                    sp.edit().putInt("print_density", 8).commit();
                } else if (rb_9.isChecked()) {
                    tv_print_density.setText("9");
                    sp.edit().putInt("print_density", 9).commit();
                } else if (rb_10.isChecked()) {
                    tv_print_density.setText("10");
                    sp.edit().putInt("print_density", 10).commit();
                } else if (rb_11.isChecked()) {
                    tv_print_density.setText("11");
                    sp.edit().putInt("print_density", 11).commit();
                } else if (rb_12.isChecked()) {
                    tv_print_density.setText("12");
                    sp.edit().putInt("print_density", 12).commit();
                } else if (rb_13.isChecked()) {
                    tv_print_density.setText("13");
                    sp.edit().putInt("print_density", 13).commit();
                } else if (rb_14.isChecked()) {
                    tv_print_density.setText("14");
                    sp.edit().putInt("print_density", 14).commit();
                } else if (rb_15.isChecked()) {
                    tv_print_density.setText("15");
                    sp.edit().putInt("print_density", 15).commit();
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
     * Offers speed levels 1 to 8. Button texts come from the dialog's own layout, and the chosen
     * level is stored as a string under "print_speed".
     */
    private void showPrintSpeed() {
        final PrintSpeedDialog dialog = new PrintSpeedDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_1 = (RadioButton) dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2 = (RadioButton) dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3 = (RadioButton) dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4 = (RadioButton) dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5 = (RadioButton) dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6 = (RadioButton) dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7 = (RadioButton) dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8 = (RadioButton) dialog.findViewById(R.id.rb_8);

        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(R.string.print_speed);

        // Matches the row label against "1" to "8". Any other text, such as a stored value outside
        // that range, leaves no button checked.
        if (tv_print_speed.getText().toString().equals("1")) {
            rb_1.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("2")) {
            rb_2.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("3")) {
            rb_3.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("4")) {
            rb_4.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("5")) {
            rb_5.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("6")) {
            rb_6.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("7")) {
            rb_7.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("8")) {
            rb_8.setChecked(true);
        }

        // Writes the same digit to the label and the preference, as a string. With no button
        // checked, nothing is saved and the dialog just closes.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_1.isChecked()) {
                    tv_print_speed.setText("1");
                    sp.edit().putString("print_speed", "1").commit();
                } else if (rb_2.isChecked()) {
                    tv_print_speed.setText("2");
                    sp.edit().putString("print_speed", "2").commit();
                } else if (rb_3.isChecked()) {
                    tv_print_speed.setText("3");
                    sp.edit().putString("print_speed", "3").commit();
                } else if (rb_4.isChecked()) {
                    tv_print_speed.setText("4");
                    sp.edit().putString("print_speed", "4").commit();
                } else if (rb_5.isChecked()) {
                    tv_print_speed.setText("5");
                    sp.edit().putString("print_speed", "5").commit();
                } else if (rb_6.isChecked()) {
                    tv_print_speed.setText("6");
                    sp.edit().putString("print_speed", "6").commit();
                } else if (rb_7.isChecked()) {
                    tv_print_speed.setText("7");
                    sp.edit().putString("print_speed", "7").commit();
                } else if (rb_8.isChecked()) {
                    tv_print_speed.setText("8");
                    sp.edit().putString("print_speed", "8").commit();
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
     * Used for ESC tickets: chooses a width of 58 or 80 and stores it as an int under "ticket_w",
     * the key initData reads when the command is ESC.
     */
    private void showTicketW() {
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(R.string.ticket_w);
        rb_one.setText("58");
        rb_two.setText("80");

        // Only the label text "58" preselects the first button. "80", and also "104" from
        // initData's fallback, preselect 80.
        if (tv_ticket_w.getText().toString().equals("58")) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }

        // Exactly one of the two widths is saved. A label that showed "104" becomes "80" or "58"
        // once Confirm is pressed.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rb_one.isChecked()) {
                    tv_ticket_w.setText("58");
                    sp.edit().putInt("ticket_w", 58).commit();
                } else {
                    tv_ticket_w.setText("80");
                    sp.edit().putInt("ticket_w", 80).commit();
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
