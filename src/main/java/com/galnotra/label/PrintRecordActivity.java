/*
 * Lists saved print records as a grid, where each record is a "-save.png" preview with a matching
 * "-Template.txt" file in FilePath_ZJ_Record. initData loads the previews and keeps those whose
 * template carries the wanted label type. It reverses them and hands that same list to MyAdapter,
 * whose getView reads each template again to fill the name, size, type, pai, bg and units text
 * views. A tap copies those texts into an intent for EditLabelActivity, and a long press offers
 * rename or delete, which change the files first and then the shared list through the adapter.
 * Adding a label goes through AddLableActivity and returns a size and a fresh name to this
 * screen's caller.
 */
package com.galnotra.label;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.label.dialog.DeleteLabelDialog;
import com.galnotra.label.dialog.EditDeleteDialog;
import com.galnotra.label.dialog.UpdateNameDialog;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.SoftKeyboardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintRecordActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_back;
    private TextView tv_add;
    private GridView gv;
    private RelativeLayout rl_save;
    private TextView tv_no;
    RecyclerView recyclerView;

    private MyAdapter adapter;
    private List<ShowTemplateEntity> list_save;
    private SharedPreferences sp;
    /**
     * True while the long-press dialog flow is open; onItemClick checks it so a tap on a row does
     * not open the editor meanwhile, and every dialog path sets it back to false.
     */
    private boolean isLong = false;
    /**
     * Label type used to filter the records, one of "0", "1" or "2", chosen in initData from the
     * stored print_command setting.
     */
    private String type = "0";

    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_record);
        super.initContext(this);
        initView();
        initData();
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        gv = (GridView) findViewById(R.id.gv);
        tv_no = (TextView) findViewById(R.id.tv_no);
        bt_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);

    }

    /**
     * Returns, in input order, the records whose template names the given type; empty templates
     * and templates without "zj_label_split" are left out. After the first character is dropped,
     * the text before the first "zj_label_split" is split on "zj_label", and the second ":"-part
     * of the eighth field is the type. With an eighth field of "50x30:1:0" that gives "1", so the
     * record is kept only when type is "1".
     */
    private List<ShowTemplateEntity> getLabelByType(String type, List<ShowTemplateEntity> list_new) {
        List<ShowTemplateEntity> list = new ArrayList<>();
        for (int i = 0; i < list_new.size(); i++) {
            //找到模板文件
            String name_file = list_new.get(i).getName().replace("-save.png", "-Template.txt");
            Log.e("getLabelByType",name_file);
            String content = FileUtilcll.readFileDataRecord(PrintRecordActivity.this, name_file);
            Log.e("content", content);
            if (!TextUtils.isEmpty(content) && content.contains("zj_label_split")) {
                //去掉首字符，取第一个分隔符之前的属性，第8项的第二个值为标签类型
                String contentNew = content.substring(1);

                // The longer separator is cut first because "zj_label_split" itself contains
                // "zj_label"; this line expects at least eight fields and a ':' in the eighth.
                String type_file = contentNew.split("zj_label_split")[0].split("zj_label")[7].split(":")[1];
                Log.e("getLabelByType", type_file);
                if (type_file.equals(type)) {
                    list.add(list_new.get(i));
                }
            }
        }
        return list;
    }

    private void initData() {
        path = getExternalFilesDir("").getAbsolutePath();
        sp = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The "setting" preferences file is also read by other screens; here only print_command
        // matters, and it decides which label type is listed.
        String print_command_string = sp.getString("print_command", "");
        if (print_command_string.equals("")) {
            type = "0";
        } else if (print_command_string.equals("")) {
            type = "1";
        } else {
            type = "2";
        }
        Log.e("initData", type);
        list_save = new ArrayList<>();
        List<ShowTemplateEntity> list_new = new ArrayList<>();
        // Loads every preview in the record folder; a null or empty result shows the tv_no hint
        // and leaves list_save empty, so the grid has no rows.
        list_new = FileUtilcll.getFileBitmapRecord(this, FileUtilcll.FilePath_ZJ_Record);
        if (list_new == null || list_new.size() == 0) {
            tv_no.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    list_save = getLabelByType("0", list_new);
                } else if (type.equals("1")) {
                    list_save = getLabelByType("1", list_new);
                } else if (type.equals("2")) {
                    list_save = getLabelByType("2", list_new);
                }
            }
            tv_no.setVisibility(View.GONE);
        }
        //倒序显示记录
        Collections.reverse(list_save);
        // The adapter keeps this same list object, so its delete and upDate also change list_save
        // and the positions used in the click listeners stay aligned with the rows.
        adapter = new MyAdapter(list_save);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isLong) {
                    // The extras come from the row's text views that getView filled from the
                    // template, not from a fresh file read; label_name is the preview name without
                    // its suffix, and showType is passed as "record".
                    ShowTemplateEntity entity = list_save.get(position);
                    Intent intent = new Intent(PrintRecordActivity.this, EditLabelActivity.class);
                    intent.putExtra("name", entity.getName());
                    TextView sizeText = (TextView) view.findViewById(R.id.tv_size);
                    TextView paiText = (TextView) view.findViewById(R.id.tv_pai);
                    TextView typeText = (TextView) view.findViewById(R.id.tv_type);
                    TextView bgText = (TextView) view.findViewById(R.id.tv_bg);
                    TextView unitsText = (TextView) view.findViewById(R.id.tv_units);
                    intent.putExtra("size", sizeText.getText().toString());
                    intent.putExtra("type", typeText.getText().toString());
                    intent.putExtra("", paiText.getText().toString());
                    intent.putExtra("label_name", entity.getName().replace("-save.png", ""));
                    intent.putExtra("", bgText.getText().toString());
                    intent.putExtra("units", unitsText.getText().toString());
                    Log.e("onItemClick", sizeText.getText().toString());
                    intent.putExtra("showType", "record");
                    startActivity(intent);
                }
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Set before the dialog opens so onItemClick ignores this row; the dismiss
                // listener clears it however the dialog closes.
                isLong = true;
                EditDeleteDialog dialog = new EditDeleteDialog(PrintRecordActivity.this, R.style.TransparentDialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(d -> isLong = false);
                dialog.show();
                RelativeLayout rl_edit = (RelativeLayout) dialog.findViewById(R.id.rl_edit);
                RelativeLayout rl_delete = (RelativeLayout) dialog.findViewById(R.id.rl_delete);

                // Taken now so the rename and delete handlers act on the row that was pressed.
                final ShowTemplateEntity entity = list_save.get(position);
                rl_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUpdateText(getResources().getString(R.string.rename), entity.getName(), position);
                        dialog.dismiss();
                        isLong = false;
                    }
                });
                rl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteLabel(position, entity.getName());
                        dialog.dismiss();
                        isLong = false;
                    }
                });
                // Returning false does not consume the long press, so a tap can still reach
                // onItemClick; the isLong flag set above is what keeps the editor closed.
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
     * Asks for confirmation, then deletes the record's template and preview files and removes the
     * row at position; cancel closes the dialog with nothing changed.
     */
    private void showDeleteLabel(final int position, String name) {
        final DeleteLabelDialog dialog = new DeleteLabelDialog(PrintRecordActivity.this, R.style.TransparentDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RelativeLayout rl_cancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        RelativeLayout rl_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        Log.e("showDeleteLabel", name);

        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除相应模板文件
                String file_name = name.replace("-save.png", "");
                //模板配置文件
                String file_txt = FileUtilcll.FilePath_ZJ_Record + file_name + "-Template.txt";
                Log.e("showDeleteLabel", file_txt);
                File file1 = new File(file_txt);
                //模板图片文件
                File file2 = new File(FileUtilcll.FilePath_ZJ_Record + name);
                // A missing file is just skipped, so a record that has only one of its two files
                // is still removed from the list.
                if (file1.exists()) {
                    file1.delete();
                }
                if (file2.exists()) {
                    file2.delete();
                }
                // Removing through the adapter also removes from list_save; once nothing is left,
                // the tv_no hint shows again.
                adapter.delete(position);
                if (adapter.getCount() == 0) {
                    tv_no.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
                isLong = false;
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isLong = false;
            }
        });
    }

    /**
     * Opens the rename dialog showing the record name without "-save.png", with the cursor at its
     * end. A confirm with text that is blank after trimming changes nothing. Otherwise the text as
     * typed, untrimmed, becomes the new base name of both files and of the row. Both buttons close
     * the dialog and hide the keyboard.
     */
    private void showUpdateText(String title, final String text, final int index) {
        final UpdateNameDialog dialog = new UpdateNameDialog(PrintRecordActivity.this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(title);
        et_text.setText(text.replace("-save.png", ""));
        et_text.setSelection(text.replace("-save.png", "").length());
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    String newName = et_text.getText().toString();
                    //新旧模板文件
                    File file_old_txt = new File(FileUtilcll.FilePath_ZJ_Record + text.replace("-save.png", "") + "-Template.txt");
                    File file_old_save = new File(FileUtilcll.FilePath_ZJ_Record + text.replace("-save.png", "") + "-save.png");
                    File file_new_txt = new File(FileUtilcll.FilePath_ZJ_Record + newName + "-Template.txt");
                    File file_new_save = new File(FileUtilcll.FilePath_ZJ_Record + newName + "-save.png");
                    // A name that another record holds, or that the file system refuses, keeps the
                    // record as it was.
                    if (!file_new_txt.exists() && !file_new_save.exists() && file_old_txt.renameTo(file_new_txt)) {
                        // The template moves first; if the preview then fails to move, the
                        // template is moved back so both files keep the same base name.
                        if (file_old_save.renameTo(file_new_save)) {
                            // The row takes the new name only after both renames succeed, e.g.
                            // typed "Shelf" becomes "Shelf-save.png".
                            adapter.upDate(index, et_text.getText().toString() + "-save.png");
                        } else {
                            file_new_txt.renameTo(file_old_txt);
                        }
                    }
                }
                SoftKeyboardUtil.hideSoftKeyboard(PrintRecordActivity.this, et_text);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(PrintRecordActivity.this, et_text);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_add starts AddLableActivity with request code 10, which onActivityResult checks.
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.tv_add) {
            Intent intent = new Intent(PrintRecordActivity.this, AddLableActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request and result code 10 with a non-empty size are acted on; any other result
        // leaves this screen open.
        if (requestCode == 10 && resultCode == 10) {
            if (data != null) {
                String size = null;
                size = data.getStringExtra("size");
                if (!TextUtils.isEmpty(size)) {
                    // data is AddLableActivity's intent for the editor: the new label opens there.
                    startActivity(data);
                    Intent intent_new = new Intent();
                    intent_new.putExtra("new_size", size);
                    intent_new.putExtra("new_name", getLableName());

                    // Result code 20 carries new_size and new_name back to whoever started this
                    // screen, which then closes.
                    setResult(20, intent_new);
                    finish();

                }
            }
        }
    }

    /**
     * 获取一个新的标签名称
     * @return
     */
    private String getLableName() {
        // Builds the next default name as the new_lable string plus one more than the highest
        // number found after that string in existing names. With previews "X1-save.png" and
        // "X3-save.png", list_type is [1, 3] and the result is "X4". With no previews, or with no
        // numbered match, it is "X1".
        String name = getResources().getString(R.string.new_lable) + '1';
        String pathLable = "/storage/emulated/0/Android/data/com.galnotra.label/files/printRecord/";
        List<ShowTemplateEntity> list = FileUtilcll.getFileBitmap(PrintRecordActivity.this, pathLable);
        List<Integer> list_type = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String label_name = list.get(i).getName().replace("-save.png", "");
                // The test is contains rather than a prefix check, and replace removes every
                // occurrence, so "X12" yields 12.
                if (label_name.contains(getResources().getString(R.string.new_lable))){
                    // A matching name that leaves no plain integer, such as one the user renamed,
                    // is skipped; the next number follows the highest one.
                    try {
                        list_type.add(Integer.valueOf(label_name.replace(getResources().getString(R.string.new_lable), "")));
                    } catch (NumberFormatException e) {
                        Log.e("getLableName", label_name);
                    }
                }
                // The name is recomputed on every pass, so only the value after the last record
                // counts.
                if (list_type.size()>0){
                    name = getResources().getString(R.string.new_lable) + String.valueOf(Collections.max(list_type)+1) ;
                }else {
                    name = getResources().getString(R.string.new_lable) + '1';
                }
            }
        } else {
            name = getResources().getString(R.string.new_lable) + '1';
        }
        return name;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Grid adapter over the list it is given, used without copying; item ids are the positions.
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
         * Renames the entity at index in place and redraws; index must be a valid position.
         */
        public void upDate(int index, String newName) {
            Log.e("upDate", index + "--" + newName);
            list.get(index).setName(newName);
            notifyDataSetChanged();
        }

        /**
         * A negative index is ignored.
         */
        public void delete(int index) {
            if (index >= 0) {
                list.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its children
            // are kept in a ViewHolder stored in the view's tag.
            if (view == null) {
                view = View.inflate(PrintRecordActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) view.findViewById(R.id.iv);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_pai = (TextView) view.findViewById(R.id.tv_pai);
                holder.tv_bg = (TextView) view.findViewById(R.id.tv_bg);
                holder.tv_units = (TextView) view.findViewById(R.id.tv_units);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ShowTemplateEntity entity = list.get(i);
            if (entity != null) {
                holder.iv.setImageBitmap(entity.getBitmap());
                holder.tv_name.setText(entity.getName().replace("-save.png", ""));
                //模板文件
                String file_name = entity.getName().replace("-save.png", "-Template.txt");
                // The template file is read again each time a row is bound.
                String content = FileUtilcll.readFileDataRecord(PrintRecordActivity.this, file_name);
                Log.e("getView", content);
                if (!TextUtils.isEmpty(content)) {
                    if (content.startsWith("zj_label_split")) {
                        content = content.substring(1);
                    }
                    Log.e("getView", content);
                    String[] contents = content.split("zj_label_split");
                    Log.e("contents", "" + contents.length);
                    String[] proper = contents[0].split("zj_label");
                    String string = proper[7];
                    if (!TextUtils.isEmpty(string)) {
                        // Three colon parts give size, type and pai with bg "0" and units "mm",
                        // four parts add bg, and five add units. For "50x30:1:0" the row shows
                        // size "50x30", type "1" and pai "0".
                        String[] strings = string.split(":");
                        if (strings.length == 3) {
                            //无背景参数； 前三个为列表显示值
                            holder.tv_size.setText(strings[0]);
                            holder.tv_type.setText(strings[1]);
                            holder.tv_pai.setText(strings[2]);
                            //由于此处用不到为保证兼容性，默认设置其余参数如下。
                            holder.tv_bg.setText("0");
                            holder.tv_units.setText("mm");
                        } else if (strings.length == 4) {
                            //无单位；
                            holder.tv_size.setText(strings[0]);
                            holder.tv_type.setText(strings[1]);
                            holder.tv_pai.setText(strings[2]);
                            holder.tv_bg.setText(strings[3]);
                            //由于此处用不到为保证兼容性，默认设置其余参数如下。
                            holder.tv_units.setText("mm");
                        } else if (strings.length == 5) {
                            holder.tv_size.setText(strings[0]);
                            holder.tv_type.setText(strings[1]);
                            holder.tv_pai.setText(strings[2]);
                            holder.tv_bg.setText(strings[3]);
                            holder.tv_units.setText(strings[4]);
                        }
                    }
                }

            }
            return view;
        }

        /**
         * Holds one row's child views so a reused row needs no new lookups.
         */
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
