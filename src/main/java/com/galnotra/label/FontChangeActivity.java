package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Font picker for the element editors. It lists the system default and the fonts shipped as
 * assets/fonts/<name>.ttf, and returns the chosen one in the extra "font": the localized system
 * default label, or the font's file name (the key the elements store and load).
 */
public class FontChangeActivity extends BaseActivity {
    // File names under assets/fonts, without ".ttf", in the order of NAMES after the default
    static final String[] FONTS = {"华文新宋", "华文新魏", "华文行楷", "幼圆", "微软雅黑", "楷体", "隶书"};
    private static final int[] NAMES = {R.string.system_default, R.string.huanWenXinSong, R.string.huanWenXinWei,
            R.string.huanWenXinKai, R.string.youYuan, R.string.weiRuanYaHei, R.string.KaiTi, R.string.NuShu};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_font);
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String[] names = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            names[i] = getString(NAMES[i]);
        }
        ListView lv = findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.item_font_name, R.id.tv_font_name, names));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String font = position == 0 ? names[0] : FONTS[position - 1];
                setResult(RESULT_OK, new Intent().putExtra("font", font));
                finish();
            }
        });
    }
}
