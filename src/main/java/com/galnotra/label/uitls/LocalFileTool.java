package com.galnotra.label.uitls;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds documents on the shared storage (PdfActivity1 lists the PDF files).
 */
public class LocalFileTool {

    /**
     * MIME types of the documents listed.
     */
    public static String[] docType = {"application/pdf"};

    public interface IReadCallBack {
        void callBack(List<String> docList);
    }

    /**
     * Walks the shared storage in the background for files of the given MIME types and hands
     * their paths to the callback on the main thread.
     */
    public static void readFile(final String[] mimeTypes, Context context, final IReadCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> docList = new ArrayList<String>();
                find(Environment.getExternalStorageDirectory(), Arrays.asList(mimeTypes), docList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(docList);
                    }
                });
            }
        }).start();
    }

    private static void find(File dir, List<String> mimeTypes, List<String> docList) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                find(file, mimeTypes, docList);
            } else {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (mimeTypes.contains(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))) {
                    docList.add(file.getAbsolutePath());
                }
            }
        }
    }
}
