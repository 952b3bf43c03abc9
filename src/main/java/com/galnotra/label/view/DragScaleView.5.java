package com.galnotra.label.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.CheckCodeUtil;
import com.galnotra.label.uitls.CodeCreateUtil;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This view draws a barcode that fills its canvas and then marks its focus, lock or selection
 * state with a border.
 */
public class DragScaleView extends View implements View.OnTouchListener, Serializable {
    protected Paint paint;
    private int canvasWidth;  //画布的宽度
    private int canvasHeight;  //画布的高度
    private int colorBlate;
    private int colorAlpha;
    private boolean isFocusableDrawRect;
    /**
     * These are the hit areas checked by isDouble; the index of a hit is stored in
     * lastClickPosition.
     */
    private List<Rect> rects = new ArrayList<>();
    /**
     * -1 means no rect has been hit yet.
     */
    private int lastClickPosition = -1;
public    interface OnDoubleClickListener{
         void onDoubleClick(View view);

    }
    private OnDoubleClickListener mOnDoubleClickListener;
    // Validates text for the given barcode type (falling back to zeros when invalid),
    // draws the barcode scaled to the canvas and then the matching border.
    private  void    drawCode_one(Canvas canvas, String barcode_data) {
        Log.e("drawCode_one",barcode_data+"--"+canvas.getWidth()+"--"+canvas.getHeight()+"--"+canvasWidth+"--"+canvasHeight+"--"+getWidth()+"--"+getHeight());
        // barcode_data must not be null, since a switch on a null String throws
        // NullPointerException. A type matching no case leaves bitmap as it was from the previous
        // draw.
        switch (barcode_data){
            case "CODE_128":

                // CODE_128 rejects only text containing Chinese characters; any other string is
                // encoded as entered.
                if (CheckCodeUtil.isContainChinese(text)){
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                  // The field text is overwritten along with the encoded value, so later draws
                  // start from the fallback rather than the rejected input. Every rejected draw
                  // shows the toast again.
                  text="00000000";
                    bitmap = CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_128,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    bitmap = CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_128,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }

                break;
            case "CODE_39":

                Log.e("CODE_39",text);
                if (CheckCodeUtil.isCode39(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_39,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_39,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "CODE_93":
                if (CheckCodeUtil.isCode39(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_93,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODE_93,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "CODABAR":
                Log.e("CODABAR_test",text);
                if (CheckCodeUtil.isCODABAR(text)){
                    bitmap =CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODABAR,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap =CodeCreateUtil.createBarcode(context,"00000000" , canvasWidth, canvasHeight, true,
                            BarcodeFormat.CODABAR,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "EAN_13":
                // EAN_13 normalization. Every numeric branch hands checkEAN_13 exactly 12 digits.
                // A 13-digit entry loses its last digit, a longer one keeps its first 12, and a
                // shorter one is left-padded with zeros. For example, "12345" needs 7 zeros and
                // becomes "000000012345".
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==13){
                             // Dropping the trailing digit means an entered 13th digit is never
                             // kept as typed; only what checkEAN_13 returns is encoded.
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()==12){

                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()>13){
                             text=text.substring(0,12);
                             text=CheckCodeUtil.checkEAN_13(text);
                         }else if (text.length()<12){
                             // unm is the count of leading zeros that brings the entry up to 12
                             // digits. It is 1 to 11, because the empty case was rejected above.
                             int unm= 12-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==7){
                                 text="0000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==8){
                                 text="00000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==9){
                                 text="000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==10){
                                 text="0000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }else if (unm==11){
                                 text="00000000000"+text;
                                 text=CheckCodeUtil.checkEAN_13(text);
                             }
                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_13 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        // The fallback is 13 zeros, not the 8 used for the other types, and it
                        // goes straight to the encoder without passing through checkEAN_13.
                        text="0000000000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_13 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }

                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="0000000000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                           BarcodeFormat.EAN_13,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                break;
            case "UPC_A":
                // UPC_A follows the EAN_13 rules with 11 digits instead of 12. A 12-digit entry
                // loses its last digit, a longer one keeps its first 11, and a shorter one is
                // zero-padded. For example, "42" gets 9 zeros and becomes "00000000042".
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==12){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()==11){

                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()>12){
                             text=text.substring(0,11);
                             text=CheckCodeUtil.checkUPC_A(text);
                         }else if (text.length()<11){
                             int unm= 11-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==7){
                                 text="0000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==8){
                                 text="00000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==9){
                                 text="000000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }else if (unm==10){
                                 text="0000000000"+text;
                                 text=CheckCodeUtil.checkUPC_A(text);
                             }

                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        // The UPC_A fallback is 12 zeros, one more than the numeric branches pass
                        // to checkUPC_A.
                        text="000000000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                                BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="000000000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                            BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.UPC_A,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;
            case "UPC_E":
                // UPC_E keeps 7 digits for checkUPC_E. An 8-digit entry loses its last digit, a
                // longer one keeps its first 7, and a shorter one is zero-padded to 7.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==8){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()==7){

                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()>8){
                             text=text.substring(0,7);
                             text=CheckCodeUtil.checkUPC_E(text);
                         }else if (text.length()<7){
                             int unm= 7-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkUPC_E(text);
                             }

                         }
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                                BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                            BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.UPC_E,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                break;
            case "EAN_8":
                Log.e("text",text);
                // EAN_8 uses the same 7-digit rule as UPC_E, with checkEAN_8. For example, "123"
                // gets 4 zeros and becomes "0000123".
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                         if (text.length()==8){
                             text=text.substring(0,text.length()-1);
                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()==7){

                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()>8){
                             text=text.substring(0,7);
                             text=CheckCodeUtil.checkEAN_8(text);
                         }else if (text.length()<7){
                             int unm= 7-text.length();
                             if (unm==1){
                                 text="0"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);

                             }else if (unm==2){
                                 text="00"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==3){
                                 text="000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==4){
                                 text="0000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==5){
                                 text="00000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }else if (unm==6){
                                 text="000000"+text;
                                 text=CheckCodeUtil.checkEAN_8(text);
                             }

                         }
                         Log.e("text",text);
                        bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                               BarcodeFormat.EAN_8,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                        bitmap=CodeCreateUtil.createBarcode(context,"00000000", canvasWidth, canvasHeight, true,
                                BarcodeFormat.EAN_8,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                    bitmap=CodeCreateUtil.createBarcode(context,"00000000", canvasWidth, canvasHeight, true,
                            BarcodeFormat.EAN_8 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                }
                bitmap=CodeCreateUtil.createBarcode(context,text, canvasWidth, canvasHeight, true,
                        BarcodeFormat.EAN_8 ,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;
            case "RSS14":
                // RSS14 is the only type sized from the canvas itself rather than canvasWidth and
                // canvasHeight. Its text goes to the encoder with no validation or fallback.
                bitmap=CodeCreateUtil.createBarcode(context,text, canvas.getWidth(),  canvas.getHeight(), true,
                       BarcodeFormat.RSS_14,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());

                break;
            case "ITF":
                // ITF accepts only a non-empty, all-digit string of even length. Anything else is
                // replaced by "00000000", which has an even length of 8.
                if (!TextUtils.isEmpty(text)&&text.length()>0){
                    if (CheckCodeUtil.isNumber(text)){
                        if (text.length()%2==0){

                        }else{
                            Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                            text="00000000";
                        }
                    }else{
                        Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                        text="00000000";
                    }
                }else{
                    Toast.makeText(context, R.string.your_input_does_not_conform_to_the_rules, Toast.LENGTH_SHORT).show();
                    text="00000000";
                }
                bitmap=CodeCreateUtil.createBarcode(context,text , canvasWidth, canvasHeight, true,
                       BarcodeFormat.ITF,getChar_zuo(),getChar_location(),getText_font(),getTextsize(),getText_style());
                break;

        }
        // The encoder's bitmap is stretched on each axis separately to fill canvasWidth by
        // canvasHeight, so the aspect ratio is not kept. For example, a 200x100 bitmap on a
        // 400x150 canvas scales by 2.0 and 1.5.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) canvasWidth / width;
        float scaleHeight = (float) canvasHeight / height;


        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag is true, so the stretched bars are smoothed rather than sampled to the
        // nearest pixel.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap,0, 0, width, height, matrix, true);

        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap1,0,0,paint);
        Log.e("drawCode_one",bitmap1.getWidth()+"--"+bitmap1.getHeight());

        // Rotation is reapplied on every draw, so a changed angle takes effect the next time this
        // method runs.
        setRotation(getAngle());
        // The border is picked from focus, lock and multi-select state. Focused views use
        // colorBlate and unfocused views use colorAlpha.
        if (isFocusableDrawRect){
            // A focused, locked view always gets the lock marker, even in multi-select mode.
            if (islock){
                setLockCheck(canvas,colorBlate);
            }else{
            if (HomeFragment1.isMoreCheck){
                Log.e("drawText",isCheck()+"");
                if (isCheck()){
                    setMoreCheckPress(canvas,true);
                }else{
                    setMoreCheckPress(canvas,false);
                }
            }else{
                setBitmapBorder(canvas,colorBlate);
            }
            }

        }else{

            // A locked, unfocused view shows a plain border while HomeFragment1.isSave is set, and
            // the unchecked lock marker otherwise.
            if (islock){
                Log.e("islock",HomeFragment1.isSave+"");
               if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
               }else{
                   setLockUnCheck(canvas,colorAlpha);
               }
            }else{
            // In multi-select mode, isCheck() decides whether the pressed or unpressed style is
            // drawn.
            if (HomeFragment1.isMoreCheck){
                Log.e("isCheck",isCheck()+"");
                if (isCheck()){
                    setMoreUnCheckPress(canvas,true);
                }else{
                    setMoreUnCheckPress(canvas,false);
                }
            }else{
                setBitmapBorder(canvas,colorAlpha);
            }
            }
        }
    }
    private Bitmap bitmap;
    private String text;
    private Activity context;
    private int maxTextSize;
    private boolean isCheck;
    // Largest text size, up to maxTextSize, at which the text fits the canvas width.
    private float getRightSize() {
               // Side effect: paint is left at the maximum size in pixels and left-aligned after
               // this call.
               paint.setTextSize(TextConvertUtil.sp2px(context,maxTextSize));
        paint.setTextAlign(Paint.Align.LEFT);
        float textWidth = paint.measureText(text);
        // The width is measured in pixels but the result is in the same units as maxTextSize.
        // Because the result is a ratio, the units cancel. For example, with canvasWidth 300,
        // maxTextSize 20 and a measured width of 400, the result is 300*20/400 = 15.
        if (textWidth<canvasWidth){
            return maxTextSize;
        }else{
            Log.e("getRightSize",(canvasWidth*maxTextSize/textWidth)+"");
            // Text exactly as wide as the canvas also lands here, and the ratio is 1, so it still
            // returns maxTextSize.
            return (canvasWidth*maxTextSize/textWidth);
        }

    }

    private boolean islock;
    public void setOnDoubleClickListener(OnDoubleClickListener listener){
        this.mOnDoubleClickListener=listener;
    }
    public void setBiaogeBg(int   color){
          Paint   pp=new  Paint( );

        pp.setColor(Color.BLUE);
        pp.setStyle(Paint.Style.FILL);

    }
    /**
     * Returns true if the touch point falls in any rect. Coordinates are truncated to int before
     * the test.
     */
    public boolean isDouble(MotionEvent event ){
        boolean  isshuang=false;
            // The loop does not stop at the first hit. When rects overlap, lastClickPosition ends
            // on the highest matching index. A miss leaves lastClickPosition unchanged.
            for (int    i=0;i<rects.size();i++){
                if (rects.get(i).contains((int)event.getX(),(int)event.getY())){
                    lastClickPosition=i;
                    Log.e("shuangclick",i+"");
                    isshuang=true;
                }
            }
            return  isshuang;
    }
}
