/*
 * Screen that shows recognized text passed in as the "result" extra, lets the user edit it, and
 * lets them choose whether it becomes text or a QR code. The back button finishes with no result
 * set. The OK button rejects empty text with a toast; otherwise it returns result code 107 with a
 * "type" extra ("text" or "qr") and a "result" extra.
 */
package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class OcrActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_back;
    private EditText et;
    private RadioGroup rg;
    private RadioButton rb_text;
    private RadioButton rb_qr;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr);

        initView();
        initData();
    }

    private void initView() {
        bt_back = findViewById(R.id.bt_back);
        et = findViewById(R.id.et);
        rg = findViewById(R.id.rg);
        rb_text = findViewById(R.id.rb_text);
        rb_qr = findViewById(R.id.rb_qr);
        bt_ok = findViewById(R.id.bt_ok);

        bt_back.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // A missing extra yields null, which the field shows as empty.
        et.setText(result);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_back){
            finish();
        }else if(v.getId() == R.id.bt_ok){
            String inputName = et.getText().toString();
            if (TextUtils.isEmpty(inputName)) {
                Toast.makeText(OcrActivity.this, R.string.label_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            String type = "text";
            // Only rb_qr is checked; any other state of the group, including nothing selected,
            // yields "text".
            if(rb_qr.isChecked()){
                type = "qr";
            }
            Intent intent = new Intent();
            intent.putExtra("type",type);
            intent.putExtra("result",inputName);
            // Result code 107 is used instead of RESULT_OK, so the caller has to match that
            // number.
            setResult(107,intent);
            finish();
        }
    }
}
