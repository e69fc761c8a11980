/*
 * Shrinks images for storage and looks up image and thumbnail file paths in the device's
 * MediaStore. The file-based compress overloads first decode only the bounds to pick a sample size
 * from the larger side, then decode at that size. The saving overloads then re-encode as JPEG at
 * falling quality until the bytes fit maxsize, and write them to dstPath. Each query method opens
 * a cursor on an external-content URI, reads rows into a map or a single path, logs and swallows
 * any exception, and closes the cursor in finally.
 */
package org.galradex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtils {
	
	private static final Logger logger = LoggerFactory.getLogger(ImageUtils.class);
	
	/**
	 * Returns true only when the encoded bytes were written to dstPath; file errors are logged and
	 * give false. maxh and maxw bound the decoded size, and maxsize bounds the output in bytes.
	 */
	public static boolean compress(String srcPath, String dstPath, float maxh, float maxw, int maxsize) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true
		newOpts.inJustDecodeBounds = true;
		// 此时返回bitmap为空
		BitmapFactory.decodeFile(srcPath, newOpts);
		
		newOpts.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		
		// 缩放比
		int be = 1;
		// 按大边
		if (w > h && w > maxw) {
			// Example: a 4000x3000 file with maxw 1000 gives be = (int)(4000 / 1000f) = 4, about
			// 1000x750 after decoding. The cast truncates, so a 2500-wide file gives 2 and decodes
			// about 1250 wide, still above maxw.
			be = (int) (newOpts.outWidth / maxw);
		} else if (w < h && h > maxh) {
			be = (int) (newOpts.outHeight / maxh);
		}
		
		if (be <= 0) {
			be = 1;
		}
		// The decoder uses a power of two at or below this value, so be = 3 decodes at half size,
		// not a third.
		newOpts.inSampleSize = be;
		
		// 按缩放比解码图片
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		// The first pass of the loop re-encodes at 100 before options is lowered, so the qualities
		// tried run 100, 100, 90, 80 and on until the byte count is at most maxsize.
		int options = 100;
		while (baos.toByteArray().length > maxsize) {	// 循环判断压缩后图片是否大于 maxsize 字节,大于继续压缩
			baos.reset();	// 重置baos即清空baos
			bitmap1.compress(Bitmap.CompressFormat.JPEG, options, baos);	// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		
		FileOutputStream fos = null;
		
		try {
			// FileOutputStream creates or truncates dstPath; an unreachable path raises
			// FileNotFoundException, which is logged and leads to false.
			fos = new FileOutputStream(dstPath);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			return true;
			
		} catch (FileNotFoundException e) {
			logger.error("路径错误", e);
		} catch (IOException e) {
			logger.error("读写错误", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
		
		return false;
	}
	
	/**
	 * Skips resizing and runs only the JPEG quality loop on the given bitmap, so its pixel
	 * dimensions are kept in the written file.
	 */
	public static boolean compress(Bitmap bitmap, String dstPath, float maxh, float maxw, int maxsize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length > maxsize) {	// 循环判断压缩后图片是否大于 maxsize 字节,大于继续压缩
			baos.reset();	// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);	// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		
		FileOutputStream fos = null;
		
		try {
			fos = new FileOutputStream(dstPath);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			return true;
			
		} catch (FileNotFoundException e) {
			logger.error("路径错误", e);
		} catch (IOException e) {
			logger.error("读写错误", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
		
		return false;
	}
	
	/**
	 * 只压缩，不保存
	 */
	public static Bitmap compress(String srcPath, float maxh, float maxw) {
		// Uses the same bounds-only decode and sample-size rule as the saving overload and returns
		// the decoded bitmap, which BitmapFactory gives as null when the file cannot be decoded.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true
		newOpts.inJustDecodeBounds = true;
		// 此时返回bitmap为空
		BitmapFactory.decodeFile(srcPath, newOpts);
		
		newOpts.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		
		// 缩放比
		int be = 1;
		// 按大边
		if (w > h && w > maxw) {
			be = (int) (newOpts.outWidth / maxw);
		} else if (w < h && h > maxh) {
			be = (int) (newOpts.outHeight / maxh);
		}
		
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		
		// 按缩放比解码图片
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}
	
	/**
	 * Maps each thumbnail's IMAGE_ID, the id of its source image, to the thumbnail file path from
	 * DATA; on error the entries read so far are returned.
	 */
	public Map<String, String> ThumbnailsQuery(Context ctx) {
		Map<String, String> datas = new HashMap<String, String>();
		
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Thumbnails._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA };
			
			ContentResolver cr = ctx.getContentResolver();
			// A null cursor makes moveToNext throw inside the try, so the exception is logged and
			// an empty map comes back.
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			
			while (cursor.moveToNext()) {
				
				int index_imageid = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int index_data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				
				String id = cursor.getString(index_imageid);
				String data = cursor.getString(index_data);
				// If several rows share an IMAGE_ID, the row read last replaces the earlier entry.
				datas.put(id, data);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return datas;
	}
	
	/**
	 * 根据缩略图ID查询缩略图路径
	 */
	public String ThumbnailsPathQuery(Context ctx, long thumid) {
		String path = null;
		
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Thumbnails.DATA };
			
			ContentResolver cr = ctx.getContentResolver();
			// Filters on the thumbnail row's own _ID, not on its source image, and reads only the
			// first matching row; null means no match or an error.
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection
					, MediaStore.Images.ImageColumns._ID + " = ?"
					, new String[] { String.valueOf(thumid) }, null);
			
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return path;
	}
	
	/**
	 * 根据图片ID查询缩略图路径
	 */
	public static String ThumbnailsImagePathQuery(Context ctx, long imageid) {
		String path = null;
		
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Thumbnails.DATA };
			
			ContentResolver cr = ctx.getContentResolver();
			// Filters on IMAGE_ID, so a source image's id finds its thumbnail; when several rows
			// match, only the first one's path is returned.
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection
					, MediaStore.Images.Thumbnails.IMAGE_ID + " = ?"
					, new String[] { String.valueOf(imageid) }, null);
			
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return path;
	}
	
	/**
	 * 根据缩略图ID查询缩略图 BMP
	 * @param ctx 上下文
	 * @param thumid 缩略图ID
	 * @return 缩略图信息
	 */
	public Bitmap ThumbnailsBitmapQuery(Context ctx, long thumid) {
		// getThumbnail treats its id argument as the original image's id, and with MICRO_KIND and
		// null options it returns the small thumbnail bitmap.
		ContentResolver cr = ctx.getContentResolver();
		
		//获取thumId指向的thumbnail图片  
		Bitmap thumBp = MediaStore.Images.Thumbnails.getThumbnail(cr
				, thumid, MediaStore.Images.Thumbnails.MICRO_KIND
				, null);
		
		return thumBp;
	}
	
	/**
	 * Maps every external image's _ID to its file path in DATA; getString(0) and getString(1) rely
	 * on the projection's order.
	 */
	public Map<String, String> ImagesQuery(Context ctx) {
		Map<String, String> datas = new HashMap<String, String>();
		
		Cursor cursor = null;
		try {
			// 图片的ID和路径
			String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
			ContentResolver cr = ctx.getContentResolver();
			// 使用ContentProvider通过URI获取原始图片
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			
			while (cursor.moveToNext()) {
				
				String id = cursor.getString(0);
				String data = cursor.getString(1);
				
				datas.put(id, data);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return datas;
	}
	
	public String ImagesQuery(Context ctx, long imageid) {
		
		Cursor cursor = null;
		try {
			// 图片的路径
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			ContentResolver cr = ctx.getContentResolver();
			// 使用ContentProvider通过URI获取原始图片
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
					, MediaStore.Images.ImageColumns._ID + " = ?"
					, new String[] { String.valueOf(imageid) }, null);
			
			if (cursor.moveToFirst()) {
				int index_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				
				// Returning here still runs the finally block, so the cursor is closed before the
				// path reaches the caller.
				return cursor.getString(index_data);
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return null;
	}
}
