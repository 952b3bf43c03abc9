/*
 * Shows picture assets from the pic folder in a grid, filtered by a category keyword, and hands
 * the tapped file name back to the calling activity. onCreate inflates the layout, then initView
 * wires the back button, grid and radio group, and initData fills the keyword fields, reads every
 * asset file name into list and creates the adapter showing the fuz category. Picking a radio
 * button changes the title and swaps the adapter's data for the names getData selects with that
 * keyword. Tapping a cell returns that file name and closes the screen.
 */
package com.galnotra.label;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_back;
    private TextView tv_name;
    private RadioGroup rg;
    private GridView gv;
    private MyAdapter adapter;
    /**
     * Each keyword field from here down is set in initData and used by getData as a substring to
     * look for in asset file names.
     */
    private String fuz;
    private String yongPin;
    /**
     * Every file name found in the pic asset folder, filled once in initData; the adapter keeps
     * its own, separate list field.
     */
    private List<String> list;
    private String fangx;
    private String zhuy;
    private String tongy;
    private String dianw;
    private String tongx;
    private String biaoQin;
    private String fangWu;
    private String huaYang;
    private String muYin;
    private String shiPin;
    private String tianQi;
    private String zhiWu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // initView must run first so the views exist, but the listeners it installs use adapter,
        // which only initData creates, so they rely on no event arriving between these two calls.
        initView();
        initData();
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rg = (RadioGroup) findViewById(R.id.rg);
        gv = (GridView) findViewById(R.id.gv);

        bt_back.setOnClickListener(this);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes the adapter's current filtered list, so the value is a bare
                // file name relative to pic, with no folder prefix.
                String string = (String) adapter.getItem(position);
                intent.putExtra("name",string);
                // A caller must check for result code 30 and read the extra named name in
                // onActivityResult; finish then returns control to it.
                setResult(30,intent);
                finish();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch pairs a title resource with one keyword field; an id that matches no
                // branch leaves both the title and the grid unchanged.
                if (checkedId == R.id.rb_fuzhuang) {
                    tv_name.setText(R.string.fuzhuang);
                    adapter.setData(getData(fuz));
                } else if (checkedId == R.id.rb_fangxiang) {
                    tv_name.setText(R.string.fangx);
                    adapter.setData(getData(fangx));
                } else if (checkedId == R.id.rb_zhuyi) {
                    tv_name.setText(R.string.zhuy);
                    adapter.setData(getData(zhuy));
                } else if (checkedId == R.id.rb_tongyong) {
                    tv_name.setText(R.string.tongy);
                    adapter.setData(getData(tongy));
                } else if (checkedId == R.id.rb_dianwang) {
                    tv_name.setText(R.string.dianw);
                    adapter.setData(getData(dianw));
                } else if (checkedId == R.id.rb_tongxin) {
                    tv_name.setText(R.string.tongx);
                    adapter.setData(getData(tongx));
                }else if (checkedId == R.id.rb_biaoqing) {
                    tv_name.setText(R.string.biaoqing);
                    adapter.setData(getData(biaoQin));
                }else if (checkedId == R.id.rb_fangwu) {
                    tv_name.setText(R.string.fangwu);
                    adapter.setData(getData(fangWu));
                }else if (checkedId == R.id.rb_huayang) {
                    tv_name.setText(R.string.huayang);
                    adapter.setData(getData(huaYang));
                }else if (checkedId == R.id.rb_muyin) {
                    tv_name.setText(R.string.muyin);
                    adapter.setData(getData(muYin));
                }else if (checkedId == R.id.rb_shenghuoyongpin) {
                    tv_name.setText(R.string.shenghuoyongpin);
                    adapter.setData(getData(yongPin));
                }else if (checkedId == R.id.rb_shipin) {
                    tv_name.setText(R.string.shipin);
                    adapter.setData(getData(shiPin));
                }else if (checkedId == R.id.rb_tianqi) {
                    tv_name.setText(R.string.tianqi);
                    adapter.setData(getData(tianQi));
                }else if (checkedId == R.id.rb_zhiwu) {
                    tv_name.setText(R.string.zhiwu);
                    adapter.setData(getData(zhiWu));
                }

            }
        });
    }

    private void initData() {
        fuz = "服装";
        fangx = "方向";
        zhuy = "注意";
        tongy = "通用";
        dianw = "电网";
        tongx = "通讯";
        biaoQin = "表情";
        fangWu = "房屋";
        huaYang = "花样";
        muYin = "母婴";
        yongPin = "生活用品";
        shiPin = "食品";
        tianQi = "天气";
        zhiWu = "植物";
        list = new ArrayList<String>();
        try {
            // The names returned are relative to pic, which is why getView prefixes pic/ before
            // opening them. If listing throws, list stays empty and every category shows an empty
            // grid.
            String[] fileNames = getAssets().list("pic");
            for (int i = 0; i < fileNames.length; i++) {
                list.add(fileNames[i]);
                Log.e("initData", fileNames[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("initData", "" + list.size());
        // The grid starts on the fuz category, the same one the first branch of the radio listener
        // selects.
        adapter = new MyAdapter(getData(fuz));
        gv.setAdapter(adapter);
    }


    /**
     * Keeps each name that contains the keyword anywhere, not only at its start, in the same order
     * as list. For keyword K, the names aKb.png and K1.png both match and b.png does not. A new
     * list is built on every call.
     */
    private List<String> getData(String name) {
        List<String> strings = new ArrayList<String>();
        for (String s : list) {
            if (s.contains(name)) {
                strings.add(s);
            }
        }
        for (int i = 0; i < strings.size(); i++) {
            Log.e("getData", strings.get(i));
        }
        return strings;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {  //点击了返回
            finish();
        }
    }

    private class MyAdapter extends BaseAdapter {
        private List<String> list;

        public MyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Replaces the adapter's list reference as a whole, and notifyDataSetChanged makes the
         * grid call getCount and getView again for the new data.
         */
        public void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(SignActivity.this, R.layout.item_sign, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                String ss = list.get(position);
                // Every call opens and decodes the asset again. If opening fails, the reused
                // ImageView keeps the image from the row's previous use.
                if (ss!=null){
                    InputStream is = null;
                    try {
                        is = SignActivity.this.getAssets().open("pic/"+ss);
                        holder.iv.setImageBitmap(BitmapFactory.decodeStream(is));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether decoding succeeded or not; a
                        // failure to close is only printed.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            return convertView;
        }

        class ViewHolder {
            ImageView iv;
        }

    }
}
