/*
 * Shrinks picked images into JPEG temp files before they are sent. getMulCompressFile walks a list
 * of paths, reporting progress through CallBack, and passes each path to getCompressFile, which
 * decodes a bitmap and calls getFileByCompressImage. When no temp file comes back, the original
 * file is used if it still exists. Files under 300 KB, images that fail to decode and failed
 * writes all yield null. Temp files go into a pgtemp folder under external storage, and the static
 * sum counter is shared by every call and reset only when a batch finishes.
 */
package com.gallafen.sendpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个工具的作用是压缩从本地选择的图片
 *
 * 压缩方法如下：
 * 1. 读取图片的大小
 * 2. 设置一个压缩后的图片最大大小，超过这个大小就压缩,不然直接使用并返回
 * 3. 将图片转幻成bitmap
 * 4. 建立一个 输出流，并取得字节数组
 * 5. 把bitmap 质量压缩到100
 * 6. 判断压缩后的字节数组大小，然后判断与设定最大大小的差距
 * 7. 每超出300k 则质量在100%基础上减10%，不足则用80%
 *  压缩方法结束
 *  8. 把字节数组写到一个新的文件中，并关闭流
 */
public class CompressPostPICFileUtil {

    /**
     * Progress counter: raised before each file and set back to 0 after the loop, so a second
     * batch started while one runs would share and reset it.
     */
    public static int sum = 0;

    /**
     * 选择多张图片并进行压缩
     *
     * @param files 文件路径列表
     * @return
     */
    public static List<File> getMulCompressFile(List<String> files, CallBack mCallBack) {
        // 参与供求发布的图片文件
        List<File> sendFile = new ArrayList<File>();
        // Callbacks come in a fixed order: total once with the list size, getPro once per path
        // with 1 to n, then comFinish. The result keeps input order and drops paths that give
        // neither a temp file nor an existing original.
        mCallBack.total(files.size());
        for (String pathName : files) {
            // The count goes out before the file is compressed, so the report equal to the total
            // arrives as the last file starts, not after it ends.
            mCallBack.getPro(++sum);
            File tempCompressFile = CompressPostPICFileUtil.getCompressFile(pathName);
            // Null covers every case where no compressed copy was written, so the original path is
            // tried instead.
            if (tempCompressFile == null) {
                File sFile = new File(pathName);
                if (sFile.exists()) {
                    sendFile.add(sFile);
                }
            } else {
                sendFile.add(tempCompressFile);
            }
        }
        mCallBack.comFinish();
        sum = 0;
        return sendFile;
    }

    /*
	 * 压缩过后返回的图片文件
	 * @param pathName  
	 * @return
	 */
    public static File getCompressFile(String pathName) {
        // 参与供求发布的图片文件
        File tempCompressFile = null;
        File file = new File(pathName);
        if (file.exists()) {    // 如果文件存在才进行压缩
            System.out.println("fileSize = " + file.length());
            // decodeFile returns null for data it cannot decode; that null flows on and produces
            // no temp file.
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            tempCompressFile = getFileByCompressImage(bitmap, pathName, file.getName());
            if (tempCompressFile != null) {
                System.out.println("tempCompressFile path = " + tempCompressFile.getAbsolutePath()
                        + " and size = " + tempCompressFile.length());
            } else {
                System.out.println("tempCompressFile is null");
            }
        } else {
            System.out.println("文件不存在");

        }
        return tempCompressFile;
    }


    /**
     * 质量每次固定减10
     *
     * @param image
     * @param pathName
     * @param name
     * @return
     */
    @SuppressWarnings("resource")
    public static File getFileByCompressImageInSteps(Bitmap image, String pathName, String name) {
        File file = null;

        File sourceFile = new File(pathName);
        if (!sourceFile.exists()) {
            System.out.println("源文件不存在");
        } else {
            // MAX is in kilobytes and is compared with the byte length divided by 1024 using
            // integer division, so 307,500 bytes counts as 300 KB and stops the loop.
            final int MAX = 300;    // 这里就是300kb 为图片的最大的范围
            long quality = 300 * 1024;
            // Threshold is 307,200 bytes; a smaller source returns null and keeps the original.
            if (sourceFile.length() < quality) {    // 如果小于300k则不压缩
                System.out.println("file is contable");
            } else if (image != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int options = 100;
                // The quality for each pass is read before the decrement, so passes inside the
                // loop run at 100, then 90, then 80, and so on, until the output is no more than
                // 300 KB.
                while (baos.toByteArray().length / 1024 > MAX) {
                    baos.reset();
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }

                // Temp output always goes under external storage in pgtemp, not next to the
                // source.
                File dirFile = new File(Environment.getExternalStorageDirectory(), "pgtemp");
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                // Named "temp" plus the source name, so a later image with the same name
                // overwrites this file.
                file = new File(dirFile.getAbsolutePath(), "temp" + name);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(baos.toByteArray());
                    baos.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null tells getMulCompressFile to fall back to the original file.
                    file = null;
                }


            }
        }
        return file;
    }


    /**
     * 专门的图片压缩，压缩方法专门为这里量身定做
     * 此方法将选择的图片进行压缩，压缩后图片为一个临时图片，
     * 并存储在新建的 /SDcard/pgtemp/文件夹下面
     * 临时文件以 "temp" 加原图名字命名，同名文件会被覆盖
     *
     * @param image    原图Bitmap
     * @param pathName 原图地址，也是默认存放相同
     * @param name     原图名字，作为临时图拼接的一部分
     * @return
     */
    @SuppressWarnings("resource")
    public static File getFileByCompressImage(Bitmap image, String pathName, String name) {
        File file = null;
        // 为节省压缩时间，应尽力让其少压缩
        File sourceFile = new File(pathName);
        if (!sourceFile.exists()) {
            System.out.println("源文件不存在");
        } else {
            // Sources under 307,200 bytes are not touched and null is returned.
            long quality = 300 * 1024;
            if (sourceFile.length() < quality) {    // 如果小于300k则不压缩
                System.out.println("file is contable");
            } else if (image != null) {    // 无法解码的图片不压缩，直接使用原图
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // A full-quality encode is done only to measure size and choose one quality for a
                // single final pass.
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                int options = 0;
                // Each whole 300 KB block beyond the first costs 10 quality points: a
                // 1,000,000-byte encode gives 1,000,000 / 307,200 = 3, so 100 - 2 * 10 = 80;
                // 700,000 bytes gives 2, so 90.
                options = 100 - (baos.toByteArray().length / (300 * 1024) - 1) * 10;
                System.out.println("options = " + options);
                // Eleven or more 300 KB blocks would give 0 or less, which would be an invalid
                // quality, so the floor is 10.
                if (options <= 0) {
                    options = 10;
                }
                // A quotient of 0 or 1 gives 110 or 100, which would not shrink the file, so 80 is
                // used instead; results therefore fall between 10 and 90.
                if (options >= 100) {
                    options = 80;
                }
                baos.reset();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
                File dirFile = new File(Environment.getExternalStorageDirectory(), "pgtemp");
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                file = new File(dirFile.getAbsolutePath(), "temp" + name);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(baos.toByteArray());
                    baos.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null makes the caller send the original image.
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * All three methods run on whatever thread calls getMulCompressFile, so UI work must be posted
     * elsewhere, as StartClickActivity does.
     */
    public interface CallBack {
        void total(int tol);

        void getPro(int progress);

        void comFinish();
    }

}
