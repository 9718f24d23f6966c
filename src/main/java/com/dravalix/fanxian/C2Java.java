/*
 * Static helpers for the game's Android host. They keep crash dumps on external storage and upload
 * them as hand-built multipart POSTs, upload feedback logs on a worker thread, report device and
 * package details, save the GL surface as a PNG, and end or restart the process. In the dump flow,
 * dumpFileExit scans the dump folder and prunes the oldest marked file. It then puts each unmarked
 * file's path in fullname and calls httppostDump, which reads fullname and, on HTTP 200, renames
 * the file to the marked form. The shared state is these static fields plus FanXian.context,
 * sdcardPath and sdRoot. Methods that cast FanXian.context to Activity need it to be one.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class C2Java {
	/**
	 * Set to true by dumpFileExit when its listing holds at least one regular file, marked or not.
	 * Set to false when the listing is null.
	 */
	public static boolean bExit = false ;
	public static String dumPlatform;
	public static String dumpPatch;
	/**
	 * Together with DUMP_SPLIT this forms marked names such as "DP-1500-core.dmp", which
	 * renameFile builds and dumpFileExit parses.
	 */
	public static String DUMP_PREFIX="DP";
	public static String DUMP_SPLIT="-";
	/**
	 * Pruning in dumpFileExit starts only when more than this many marked files exist, so exactly
	 * 10 leaves all of them in place.
	 */
	public static int DUMP_FILE_COUT=10;
	public static String getPlatDump(){
		// The platform ID is turned into text and also kept in dumPlatform, so ID 3 gives "3".
		dumPlatform = "" + FanXian.s_platformID ;
		return dumPlatform ;
	}
	
	/**
	 * Builds the same dump folder path that dumpFileExit and createdumpFile use, logs it, and
	 * returns it.
	 */
	public static String getDumpPatch(){
		dumpPatch = FanXian.sdcardPath + FanXian.sdRoot + "dump" ;
		int i = dumpPatch.lastIndexOf("/");
		if (i != dumpPatch.length())
			dumpPatch.substring(0,i);
		Log.e("dump11",dumpPatch);	
		return dumpPatch ;
	}
	
	/**
	 * Cuts the joined path at its last slash, so "/sdcard/" plus "fx/" gives "/sdcard/fx/" and
	 * returns "/sdcard/fx".
	 */
	public static String getDumpPath(){
		String str = FanXian.sdcardPath + FanXian.sdRoot ;
		int i = str.lastIndexOf('/');
		if(i < str.length()){
			str = str.substring(0,i) ;
		}
		return str ;
	}
	
	public static String dumpname;
	public static String fullname;
	/**
	 * Makes two passes over one directory listing on the calling thread. The first pass picks the
	 * marked file with the smallest timestamp. The second pass uploads each unmarked regular file
	 * in turn, synchronously.
	 */
	public static void dumpFileExit(){
		bExit = false ;
		File file=new File(FanXian.sdcardPath + FanXian.sdRoot + "dump");
		File[] tempList=file.listFiles();
		if(tempList != null){
			int markedCount = 0;
			// An oldestTime of 0 means no timestamp has been seen yet. With DP-1700-a and
			// DP-1500-b, the second replaces the first and its path is kept.
			long oldestTime = 0 ;
			String delfilePath = "" ;
			for(File temp : tempList){
			if(!temp.isDirectory()){
				String fName = temp.getName() ;
				if(fName.startsWith(DUMP_PREFIX)){
					markedCount = markedCount + 1 ;
					// "DP-1500-core.dmp" splits into ["DP", "1500", "core.dmp"]. A dash inside the
					// original name only adds fields after index 1, so the timestamp is still read
					// correctly.
					String[] arrayStr = fName.split(DUMP_SPLIT);
					if (arrayStr != null && arrayStr.length >= 2) {
						try {
							String curTimeStr = arrayStr[1] ;
							long curTime = Long.parseLong(curTimeStr);
							if (oldestTime == 0 || curTime < oldestTime) {
								oldestTime = curTime ;
								delfilePath = FanXian.sdcardPath + FanXian.sdRoot + "dump/" + temp.getName();
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}												
					}
				}
			}
			}
			// Only the single oldest marked file is removed per call, so with 12 marked dumps one
			// is deleted and 11 remain. Names whose timestamp field does not parse still count
			// toward markedCount but can never be chosen for deletion.
			if (markedCount > DUMP_FILE_COUT) {
				C2Java.deleteFile(delfilePath);
			}						


			// This pass reuses the listing taken before any deletion. A pruned file still appears
			// here, but it carries the prefix and is skipped.
			for(File temp : tempList){
				if(!temp.isDirectory()){
					bExit = true ;
					dumpname = temp.getName();
					if(!dumpname.startsWith(DUMP_PREFIX)){
						// httppostDump takes no parameter and reads this field instead, so the
						// field must be set immediately before each call.
						fullname=FanXian.sdcardPath + FanXian.sdRoot + "dump/" + temp.getName();
						C2Java.httppostDump();
					}
				}
			}
		}
		else{
			bExit = false ;
		}
	}
	
	/**
	 * Returns the path last handed to httppostDump, or null if no upload has been started yet.
	 */
	public static String dumpfullName(){
		return fullname ;
	}

	/**
	 * Creates the dump folder along with any missing parents, and does nothing if it already
	 * exists.
	 */
	public static void createdumpFile(){
		File file=new File(FanXian.sdcardPath + FanXian.sdRoot + "dump");
		if  (!file .exists())
			file.mkdirs();
	}
	
	/**
	 * Returns true only when the path is an existing regular file and the delete succeeds.
	 * Directories and missing paths give false.
	 */
	public static boolean deleteFile(String sPath) {   
	    boolean flag = false;   
	    File file = new File(sPath);   
	    if (file.isFile() && file.exists()) {   
	        flag = file.delete();   
	    }   
	    return flag;   
	}   
	
	/**
	 * Moves the file into the dump folder as DP-<currentTimeMillis>-<name>, so "core.dmp" at 1500
	 * becomes "DP-1500-core.dmp". The original name is returned whatever renameTo reports, and ""
	 * is returned when the path is not a file or an exception is caught.
	 */
	public static String   renameFile(String sPath){
		try {
			File file = new File(sPath);
			if (file.isFile() && file.exists()) {
				long mCurrentTime = System.currentTimeMillis();
				File newFile = new File(FanXian.sdcardPath + FanXian.sdRoot + "dump",
										 DUMP_PREFIX + DUMP_SPLIT + mCurrentTime + DUMP_SPLIT + file.getName());   
				file.renameTo(newFile);
				return file.getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	public static String uploadurl;
	/**
	 * Only the first line of upload_url.txt is read. If the file is absent, uploadurl keeps its
	 * earlier value.
	 */
	public static void setUploadUrl(){
		File file = new File(FanXian.sdcardPath + FanXian.sdRoot + "upload_url.txt");
		if(file.exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				uploadurl = br.readLine();
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes a multipart/form-data body by hand: a boundary line, a header for field
	 * "uploadedfile" that uses the full local path as the filename, a blank line, the file bytes,
	 * a CRLF, and the closing "--*****--". The request blocks the calling thread.
	 */
	public static void httppostDump(){
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****";
		setUploadUrl();
		if(uploadurl == null)
			uploadurl = "xxxxxxxxxxxx";
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// Each chunk is the smaller of available() and 1 MiB, so a 300 KB file goes out in one
		// chunk. When available() reaches 0, the read asks for 0 bytes, returns 0, and the loop
		// ends.
		int maxBufferSize = 1024*1024;
		String pathToOurFile = fullname;
		Utils.DBG_LOG("httppostDump　pathToOurFile = " + pathToOurFile);
		String urlServer = "https://upload.example/upload.php";
		try{
			FileInputStream fileInputStream = new FileInputStream(new File(
					pathToOurFile));
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream outputStream = new DataOutputStream(
					connection.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";"
							+ "filename=\"" + pathToOurFile + "\"" + lineEnd);
			outputStream.writeBytes(lineEnd);

			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			Utils.DBG_LOG("bufferSize = " + bufferSize);
			buffer = new byte[bufferSize];
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			Utils.DBG_LOG("bytesRead = " + bytesRead);
			while (bytesRead > 0) {
				Utils.DBG_LOG("dddd");
				outputStream.write(buffer, 0, bufferSize);
				bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			// Reading the status code completes the request, so the whole body must be written
			// before this call.
			int serverResponseCode = connection.getResponseCode();
			String serverResponseMessage = connection.getResponseMessage();
			Utils.DBG_LOG("serverResponseCode = " + serverResponseCode);
			Utils.DBG_LOG("serverResponseMessage = " + serverResponseMessage);
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();
			// The file is renamed to the marked form only after the server accepts it. If it
			// answers with an error, or an exception occurs first, the file keeps its plain name
			// and is uploaded again on the next dumpFileExit.
			if (serverResponseCode == HttpURLConnection.HTTP_OK) {
				renameFile(pathToOurFile);
				// If the rename worked, nothing is left at the old path and this returns false. If
				// the rename failed, the plain file is removed here instead.
				deleteFile(pathToOurFile);
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	
	/**
	 * Volatile so that when the worker thread clears this flag in finally, the next caller's check
	 * sees the change.
	 */
	public static volatile boolean sIsPost = false ;
	/**
	 * Uses the same multipart layout as httppostDump, but names the upload IMEI_basename, so
	 * "/sdcard/fx/xiaoshimei_log.txt" with IMEI "123" becomes "123_xiaoshimei_log.txt". Exceptions
	 * are printed here and not passed to the caller.
	 */
	public static void httpPostFeedBack(String filePath) {
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1024 * 1024;
		String filename = getIMEI() + "_"
				+ filePath.substring(filePath.lastIndexOf("/") + 1);
		Utils.DBG_LOG("httpPostFeedBack　filePath = " + filePath);
		Utils.DBG_LOG("httpPostFeedBack　filename = " + filename);
		String urlServer = "https://upload.example/upload.php";
		try {
			FileInputStream fileInputStream = new FileInputStream(new File(
					filePath));
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			DataOutputStream outputStream = new DataOutputStream(
					connection.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream
					.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";"
							+ "filename=\"" + filename + "\"" + lineEnd);
			outputStream.writeBytes(lineEnd);

			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			Utils.DBG_LOG("bufferSize = " + bufferSize);
			buffer = new byte[bufferSize];
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			Utils.DBG_LOG("bytesRead = " + bytesRead);
			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSize);
				bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			int serverResponseCode = connection.getResponseCode();
			String serverResponseMessage = connection.getResponseMessage();
			Utils.DBG_LOG("serverResponseCode = " + serverResponseCode);
			Utils.DBG_LOG("serverResponseMessage = " + serverResponseMessage);
			fileInputStream.close();
			outputStream.flush();
			outputStream.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void httpPostFeedBack(){
		// sIsPost stops a second feedback upload from starting while one is running. It is set
		// before the thread starts and cleared in finally.
		if (!sIsPost) {
			sIsPost = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						showLoading();
						// spl[0] is the part of sdRoot before the first "Release_Res", or all of
						// sdRoot when that text is absent. For example, "fx/Release_Res/" gives
						// "fx/".
						String[] spl = FanXian.sdRoot.split("Release_Res");
						String fileRoot = FanXian.sdcardPath + spl[0];
						Utils.DBG_LOG("httpPostFeedBack　fileRoot = "+fileRoot);
						// The two logs are uploaded one after the other on this worker thread,
						// which keeps network work off the UI thread.
						httpPostFeedBack(fileRoot + "updateReslog.txt");
						httpPostFeedBack(fileRoot + "xiaoshimei_log.txt");
						showToastMsg("Report successful！");
					} catch (Exception e) {
						showToastMsg("Report failed！");
						e.printStackTrace();
					}finally{
						hideLoading();
						sIsPost = false;
					}
				}
			}).start();
		}
	}
	
	/**
	 * Ends this process at once, without finishing activities or running their lifecycle
	 * callbacks.
	 */
	public static void exitGame() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static String getMacAddress(){
	    /*ACCESS_WIFI_STATE 权限*/
	    WifiManager wifi = (WifiManager) FanXian.context.getSystemService(Context.WIFI_SERVICE);
	    WifiInfo info = wifi.getConnectionInfo();
	    String macAddress = info.getMacAddress();
	    if (macAddress == null) {
	    // When WifiInfo gives no address, the current time in milliseconds is used instead, so the
	    // value changes from call to call.
	    macAddress = String.valueOf(System.currentTimeMillis());
	   }
	    return macAddress;
    }
	
	/**
	 * Reads the WWS_CHANNEL manifest meta-data and returns it through toString, so integer
	 * meta-data comes back as its digits. Returns "" when the key is absent.
	 */
	public static String getChannelID(){
		Object o = get(FanXian.context, "WWS_CHANNEL");
		if(o != null)
			return o.toString() ;
		return "";
	}
	
	/**
	 * A NameNotFoundException for the app's own package is swallowed, and null is returned.
	 */
	private static Object readKey(Context context, String keyName) {
	    Object o=null;
	    try {
	        ApplicationInfo appi = context.getPackageManager()
	                .getApplicationInfo(context.getPackageName(),
	                        PackageManager.GET_META_DATA);
	        Bundle bundle = appi.metaData;
	        o=bundle.get(keyName);
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return o;
	}
	public static  Object get(Context context, String keyName) {
	    return readKey(context, keyName);
	}
	
	/**
	 * Logs out of the third-party SDK and then logs in again, in that order.
	 */
	public static void CancleCount(){
		ThirdPartSdk.doSdkLogout();
		ThirdPartSdk.doSdkLogin();
	}
	
	public static void GLErr(String err) {
		Utils.DBG_LOG("[GLError]:" + err);
	}

	/**
	 * Opens the parsed URI with ACTION_VIEW. If no activity can handle it, the exception is caught
	 * and printed.
	 */
	public static void openBrowser(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			FanXian.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to getMacAddress when the device ID is null, which may in turn fall back to a
	 * timestamp. httpPostFeedBack uses the result as the upload name prefix.
	 */
	public static String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) FanXian.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = telephonyManager.getDeviceId();
		if(device_id == null)
			device_id = getMacAddress();
		return device_id;
	}
	
	/**
	 * Returns the package versionCode as text, or "10" when the package info cannot be read.
	 */
	public static String getVersionCode() {
		PackageManager packageManager = FanXian.context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(
					FanXian.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = "10" ;
		if(packInfo != null)
			version = ""+packInfo.versionCode;
		return version;
	}
	


	public static int getUsedSdcardSpace() {
		return (int) Utils.getInstance(FanXian.context).getUsedSdcardSize() ;
	}
	
	
	/**
	 * Types 1 to 5 choose the field to report. Any other type returns "".
	 */
	public static String getPhoneState(int type) {
		String deviceInfo="";
		switch(type){
			case 1:
				deviceInfo=Build.CPU_ABI;
				break;
			case 2:
				deviceInfo=Build.VERSION.RELEASE;
				break;
			case 3:
				deviceInfo=Build.MODEL;
				break;
			case 4:
				deviceInfo=""+Utils.getInstance(FanXian.context).getSdcardNumber();
				break;
			case 5:
				deviceInfo=""+Utils.getInstance(FanXian.context).getUsedSdcardSize();
				break;
		}
		return deviceInfo;
	}
	/**
	 * Starts the CrashHandler activity and then finishes the current one, which needs
	 * FanXian.context to be an Activity.
	 */
	public static void onNativeCrashed(){
		Utils.DBG_LOG(">>>onNativeCrashed+++!!!!!!!!!!!!!!!222");
		Intent i = new Intent(FanXian.context ,CrashHandler.class);
		FanXian.context.startActivity(i);
		((Activity) FanXian.context).finish(); 
	}
	
	/**
	 * Opens the file in append mode, so repeated calls add to it. Writes the device lines, then
	 * copies localVersion.xml line by line, then adds one note line if any file in that folder has
	 * "RecourceVersion" in its name.
	 */
	public static void printInfos(String pathString) {
		try {
			FileOutputStream outputStream = new FileOutputStream(new File(pathString), true);
			outputStream.write(("MAC:  " + getMacAddress() + "\n").getBytes());
			outputStream.write(("Net work type : " + FanXian.getConnectedType() + "\n").getBytes());
			outputStream.write(("Avaliable Memory: " + FanXian.getSystemFreeMemory() + "\n").getBytes());
			outputStream.write(("Used Memory:  " + FanXian.getUseMemoryBySelf() + "\n").getBytes());
			
			// File drops a trailing slash, so "/sdcard/fx/Release_Res/" has the parent
			// "/sdcard/fx", and the file looked up is "/sdcard/fx/localVersion.xml".
			File localVersion = new File(new File(FanXian.sdcardPath + FanXian.sdRoot).getParent() 
					+ "/localVersion.xml");
			if (localVersion.exists()) {
				String temp ;
				BufferedReader reader = new BufferedReader(new FileReader(localVersion)) ;
				while((temp = reader.readLine()) != null){
					outputStream.write((temp + "\n").getBytes());
				}
				reader.close();
			}
			
			File[] files = localVersion.getParentFile().listFiles();
			for (File fi : files) {
				if (fi.getName().contains("RecourceVersion")) {
					outputStream.write(("RecourceVersion file exist, that means download or parse this file failed").getBytes());
					break ;
				}
			}
			
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the capture to the GL view's visible rectangle. Returns 1 when a bitmap comes back and
	 * 0 when the PNG could not be written.
	 */
	public static int screenCapture(String saveFileName) {
		Rect rect = new Rect();
		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getLocalVisibleRect(rect);
		Bitmap mBitmap = savePixelsOnScreen(0, 0, rect.right - rect.left,
				rect.bottom - rect.top, Cocos2dxRenderer.g_Gl10,saveFileName);

		if (mBitmap != null)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Performs the same capture as screenCapture, but discards the result.
	 */
	public static void captureCrashScreen(String filename){
		Rect rect = new Rect() ;
		Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView.getLocalVisibleRect(rect) ;
		savePixelsOnScreen(0, 0, rect.right - rect.left, rect.bottom - rect.top, Cocos2dxRenderer.g_Gl10, filename);
	}
	
	/**
	 * glReadPixels reads from the GL context current on the calling thread. It reads y+h rows
	 * starting from the bottom, so with y=0, w=2 and h=2 the buffer holds 4 ints.
	 */
	public static Bitmap savePixelsOnScreen(int x, int y, int w, int h, GL10 gl, String path) {
		int len = (y + h) * w;
		int[] pixels = new int[len];

		int[] bt = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(pixels);
		ib.position(0);

		gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

		// Swap red and blue channels and flip the image vertically
		for (int i = 0, k = 0; i < h; i++, k++) {
			for (int j = 0; j < w; j++) {
				int pix = pixels[i * w + j];
				// On a little-endian device, RGBA bytes 11 22 33 FF arrive as 0xFF332211. Here pb
				// is 0x33, pr is 0x110000, and the kept bits are 0xFF002200, giving 0xFF112233 in
				// ARGB_8888 order.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0xff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				// GL rows start at the bottom, so with h=4, source row 0 lands in bitmap row 3.
				bt[(h - k - 1) * w + j] = pix1;
			}
		}

		Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
		// Write the bitmap to the given path as PNG
		File pictureFile = new File(path);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so Android ignores the quality value 90.
			sb.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (IOException e) {
			// A null return tells the caller that the image file could not be written.
			sb = null;
		}

		return sb;
	}

	/**
	 * Starts the app's own launch intent with CLEAR_TOP and then kills this process. Does nothing
	 * when the context is null.
	 */
	public static void restartGame() {
		if (FanXian.context != null) {
			Intent intent = FanXian.context.getPackageManager()
					.getLaunchIntentForPackage(FanXian.context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			FanXian.context.startActivity(intent);
			System.out.println("--restartGame--");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Touched only inside runOnUiThread, which lets the feedback worker thread show and hide the
	 * dialog.
	 */
	public static ProgressDialog sProgressDialog;  
	public static void showLoading() {  
		((Activity) FanXian.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is created lazily and reused. The isShowing check stops a second show
				// while one is already visible.
				if (sProgressDialog == null) {
					sProgressDialog = new ProgressDialog(FanXian.context);  
				}  
				if (!sProgressDialog.isShowing()) {  
					sProgressDialog.setMessage("uploading...");  
					sProgressDialog.setIndeterminate(true);  
					sProgressDialog.setCancelable(false);  
					sProgressDialog.show();  
				}  
			}
		});
	}  

	/**
	 * Cancels the dialog and sets the field to null, so the next showLoading builds a new one.
	 */
	public static void hideLoading() {
		((Activity) FanXian.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sProgressDialog != null) {
					sProgressDialog.cancel();
					sProgressDialog = null;
				}
			}
		});
	}  
	
	/**
	 * Posts the toast to the UI thread so it can be called from the worker thread. msg is final so
	 * the anonymous Runnable can capture it.
	 */
	public static void showToastMsg(final String msg){
		((Activity) FanXian.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FanXian.context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
