/*
 * Lists saved label records from the zj3 folder on external storage as a grid and lets the user
 * pick, delete or create one, reporting the choice back to the calling screen through an activity
 * result. initData loads the entries once and hands the same list object to MyAdapter, so removals
 * made through the adapter are what the tap and delete handlers later index into. Each row's size
 * and settings come from the record's companion -Template.txt file, parsed in getView. A tap
 * returns result code 300 with the name and size. A label created in AddLableActivity comes back
 * through onActivityResult and is returned with code 20 and a generated name.
 */
package com.galnotra.label.template;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galnotra.label.AddLableActivity;
import com.galnotra.label.BaseActivity;
import com.galnotra.label.R;
import com.galnotra.label.dialog.DeleteLabelDialog;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.uitls.DialogUtil;
import com.galnotra.label.uitls.FileUtilcll;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintRecordActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView recyclerView;
    private GridView gv;
    private Button bt_back;
    /**
     * Entries read from storage; the adapter holds this same instance, so the list shrinks
     * whenever a row is deleted through the adapter.
     */
    private List<ShowTemplateEntity> list;
    private TextView tv_no;
    private MyAdapter adapter;
    /**
     * True from a long press until its delete dialog closes; while it is set, onItemClick does
     * nothing.
     */
    private boolean isLong = false;
    private TextView tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_record);
        super.initContext(PrintRecordActivity.this);
        // initView must run before initData, because initData sets tv_no's visibility and gv's
        // adapter using the views that initView looks up.
        initView();
        initData();

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);

    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        gv = findViewById(R.id.gv);
        tv_no = findViewById(R.id.tv_no);
        bt_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

    }

    /**
     * Shows a three-item list dialog; whichever item is chosen, the handler only clears isLong,
     * and the position argument is not read.
     */
    private void showMenuDialog(int position) {
        String[] items = {"编辑", "旋转", "删除"};
        DialogUtil.showListDialog(PrintRecordActivity.this, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isLong = false;
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        // getFileBitmap is given the zj3 directory path with a trailing slash. A null or empty
        // result keeps the fresh empty list, so the adapter still gets a non-null list and the
        // no-records text is shown.
        List<ShowTemplateEntity> fileBitmap = FileUtilcll.getFileBitmap(this, android.os.Environment.getExternalStorageDirectory() + "/zj3/");
        if (fileBitmap != null && fileBitmap.size() != 0) {
            tv_no.setVisibility(View.GONE);
            list = fileBitmap;
        } else {
            tv_no.setVisibility(View.VISIBLE);

        }
        adapter = new MyAdapter(list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isLong) {
                    ShowTemplateEntity showTemplateEntity = list.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", showTemplateEntity.getName());
                    // The size extra is read back from the row's tv_size text, which is what
                    // getView parsed from the template file, not recomputed here; if that
                    // attribute could not be parsed, the extra is whatever the row already showed.
                    TextView view1 = view.findViewById(R.id.tv_size);
                    intent.putExtra("size", view1.getText().toString());
                    Log.e("onItemClick", view1.getText().toString());
                    // Result code 300 tells the caller that an existing record was chosen, as
                    // distinct from code 20 for a newly created label.
                    setResult(300, intent);
                    PrintRecordActivity.this.finish();
                }
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isLong = true;
                final DeleteLabelDialog deleteLabelDialog = new DeleteLabelDialog(PrintRecordActivity.this, R.style.TransparentDialog);
                deleteLabelDialog.setCanceledOnTouchOutside(false);
                // Clearing isLong on dismissal covers every way the dialog can close, not only the
                // two button handlers below.
                deleteLabelDialog.setOnDismissListener(d -> isLong = false);
                deleteLabelDialog.show();
                RelativeLayout rl_cacel = deleteLabelDialog.findViewById(R.id.rl_cancel);
                RelativeLayout rl_ok = deleteLabelDialog.findViewById(R.id.rl_ok);
                TextView tv_title = deleteLabelDialog.findViewById(R.id.tv_title);
                TextView tv_content = deleteLabelDialog.findViewById(R.id.tv_content);
                tv_title.setText(R.string.confirm_deletion);
                tv_content.setText(R.string.whether_to_delete_the_record);
                rl_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For an entry named "abc-save.png" this targets zj3/abc-Template.txt and
                        // zj3/abc-save.png. Each file is deleted only if it exists, and the row is
                        // removed from the adapter whatever delete returns.
                        File file = new File(android.os.Environment.getExternalStorageDirectory() + "/zj3/" + list.get(position).getName().replace("-save.png", "") + "-Template.txt");
                        File file2 = new File(android.os.Environment.getExternalStorageDirectory() + "/zj3/" + list.get(position).getName());
                        if (file.exists()) {
                            file.delete();
                        }
                        if (file2.exists()) {
                            file2.delete();
                        }
                        // adapter.delete removes the entry from the shared list, so later
                        // positions shift down by one; the position captured by this dialog is
                        // only used once, before it closes.
                        adapter.delete(position);
                        if (adapter.getCount() == 0) {
                            tv_no.setVisibility(View.VISIBLE);
                        }
                        deleteLabelDialog.dismiss();
                        isLong = false;
                    }
                });

                rl_cacel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteLabelDialog.dismiss();
                        isLong = false;
                    }
                });
                // Returning false reports the long click as not consumed; the isLong flag set at
                // the start is what keeps the tap handler from returning a result meanwhile.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();

    }

    /**
     * Runs the same delete flow as the long-click dialog, but for a given file name. It does not
     * update the no-records text and sets no dismiss listener.
     */
    private void showDeleteLabel(int position, final String name) {
        final DeleteLabelDialog deleteLabelDialog = new DeleteLabelDialog(this, R.style.TransparentDialog);
        deleteLabelDialog.setCanceledOnTouchOutside(false);
        deleteLabelDialog.show();
        RelativeLayout rl_cacel = deleteLabelDialog.findViewById(R.id.rl_cancel);
        RelativeLayout rl_ok = deleteLabelDialog.findViewById(R.id.rl_ok);
        TextView tv_content = deleteLabelDialog.findViewById(R.id.tv_content);
        tv_content.setText(R.string.whether_to_delete_the_record);
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(android.os.Environment.getExternalStorageDirectory() + "/zj3/" + name.replace("-save.png", "") + "-Template.txt");
                File file2 = new File(android.os.Environment.getExternalStorageDirectory() + "/zj3/" + name);
                if (file.exists()) {
                    file.delete();
                }
                if (file2.exists()) {
                    file2.delete();
                }
                adapter.delete(position);
                deleteLabelDialog.dismiss();
                isLong = false;
            }
        });

        rl_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLabelDialog.dismiss();
                isLong = false;

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_back) {
            finish();
        } else if (view.getId() == R.id.tv_add) {
            Intent intent = new Intent(PrintRecordActivity.this, AddLableActivity.class);
            // Request code 10 is matched in onActivityResult, which also requires result code 10
            // from the started screen.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 10) {
            if (data != null) {
                String size = data.getStringExtra("size");
                // A missing or empty size leaves this screen open with no result set.
                if (!TextUtils.isEmpty(size)) {
                    Intent intent = new Intent();
                    intent.putExtra("new_size", size);
                    // getLableName scans the zj folder at the moment of return to number the new
                    // label.
                    intent.putExtra("new_name", getLableName());
                    setResult(20, intent);
                    finish();
                }
            }
        }
    }

    /**
     * This builds the next default name from files in "/zj/", not "/zj3/". It takes the number
     * after the new_lable text with the highest value among matching names and adds 1. For
     * example, "X1-save.png" then "X3-save.png" gives "X4". With no match the suffix is 1.
     */
    private String getLableName() {
        String name = getResources().getString(R.string.new_lable) + "1";
        List<ShowTemplateEntity> fileBitmap = FileUtilcll.getFileBitmap(this, android.os.Environment.getExternalStorageDirectory() + "/zj/");
        List<Integer> temp = new ArrayList<>();
        if (fileBitmap != null && fileBitmap.size() > 0) {
            for (int i = 0; i < fileBitmap.size(); i++) {
                String replace = fileBitmap.get(i).getName().replace("-save.png", "");
                // The new_lable string is looked up on each pass. A file counts only if its base
                // name contains that string anywhere, and every occurrence is removed, so the
                // remainder must consist of digits alone.
                if (replace.contains(getResources().getString(R.string.new_lable))) {
                    replace = replace.replace(getResources().getString(R.string.new_lable), "");
                    // Matching names that do not leave a plain integer after removing the prefix
                    // are skipped.
                    try {
                        temp.add(Integer.valueOf(replace));
                    } catch (NumberFormatException e) {
                        Log.e("getLableName", replace);
                    }
                }
                // This branch sits inside the loop, so name is recomputed after each file and the
                // last pass decides it; because temp keeps every match collected so far, the
                // result is still the overall maximum plus one.
                if (temp.size() > 0) {
                    name = getResources().getString(R.string.new_lable) + (Collections.max(temp) + 1);
                } else {
                    name = getResources().getString(R.string.new_lable) + 1;
                }
            }
        } else {
            name = getResources().getString(R.string.new_lable) + 1;
        }
        return name;
    }

    /**
     * Grid adapter over the list passed in, not a copy of it. Item ids are just positions, so they
     * change after a delete.
     */
    private class MyAdapter extends BaseAdapter {

        private List<ShowTemplateEntity> list;

        public MyAdapter(List<ShowTemplateEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Renames the entry in place and redraws. The new name also changes which template file
         * getView reads for that row.
         */
        public void upDate(int position, String newStr) {
            Log.e("upDate", position + "--" + newStr);
            list.get(position).setName(newStr);
            notifyDataSetChanged();
        }

        public void delete(int position) {

            // Negative positions are ignored; a position past the end would throw from remove.
            if (position >= 0) {
                list.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are inflated once and then reused; the ViewHolder stored as the tag saves
            // the findViewById lookups for recycled rows.
            if (convertView == null) {
                convertView = View.inflate(PrintRecordActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv = convertView.findViewById(R.id.iv);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_size = convertView.findViewById(R.id.tv_size);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                holder.tv_pai = convertView.findViewById(R.id.tv_pai);
                holder.tv_bg = convertView.findViewById(R.id.tv_bg);
                holder.tv_units = convertView.findViewById(R.id.tv_units);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShowTemplateEntity entity = list.get(i);

            if (entity != null) {
                holder.iv.setImageBitmap(entity.getBitmap());
                holder.tv_name.setText(entity.getName().replace("-save.png", ""));
                // The template file name is the image name with -save.png swapped out, so
                // "abc-save.png" reads "abc-Template.txt" through readFileData3. The file is read
                // again every time a row is bound.
                String str = entity.getName().replace("-save.png", "-Template.txt");
                String str2 = FileUtilcll.readFileData3(PrintRecordActivity.this, str);
                Log.e("getView", str2);
                // A leading "@" marker is dropped before parsing.
                if (str2.startsWith("@")) {
                    str2 = str2.substring(1);
                }
                Log.e("getView", str2);
                // Only the first zj_label_split section is used. Within it, the eighth zj_label
                // field (index 7) holds colon-separated settings, and fewer than eight fields
                // gives an empty string.
                String[] split = str2.split("zj_label_split");
                Log.e("contents", split.length + "");
                String addLabel = split.length > 0 ? split[0] : "";
                String[] attributes = addLabel.split("zj_label");

                String lableAttr = attributes.length > 7 ? attributes[7] : "";
                if (!TextUtils.isEmpty(lableAttr)) {
                    String[] mm = lableAttr.split(":");
                    // Three parts fill size, type and pai, with bg defaulting to "0" and units to
                    // "mm"; four parts add bg, and five add units. For "50:1:2" the row shows 50,
                    // 1, 2, 0 and mm. Any other count sets nothing, so a reused row keeps its
                    // earlier texts.
                    if (mm.length == 3) {
                        holder.tv_size.setText(mm[0]);
                        holder.tv_type.setText(mm[1]);
                        holder.tv_pai.setText(mm[2]);
                        holder.tv_bg.setText("0");
                        holder.tv_units.setText("mm");
                    } else if (mm.length == 4) {
                        holder.tv_size.setText(mm[0]);
                        holder.tv_type.setText(mm[1]);
                        holder.tv_pai.setText(mm[2]);
                        holder.tv_bg.setText(mm[3]);
                        holder.tv_units.setText("mm");
                    } else if (mm.length == 5) {
                        holder.tv_size.setText(mm[0]);
                        holder.tv_type.setText(mm[1]);
                        holder.tv_pai.setText(mm[2]);
                        holder.tv_bg.setText(mm[3]);
                        holder.tv_units.setText(mm[4]);
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            TextView tv_size;
            TextView tv_type;
            TextView tv_pai;
            TextView tv_bg;
            TextView tv_units;

        }
    }
}
