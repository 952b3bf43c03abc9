package com.galnotra.label;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.fragment.BankFragment;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.fragment.MeFragment;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.wifi.WifiCommunication1;
import java.util.ArrayList;
import java.util.List;

public class EditLabelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The handlers in initView dereference homeFragment1, so it must be set before any click
     * arrives. Being static, it is shared by every instance of this activity.
     */
    public static HomeFragment1 homeFragment1;

    public static BankFragment bankFragment;
    public static MeFragment meFragment;

    public static MyApplication myApplication;

    public static WifiCommunication1 wfComm;
    public static BluetoothAdapter mBluetoothAdapter;

    /*USB*/
    public static UsbController1 usbCtrl;

    public List<ShowTemplateEntity> bitmapList = new ArrayList<>();

    public static int[][] u_infor;

    public MyAdapter adapter;
    private FrameLayout fl;
    public GridView gv;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private RadioGroup mTabRadioGroup;
    public RadioButton rb_home;
    public RadioButton cb_1, cb_2;

    /**
     * A bare Fragment that is never added, so the first showFragment call always sees a different
     * fragment and takes the add path.
     */
    private Fragment currentFragment = new Fragment();

    private int colorBlate;
    private int colorAlpha;
    private RelativeLayout rl_pdf;//PDF
    private RelativeLayout rl_image;//图片
    private RelativeLayout rl_print;//打印
    private LinearLayout ll_print;
    private LinearLayout ll_save;
    private Paint paint;
    /**
     * Dashes of 10 px drawn, 10 px skipped, starting 1 px into the pattern.
     */
    private PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
    private Path path;
    private SharedPreferences sp;

    private void initView() {
        ll_print = (LinearLayout) findViewById(R.id.ll_print);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);

        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PreviewActivity.class);
                // Renders the label area to a bitmap and saves it under the fixed name "123". Only
                // the returned path is passed on to PreviewActivity.
                Bitmap bitmap = loadBitmapFromView1(homeFragment1.labelLL);
                String url = saveImage(bitmap, "123");
                Log.e("url", url);
                intent.putExtra("bitmapUrl", url);
                startActivity(intent);
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment1.save(FileUtilcll.FilePath_ZJ);
            }
        });

        colorBlate = getResources().getColor(R.color.blate);
        colorAlpha = getResources().getColor(R.color.alpha);
        paint = new Paint();
        path = new Path();

        // 设置画笔的风格，有STROKE、FIll_AND_STROKE、FILL这3个风格
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的路径效果，有DashPathEffect、PathDashPathEffect等
        paint.setPathEffect(effects);
        // 设置画笔的颜色
        paint.setColor(Color.BLUE);
        // 设置画笔的宽度
        paint.setStrokeWidth(5);

        //wifi打印
        wfComm = WifiCommunication1.getData(wifiHandler);
        //usb打印
        usbCtrl = new UsbController1(EditLabelActivity.this, mHandler);
        //usb打印
        u_infor = new int[8][2];
        // Eight fixed pairs of ints, stored as [row][0] and [row][1].
        u_infor[0][0] = 7358;
        u_infor[0][1] = 3;
        u_infor[1][0] = 7344;
        u_infor[1][1] = 3;
        u_infor[2][0] = 1155;
        u_infor[2][1] = 22336;
        u_infor[3][0] = 1171;
        u_infor[3][1] = 34656;
        u_infor[4][0] = 1046;
        u_infor[4][1] = 20497;
        u_infor[5][0] = 1046;
        u_infor[5][1] = 43707;
        u_infor[6][0] = 5721;
        u_infor[6][1] = 35173;
        u_infor[7][0] = 1155;
        u_infor[7][1] = 22337;

        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        cb_1 = (RadioButton) findViewById(R.id.rb_1);
        cb_2 = (RadioButton) findViewById(R.id.rb_2);
        fl = (FrameLayout) findViewById(R.id.fragment_container);
        gv = (GridView) findViewById(R.id.gv);
        //蓝牙操作相关对象
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        myApplication = MyApplication.getIntence();


        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        rl_pdf = findViewById(R.id.rl_pdf);//PDF
        rl_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PdfActivity1.class);
                startActivity(intent);
            }
        });

        rl_image = findViewById(R.id.rl_pic);//图片
        rl_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PdfActivity1.class);
                startActivity(intent);
            }
        });

        rl_print = findViewById(R.id.rl_print);//打印
        rl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Print only runs while the home editor is visible. Each view loses focus and
                // lock, and tables ("biaoge") get index -1, so no view is selected in the printed
                // image.
                if (!homeFragment1.isHidden()) {
                    //如果添加了表格，重置唯一性
                    for (int i = 0, len = homeFragment1.viewList.size(); i < len; i++) {
                        homeFragment1.viewList.get(i).setFocusableDrawRect(false);
                        homeFragment1.isMoreCheck = false;
                        homeFragment1.viewList.get(i).setIslock(false);

                        if (homeFragment1.viewList.get(i).getType().equals("biaoge")) {
                            homeFragment1.viewList.get(i).setIndex(-1);
                            homeFragment1.isUpdateBule = false;
                        }
                    }
                    homeFragment1.isMoreCheck = false;
                    // Creates a throwaway text view, and the next line removes the last view in
                    // viewList from labelLL without a layout request. That line must follow this
                    // one, since it relies on the new view being last in viewList.
                    homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                    homeFragment1.labelLL.removeViewInLayout(homeFragment1.viewList.get(homeFragment1.viewList.size() - 1));
                    // Fires the tab listener. Home is normally already current, so showFragment
                    // does nothing, but isRemoveBank may still change.
                    rb_home.setChecked(true);
                    homeFragment1.labelLL.invalidate();
                    sp.getString("connect_type", "bluetooth");
                    Intent intent = new Intent(EditLabelActivity.this, PreviewActivity.class);

                    startActivity(intent);
                }

            }
        });

        // rb_home is used by the print handler above, so it must be found before that handler can
        // fire.
        rb_home = findViewById(R.id.rb_home);

        //初始化界面控件
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);

        adapter = new MyAdapter(bitmapList);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bitmapList, which also backs the adapter, so the two must stay
                // the same list.
                ShowTemplateEntity showTemplateEntity = bitmapList.get(position);

                gv.setVisibility(View.GONE);
                fl.setVisibility(View.VISIBLE);
                showFragment(homeFragment1, "home");
                //更新标签大小
                TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
                String str_size = tv_size.getText().toString();

                showHomeData(str_size, showTemplateEntity.getName());
            }
        });

        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        // isRemoveBank is true only when arriving from the bank fragment, false
                        // from the me fragment, and otherwise keeps its value.
                        if (currentFragment == meFragment) {
                            isRemoveBank = false;
                        } else if (currentFragment == bankFragment) {
                            isRemoveBank = true;
                        }
                        showFragment(homeFragment1, "home");
                        break;
                    case R.id.rb_bank:
                        // The bank tab only swaps the grid in. It runs no transaction and leaves
                        // currentFragment unchanged.
                        fl.setVisibility(View.GONE);
                        gv.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_me:
                        gv.setVisibility(View.GONE);
                        fl.setVisibility(View.VISIBLE);
                        isRemoveBank = false;
                        showFragment(meFragment, "me");
                        myApplication.isFromSetting = true;
                        // Same add-then-remove step as in the print handler.
                        homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                        homeFragment1.labelLL.removeViewInLayout(homeFragment1.viewList.get(homeFragment1.viewList.size() - 1));
                        homeFragment1.labelLL.invalidate();
                        break;

                }
            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        manager = getSupportFragmentManager();
        Bundle bundle1 = new Bundle();
        // The "tag" argument is 1 for home and 3 for me. bankFragment gets no arguments.
        bundle1.putInt("tag", 1);
        homeFragment1 = new HomeFragment1();
        homeFragment1.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("tag", 2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("tag", 3);
        meFragment = new MeFragment();
        meFragment.setArguments(bundle3);

        bankFragment = new BankFragment();
    }


    boolean isRemoveBank = false;

    public void showFragment(Fragment showFragment, String tag) {
        // Asking for the fragment already shown does nothing and starts no transaction.
        if (currentFragment != showFragment) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.hide(currentFragment);
            // currentFragment changes before commit, and commit runs later, so a second call in
            // between already treats showFragment as current.
            currentFragment = showFragment;
            // Each fragment is added once under its tag; later switches only hide and show it, so
            // its views and state stay in place.
            if (!showFragment.isAdded()) {  // 先判断是否被add过
                ft.add(R.id.fragment_container, showFragment, tag).show(showFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.show(showFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

}
