/*
 * Static helpers for bitmaps. They cover EXIF-aware rotation with an optional 1280 px cap,
 * subsampled decoding followed by JPEG quality reduction toward about 100 KB, threefold
 * enlargement, Base64 round trips, inserting into the media store, and saving or reading a JPEG by
 * name in the external storage root. getimage passes its subsampled bitmap to compressImage, and
 * the public rotateImage relies on the private one. saveBitmap2file and getBitmapFromFile build
 * the same path, so a name written by one is read back by the other.
 */
package tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FnToolImage {

    /**
     * 旋轉圖片並限制最大像素空間
     * @param photoPath 圖片路徑
     * @param adjustSize 是否限制像素空間
     * @return 旋轉並縮放後的圖片
     * @throws IOException 讀取圖片 EXIF 資訊失敗
     */
    public static Bitmap rotateImage(String photoPath, Boolean adjustSize) throws IOException {
        Bitmap bitmap_scale;
        // This decode and rotation only measure the upright size; the bitmap that is returned
        // comes from a second decode and rotation of the same file. An undecodable file yields
        // null, and the rotation then throws. A null adjustSize throws on unboxing.
        bitmap_scale = rotateImage(BitmapFactory.decodeFile(photoPath), photoPath);

        float width = 0f;
        float height = 0f;
        // The longer side is capped at 1280 and the other side keeps the ratio. 4000 by 3000
        // becomes 1280 by 960, 3000 by 4000 becomes 960 by 1280, and a square 2000 by 2000 takes
        // the first branch and becomes 1280 by 1280. Sizes are measured after rotation, so a 90
        // degree EXIF turn changes which side gets capped.
        if (adjustSize && (bitmap_scale.getWidth() > 1280 || bitmap_scale.getHeight() > 1280)) {
            if (bitmap_scale.getWidth() >= bitmap_scale.getHeight()) {
                width = 1280;
                height = bitmap_scale.getHeight() / ((float) bitmap_scale.getWidth() / 1280f);
            } else if (bitmap_scale.getWidth() < bitmap_scale.getHeight()) {
                height = 1280;
                width = bitmap_scale.getWidth() / ((float) bitmap_scale.getHeight() / 1280f);
            }
        } else {
            width = bitmap_scale.getWidth();
            height = bitmap_scale.getHeight();
        }
        // Math.round keeps each side within one pixel of the exact ratio. Passing false scales
        // without filtering.
        return Bitmap.createScaledBitmap(rotateImage(BitmapFactory.decodeFile(photoPath), photoPath), Math.round(width), Math.round(height), false);
    }

    private static Bitmap rotateImage(Bitmap bmp, String photoPath) throws IOException {
        ExifInterface ei = new ExifInterface(photoPath);
        // Only the three pure rotations are handled. Mirrored or transposed orientations, like a
        // missing tag, fall through to 0 degrees and leave the pixels unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotatedDegress;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedDegress = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedDegress = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedDegress = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                rotatedDegress = 0;
                break;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotatedDegress);
        // Filtering smooths the rotated pixels. A 90 or 270 degree turn swaps width and height.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * 根據缩放圖片
     *
     * @param path   圖片路徑
     * @param width  需要縮放的寬
     * @param height 需要縮放的長
     * @return 縮放並壓縮後的圖片
     */
    public static Bitmap getimage(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side is compared, and only when it exceeds its limit. For example, 4000
        // by 3000 with a width of 800 gives 4000 / 800 = 5, which the decoder may lower to a power
        // of two. A square image matches neither branch and is decoded at full size.
        if (w > h && w > width) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / width);
        } else if (w < h && h > height) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / height);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // 压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    /**
     * 壓縮圖片大小
     *
     * @param image 原始圖片
     * @return 壓縮後的圖片
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality-100 pass only measures. At 101 KB or more (bytes divided by 1024 as an
        // integer, above 100), the image is recompressed at 90, 80 and so on down to 0, at most
        // ten more passes, stopping as soon as it fits. If even quality 0 is too large, that last
        // result is kept.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循環判斷如果壓縮後圖片是否大於100kb,大於繼續壓縮
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 這裡壓縮options%，把壓縮後的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把壓縮後的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG back gives the same pixel dimensions as the input. Only the quality
        // loss carries over to the returned bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成圖片
        return bitmap;
    }

    /**
     * 等比例放大圖片 宽
     * @param oldbp 原始圖片
     * @return 放大三倍後的圖片
     */
    public static Bitmap big(Bitmap oldbp) {
        Matrix matrix = new Matrix();
        // Both axes are scaled by three, so 100 by 50 becomes 300 by 150 and memory grows
        // ninefold.
        matrix.postScale(3, 3);
        Bitmap bb = oldbp;
        return Bitmap.createBitmap(bb, 0, 0, bb.getWidth(), bb.getHeight(), matrix, true);


    }


    public static Bitmap stringToBitmap(String string){
        //將字串轉為 Bitmap
        Bitmap bitmap=null;
        try{
            byte[] bitmapArray;
            // Invalid Base64 throws and is caught, and bytes that are not an image make
            // decodeByteArray return null. Both cases return null.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String bitmapToString(Bitmap bitmap){
        //將Bitmap轉換成string
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 70 drops any alpha channel. DEFAULT wraps the output with line breaks,
        // and stringToBitmap decodes with the same flag.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] bt = stream.toByteArray();
        return Base64.encodeToString(bt, Base64.DEFAULT);
    }

    public static Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        // The bitmap itself is inserted under the title Title. A null path means the insert
        // failed, and null is returned instead of parsing.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * 儲存圖片到外部儲存空間根目錄
     *
     * @param bitmap 原始圖片
     * @param name   檔名
     */
    public static void saveBitmap2file(Bitmap bitmap, String name) {
        // Compress
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Quality
        int quality = 100;
        OutputStream stream = null;
        try {
            // Stream
            stream = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/" + name + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Save file
        bitmap.compress(format, quality, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得儲存在外部儲存空間根目錄的圖片
     *
     * @param name 圖片名稱
     * @return bitmap 圖片
     */
    public static Bitmap getBitmapFromFile(String name) {
        // Stream and file path
        try (InputStream stream = new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/" + name + ".jpg")) {
            // Bitmap
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // A missing or unreadable file returns null, and decodeStream also gives null for a
            // file that is not an image.
            e.printStackTrace();
            return null;
        }

    }

}
