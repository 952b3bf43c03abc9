/*
 * Converts an Android bitmap into ZPL graphic hex data. Each row is thresholded into 1-bit pixels,
 * packed four at a time into hex digits and padded to whole bytes. The hex text is then run-length
 * compressed using ZPL repeat-count letters. The compression reads two static lookup tables, so
 * InitCompressCode must fill them before convertNumber runs; getHexByChange2bit does this itself
 * just before compressing.
 */
package com.galnotra.label.uitls;

import android.graphics.Bitmap;
import android.util.Log;

public class ZplImage {
    public static final String TAG = "ZplImage";
    /**
     * Parallel tables of 39 entries: repeat counts in ascending order here, and the letter for
     * each count at the same index in compressDictionary.
     */
    public static int dictionary[] = new int[1 + ('Z' - 'F') + 'y' - 'g'];
    public static String compressDictionary[] = new String[1 + ('Z' - 'F') + 'y' - 'g'];

    /**
     * Fills indices 0–18 with counts 1–19 (letters G–Y) and indices 19–38 with counts 20, 40, …
     * 400 (letters g–z). Calling it again rewrites the same values.
     */
    public static void InitCompressCode() {
        for (int i = 0; i < 19; i++) {
            dictionary[i] = i + 1;
            char t = (char) (i + 71);// G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y
            compressDictionary[i] = String.valueOf(t);
            Log.d(TAG, "InitCompressCode: " + compressDictionary[i]);
        }

        for (int i = 0; i < 20; i++) {
            dictionary[i + 19] = 20 * (i + 1);
            char t = (char) (103 + i); // g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z
            compressDictionary[i + 19] = String.valueOf(t);
        }
    }

    public static String getHexByChange2bit(Bitmap mBmp) {

        //1. 获取图片的数据，以二进制格式存储
        int width = mBmp.getWidth();
        int heigh = mBmp.getHeight();

        Log.e(TAG, "getHexByChange2bit: 实际的宽度:" + width + "高度:" + heigh);

        // Bytes per row, rounded up; leftOffset is the number of padding bits needed to reach a
        // whole byte. For example, width 10 gives 2 bytes and 6 padding bits.
        int line = mBmp.getWidth() / 8 + (mBmp.getWidth() % 8 == 0 ? 0 : 1);
        int leftOffset = mBmp.getWidth() % 8 == 0 ? 0 : 8 - mBmp.getWidth() % 8;

        Log.e(TAG, "getHexByChange2bit: 换算后的字节宽度:" + line + "补位:" + leftOffset);

        // Total byte count for the ~DG header, e.g. width 10 and height 3 give 6.
        int totalLenght = line * heigh;

        // 2.打印图片的指令
        String imgHeader = "~DGR:ZLOGO.GRF," + totalLenght + "," + line + ",";

        // 3.二进制转为十六进制

        StringBuilder hexString = new StringBuilder();// 存储bit图片流
        int rowSum = 0;// 累加的四位二进制值

        for (int i = 0; i < heigh; i++) {// 从上至下扫描
            for (int j = 0; j < width; j++) {// 从左至右扫描

                int binaryVal = 0;// 某个点对应的二进制

                // Pixels whose packed color int is at or below this threshold become 1 bits.
                if (mBmp.getPixel(j, i) <= -10000000) {// 颜色区间(为了更好的效果，可适当调整)
                    binaryVal = 1;
                }
                // change2hex gives the pixel's place in its group of four the weight 8, 4, 2 or 1,
                // so the leftmost pixel becomes the high bit of the hex digit.
                rowSum += change2hex((j + 1) % 4, binaryVal);

                // 当二进制流叠加为四个，拼接为十六进制数据流
                if ((j + 1) % 4 == 0) {
                    hexString.append(Integer.toHexString(rowSum));
                    rowSum = 0;
                }

                // 宽度不为8的倍数时，补位
                if (j == width - 1 && leftOffset != 0) {
                    hexString.append(Integer.toHexString(rowSum));
                    rowSum = 0;
                }
            }

            // 补齐本行最后一个字节
            if (leftOffset > 4) {
                hexString.append("0");
            }

        }

        InitCompressCode();
        Log.e(TAG, "getHexByChange2bit初始化完成");
        String sbmp = CompressLZ77(hexString.toString());
        Log.e(TAG, "getHexByChange2bit:计算出来的长度" + totalLenght);
        Log.e(TAG, "getHexByChange2bit:压缩后hex长度" + sbmp.length() / 2);
        Log.e(TAG, "getHexByChange2bit: 完整版" + imgHeader + sbmp);
        return sbmp;
    }

    /**
     * 十六进制数据的重复字符压缩（ZPL压缩格式）
     */
    public static String CompressLZ77(String str) {
        String szCompressHex = "";

        Log.e("CompressLZ77", str.length() + "");

        char[] mcharArray = str.toCharArray();

        int size = str.length();

        //记录有多少个字符
        int count = 1;

        // Counts runs of equal characters and writes each run as its count letters followed by the
        // character; a run of one gets no prefix. For example, "FFF0" writes "IF" at the change at
        // index 3, then "0" at the last index, giving "IF0".
        for (int i = 1; i < size; i++) {
            if (mcharArray[i - 1] == mcharArray[i]) {
                count++;
            } else {
                //此时不是同一个字符,再进行运算
                szCompressHex += (convertNumber(count) + mcharArray[i - 1]);
                count = 1;
            }

            // The final run is never closed by a change of character, so it is flushed here at the
            // last index.
            if (i == str.length() - 1) {
                szCompressHex += (convertNumber(count) + mcharArray[i]);
            }
        }

        return szCompressHex;
    }

    /**
     * Same run-length encoding as CompressLZ77, giving the same output for the same input.
     */
    public static String CompressLZ771(String str) {
        String szCompressHex = "";

        Log.e("CompressLZ77", str.length() + "");

        char[] mcharArray = str.toCharArray();

        int size = str.length();

        //记录有多少个字符
        int count = 1;

        for (int i = 1; i < size; i++) {
            if (mcharArray[i - 1] == mcharArray[i]) {
                count++;
            } else {
                //此时不是同一个字符,再进行运算
                szCompressHex += (convertNumber(count) + mcharArray[i - 1]);
                count = 1;
            }

            if (i == str.length() - 1) {
                szCompressHex += (convertNumber(count) + mcharArray[i]);
            }
        }

        return szCompressHex;
    }

    /**
     * 根据字典数组把重复次数转换为压缩字符，次数为1时返回空串
     */
    public static String convertNumber(int number) {
        String convertNumber = "";

        int arrayLength = dictionary.length;

        // Greedy split: each step takes the largest table count not above the remainder. For
        // example, 45 gives 40 ('h') then 5 ('K'), so "hK"; counts above 400 repeat 'z'. This
        // relies on the tables filled by InitCompressCode.
        if (number > 1) {

            while (number > 0) {
                for (int i = arrayLength - 1; i >= 0; i--) {
                    if (number >= dictionary[i]) {
                        convertNumber += compressDictionary[i];
                        number -= dictionary[i];
                        break;
                    }
                }
            }
        }
        return convertNumber;
    }

    /**
     * @param a 换算是第几位叠加
     * @param x 当前点的二进制值
     * @return int
     */
    public static int change2hex(int a, int x) {
        // a is (column + 1) % 4, so 1, 2, 3 and 0 mark the first to fourth pixels of a group.
        switch (a) {
            case 1:
                return 8 * x;
            case 2:
                return 4 * x;
            case 3:
                return 2 * x;
            case 0:
                return 1 * x;
        }
        return x;
    }
}
