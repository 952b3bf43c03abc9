/*
 * Static helpers that move label data between memory, app storage and the APK assets. Bitmaps are
 * compressed to PNG or JPEG bytes and written under fixed directories. The template builders
 * flatten label views into delimited text records, and writeFileData writes them out. The list
 * builders scan a directory or asset folder for names containing "-save", decode each entry as a
 * bitmap and pair it with its name. The readers return whole files as strings, and a Base64 pair
 * round-trips a serializable list through Java object streams.
 */
package com.galnotra.label.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.view.DragScaleView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class FileUtilcll {
    /**
     * A fixed absolute string, not computed from any Context. Every directory field below except
     * FilePath_ZJ_Record1 is concatenated from it once at class initialization, so reassigning
     * FilePath later does not move them.
     */
    public static String FilePath = "/storage/emulated/0/Android/data/com.galnotra.label/files";
    public static String FilePath_ZJ = FilePath + "/print/";
    public static String FilePath_ZJ_Record = FilePath + "/printRecord/";

    /**
     * Rooted at the external storage directory as returned when the class loads, not at FilePath,
     * so it names a different folder from FilePath_ZJ_Record.
     */
    public static String FilePath_ZJ_Record1 = Environment.getExternalStorageDirectory() + "/printRecord/";
    public static String FilePath_ZJ1 = FilePath + "/print1/";

    public static String fonts_path = FilePath + "/fonts/";
    public static String FilePath_ZJ3 = FilePath + "/print3/";


    /**
     * Relative prefix inside the APK assets, so mode_path + "a-save" opens assets/print/a-save; it
     * must name the same folder that getFileBitmapFromMode lists.
     */
    public static String mode_path = "print/";

    /**
     * Copies the asset assetsname to fileDir/saveName only when that target is missing, in 7 KB
     * chunks. It creates fonts_path whatever fileDir is, so a caller copying elsewhere must make
     * sure fileDir exists. The nested finally blocks close the output before the input even if a
     * write throws. Any IOException is printed and swallowed, so the caller gets no signal of
     * failure.
     */
    public static void copyfile(Context mcontext, String fileDir, String saveName, String assetsname) {
        try {
            File fil = new File(fonts_path);
            if (fil.exists() != true) {
                fil.mkdirs();
            }
            File file = new File(fileDir + "/" + saveName);
            if (file.exists() != true) {
                InputStream myInput = mcontext.getResources().getAssets().open(assetsname);
                try {
                    FileOutputStream myOutput = new FileOutputStream(fileDir + "/" + saveName);
                    try {
                        byte[] buffer = new byte[7 * 1024];
                        int length;
                        // A blocking read returns at least one byte or -1 at end of stream, so the
                        // loop stops only at the end of the asset.
                        while ((length = myInput.read(buffer)) > 0) {
                            myOutput.write(buffer, 0, length);
                        }
                    } finally {
                        myOutput.close();
                    }
                } finally {
                    myInput.close();
                }
            } else {
                // The target already exists here, so createNewFile returns false and leaves it
                // untouched; an existing copy is never overwritten.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file at the given path into a string using the platform default charset. It
     * returns "" when the file does not exist or any exception is thrown.
     */
    public static String readFileOnLine(Context context, String file) {
        String string = "";
        try {
            File urlFile = new File(file);
            if (urlFile.exists()) {
                InputStream inputStream = new FileInputStream(urlFile);
                // For a local FileInputStream, available() gives the remaining byte count, so the
                // buffer matches the file length. An empty file gives a zero-length buffer, read
                // returns 0 and the loop exits at once.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                while ((inputStream.read(buffer)) > 0) {
                }
                string = new String(buffer);
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;

    }

    /**
     * Integer division truncates toward zero: 1572864 gives "1MB", 1536 gives "1KB" and 1023 gives
     * "1023B". The last branch matches every value below 1024, negatives included, so the "0KB"
     * default is never returned. A null Long throws NullPointerException when unboxed in the first
     * comparison.
     */
    public static String ShowLongFileSzie(Long fileSize) {
        String showSize = "0KB";
        if (fileSize >= 1024 * 1024) {
            showSize = (fileSize / (1024 * 1024)) + "MB";
        } else if (fileSize >= 1024) {
            showSize = (fileSize / (1024)) + "KB";
        } else if (fileSize < 1024) {
            showSize = (fileSize) + "B";
        }
        return showSize;
    }

    /**
     * Appends matching files to the caller's list, descends into every subdirectory and returns
     * that same list. Type 0 takes txt, pdf, docx, doc, xls and xlsx. Type 1 takes the four office
     * suffixes, type 2 only txt and type 3 only pdf. Any other type adds nothing and does not
     * recurse. The method returns null only when the top path does not exist.
     */
    public static List<File> getSuffixFile(List<File> list, String filePath, int type) {
        File fileAll = new File(filePath);
        if (!fileAll.exists()) {
            return null;
        }
        // listFiles returns null when the path is not a readable directory, for example an
        // existing plain file, and the loop then throws NullPointerException.
        File[] files = fileAll.listFiles();
        for (File f : files) {
            switch (type) {
                case 0:
                    //所有文件
                    if (f.isFile() && f.getName().endsWith("txt")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("pdf")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("docx")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("doc")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("xls")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("xlsx")) {
                        list.add(f);
                    } else if (f.isDirectory()) {
                        // The recursive call adds into the shared list, so its return value is not
                        // needed.
                        getSuffixFile(list, f.getAbsolutePath(), type);
                    }
                    break;
                case 1:
                    //word类
                    if (f.isFile() && f.getName().endsWith("docx")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("doc")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("xls")) {
                        list.add(f);
                    } else if (f.isFile() && f.getName().endsWith("xlsx")) {
                        list.add(f);
                    } else if (f.isDirectory()) {
                        getSuffixFile(list, f.getAbsolutePath(), type);
                    }
                    break;
                case 2:
                    //文本类
                    if (f.isFile() && f.getName().endsWith("txt")) {
                        list.add(f);
                    } else if (f.isDirectory()) {
                        getSuffixFile(list, f.getAbsolutePath(), type);
                    }
                    break;
                case 3:
                    //PDF类
                    if (f.isFile() && f.getName().endsWith("pdf")) {
                        list.add(f);
                    } else if (f.isDirectory()) {
                        getSuffixFile(list, f.getAbsolutePath(), type);
                    }
                    break;
            }
        }
        return list;
    }

    /**
     * 保存方法
     */
    public static String saveBitmap(Context context, Bitmap bm, String name) {
        File f = new File(FilePath_ZJ + name + ".png");
        if (!f.exists()) {
            try {
                f.getParentFile().mkdirs();
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f.getAbsolutePath();
    }


    /**
     * Targets FilePath_ZJ. It goes through bitmapToBytes, so the content is JPEG. picName is used
     * verbatim as the file name, with no extension added.
     */
    public static String saveFile(Context context, String picName, final Bitmap bm) {
        return FileUtilcll.saveFile(context, FilePath_ZJ, picName, bm);
    }

    /**
     * 将view转化为bitmap
     */
    public static Bitmap getBitmap(View v) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent parts of the view come out white in the
        // image.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * 将截图保存为图片
     *
     * @param bitmap  bitmap对象
     * @param picName 自定义的图片名
     */
    public static String saveCroppedImage(Bitmap bitmap, String picName) {
        String path = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String dir_path = FilePath + "/print/";
            File path1 = new File(dir_path);
            if (!path1.exists()) {
                path1.mkdirs();
            }
            File file = new File(dir_path, picName + ".png");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                //写入流
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // path is set only after the stream opened, so an empty result means no file was
                // created here.
                path = file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileOutputStream != null) {
                try {
                    //写完记得关闭
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * 将截图保存为图片
     *
     * @param bitmap  bitmap对象
     * @param picName 自定义的图片名
     */
    public static String saveCroppedImage1(Bitmap bitmap, String picName) {
        String path = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String dir_path = FilePath + "/print1/";
            File path1 = new File(dir_path);
            if (!path1.exists()) {
                path1.mkdirs();
            }
            File file = new File(dir_path, picName + ".png");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                //写入流
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                path = file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileOutputStream != null) {
                try {
                    //写完记得关闭
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Writes one record per view to mnwj + fileName, the label size modeName in each record.
     * Fields are joined by "zj_label" and each record ends with "zj_label_split". The terminator
     * starts with the field separator, so a reader must split records on "zj_label_split" first
     * and fields on "zj_label" second. A value that contains "zj_label" shifts every later field.
     */
    public static void saveTemplate(Context context, String fileName, List<DragScaleView> viewList, String modeName, String mnwj) {
        // Builds every record in memory, then writes them all with one writeFileData call, which
        // replaces any earlier file of that name.
        StringBuilder builder = new StringBuilder();
        for (DragScaleView view : viewList) {
            Log.e("saveTemplate", viewList.size() + "--" + view.getHeight() + "--" + view.getWidth() + fileName);
            String bitmappath;
            // A view that holds a bitmap but has no stored path is rendered with getBitmap and
            // saved under print, named from the int sum of id and hashCode; id 5 with hash 100
            // gives "105.png". The sum can wrap to a negative number. A stored path is reused as
            // is. getBitmapPath must not return null, since isEmpty is called on it in both tests.
            if (view.getBitmap() != null && view.getBitmapPath().isEmpty()) {
                bitmappath = FileUtilcll.saveCroppedImage(FileUtilcll.getBitmap(view), "" + (view.getId() + view.hashCode()));
            } else if (!view.getBitmapPath().isEmpty()) {
                bitmappath = view.getBitmapPath();
            } else {
                bitmappath = "";
            }
            String text = view.getText();
            Log.e("saveTemplate", text);
            if (!TextUtils.isEmpty(text)) {

            }
            // An empty path becomes the literal "null", so the field is never empty between
            // separators; a reader must treat "null" as no image.
            if (TextUtils.isEmpty(bitmappath)) {
                bitmappath = "null";
            }
            // For "biaoge" views the text field holds the table: cells joined by "=", then "--"
            // and rows:columns. Cells a, b, c, d in a 2 by 2 table give "a=b=c=d--2:2". A cell
            // containing "=" or "--" makes that field ambiguous.
            if (view.getType().equals("biaoge")) {
                StringBuffer dataTxt = new StringBuffer();
                List<String> list = view.getContentTxt();
                for (int n = 0; n < list.size(); n++) {
                    dataTxt.append(list.get(n));
                    if (n != list.size() - 1) {
                        dataTxt.append("=");
                    }
                }
                StringBuffer dataTxt1 = dataTxt.append("--").append(view.getRowCount() + ":" + view.getColumnCount());
                // Field order: left, top, width, height, type, text or table data, image path,
                // modeName, text_type, text_font, textsize, hang_space, char_space, text_style,
                // heibai, initData, prefix, suffix, dibian, char_zuo, char_location, tianc,
                // biankWidth, angle. That is 24 fields.
                builder.append(view.getLeft() + "zj_label" + view.getTop() + "zj_label" + view.getWidth() + "zj_label" + view.getHeight()
                        + "zj_label" + view.getType()
                        + "zj_label" + dataTxt1.toString()
                        + "zj_label" + bitmappath + "zj_label" + modeName + "zj_label" + view.getText_type() + "zj_label" + view.getText_font() + "zj_label" + view.getTextsize() + "zj_label" + view.getHang_space() + "zj_label" + view.getChar_space() + "zj_label" + view.getText_style() + "zj_label" + view.getHeibai() + "zj_label" + view.getInitData() + "zj_label" +
                        view.getPrefix() + "zj_label" + view.getSuffix() + "zj_label" + view.getDibian() + "zj_label" + view.getChar_zuo() + "zj_label" + view.getChar_location() + "zj_label" + view.isTianc() + "zj_label" + view.getBiankWidth() + "zj_label" + view.getAngle() + "zj_label_split");
            } else {
                builder.append(view.getLeft() + "zj_label" + view.getTop() + "zj_label" + view.getWidth() + "zj_label" + view.getHeight() + "zj_label" + view.getType() +
                        "zj_label" + view.getText()
                        + "zj_label" + bitmappath + "zj_label" + modeName + "zj_label" + view.getText_type() + "zj_label" + view.getText_font() + "zj_label" + view.getTextsize() + "zj_label" + view.getHang_space() + "zj_label" + view.getChar_space() + "zj_label" + view.getText_style() + "zj_label" + view.getHeibai() + "zj_label" + view.getInitData() + "zj_label" +
                        view.getPrefix() + "zj_label" + view.getSuffix() + "zj_label" + view.getDibian() + "zj_label" + view.getChar_zuo() + "zj_label" + view.getChar_location() + "zj_label" + view.isTianc() + "zj_label" + view.getBiankWidth() + "zj_label" + view.getAngle() + "zj_label_split");
            }

        }
        Log.e("saveTemplate", builder.toString());
        // writeFileData concatenates mnwj and fileName directly, so mnwj must end with a
        // separator.
        FileUtilcll.writeFileData(context, fileName, builder.toString(), mnwj);
    }

    /**
     * Builds the same record text as saveTemplate but returns it instead of writing it. The view's
     * own bitmap is saved as PNG into print1, where saveTemplate renders the view instead. Every
     * record keeps modeName as a separate field.
     */
    public static String saveTemplate1(Context context, String fileName, List<DragScaleView> viewList, String modeName) {
        // Uses the same per-view record layout and "null" image placeholder as saveTemplate, so
        // one reader can parse both outputs.
        StringBuilder builder = new StringBuilder();
        for (DragScaleView view : viewList) {
            Log.e("saveTemplate", viewList.size() + "--" + view.getHeight() + "--" + view.getWidth());
            String bitmappath;
            if (view.getBitmap() != null && view.getBitmapPath().isEmpty()) {
                // Saves the view's stored bitmap directly rather than a rendering of the view, so
                // anything drawn over it is not included.
                bitmappath = FileUtilcll.saveCroppedImage1(view.getBitmap(), "" + (view.getId() + view.hashCode()));
            } else if (!view.getBitmapPath().isEmpty()) {
                bitmappath = view.getBitmapPath();
            } else {
                bitmappath = "";
            }
            String text = view.getText();
            Log.e("saveTemplate", text);
            if (!TextUtils.isEmpty(text)) {

            }
            if (TextUtils.isEmpty(bitmappath)) {
                bitmappath = "null";
            }
            // Table cells are encoded as "=" joined values plus "--rows:columns", exactly as in
            // saveTemplate.
            if (view.getType().equals("biaoge")) {
                StringBuffer dataTxt = new StringBuffer();
                List<String> list = view.getContentTxt();
                for (int n = 0; n < list.size(); n++) {
                    dataTxt.append(list.get(n));
                    if (n != list.size() - 1) {
                        dataTxt.append("=");
                    }
                }
                StringBuffer dataTxt1 = dataTxt.append("--").append(view.getRowCount() + ":" + view.getColumnCount());
                builder.append(view.getLeft() + "zj_label" + view.getTop() + "zj_label" + view.getWidth() + "zj_label" + view.getHeight()
                        + "zj_label" + view.getType()
                        + "zj_label" + dataTxt1.toString()
                        + "zj_label" + bitmappath + "zj_label" + modeName + "zj_label" + view.getText_type() + "zj_label" + view.getText_font() + "zj_label" + view.getTextsize() + "zj_label" + view.getHang_space() + "zj_label" + view.getChar_space() + "zj_label" + view.getText_style() + "zj_label" + view.getHeibai() + "zj_label" + view.getInitData() + "zj_label" +
                        view.getPrefix() + "zj_label" + view.getSuffix() + "zj_label" + view.getDibian() + "zj_label" + view.getChar_zuo() + "zj_label" + view.getChar_location() + "zj_label" + view.isTianc() + "zj_label" + view.getBiankWidth() + "zj_label" + view.getAngle() + "zj_label_split");
            } else {
                builder.append(view.getLeft() + "zj_label" + view.getTop() + "zj_label" + view.getWidth() + "zj_label" + view.getHeight() + "zj_label" + view.getType() + "zj_label" + view.getText()
                        + "zj_label" + bitmappath + "zj_label" + modeName + "zj_label" + view.getText_type() + "zj_label" + view.getText_font() + "zj_label" + view.getTextsize() + "zj_label" + view.getHang_space() + "zj_label" + view.getChar_space() + "zj_label" + view.getText_style() + "zj_label" + view.getHeibai() + "zj_label" + view.getInitData() + "zj_label" +
                        view.getPrefix() + "zj_label" + view.getSuffix() + "zj_label" + view.getDibian() + "zj_label" + view.getChar_zuo() + "zj_label" + view.getChar_location() + "zj_label" + view.isTianc() + "zj_label" + view.getBiankWidth() + "zj_label" + view.getAngle() + "zj_label_split");
            }

        }
        Log.e("saveTemplate1", builder.toString());
        return builder.toString();
    }

    /**
     * Compresses bm to JPEG and delegates to the byte overload. A null bm gives null bytes;
     * out.write then throws inside the try, the file is left empty and "" is returned.
     */
    public static String saveFile(Context context, String fileDir, String picName, final Bitmap bm) {
        return saveFile(context, fileDir, picName, FileUtilcll.bitmapToBytes(bm));
    }

    /**
     * Unlike saveFile, this checks both the bitmap and its bytes and returns null instead of ""
     * when either is missing, before any file is created.
     */
    public static String saveFile3(Context context, String fileDir, String picName, final Bitmap bm) {
        if (bm != null) {
            byte[] bytes = FileUtilcll.bitmapToBytes(bm);
            if (bytes != null) {
                return FileUtilcll.saveFile3(context, fileDir, picName, bytes);
            }
        }
        return null;
    }


    /**
     * 将位图转化成字节流
     */
    public static byte[] bitmapToBytes(Bitmap mBitmap) {
        if (mBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }

        return null;
    }

    /**
     * Creates fileDir if needed, writes bytes to fileDir/picName and returns that path. Any
     * exception leaves the result as "" and is swallowed without logging, so callers must check
     * for an empty string.
     */
    public static String saveFile(Context context, String fileDir, String picName, final byte[] bytes) {
        String b = "";
        Log.e("saveFile", fileDir);
        if (fileDir != null && fileDir.trim().length() > 0) {

        }
        FileOutputStream out = null;
        try {
            File f = new File(fileDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            String path = new File(fileDir, picName + "").getPath();
            out = new FileOutputStream(new File(fileDir, picName + ""));
            out.write(bytes);
            out.close();
            // Nulling out after a successful close keeps the finally block from closing it again.
            // If write throws, out is still set and finally closes it.
            out = null;
            b = path;
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }

        return b;
    }

    /**
     * Same steps and results as the byte saveFile: "" on any exception, the written path
     * otherwise.
     */
    public static String saveFile3(Context context, String fileDir, String picName, final byte[] bytes) {
        String b = "";
        Log.e("saveFile", fileDir);
        if (fileDir != null && fileDir.trim().length() > 0) {

        }
        FileOutputStream out = null;
        try {
            File f = new File(fileDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            String path = new File(fileDir, picName + "").getPath();
            out = new FileOutputStream(new File(fileDir, picName + ""));
            out.write(bytes);
            out.close();
            out = null;
            b = path;
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }

        return b;
    }

    /**
     * Lists the asset folder named by content and decodes each name containing "-save" into a
     * bitmap paired with that name. decodeStream returns null for data that is not an image, so an
     * entity can hold a null bitmap. An IOException ends the whole scan and returns the entries
     * gathered so far.
     */
    public static List<ShowTemplateEntity> getFileBitmapFromMode1(Context context, String content, String mode_name) {
        List<ShowTemplateEntity> filebitmappathlist = new ArrayList<>();
        try {
            for (String filename : context.getAssets().list(content)) {
                if (filename.contains("-save")) {
                    InputStream bitmapPath = context.getAssets().open(content + "/" + filename);
                    Bitmap bitmap = BitmapFactory.decodeStream(bitmapPath);
                    bitmapPath.close();

                    // Reopens the same asset as UTF-8 text; the result is only logged and does not
                    // reach the returned list.
                    String content1 = FileUtilcll.readFileDataMode1(context, content, filename);
                    Log.e("content", content1);
                    Log.e("filename", filename);

                    filebitmappathlist.add(new ShowTemplateEntity(filename, bitmap));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filebitmappathlist;
    }

    /**
     * Same scan as getFileBitmapFromMode1, fixed to the "print" asset folder. It lists "print" but
     * opens through mode_path, so the two must stay equal.
     */
    public static List<ShowTemplateEntity> getFileBitmapFromMode(Context context, String mode_name) {
        List<ShowTemplateEntity> filebitmappathlist = new ArrayList<>();
        try {
            for (String filename : context.getAssets().list("print")) {
                if (filename.contains("-save")) {
                    InputStream bitmapPath = context.getAssets().open(mode_path + filename);
                    Bitmap bitmap = BitmapFactory.decodeStream(bitmapPath);
                    bitmapPath.close();

                    String content = FileUtilcll.readFileDataMode(context, filename);
                    Log.e("content", content);
                    Log.e("filename", filename);

                    filebitmappathlist.add(new ShowTemplateEntity(filename, bitmap));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filebitmappathlist;
    }

    /**
     * Scans the folder path_zj for names containing "-save", decodes each with decodeFile and
     * returns null when the folder is missing. The logged text always comes from FilePath_ZJ plus
     * the name, whatever path_zj is; readFileData returns "" if no such file is there.
     */
    public static List<ShowTemplateEntity> getFileBitmap(Context context, String path_zj) {
        Log.e("getFileBitmap", path_zj);
        if (path_zj != null && path_zj.trim().length() > 0) {

        }
        File fileBitmap = new File(path_zj);
        if (!fileBitmap.exists()) {
            return null;
        }
        File[] files = fileBitmap.listFiles();

        List<ShowTemplateEntity> filebitmappathlist = new ArrayList<>();
        for (File f : files) {
            if (f.getName().contains("-save")) {
                String filePath = f.getPath();

                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                String content = FileUtilcll.readFileData(context, f.getName());
                Log.e("content", content);
                Log.e("filename", f.getName());

                filebitmappathlist.add(new ShowTemplateEntity(f.getName(), bitmap));
            }
        }


        return filebitmappathlist;
    }

    /**
     * Same as getFileBitmap, but the logged text is read from FilePath_ZJ_Record.
     */
    public static List<ShowTemplateEntity> getFileBitmapRecord(Context context, String path_zj) {
        Log.e("getFileBitmapRecord", path_zj);
        if (path_zj != null && path_zj.trim().length() > 0) {

        }
        File fileBitmap = new File(path_zj);
        if (!fileBitmap.exists()) {
            return null;
        }
        File[] files = fileBitmap.listFiles();

        List<ShowTemplateEntity> filebitmappathlist = new ArrayList<>();
        for (File f : files) {
            if (f.getName().contains("-save")) {
                String filePath = f.getPath();

                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                String content = FileUtilcll.readFileDataRecord(context, f.getName());
                Log.e("content", content);
                Log.e("filename", f.getName());

                filebitmappathlist.add(new ShowTemplateEntity(f.getName(), bitmap));
            }
        }


        return filebitmappathlist;
    }

    /**
     * Creates fWjPath, then opens fWjPath + name by plain concatenation. Without a trailing
     * separator, "/a/b" plus "x" writes "/a/bx" beside the folder just made. An existing file is
     * truncated. getBytes uses the platform default charset, which is UTF-8 on Android, matching
     * the UTF-8 readers below.
     */
    public static void writeFileData(Context context, String name, String message, String fWjPath) {
        Log.e("writeFileData", message + "###" + fWjPath + "###" + name);
        try {
            new File(fWjPath).mkdirs();
            FileOutputStream fout = new FileOutputStream(fWjPath + name);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes into FilePath_ZJ3 without creating it. If the folder does not exist,
     * FileNotFoundException is printed and nothing is written.
     */
    public static void writeFileData3(Context context, String name, String message) {
        try {
            FileOutputStream fout = new FileOutputStream(FilePath_ZJ3 + name);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the asset path/fileName with one read into a buffer sized by available() and decodes
     * it as UTF-8. It returns "" if the asset cannot be opened.
     */
    public static String readFileDataMode1(Context context, String path, String fileName) {
        String res = "";
        try {
            Log.e("readFileDataMode1", path + "/" + fileName);
            InputStream fin = context.getAssets().open(path + "/" + fileName);
            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same as readFileDataMode1 for assets under mode_path.
     */
    public static String readFileDataMode(Context context, String fileName) {
        String res = "";
        try {
            InputStream fin = context.getAssets().open(mode_path + fileName);

            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads FilePath_ZJ + fileName with a single read sized by available(), which for a local file
     * is its length, and decodes UTF-8. A missing file yields "".
     */
    public static String readFileData(Context context, String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(FilePath_ZJ + fileName);

            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Counterpart reader for the printRecord folder under FilePath; returns "" on any failure.
     */
    public static String readFileDataRecord(Context context, String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(FilePath_ZJ_Record + fileName);

            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads back what writeFileData3 wrote into FilePath_ZJ3.
     */
    public static String readFileData3(Context context, String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(FilePath_ZJ3 + fileName);

            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same path and steps as readFileData.
     */
    public static String readFileData1(Context context, String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(FilePath_ZJ + fileName);

            //获取文件长度
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Serializes the whole list with Java object serialization and Base64-encodes the bytes. Every
     * element must be Serializable, or NotSerializableException propagates to the caller. DEFAULT
     * mode inserts line breaks into the text, which String2SceneList decodes in the same mode.
     */
    public static String SceneList2String(List sceneInfos) throws IOException {
        //实例化字节数组输出流
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        //实例化对象输出流
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

        //写入字节数组输出流
        objectOutputStream.writeObject(sceneInfos);

        //用Base64算法进行编码
        String temp = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();  //需要关闭
        return temp;
    }

    /**
     * Reverses SceneList2String. The element classes must be loadable, or ClassNotFoundException
     * is thrown. A stream holding something other than a List fails the cast with
     * ClassCastException.
     */
    public static List String2SceneList(String str) throws StreamCorruptedException, IOException, ClassNotFoundException {
        byte[] mobileBytes = Base64.decode(str.getBytes(), Base64.DEFAULT);

        //实例化字节数组输入流
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);

        //实例化对象输入流
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

        //读取对象
        List list = (List) objectInputStream.readObject();

        objectInputStream.close();  //需要关闭
        return list;
    }


    /**
     * Unlike the rest of the class, this is an instance method and needs an object. It empties the
     * folder through delAllFile, then deletes it; File.delete returns false without throwing if
     * anything remains inside.
     */
    public void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();

        }
    }

    /**
     * Deletes every file under path and each subfolder through delFolder, but leaves path itself
     * in place. A missing path or a plain file returns at once.
     */
    public void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Checking for a trailing separator avoids a doubled one when building the child path;
            // the recursive calls below add "/", which is File.separator on Android.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // delAllFile empties the child first, then delFolder calls delAllFile on it again,
                // finds it empty and removes the child folder itself.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }


}
