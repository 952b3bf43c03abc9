/*
 * Lists label designs in two panes, and a top radio group switches between them. One pane holds
 * labels the user saved, each as a "-save.png" preview plus a "-Template.txt" description in the
 * app's external "print" folder. The other holds built-in templates that FileUtilcll loads by
 * category. Saved labels are filtered by the print command stored in the "setting" preferences,
 * and templates are grouped by a Chinese or English category set chosen from the locale. Both
 * adapters parse each row's template text into size, type, pai, bg and units fields, which the
 * click handlers pass on to EditLabelActivity. A long press on a saved label renames or deletes
 * both of its files, and onResume rebuilds the saved list.
 */
package com.galnotra.label.template;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galnotra.label.AddLableActivity;
import com.galnotra.label.BaseActivity;
import com.galnotra.label.EditLabelActivity;
import com.galnotra.label.R;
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
import java.util.Locale;

/**
 * Both grids use the item_gv row layout. The parsed fields of an item live only in its row's text
 * views, so the click handlers read them from the clicked view.
 */
public class ShowTemplateActivity extends BaseActivity implements View.OnClickListener{

	private Button bt_back;
	private TextView tv_add;
	private GridView gv;
	private MyAdapter adapter;
	private List<ShowTemplateEntity> list_save;
	private TextView tv_no;
	/**
	 * Absolute path of the app's external files directory, set in initData; every saved-label file
	 * is looked up under path + "/print/".
	 */
	private String path = "";
	private SharedPreferences sp;
	/**
	 * Type code the saved list is filtered by, taken from the print_command preference: "0" for
	 * ESC, "1" for TSPL, "2" for any other value.
	 */
	private String type ="0";
	/**
	 * onItemLongClick returns false, so the same touch can still deliver an item click. This flag
	 * keeps that click from opening the editor while the edit/delete dialog is up. The dialog
	 * buttons and the dialog's dismissal clear it.
	 */
	private boolean isLong = false;
	private GridView gv_mode;
	/**
	 * rg switches between the saved and template panes; rg_modeType and rg_modeTypeEn pick Chinese
	 * and English template categories, and only one of those two is visible.
	 */
	private RadioGroup rg,rg_modeType,rg_modeTypeEn;
	private RadioButton rb_save,rb_mode;
	private RelativeLayout rl_save;
	private LinearLayout rl_mode;
	private MyAdapterMode adaptermode;
	/**
	 * Category key passed to FileUtilcll both to list templates and to read their text. The
	 * template adapter's getView and the template click handler read it at call time, so it must
	 * name the category that the adapter's list came from.
	 */
	private String modeType = "mode_canyin"; //默认显示的标签模板类型
	/**
	 * Unfiltered template list of the current category, replaced on each category change.
	 */
	private List<ShowTemplateEntity> resultmode;
	/**
	 * Templates of the starting category whose type field is "1"; the template adapter is first
	 * built on this list.
	 */
	private List<ShowTemplateEntity> list_mode = new ArrayList<>();
	private String getModeType_en = "mode_en_food";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_template1);
		super.initContext(ShowTemplateActivity.this);
		initView();
		initData();

		new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);

	}

	private void initView() {
		// The starting category is chosen by locale so that the first template load in initData
		// uses a category from the group that is shown.
		if (isZh(this)){
			modeType = "mode_canyin";
		}else {
			modeType = "mode_en_food";
		}
		bt_back =  findViewById(R.id.bt_back);
		tv_add =  findViewById(R.id.tv_add);
        gv =  findViewById(R.id.gv);
        gv_mode =  findViewById(R.id.gv_mode);
        tv_no =  findViewById(R.id.tv_no);
		bt_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg);
		rg_modeType = (RadioGroup) findViewById(R.id.rg_modeType);
		rg_modeTypeEn = (RadioGroup) findViewById(R.id.rg_modeType_en);
		rb_save =  findViewById(R.id.rb_save);
		rb_mode =  findViewById(R.id.rb_mode);
		rl_save =  findViewById(R.id.rl_save);
		rl_mode =  findViewById(R.id.rl_mode);
		// Checked before the listener below is attached, so the listener does not run for it; the
		// panes start with the visibility the layout gives them.
		rb_save.setChecked(true);

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// rb_save shows the saved-label pane and rb_mode the template pane; any other id
				// changes nothing.
				if (checkedId == R.id.rb_save){
					rl_save.setVisibility(View.VISIBLE);
					rl_mode.setVisibility(View.GONE);
				}else if (checkedId == R.id.rb_mode){
					rl_save.setVisibility(View.GONE);
					rl_mode.setVisibility(View.VISIBLE);
				}
			}
		});

		//英文模板
		rg_modeTypeEn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Each branch sets modeType before loading, because the adapter reads modeType
				// while binding rows. Lists loaded here are not filtered by type, unlike the first
				// one built in initData.
				if (checkedId == R.id.rb_en_cable){
					modeType = "mode_en_cable";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_en_clothing){
					modeType = "mode_en_clothing";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_en_fixed_assets){
					modeType = "mode_en_fixed_assets";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_en_food){
					modeType = "mode_en_food";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_en_office){
					modeType = "mode_en_office";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_en_store){
					modeType = "mode_en_store";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}

			}
		});

		//中文模板
		rg_modeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Same pattern as the English group: set the category key, load its templates
				// unfiltered, and hand them to the template adapter.
				if (checkedId == R.id.rb_kaixueji){
					modeType = "mode_kaixueji";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_canyin){
					modeType = "mode_canyin";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_fuzhuang){
					modeType = "mode_fuzhuang";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_muyin){
					modeType = "mode_muyin";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}else if (checkedId == R.id.rb_shangchao){
					modeType = "mode_shangchao";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}
				else if (checkedId == R.id.rb_shengchanzhizao){
					modeType = "mode_shengchan_zhizao";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}
				else if (checkedId == R.id.rb_yancaowuliu){
					modeType = "mode_yancao_wuliu";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}
				else if (checkedId == R.id.rb_yiyao){
					modeType = "mode_yiyao";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}
				else if (checkedId == R.id.rb_zhubao){
					modeType = "mode_zhubao";
					resultmode = FileUtilcll.getFileBitmapFromMode1(ShowTemplateActivity.this, modeType, "");
					adaptermode.setData(resultmode);
				}
			}
		});

		// Only the group that matches the locale is visible, in line with the category picked at
		// the top of this method.
		if (isZh(this)){
			rg_modeType.setVisibility(View.VISIBLE);
			rg_modeTypeEn.setVisibility(View.GONE);
		}else {
			rg_modeType.setVisibility(View.GONE);
			rg_modeTypeEn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 *  根据Locale判断是否为中文
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		Log.e("isZh",language);
		// Only the language code is compared: a zh-CN or zh-TW locale gives "zh" and returns true,
		// while en-US gives "en" and returns false.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

	//加入筛选标签类型
	private List<ShowTemplateEntity> getLabelByTypeMode(String type, List<ShowTemplateEntity> list_data) {
		// Keeps the templates of the current category whose type field equals type; the category
		// comes from the modeType field, not a parameter. Each "-save.png" name maps to its
		// "-Template.txt". The text loses its first character, is cut at the first
		// "zj_label_split", and the part before that cut is split on "zj_label". The eighth piece
		// holds colon-separated fields with the type second, so for a piece "40*30:1:0" the type
		// is "1". The header needs at least seven "zj_label" markers and the piece at least one
		// colon, or indexing throws.
		List<ShowTemplateEntity> list = new ArrayList<>();
		for (int i = 0; i < list_data.size(); i++) {
			String name_template = list_data.get(i).getName().replace("-save.png", "-Template.txt");
			String s = FileUtilcll.readFileDataMode1(this,modeType,name_template);
			/**
			 * 做一个空数据的处理
			 */
			if (TextUtils.isEmpty(s))continue;
			// Only non-empty text reaches this point; the first character is dropped
			// unconditionally before splitting.
			s = s.substring(1);
			String[] contents = s.split("zj_label_split");
			String data = contents[0].split("zj_label")[7];
			String type_template = data.split(":")[1];
			Log.e("getLabelByType",type_template);
			if (type_template.equals(type)) {
				list.add(list_data.get(i));
			}
		}
		return list;
	}

	/**
	 * Same filter for saved labels, read by file name through FileUtilcll.readFileData. Text that
	 * lacks any "zj_label_split" marker is also skipped before the header is indexed.
	 */
	private List<ShowTemplateEntity> getLabelByType(String type, List<ShowTemplateEntity> list_data) {
		List<ShowTemplateEntity> list = new ArrayList<>();
		for (int i = 0; i < list_data.size(); i++) {
			String name_template = list_data.get(i).getName().replace("-save.png", "-Template.txt");
			String s = FileUtilcll.readFileData(this, name_template);
			Log.e("content",s);
			/**
			 * 做一个空数据的处理
			 */
			if (TextUtils.isEmpty(s))continue;
			if (!s.contains("zj_label_split")){
				continue;
			}
			s = s.substring(1);
			String[] contents = s.split("zj_label_split");
			String data = contents[0].split("zj_label")[7];
			String type_template = data.split(":")[1];
			Log.e("getLabelByType",type_template);
			if (type_template.equals(type)) {
				list.add(list_data.get(i));
			}
		}
		return list;
	}

	private void initData() {
		path = getExternalFilesDir("").getAbsolutePath();
		/**
		 * 默认为TSPL
		 */
		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// With no stored value TSPL is assumed, so on first run the saved list is filtered on type
		// "1".
		String print_command = sp.getString("print_command", "TSPL");
		if (print_command.equals("ESC")){
			type = "0";
		} else if (print_command.equals("TSPL")){
			type = "1";
		}else{
			type = "2";
		}
		Log.e("initData",type);
		list_save = new ArrayList<>();
		// If result is null or empty, list_save stays the empty list created above, so the saved
		// adapter starts empty and tv_no is shown.
		List<ShowTemplateEntity> result = FileUtilcll.getFileBitmap(this, path + "/print/");
        resultmode = FileUtilcll.getFileBitmapFromMode1(this, modeType,"");
        //初始化mode
		list_mode = getLabelByTypeMode("1",resultmode);
		Log.e("list_mode",""+list_mode);
		if (result != null && result.size() != 0) {
			//获取相应类型的标签
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("0")){
					list_save = getLabelByType("0", result);
				}else if (type.equals("1")){
					list_save = getLabelByType("1", result);
				}else if (type.equals("2")){
					list_save = getLabelByType("2", result);
				}
			}
			tv_no.setVisibility(View.GONE);
		} else {
			tv_no.setVisibility(View.VISIBLE);
		}
		// Reverses the order getFileBitmap returned; onResume applies the same reverse to its
		// rebuilt list, so both show the same order.
		Collections.reverse(list_save);
		// The adapter keeps this same list object, so list_save.get(position) in the click
		// handlers and adapter.delete or upDate act on one shared list.
		adapter = new MyAdapter(list_save);
        Log.e("list_mode",""+list_mode.size());
        adaptermode = new MyAdapterMode(list_mode);
        gv_mode.setAdapter(adaptermode);
        gv_mode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is looked up in the adapter, which holds what the grid shows.
				ShowTemplateEntity labelEntity = (ShowTemplateEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(ShowTemplateActivity.this, EditLabelActivity.class);
				intent.putExtra("name", labelEntity.getName());
				// These values are whatever getView last wrote into the clicked row. If that row's
				// template could not be split into three to five fields, the views keep their
				// earlier text.
				TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
				TextView tv_pai = (TextView) view.findViewById(R.id.tv_pai);
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				TextView tv_bg = (TextView) view.findViewById(R.id.tv_bg);
				TextView tv_units = (TextView) view.findViewById(R.id.tv_units);
				intent.putExtra("size", tv_size.getText().toString());
				intent.putExtra("type", tv_type.getText().toString());
				intent.putExtra("pai", tv_pai.getText().toString());
				intent.putExtra("bg",tv_bg.getText().toString());
				intent.putExtra("units",tv_units.getText().toString());
				intent.putExtra("label_name",labelEntity.getName().replace("-save.png", ""));
				// Unlike the saved-label click, this one also sends the current category key and
				// sets showType to ModeLabel.
				intent.putExtra("modeType",modeType);
				Log.e("onItemClick",tv_size.getText().toString());
				intent.putExtra("showType","ModeLabel");
				startActivity(intent);
			}
		});
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while the long-press dialog is open; see isLong.
				if (!isLong){
					ShowTemplateEntity labelEntity = list_save.get(position);
					// Opened for a result by an older editor (history): hand the picked label back.
					if (getCallingActivity() != null) {
						// Result code 197 carries the "-save.png" file name, and the screen closes
						// instead of opening the editor.
						setResult(197, new Intent().putExtra("name", labelEntity.getName()));
						finish();
						return;
					}
					Intent intent = new Intent(ShowTemplateActivity.this, EditLabelActivity.class);
					intent.putExtra("name", labelEntity.getName());
					TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
					TextView tv_pai = (TextView) view.findViewById(R.id.tv_pai);
					TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
					TextView tv_bg = (TextView) view.findViewById(R.id.tv_bg);
					TextView tv_units = (TextView) view.findViewById(R.id.tv_units);
					intent.putExtra("size", tv_size.getText().toString());
					intent.putExtra("type", tv_type.getText().toString());
					intent.putExtra("pai", tv_pai.getText().toString());
					intent.putExtra("bg",tv_bg.getText().toString());
					intent.putExtra("units",tv_units.getText().toString());
					intent.putExtra("label_name",labelEntity.getName().replace("-save.png", ""));
					Log.e("onItemClick",tv_size.getText().toString());
					intent.putExtra("showType","myLabel");
					startActivity(intent);
				}

			}
		});
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				isLong = true;
				EditDeleteDialog dialog = new EditDeleteDialog(ShowTemplateActivity.this,R.style.TransparentDialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						isLong = false;
					}
				});
				dialog.show();
				RelativeLayout rl_edit = dialog.findViewById(R.id.rl_edit);
				RelativeLayout rl_delete = dialog.findViewById(R.id.rl_delete);
				// position is captured at the long press, and both dialog actions use that index
				// into the saved adapter.
				final ShowTemplateEntity labelEntity = list_save.get(position);
				rl_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showUpdateText(getResources().getString(R.string.rename), labelEntity.getName(), position);
						Log.e("onClick",labelEntity.getName());
						dialog.dismiss();
						isLong = false;
					}
				});
				rl_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteLabel(position, labelEntity.getName());
						dialog.dismiss();
						isLong = false;
					}
				});
				return false;
			}
		});
	}

	/**
	 * Runs after onCreate and on every return to this screen. It rebuilds the saved list from the
	 * folder so that new, renamed or removed files show up; the template grid is not reloaded
	 * here.
	 */
	@Override
	protected void onResume() {
		//刷新
		Log.e("onResume","onResume");
		super.onResume();
		list_mode = new ArrayList<>();
		// If getFileBitmap gives null or nothing, list_save and the adapter keep their previous
		// contents and only tv_no is shown.
		List<ShowTemplateEntity> result = FileUtilcll.getFileBitmap(this, path + "/print/");
		if (result != null && result.size() != 0) {
			//获取相应类型的标签
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("0")){
					list_save = getLabelByType("0", result);
				}else if (type.equals("1")){
					list_save = getLabelByType("1", result);
				}else if (type.equals("2")){
					list_save = getLabelByType("2", result);
				}
			}
			tv_no.setVisibility(View.GONE);

			// The adapter is given the new list even when the filter yields nothing.
			if (list_save != null){
				// Reversed here so the order matches the one initData set up.
				Collections.reverse(list_save);
				if (adapter != null){
					adapter.setData(list_save);
				}
			}

		} else {
			tv_no.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After confirmation, deletes the label's "-Template.txt" and "-save.png" under print and then
	 * drops index from the adapter. A missing file is skipped, and the row is removed even if
	 * neither file existed.
	 */
	private void showDeleteLabel(final int index, final String name) {
		final DeleteLabelDialog dialog = new DeleteLabelDialog(ShowTemplateActivity.this,R.style.TransparentDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 取消按钮
		RelativeLayout rl_cancel = dialog.findViewById(R.id.rl_cancel);
		// 确定按钮
		RelativeLayout rl_ok = dialog.findViewById(R.id.rl_ok);
		rl_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file_txt = new File(path + "/print/" + name.replace("-save.png", "")
						+ "-Template.txt");
				File file_img = new File(path + "/print/"+name);
				if (file_txt.exists()){
					file_txt.delete();
				}
				if (file_img.exists()){
					file_img.delete();
				}
				// Removing through the adapter also removes from list_save, since they share one
				// list, so later clicks map positions to the right entries.
				adapter.delete(index);
				if (adapter.getCount() == 0){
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
	 * Offers the name without "-save.png" for editing. On confirm, a blank entry only closes the
	 * dialog; otherwise both files get the new base name. For example, "Shelf1-save.png" renamed
	 * to "Box" gives "Box-Template.txt" and "Box-save.png".
	 */
	private void showUpdateText(String title, final String text , final int index) {
		final UpdateNameDialog dialog = new UpdateNameDialog(this,R.style.TransparentDialog);
		dialog.show();
		TextView tv_title = dialog.findViewById(R.id.tv_title);
		final EditText et_text = dialog.findViewById(R.id.et_text);
		Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
		Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
		tv_title.setText(title);
		et_text.setText(text.replace("-save.png",""));
		et_text.setSelection(text.replace("-save.png", "").length());
	   bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(et_text.getText().toString().trim())){
					String name = et_text.getText().toString();
					File file_txt = new File(path + "/print/" + text.replace("-save.png", "")
							+ "-Template.txt");		
					File file_img = new File(path + "/print/" + text.replace("-save.png", "")
							+ "-save.png");
					File new_txt = new File(path+"/print/"+name+"-Template.txt");
					File new_img = new File(path+"/print/"+name+"-save.png");
					// Refuses if either target name already exists. The txt file is renamed first;
					// if the png rename then fails, the txt is renamed back, so the pair keeps one
					// shared name and the row changes only when both files moved.
					if (!new_txt.exists() && !new_img.exists() && file_txt.renameTo(new_txt)){
						if (file_img.renameTo(new_img)){
							// The adapter entry takes the new "-save.png" name, which later
							// deletes and renames use to locate the files.
							adapter.upDate(index,et_text.getText().toString()+"-save.png");
						}else {
							new_txt.renameTo(file_txt);
						}
					}
				}
				// The keyboard is hidden and the dialog closed on every confirm, whether or not
				// the rename happened.
				SoftKeyboardUtil.hideSoftKeyboard(ShowTemplateActivity.this, et_text);
				dialog.dismiss();
			}
		});
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SoftKeyboardUtil.hideSoftKeyboard(ShowTemplateActivity.this, et_text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.bt_back:
			finish();
			break;
		case R.id.tv_add:
			// Request code 10 is matched in onActivityResult together with result code 10.
			startActivityForResult(new Intent(this, AddLableActivity.class), 10);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new label opens in the editor (data is AddLableActivity's intent for it); the chosen
		// size and a fresh default name are forwarded to the caller with result code 20, and then
		// this screen closes. A missing intent or an empty size is ignored.
		if (requestCode == 10&&resultCode == 10) {
			if (data != null) {
				String size = data.getStringExtra("size");
				if (!TextUtils.isEmpty(size)) {
					// The returned intent is started as it is, so its target and extras come from
					// AddLableActivity.
					startActivity(data);
					Intent intent = new Intent();
					intent.putExtra("new_size", size);
					//获取当前标签名称
					String name = getLableName();
					intent.putExtra("new_name",name);
					setResult(20, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Builds the next default name as the new_lable string plus a number. The number is one more
	 * than the largest suffix collected. With no matching file the number is 1. A matching name
	 * whose remainder is not an integer is skipped.
	 */
	private String getLableName(){
		// This first value is only a fallback; name is reassigned on every path below.
		String name = getResources().getString(R.string.new_lable)+ (1);
		String path = getExternalFilesDir("").getAbsolutePath() + "/print/";
		List<ShowTemplateEntity> result = FileUtilcll.getFileBitmap(this, path);
		List<Integer> numbers = new ArrayList<>();
		if (result != null && result.size() > 0){
			for (int i = 0;i<result.size();i++){
				String label_name = result.get(i).getName().replace("-save.png","");
				// contains lets the prefix appear anywhere, and the remainder must then parse as
				// an integer. With prefix P, the names P3 and P7 give P8, while P, P3a and xP2
				// fail to parse and are skipped.
				if (label_name.contains(getResources().getString(R.string.new_lable))){
					String label_name_replace = label_name.replace(getResources().getString(R.string.new_lable),"");
					try {
						numbers.add(Integer.valueOf(label_name_replace));
					} catch (NumberFormatException e) {
						Log.e("getLableName", label_name);
					}
				}
				// Recomputed on each pass, so the value left after the last pass reflects all
				// files; if none parsed, the number is 1.
				if (numbers.size() > 0){
					name = getResources().getString(R.string.new_lable) + (Collections.max(numbers) + 1);
				}else {
					name = getResources().getString(R.string.new_lable) + 1;
				}
			}
		}else {
			name = getResources().getString(R.string.new_lable) + 1;
		}
		return name;
	}

	/**
	 * Saved-label grid adapter. It holds the list it is given without copying, so changes made
	 * through upDate and delete reach list_save as well.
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

        /**
         * Renames only the in-memory entry; the caller renames the files first.
         */
        public void upDate(int index,String name){
            Log.e("upDate",index+"--"+name);
			list.get(index).setName(name);
			notifyDataSetChanged();
        }

		/**
		 * A negative index is ignored; an index past the end throws from the list.
		 */
		public void delete(int index){
			if (index >= 0){
				list.remove(index);
				notifyDataSetChanged();
			}

		}

		/**
		 * Replaces the list reference; onResume uses it to point the adapter at the rebuilt
		 * list_save.
		 */
		public void setData(List<ShowTemplateEntity> newList){
			list = newList;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses row views through their ViewHolder tag, then reads the label's "-Template.txt" to
		 * fill the fields. Rows whose text is empty, or whose piece has a field count other than
		 * three to five, keep their earlier field text.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(ShowTemplateActivity.this, R.layout.item_gv, null);
				holder = new ViewHolder();
				holder.iv =  view.findViewById(R.id.iv);
				holder.tv_name =view.findViewById(R.id.tv_name);
				holder.tv_size =  view.findViewById(R.id.tv_size);
				holder.tv_type =  view.findViewById(R.id.tv_type);
				holder.tv_pai =  view.findViewById(R.id.tv_pai);
				holder.tv_bg = view.findViewById(R.id.tv_bg);
				holder.tv_units =  view.findViewById(R.id.tv_units);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ShowTemplateEntity labelEntity = list.get(i);
			if (labelEntity != null) {
				holder.iv.setImageBitmap(labelEntity.getBitmap());
				holder.tv_name.setText(labelEntity.getName().replace("-save.png", ""));
				String name = labelEntity.getName().replace("-save.png", "-Template.txt");
				String s = FileUtilcll.readFileData(ShowTemplateActivity.this, name);
				Log.e("getView",s);
				if (!TextUtils.isEmpty(s)) {
					// When the text begins with the split marker, only its first character is
					// removed before splitting.
					if (s.startsWith("zj_label_split")) {
						s = s.substring(1);
					}
					Log.e("getView",s);
					String[] contents = s.split("zj_label_split");
					Log.e("contents",""+contents.length);
					String data = contents[0].split("zj_label")[7];
					if (!TextUtils.isEmpty(data)){
						  String[] split = data.split(":");
						  // The field count decides the defaults: three fields get bg "0" and
						  // units "mm", and four get units "mm". For "40*30:1:0:2" size is 40*30,
						  // type 1, pai 0, bg 2 and units mm.
						  if (split.length == 3){
							  holder.tv_size.setText(split[0]);
							  holder.tv_type.setText(split[1]);
							  holder.tv_pai.setText(split[2]);
							  holder.tv_bg.setText("0");
							  holder.tv_units.setText("mm");
						  }else if (split.length == 4){
						  	  holder.tv_size.setText(split[0]);
							  holder.tv_type.setText(split[1]);
							  holder.tv_pai.setText(split[2]);
							  holder.tv_bg.setText(split[3]);
							  holder.tv_units.setText("mm");
						  }else if (split.length == 5){
						  	  holder.tv_size.setText(split[0]);
							  holder.tv_type.setText(split[1]);
							  holder.tv_pai.setText(split[2]);
							  holder.tv_bg.setText(split[3]);
							  holder.tv_units.setText(split[4]);
						  }
					}
				}
			}
			return view;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv_name,tv_size,tv_pai,tv_type,tv_bg,tv_units;
		}
	}

    /**
     * Template grid adapter. It binds rows the same way as MyAdapter but reads each template
     * through readFileDataMode1 with the current category, and it has no rename or delete.
     */
    private class MyAdapterMode extends BaseAdapter {
        private List<ShowTemplateEntity> list;

        public MyAdapterMode(List<ShowTemplateEntity> list) {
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

        public void setData(List<ShowTemplateEntity> newList){
            list = newList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(ShowTemplateActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv =  view.findViewById(R.id.iv);
                holder.tv_name =view.findViewById(R.id.tv_name);
                holder.tv_size =  view.findViewById(R.id.tv_size);
                holder.tv_type =  view.findViewById(R.id.tv_type);
                holder.tv_pai =  view.findViewById(R.id.tv_pai);
                holder.tv_bg = view.findViewById(R.id.tv_bg);
                holder.tv_units =  view.findViewById(R.id.tv_units);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ShowTemplateEntity labelEntity = list.get(i);
            Log.e("templateEntity",""+labelEntity);
            if (labelEntity != null) {
                holder.iv.setImageBitmap(labelEntity.getBitmap());
                holder.tv_name.setText(labelEntity.getName().replace("-save.png", ""));
                String name = labelEntity.getName().replace("-save.png", "-Template.txt");
                // The category is read from modeType at bind time, which is why the category
                // listeners set it before calling setData.
                String s = FileUtilcll.readFileDataMode1(ShowTemplateActivity.this,modeType, name);
                Log.e("getView",s);
                if (!TextUtils.isEmpty(s)) {
                    if (s.startsWith("zj_label_split")) {
                        s = s.substring(1);
                    }
                    Log.e("getView",s);
                    String[] contents = s.split("zj_label_split");
                    Log.e("contents",""+contents.length);
                    String data = contents[0].split("zj_label")[7];
                    Log.e("data",data);
					if (!TextUtils.isEmpty(data)){
						String[] split = data.split(":");
						if (split.length == 3){
							holder.tv_size.setText(split[0]);
							holder.tv_type.setText(split[1]);
							holder.tv_pai.setText(split[2]);
							holder.tv_bg.setText("0");
							holder.tv_units.setText("mm");
						}else if (split.length == 4){
							holder.tv_size.setText(split[0]);
							holder.tv_type.setText(split[1]);
							holder.tv_pai.setText(split[2]);
							holder.tv_bg.setText(split[3]);
							holder.tv_units.setText("mm");
						}else if (split.length == 5){
							holder.tv_size.setText(split[0]);
							holder.tv_type.setText(split[1]);
							holder.tv_pai.setText(split[2]);
							holder.tv_bg.setText(split[3]);
							holder.tv_units.setText(split[4]);
						}
					}
                }
            }
            return view;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name,tv_size,tv_pai,tv_type,tv_bg,tv_units;
        }
    }
}
