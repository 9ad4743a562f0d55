/*
 * Static helpers for files and icons. saveDrawableToLocal turns a Drawable into a Bitmap through
 * getIconBitmap, writes it into the directory from MainPackageManagerKt.getMainPackageDataDir, and
 * returns the absolute path or null. The other methods check whether a path exists or sort a path
 * by its lowercased suffix into a TYPE_ constant, a picture flag or an icon resource id. No state
 * is kept between calls, and every path-based method needs a non-null string.
 */
package cn.telvavia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import cn.telvavia.app.MainPackageManagerKt;
import cn.telvavia.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {



    /**
     * 3种类型  doc：0  apk：1  zip：2
     */
   public  static final int TYPE_DOC = 0;
    public  static final int TYPE_APK = 1;
    public  static final int TYPE_ZIP = 2;




    /**
     * Writes to "<data dir>/<newFileName>.jpg" and returns that absolute path, or null when the
     * drawable gives no bitmap (a toast is shown then) or when flushing or closing fails.
     */
    public static String saveDrawableToLocal(Context context, Drawable drawable, String newFileName){
        String path = MainPackageManagerKt.getMainPackageDataDir(context).getAbsolutePath() ;
        File dir = new File(path);
        File file = new File(dir, newFileName + ".jpg");
        try {
            // The boolean result of createNewFile is ignored; if the file already exists, opening
            // a FileOutputStream on it truncates it, so older content is replaced.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = getIconBitmap(drawable) ;
        if(bm == null){
            Toast.makeText(context, context.getResources().getString(R.string.no_picture), Toast.LENGTH_LONG).show();
            return null;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
            return file.getAbsolutePath() ;
        } catch (IOException e) {
            e.printStackTrace();
            return null ;
        }

    }

    /**
     * Returns null for a null drawable or when drawing or casting throws; otherwise it returns a
     * Bitmap.
     */
    public static Bitmap getIconBitmap(Drawable drawable){
        if (drawable == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && drawable instanceof AdaptiveIconDrawable) {//SDK_INT >= 26 安卓8.0
                // The bitmap takes the drawable's intrinsic size; a zero or negative size makes
                // createBitmap throw, which the catch turns into null.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } else {
                // Any drawable that is neither adaptive on API 26+ nor a BitmapDrawable, such as a
                // ColorDrawable, throws ClassCastException here and yields null.
                return ((BitmapDrawable)drawable).getBitmap();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isExists(String fileName){
        File file = new File(fileName);
        if (file.exists()){
            return true ;
        }else{
            return false ;
        }

    }

    /**
     * The suffix match ignores case, so "Photo.JPEG" gives true, while ".gif" or ".webp" gives
     * false.
     */
    public static boolean isPicFile(String pathName){
        pathName = pathName.toLowerCase() ;
        if (pathName.endsWith(".png") || pathName.endsWith(".jpg") || pathName.endsWith(".jpeg")){
            return true ;
        }

        return false ;
    }

    /**
     * The checks run in order and the first match wins, so "backup.tar.gz" ends with ".gz" and
     * gives TYPE_ZIP, and "Report.DOCX" gives TYPE_DOC.
     */
    public static int getFileType(String pathName){
        // 其他：-1    doc：0  apk：1  zip：2

        pathName = pathName.toLowerCase() ;
        if (pathName.endsWith(".doc") || pathName.endsWith(".docx") || pathName.endsWith(".xls") || pathName.endsWith(".xlsx") || pathName.endsWith(".ppt") || pathName.endsWith(".pptx")){
            return TYPE_DOC ;
        }if (pathName.endsWith(".apk")){
            return TYPE_APK ;
        }if (pathName.endsWith(".zip") || pathName.endsWith(".rar") || pathName.endsWith(".tar") || pathName.endsWith(".gz") || pathName.endsWith(".7z")){
            return TYPE_ZIP ;
        }else {
            return -1 ;
        }

    }

    /**
     * Every branch, including the fallback, returns R.mipmap.logo_start, so the result is the same
     * for any name. The only input rule is that fileName must not be null.
     */
    public static int getFileIconByPath(String fileName){
        fileName = fileName.toLowerCase() ;
        if (fileName.endsWith(".txt")){
            // 文本
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx")){
            // word
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")){
            // excel
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")){
            // ppt
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".xml")){
            //xml
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".htm")){
            // html
            return R.mipmap.logo_start ;
        }
        if (fileName.endsWith(".html")){
            // html
            return R.mipmap.logo_start ;
        }




        return R.mipmap.logo_start ;
    }


}
