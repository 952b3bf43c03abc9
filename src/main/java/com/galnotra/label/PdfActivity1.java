/*
 * Lists document files found on external storage, with refresh, search and preview. onCreate asks
 * the media scanner to scan the storage root, shows a progress dialog and calls
 * LocalFileTool.readFile for paths matching LocalFileTool.docType. Its callback stores the paths
 * in list and all_data and binds an Adapter to the ListView. Refresh repeats the read, the search
 * dialog narrows the shown rows by matching against all_data, the radio group restores list, and
 * tapping a row opens PreviewFileActivity5 for that path.
 */
package com.galnotra.label;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.label.dialog.SearchPdfDialog;
import com.galnotra.label.pdf.ACache;
import com.galnotra.label.pdf.AddFileInfo;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.LocalFileTool;
import com.galnotra.label.uitls.SoftKeyboardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the click listener for the back, refresh and search controls, dispatched by view id
 * in onClick.
 */
public class PdfActivity1 extends BaseActivity implements View.OnClickListener {
    private ListView mListview;
    private TextView tv_refresh, tv_search_pdf;
    private Button bt_back;
    /**
     * Keeps the dialog in fields because the started and finished broadcasts arrive in separate
     * onReceive calls, and the second call must cancel the dialog the first one showed.
     */
    private BroadcastReceiver scanSdReceiver = new BroadcastReceiver() {
        private AlertDialog.Builder builder;
        private AlertDialog ad;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The started action shows a scanning message; the finished action cancels that dialog
            // and shows a short toast.
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                builder = new AlertDialog.Builder(context);
                builder.setMessage("正在扫描sdcard...");
                ad = builder.create();
                ad.show();

            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                ad.cancel();
                Toast.makeText(context, "扫描完毕", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Registers scanSdReceiver before sending, so the scanner's started and finished broadcasts
     * for this request can be caught.
     */
    private void scanSdCard() {
        //注册广播接收者 监听扫描完毕广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Scanner broadcasts carry a file: URI. An IntentFilter with no data scheme matches only
        // intents without data, so without this line the receiver would never fire.
        filter.addDataScheme("file");
        this.registerReceiver(scanSdReceiver, filter);
        //发送广播通知去扫描sdcard
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        // Sends the media-mounted action with the storage root as a file URI to ask for a scan of
        // that tree.
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
        this.sendBroadcast(intent);
    }

    private RadioGroup rg;

    private RadioButton rb_all;

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the views are bound before anything below touches mListview.
        setContentView(R.layout.pdf);
        initView();
        context = this;
        aCache = ACache.get(this);
        showProgress();
        // Requests a scan of the storage root, filtered by LocalFileTool.docType, with no
        // completion callback. The readFile call below starts right away and does not wait for
        // this scan.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, LocalFileTool.docType, null);
        LocalFileTool.readFile(LocalFileTool.docType, PdfActivity1.this, new LocalFileTool.IReadCallBack() {
            @Override
            public void callBack(List<String> docList) {
                dismissProgress();
                // An empty or null result leaves the initial empty lists in place and no adapter
                // bound. This is why the radio listener and refresh check adapter for null.
                if (docList != null && docList.size() > 0) {
                    // list, all_data and the adapter all share this one List object. Clearing list
                    // in refresh therefore also empties the shown rows and the search source.
                    list = docList;
                    all_data=docList;
                    adapter = new Adapter(PdfActivity1.this, list);
                    mListview.setOnItemClickListener(onItemClickListener);
                    mListview.setAdapter(adapter);
                }

                for (String selectFileBean : docList) {
                    Log.e("doc:", selectFileBean);
                }
            }
        });
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_search_pdf = (TextView) findViewById(R.id.tv_search_pdf);
        rg = (RadioGroup) findViewById(R.id.rg);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        mListview = (ListView) findViewById(R.id.listview);
        bt_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        tv_search_pdf.setOnClickListener(this);
        // Either button resets the adapter to list. After a search, this brings back the full
        // result of the last load.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        if (adapter != null) {
                            adapter.setData(list);
                        }
                        break;
                    case R.id.rb_word:
                        // Restores the list from the last load, undoing a search filter; choosing
                        // rb_all does the same.
                        if (adapter != null) {
                            adapter.setData(list);
                        }
                        break;
                }
            }
        });
    }


    private ACache aCache;

    /**
     * Reads the comma-joined path string stored under key "file" and builds one AddFileInfo per
     * path that still exists. Each entry gets its size from available() and its date from
     * lastModified as yyyy-MM-dd. For example, "/x/a.pdf,/x/b.doc" with both files present gives
     * two entries. A missing path is skipped. Any exception ends the loop, keeping the entries
     * already built.
     */
    private List<AddFileInfo> getDataFromCache() {
        List<AddFileInfo> list = new ArrayList<AddFileInfo>();
        String path = aCache.getAsString("file");
        if (!TextUtils.isEmpty(path)) {
            String[] fileName = path.split(",");
            for (int i = 0; i < fileName.length; i++) {
                Log.i("file", fileName[i]);
                File file = new File(fileName[i]);
                if (file.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        int size = fis.available();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String date = format.format(new Date(file.lastModified()));
                        AddFileInfo info = new AddFileInfo(file.getName(), Long.valueOf(size),
                                date, false, file.getAbsolutePath());
                        // Each accepted path is appended with a trailing comma. The handler strips
                        // the last character before caching the string.
                        fileDate += file.getAbsolutePath() + ",";
                        list.add(info);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return list;
    }

    private List<String> list = new ArrayList<String>();
    //全部数据
    private List<String> all_data = new ArrayList<String>();
    /**
     * Storage root with a trailing separator, e.g. "/storage/emulated/0/".
     */
    private String filePath = Environment
            .getExternalStorageDirectory().toString()
            + File.separator;

    private String fileDate = "";

    /**
     * Storage root used as the scan path in onCreate.
     */
    private File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().toString());
    private Adapter adapter;

    /**
     * On message 1, it hides the progress dialog, refreshes the rows and caches fileDate under
     * "file" with 600 as ACache's save-time argument. For example, "/a.pdf,/b.doc," is stored as
     * "/a.pdf,/b.doc".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    adapter.notifyDataSetChanged();
                    aCache.put("file",
                            fileDate.substring(0, fileDate.length() - 1), 600);
                    break;
            }
        }
    };


    /**
     * Holds one row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name, size, time;

        public ViewHolder(View convertView) {
            iv_img = (ImageView) convertView.findViewById(R.id.item_file_img);
            tv_name = (TextView) convertView.findViewById(R.id.item_file_name);
            size = (TextView) convertView.findViewById(R.id.item_file_size);
            time = (TextView) convertView.findViewById(R.id.item_file_time);
        }

    }


    /**
     * Shows document paths as rows. The list is held by reference, not copied, so changes to the
     * caller's list appear after notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {
        private List<String> list = new ArrayList<String>();
        private int[] img_word = {R.drawable.word, R.drawable.xls, R.drawable.ppt};
        private LayoutInflater inflater;


        public Adapter(Context context, List<String> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Swaps the shown list and redraws; this is how search results and restores reach the
         * ListView.
         */
        public void setData(List<String> datas) {
            this.list = datas;
            notifyDataSetChanged();
        }

        public List<String> getData() {
            return this.list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);

        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so it follows whichever list is set at that moment.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is no view to recycle. A recycled row reuses
            // the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mytask_file_listview, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = (String) getItem(position);

            // The suffix match is case-sensitive, so ".PDF" or ".DOC" get neither icon here.
            if (name.endsWith(".doc") || name.endsWith(".docx")) {
                holder.iv_img.setImageResource(R.drawable.file_manager_word);
            } else if (name.endsWith(".pdf")) {
                holder.iv_img.setImageResource(R.drawable.file_manager_pdf);
            }

            // Shows only the part after the last slash; "/sdcard/docs/a.pdf" displays "a.pdf". A
            // path with no slash is shown whole.
            String[] fileName = name.split("/");

            holder.tv_name.setText(fileName[fileName.length - 1]);
            return convertView;
        }
    }


    /**
     * 转换文件的大小
     */
    public static String ShowLongFileSzie(Long FileSize) {
        // Integer division truncates to whole units: 3,000,000 gives "2MB", 1536 gives "1KB", 500
        // gives "500B".
        String string = null;
        if (FileSize >= 1024 * 1024) {
            FileSize = FileSize / (1024 * 1024);
            string = FileSize + "MB";
        } else if (FileSize >= 1024) {
            FileSize = FileSize / 1024;
            string = FileSize + "KB";
        } else if (FileSize < 1024) {
            string = FileSize + "B";
        } else {
            string = "0KB";
        }
        return string;
    }

    /**
     * Binds a fresh adapter over the current list. Refresh calls this when the first load bound
     * none.
     */
    public void onLoad() {

        adapter = new Adapter(this, list);
        mListview.setOnItemClickListener(onItemClickListener);
        mListview.setAdapter(adapter);
    }

    /**
     * The views are looked up only after show(), once the dialog has created its content.
     */
    private void showUpdateText(String title) {
        final SearchPdfDialog dialog = new SearchPdfDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(title);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the trimmed text as a case-sensitive substring of each full path, so
                // folder names count. For example, "docs" matches "/sdcard/docs/a.pdf". When
                // nothing matches, the current rows stay and a toast is shown.
                if(!TextUtils.isEmpty(et_text.getText().toString().trim())){
                    if(all_data.size()>0){
                        int size = all_data.size();
                        List<String> search_list = new ArrayList<String>();
                        String search_text = et_text.getText().toString().trim();
                        for (int i = 0; i < size; i++) {

                            if (all_data.get(i).contains(search_text)) {
                                search_list.add(all_data.get(i));
                            }

                        }
                        Log.e("showUpdateText",et_text.getText().toString().trim()+"--"+search_list);
                        if(search_list.size()>0){
                            adapter.setData(search_list);
                        }else{
                            Toast.makeText(PdfActivity1.this,"没有搜索到相关文件",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(PdfActivity1.this,"没有pdf文件",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(PdfActivity1.this,"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden and the dialog dismissed on every outcome, including the
                // error toasts.
                SoftKeyboardUtil.hideSoftKeyboard(PdfActivity1.this,et_text);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(PdfActivity1.this,et_text);
            }
        });
    }

    /**
     * Reads the row from the adapter's current list, so during a search the position maps to the
     * filtered row, not to list.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String s = (String) adapter.getItem(i);

            Log.e("onItemClick", s);
            File file = new File(s);
            ConventionalToolsUtils.commonBeanRedirect(view.getContext(), PreviewFileActivity5.class, file);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_refresh:
                // Clears the shared list object, so notifying the adapter empties the view while
                // the new read runs.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                showProgress();
                LocalFileTool.readFile(LocalFileTool.docType, PdfActivity1.this, new LocalFileTool.IReadCallBack() {
                    @Override
                    public void callBack(List<String> docList) {
                        dismissProgress();
                        if (docList != null && docList.size() > 0) {
                            // New results go to the existing adapter, or a new adapter is set up
                            // when the first load in onCreate found no file.
                            list = docList;
                            all_data=docList;
                            if (adapter != null) {
                                adapter.setData(docList);
                            } else {
                                onLoad();
                            }
                        }
                        for (String selectFileBean : docList) {
                            Log.e("doc:", selectFileBean);
                        }
                    }
                });

                break;
            case R.id.tv_search_pdf:
                showUpdateText(getResources().getString(R.string.search_pdf));
                break;
        }

    }

    public ProgressDialog dialog;

    /**
     * Creates one ProgressDialog lazily and reuses it for every load.
     */
    public void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.showMessage(getResources().getString(R.string.loading));
    }

    /**
     * Creates the dialog when none exists, so a dismiss before any show never meets a null field.
     */
    public void dismissProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
