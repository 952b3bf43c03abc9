/*
 * Abstract base activity that registers each created activity with AppManager and gives subclasses
 * a shared header setup. Subclasses call initContext with an activity, then initHead, which casts
 * that context to Activity to wire the header views.
 */
package com.galnotra.label;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.label.base.AppManager;

public abstract class BaseActivity extends AppCompatActivity {
	
	protected Context context;
	
	protected void initContext(Context context){
		this.context = context;
	}
	 
	/**
	 * 初始化头部
	 */
	protected void initHead(String title){
		// Needs setContentView with a layout containing head_exit and head_title first; otherwise
		// findViewById returns null and the next call throws.
		ImageView head_exit=(ImageView)((Activity)context).findViewById(R.id.head_exit);
		 head_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).finish();//finish Activity
			}
		});
		
		TextView head_title=(TextView)((Activity)context).findViewById(R.id.head_title);
		head_title.setText(title);
	}
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      
        super.onCreate(savedInstanceState);
       
        // Registration runs after super.onCreate, once per created instance.
        AppManager.getAppManager().addActivity(this);  
       
    }

    
    
    @Override
    protected void onDestroy() {
    
        super.onDestroy();
    }
	 
}
