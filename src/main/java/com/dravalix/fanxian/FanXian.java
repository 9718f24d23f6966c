/*
 * Hosts the game's Cocos2d-x activity and is the Java side that native game code calls through
 * static methods. onCreate stores the activity in the static context that every static helper
 * relies on, picks a storage root into sdcardPath, starts crash monitoring, a memory reporter and
 * an install report, and warns on small screens or low free RAM. startCopyFiles reads the asset
 * list base_res, checks free space, copies each listed entry on a ten-thread pool and sends
 * progress (0 to 500) and failure tags to native code. openWeb and closeWebView place, reuse and
 * hide one WebView inside a container on the Cocos2d-x frame layout, always on the UI thread.
 * Lifecycle callbacks keep a full wake lock from resume to stop and forward events to the stats
 * and tracking SDKs.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appma.action.AppConnection;
import com.appma.action.AppURLConnection;
import com.lanberix.funcell.sdk.takingdata.api.ThirdStats;
import com.dravalix.xsm.teeplay.ThirdPartTeeplay;
import com.teeplay.track.Teeplaytrack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FanXian extends Cocos2dxActivity {

	/**
	 * Runs once when the class loads, so the libraries behind the native methods below are loaded
	 * before onCreate or any static helper can call them; if either library is missing, class
	 * initialization fails.
	 */
	static 
	{
		System.loadLibrary("iconv");
		System.loadLibrary("game");
	}
	
	/**
	 * WIFI and MOBILE are the platform's network type codes as returned by getConnectedType;
	 * NO_NET is -1 so it cannot clash with them.
	 */
	public static final int WIFI = ConnectivityManager.TYPE_WIFI;
	public static final int MOBILE = ConnectivityManager.TYPE_MOBILE;
	public static final int NO_NET = -1;
	/**
	 * FILEERROR, NOSPACE, NOSDCARD and UNKWON are tags passed through setFail to the native
	 * setFailTag; this class itself sets only the last three.
	 */
	public static final int FILEERROR = 4;
	public static final int NOSPACE = 12;
	public static final int NOSDCARD = 13;
	public static final int UNKWON = 15;
	/**
	 * Set to the activity in onCreate; the static helpers cast it to Activity or use it for system
	 * services, so they must not run before onCreate.
	 */
	public static Context context;
	public static RelativeLayout sRLContent;
	public static ProgressBar mProgressBar;
	public static WebView sWebView = null;
	static View publicView;
	public static String sdRoot = "/xiaoshimei_tw_joy_cell/Release_Res/";
	/**
	 * Storage root chosen by initSdcardPath; an empty string when no external storage is mounted
	 * or no volume was usable.
	 */
	public static String sdcardPath;
	public static String DEFAULT_PATH = "default_tw";
	/**
	 * The openWeb_* fields hold the latest openWeb request; the UI-thread runnable reads these
	 * fields rather than its own arguments, so if a second call comes before the first runnable
	 * runs, both use the newer values.
	 */
	static String openWeb_url;
	static int  openWeb_x;
	static int  openWeb_y;
	static int  openWeb_width;
	static int  openWeb_height;
	
	/**
	 * Static and assigned outside this class, so onCreate attaches the tap listener only if it is
	 * already set at that moment.
	 */
	public static ImageView s_coverImageView;
	public static  Platform m_platform;

	/**
	 * Platform id handed to native code by checkPlatform and returned by getPlatformID.
	 */
	public static int s_platformID = 338; 
	
	/**
	 * Assigned in onCreate; both memory readers return 0 while it is still null.
	 */
	private static ActivityManager mActivityManager = null;
	
	/**
	 * Static, so the tap count survives activity re-creation within the same process.
	 */
	public static int g_clickCount = 0;
	/**
	 * Limits clearCoverImage to re-showing a gone cover image at most once per process.
	 */
	static boolean hasShowed = false;
	public static boolean sIsShieldDevice = false;
	/**
	 * Compared exactly, including case, with Build.MODEL by isShieldDevice.
	 */
	public static final String[] SHIELD_DEVICES = {"GT-I9100","K00E","P6-T00"};
	
	
	public static final String ADID = "390";
	String MacA;
	SharedPreferences preferences;
	String readedPath;

	String localtime;
	String deviceid;

	/***************************申请唤醒锁******************************/
	PowerManager powerManager=null;
	/**
	 * Created in onCreate but held only between onResume and onStop, keeping the screen and CPU on
	 * while the game is in front.
	 */
	WakeLock wakeLock=null;
	/*****************************************************************/
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters here: context must be set before any static helper runs, the crash handler
		// goes in before the rest, and sdcardPath is resolved before the empty check and before
		// any copy can start.
		super.onCreate(savedInstanceState);
		context = this;
		
		UnCaughtException.getInstance().init(this.getApplicationContext()) ;  

		
		sdcardPath = initSdcardPath(this);
		
		/*********************dump捕获异常**************************/
		Java2C.InitCrashReport();
		// 监听模块启动
		new Thread(new Runnable() {			
			// Runs dumpFileExit on a separate thread so onCreate returns without waiting for it.
			@Override
			public void run() {
				C2Java.dumpFileExit();				
			}
		}).start();
		/**********************************************************/
		
		if (TextUtils.isEmpty(sdcardPath)) {
			Toast.makeText(this, "当前无SD卡，可能无法进行游戏。请检查SD卡状态！", Toast.LENGTH_LONG).show();
		}
		
		ThirdStats.init(this, "YOUR_THIRDSTATS_APP_KEY", "886002");
		
		//判断是否为屏蔽设备
		sIsShieldDevice = isShieldDevice();
		
		//初始海外第三方SDK类
		new ThirdPartSdk(this);
		 
		//获取Activity是管理器,用于获取系统剩余可用内存
		mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		 
		/****************获得唤醒锁*****************************************/
		powerManager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock=powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		/*****************************************************************/		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				// Every 2 s until this activity is destroyed, passes memory to native code in MB. For
				// example, 350000 KB of PSS is reported as 341.
				while(!isDestroyed())
				{
					try {
						
						// Sleeping first means the first report comes 2 s after the thread starts;
						// an interrupt only skips one report, and the loop continues until
						// isDestroyed is true.
						Thread.sleep(2000);	
						int MemUsed = getUseMemoryBySelf();//kb
						int MemFree = getSystemFreeMemory();
						
						FanXian.setUsedMemory(MemUsed/1024);
						FanXian.setFreeMemory(MemFree/1024);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		
		
		if(s_coverImageView != null)
		{
			s_coverImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					g_clickCount++;
					// Equality rather than >= makes the fifth tap the only one that turns on
					// repair mode and shows the toast; later taps only raise the count.
					if(g_clickCount == 5)
					{
						Java2C.setRepair(1);
						Toast.makeText(context, "开启修复模式", Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}
		
		String info = "";
		suitScreenSize();//分辨率
		// getSystemFreeMemory returns KB, so this gives MB: 2097152 KB becomes 2048 MB and passes,
		// while 204800 KB becomes 200 MB and shows the native low-RAM text.
		int MemFree = getSystemFreeMemory();
		MemFree = MemFree /1024;
		if(MemFree <= 200)
		{			
			info = Java2C.lowRam();
			Toast.makeText(FanXian.context, info, Toast.LENGTH_LONG).show();
			Log.e("存储卡的大小不能流畅玩游戏",info);
		}

		// These three values must be read before the install thread starts, since its runnable
		// sends them.
		deviceid = AppConnection.getDID(this.getApplicationContext());
		MacA = AppConnection.getMacAddress(this.getApplicationContext());
		localtime = AppConnection.getPhoneTime();
		new Thread(runnable).start();
		
	}
	
	/**
	 * Started at the end of onCreate on its own thread, so the install report is sent off the UI
	 * thread; a Looper is prepared for that worker thread first.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Looper.prepare();
			new AppURLConnection();
			AppURLConnection.sendinstall(FanXian.this, ADID, deviceid, MacA,
					localtime);
		}
	};
	
	public static int getPlatformID()
	{
		return s_platformID;
	}
	public static int getAndroidVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * Sets the Java-side platform value and passes s_platformID to native code; called from
	 * clearCoverImage.
	 */
	private static void checkPlatform() 
	{	
		m_platform = Platform.Platform91;
		setPlatform(s_platformID);
	}
	
	public native static void setPlatform(int platformID);
	
	/**
	 * Both take megabytes, as computed by the memory thread in onCreate.
	 */
	public native static void setUsedMemory(int memory);
	public native static void setFreeMemory(int memory);
	/*************记录文件错误**************/
	public native static void setFailTag(int failtag);
	/**
	 * Takes copy progress in the 0 to 500 range used by s_percent.
	 */
	public native static void setPercent(int percent);
	/**************************************/
	
	/**
	 * 检测SD卡目录是否建立
	 * @param context
	 * @return
	 */
	public static String initSdcardPath(Context context) 
	{
		// Returns empty when no external storage is mounted. Above API 18 the primary external
		// directory is used as is. At 18 and below, a path saved under key path in preferences
		// default_tw is reused; only when none is saved is the volume with the most free MB chosen
		// and saved, and then the context must be an Activity because it is cast for StorageList.
		String root = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			root = Environment.getExternalStorageDirectory().toString();
			
			if( android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
			{
				// if the version is bigger 18, use the Environment.getExternalStorageDirectory()
			}
			else
			{
				String tempPath = context.getSharedPreferences(DEFAULT_PATH,Context.MODE_APPEND).getString("path", "");
				if ("".equals(tempPath)){
					String[] StorageList = StorageList((Activity)context);
					// root is the mounted primary directory here, so the else branch runs only
					// when root is empty and the volume list is null or empty.
					if (!TextUtils.isEmpty(root) || (StorageList != null && StorageList.length > 0)){						
						// Starts from the primary directory and switches to any listed volume with
						// strictly more free MB; on a tie the earlier candidate stays.
						long mostAvailable = getAvailableMemoryByPath(root);
						if (StorageList != null)
						{
							for (String s: StorageList)
							{
								long available = getAvailableMemoryByPath(s);
								if (available > mostAvailable)
								{
									mostAvailable = available;
									root = s;
								}
							}
						}
						try {
							InputStream in = context.getResources().getAssets().open("base_res");
							int len = in.available();
							// The byte count the asset stream reports, cut to whole MB; a toast
							// warns when free MB is below 1.1 times that, so 500 MB of assets
							// needs at least 550 MB free. The chosen root is still used.
							len = len/1024/1024;
							if (mostAvailable < len*1.1) {
								Toast.makeText(context, "存储空间不足,可能会造成游戏安装不完全，请清理存储空间!", Toast.LENGTH_LONG).show();
							}
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Saved even after an IO failure or a space warning, so later launches
						// reuse this root without checking again.
						context.getSharedPreferences(DEFAULT_PATH,Context.MODE_APPEND).edit().putString("path", root).commit();
					}
					else{
						root = "";
					}
				}
				else {
					root = tempPath;
				}
			}
		}
		return root;
	}
	
	private static StorageManager mStorageManager; //存储管理器
    private static Method mMethodGetPaths; //获取内置SD卡和外置SD卡的路径
    /**
     * 获取存储路径
     * @param mActivity
     * @return
     */
    public static String[] StorageList(Activity mActivity){
    	// Looks up getVolumePaths by reflection and stores the manager and method in static fields
    	// that getVolumePaths reads, so getVolumePaths must only be called after this has set
    	// them. Returns null for a null activity or when the method is not found.
    	if (null != mActivity)
    	{
    		mStorageManager = (StorageManager) mActivity
    				.getSystemService(Activity.STORAGE_SERVICE);
    		
    		try {
				mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				return getVolumePaths();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
    	}
		return null;
    }
    
    /**
     * 获取存储多个路径
     * @return
     */
    public static String[] getVolumePaths(){ 
        // Invokes the method found by StorageList on the stored manager; any reflection failure is
        // printed and leaves the result null.
        String[] paths = null; 
        try {
                paths = (String[]) mMethodGetPaths.invoke(mStorageManager);                            
        } catch (IllegalArgumentException e) {
                e.printStackTrace();
        } catch (IllegalAccessException e) {
                e.printStackTrace();
        } catch (InvocationTargetException e) {
                e.printStackTrace();
        } 
        return paths;         
}
    
    /**
     * Returns free space in whole MB, or 0 if the path does not exist. The long cast keeps the
     * product out of int overflow: 4096-byte blocks times 262144 free blocks is 1073741824 bytes,
     * which gives 1024 MB.
     */
    public static long getAvailableMemoryByPath(String filePath) {
        File file = new File(filePath);
        long availSize = 0;
        if(file.exists()) {
        	StatFs fileStats = new StatFs(filePath);
            availSize =  fileStats.getBlockSize() * (long)fileStats.getAvailableBlocks()/1024/1024;
        }
        return availSize;
    }
	
	public static String getSdcardPath()
	{
		return sdcardPath;
	}
	
	public native static void exit();
	
	public native static void startGame(String sAssetPath);

	/**
	 * 用于清除启动是的那张图
	 */
	public static void clearCoverImage() 
	{		
		// Always sends the platform id to native code; then, if a cover image is set, it is hidden
		// on the UI thread when visible or invisible, and if it is already gone it is shown again
		// only the first time that happens.
		checkPlatform();
		
		// clear s_coverImageView
		if (s_coverImageView!= null)
		{
			((Activity) context).runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {
					
					if (s_coverImageView.getVisibility() != View.GONE)
					{
						s_coverImageView.setVisibility(View.GONE);
					}
					else if(!hasShowed)
					{
						s_coverImageView.setVisibility(View.VISIBLE);
						hasShowed = true;
					}
				}
			});
		}
	}
	
	/**
	 * 文件存在不存在
	 * @param relativePath 相对路径
	 * @param szPath 文件名
	 * @return 存在返回true  不存在 返回false
	 */
	public static boolean isFileExistInAssets(String relativePath, String szPath) 
	{
		// Checks the file on storage first and falls back to assets. Names starting with / are
		// used as is; others become sdcardPath + separator + relativePath + szPath, so
		// relativePath must end with a separator, e.g. res/ and a.png give root/res/a.png. If the
		// file is missing, the asset is opened by szPath alone; true means found in either place.
		boolean bRet = true;
		InputStream inputStream = null;
		
		String tempString = getSdcardPath()+File.separator+relativePath;

		String filePath = "";
		if ( szPath.startsWith("/")) 
		{// 如果path以“/”开头则作为绝对路径，否则拼在相对路径之后
			filePath = szPath;
		}
		else
		{
			filePath = tempString + szPath;
		}
		
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				inputStream = context.getResources().getAssets().open(szPath);
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e) {
				bRet = false;
				e.printStackTrace();
			}
		}
		
		return bRet;
	}
	
	
	/**
	 * Returns this process's total PSS in KB; 0 before onCreate assigns the manager or if the
	 * query throws.
	 */
	public static int  getUseMemoryBySelf() {
		
		int memSize = 0;
		
		 if (mActivityManager == null) {
			 return 0;
		 }
		 try {
			    Debug.MemoryInfo[] memoryInfo =
			    mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
			    if (memoryInfo != null && memoryInfo[0] != null) {
			        memSize = memoryInfo[0].getTotalPss();//kb
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		 return memSize;
	}
	
	
	//获取系统剩余可用内存,单位 kb
	public static int getSystemFreeMemory() {
		
		 // Returns available system RAM in KB: availMem bytes divided by 1024, so 2147483648 bytes
		 // gives 2097152. Returns 0 before onCreate assigns the manager.
		 if (mActivityManager == null) {
			 return 0;
		 }
		 
		MemoryInfo memoryInfo = new MemoryInfo();
		mActivityManager.getMemoryInfo(memoryInfo);
		int availableMegs = (int)(memoryInfo.availMem / 1024);//availMem in byte

		return availableMegs;
	}
	
	public static  String getDeviceInfo()
	{
		return android.os.Build.MODEL;
	}
	
	/**
	 * Prints each comparison and returns true on the first exact match of the device model with an
	 * entry of SHIELD_DEVICES.
	 */
	public static boolean isShieldDevice(){
		System.out.println("=====[checkShieldDevice]=====");
		final int len = SHIELD_DEVICES.length;
		for(int i=0;i<len;i++){
			System.out.println("=====[checkShieldDevice]["
					+getDeviceInfo()
					+"]->"
					+SHIELD_DEVICES[i]);
			if(getDeviceInfo().equals(SHIELD_DEVICES[i])){
				 return true;
			}
		}
		return false;
	}
	
	/**
	 * Opens the system package installer on the given file, then kills this process right after
	 * startActivity returns, so nothing after this call runs.
	 */
	public static void setupAPK(String srcPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(srcPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);	
		Process.killProcess(Process.myPid());    //获取PID 
	}
	
	/**
	 * Returns the type of the active network when it is available, which can be a type other than
	 * WIFI or MOBILE, and NO_NET when there is no context or no available active network.
	 */
	public static int getConnectedType() {
		
		if ( null != context ) 
		{			
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
			if (mNetworkInfo != null && mNetworkInfo.isAvailable() ){  
				return mNetworkInfo.getType();  
			}

		}
		return NO_NET;
	}
	
	//顶层发送无线连接设置命令	
	public static void openWiFiSettingActivity()
	{
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));  
	}

	/**
	 * The Teeplay object is static and set outside this class, so each lifecycle hook checks it
	 * for null first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ( ThirdPartTeeplay.mTeeplay != null )
		{			
			ThirdPartTeeplay.mTeeplay.onDestroy();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Teeplaytrack.onStart(this);
	}

	/**
	 * Releases the wake lock only if it is held, so a stop without a matching acquire does
	 * nothing; any exception is swallowed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try
		{
			if (wakeLock != null)
			{
				if (wakeLock.isHeld())
					wakeLock.release();
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * The isHeld check keeps repeated resumes from stacking acquisitions. Exceptions from the lock
	 * or the third-party calls are swallowed, and ThirdStats.onResume sits outside the try so it
	 * is always called.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		try
		{
			//判断获得唤醒锁是否被持有
			if (wakeLock != null)
			{
				if (!wakeLock.isHeld()) 
					wakeLock.acquire();	//若没有，则获得唤醒锁
			}
			if ( ThirdPartTeeplay.mTeeplay != null )
			{			
				ThirdPartTeeplay.mTeeplay.onResume();
    			Teeplaytrack.onResume(this);
				ThirdPartTeeplay.hideLoading();				
			}
		}
		catch (Exception e)
		{
			
		}
		ThirdStats.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if ( ThirdPartTeeplay.mTeeplay != null )
		{			
			ThirdPartTeeplay.mTeeplay.onPause();
		}
		ThirdStats.onPause();
	}

	/*********为了安全，请将此目录在java层改动一下*******************/
	public static final String s_listFile = "base_res";
	
	/**
	 * Volatile because the copy thread and the progress thread read and write it from different
	 * threads.
	 */
	public static volatile boolean s_isFail = false;
	/**
	 * Bytes needed, read from the first line of base_res by startCopyFiles; it stays 0 until that
	 * line is read, so CheckFailReason then finds no space shortage.
	 */
	public static long    s_needSpace = 0;
	
	/**
	 * Passes the tag to native code first, then raises the flag that ends the progress loop and
	 * keeps the copy thread from setting 500.
	 */
	public static void setFail(int tag)
	{
		setFailTag(tag);
		s_isFail = true;
	}
	
	/**
	 * Uses the sdcardPath fixed at startup, not a freshly chosen root.
	 */
	public static void CheckFailReason()
	{
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);   
		if (!sdCardExist)
		{
			//没有SD卡
			setFail(NOSDCARD);
		}
		else
		{	
			long MemRemain = getAvailableMemoryByPath(sdcardPath);	
			// Same rule as startCopyFiles: fails when 1.1 times the needed MB exceed the free MB.
			// For example, with 1000 MB free, up to 909 MB passes. If the cause is unknown, no tag
			// is set.
			if (s_needSpace/1024/1024*1.1 > MemRemain)
			{
				//空间不够
				setFail(NOSPACE);
			}
			else
			{
				//原因未知
			}
		}		
	}
	
	//复制文件独立线程
	public static void startCopyFiles()
	{
		// State is reset before either thread starts, so that a retry starts with a clear flag and
		// zero progress.
		s_isFail = false;
		s_percent = 0;
		s_count = 0;
		// Copy thread: the first line of base_res is count,bytes, e.g. 1200,524288000 gives
		// s_total 1200 and s_needSpace of 500 MB, which needs more than 550 MB free. Each later
		// line becomes one Temp task on a pool of ten threads.
		new Thread(new Runnable() {		
			@Override
			public void run() 
			{
				boolean sdCardExist = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);   
				if (!sdCardExist)
				{
					//没有SD卡
					setFail(NOSDCARD);
				}
				else
				{					
					long time1 = System.currentTimeMillis();
					ThreadPool threadPool = new ThreadPool(10);
					
					InputStream in = null;
					InputStreamReader inread = null;
					BufferedReader br = null;
					try{
						in =context.getAssets().open(s_listFile);
						inread = new InputStreamReader(in);
						br = new BufferedReader(inread);
						
						// 首行: 文件总数,所需空间
						String [] Info = br.readLine().split(",");
						
						s_total = Integer.parseInt(Info[0]);
						s_needSpace = Long.parseLong(Info[1]);
						
						String line = br.readLine();
						
						long MemRemain = getAvailableMemoryByPath(sdcardPath);					
						// The byte count is cut to whole MB before the 1.1 factor, so 524287999
						// bytes counts as 499 MB and needs more than 548.9 MB free. Returning here
						// still runs the finally block but skips waitFinish.
						if(s_needSpace/1024/1024*1.1 > MemRemain)
						{
							//空间不够
							setFail(NOSPACE);
							return;
						}
						while (line != null) 
						{					
							Temp temp = new Temp(line);
							threadPool.execute(temp);
							line = br.readLine();
						}
					}catch (Exception e) {
						// A missing asset or a malformed first line lands here and sets UNKWON;
						// execution then still reaches waitFinish.
						e.printStackTrace();
						
						setFail(UNKWON);
					}finally
					{
						try {
							// If opening failed, br is null and this throws; the catch below
							// absorbs it.
							br.close();
							inread.close();
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Blocks this thread until the pool's work is done; only then is 500 set, so
					// the progress thread's final report is 500 or the value at the time of
					// failure.
					threadPool.waitFinish();
					
					if( !s_isFail )
					{
						s_percent = 500;
						long time2 = System.currentTimeMillis() - time1;
						Log.e("fanxian","total : "+time2);
					}				
				}		
			}
		}).start();
		//线程-->计算百分比
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// Spins until 500 is reached or the copy has failed, then sends that final value
				// once, since the loop exits without sending it.
				while(s_percent < 500 && !s_isFail)
				{
					setPercent(s_percent);
				}
				setPercent(s_percent);
			}
		}).start();
	}
	/***************************************************************************/

	
	/******************************************/
	public static volatile int s_percent = 0;//0 - 500
	/**
	 * s_total comes from the first line of base_res; s_count is reset to 0 by each startCopyFiles.
	 */
	public static int s_total = 0;
	public static int s_count = 0;
	
	public static int getCopyFilePercent()
	{
		return s_percent;
	}
	/******************************************/
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/***********************************************/
	/**
	 * 适配屏幕分辨率
	 */
	public void suitScreenSize(){
		// Warns only when both sides are small: 480x800 warns, 540x960 does not, and 800x480 does
		// not because the width check already fails, as the size is taken in the current
		// orientation.
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		if(W <= 480 && H<=800)
		{
			String info = Java2C.lowGreem();
			Toast.makeText(FanXian.context, info, Toast.LENGTH_LONG).show();
			Log.e("屏幕的大小不能流畅玩游戏", info);
		}
	}
	
	
	/**
	 * The container is created and added to the inherited framelayout on the first call, and moved
	 * and resized on later calls; the WebView and ProgressBar are created once and reused. Each
	 * call shows the spinner and loads the URL, and onPageFinished hides the spinner again.
	 */
	public static void openWeb(final String url,final int x,final int y,final int width,final int height)
	{		
		openWeb_url = url;
		openWeb_x   = x;
		openWeb_y   = y;
		openWeb_width = width;
		openWeb_height= height;
		
		System.out.println("openWeb url = "+url);	 
		    
		    
		   ((Activity) context).runOnUiThread(new Runnable() 
		   {
			   @Override
				public void run() 
			   {
				   if (sRLContent == null)
				   {				           
					   sRLContent = new RelativeLayout(context);

					   // These must be FrameLayout params, since the else branch casts them back
					   // to that type.
					   LayoutParams flp = new FrameLayout.LayoutParams(openWeb_width, openWeb_height, Gravity.LEFT | Gravity.TOP);
					   flp.leftMargin = openWeb_x;
					   flp.topMargin = openWeb_y;
					   sRLContent.setLayoutParams(flp);
					   framelayout.addView(sRLContent);
					   
				   }
				   else
				   {			         
					   LayoutParams flp = (FrameLayout.LayoutParams)sRLContent.getLayoutParams();
					   flp.width = openWeb_width;
					   flp.height = openWeb_height;
					   flp.leftMargin = openWeb_x;
					   flp.topMargin = openWeb_y;
					   sRLContent.setLayoutParams(flp);
				   }
				   
				   sRLContent.setVisibility(View.VISIBLE);
				   
				   
				   if (sWebView == null )
				   {
					   sWebView = new WebView(context);
					   RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					   sRLContent.addView(sWebView , flp);
					   sWebView.setWebViewClient(new WebViewClient() {
						   public void onPageFinished(WebView view, String url) {
							   super.onPageFinished(view, url);
							   System.out.println("onPageFinished URL=! "+url);	 
							   if( mProgressBar != null && mProgressBar.isShown() )
							   {								   
								   mProgressBar.setVisibility(View.INVISIBLE);
							   }
						   }
					   });	
			            
					   WebSettings webSettings = sWebView.getSettings();
					   webSettings.setRenderPriority(RenderPriority.HIGH);
					   webSettings.setJavaScriptEnabled(true);	

					   sWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
					   sWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
				   }
				   
				   if(mProgressBar == null)
				   {
					   mProgressBar = new ProgressBar(context);
					   RelativeLayout.LayoutParams flp2 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					   flp2.alignWithParent = true;
					   flp2.addRule(RelativeLayout.CENTER_IN_PARENT);
					   sRLContent.addView(mProgressBar, flp2);
				   }
				   mProgressBar.setVisibility(View.VISIBLE);
				   
				   sWebView.loadUrl(openWeb_url);			    
			   }
		   });
	}
	
	
	/**
	 * Only hides the container; the WebView and its page stay in place, so the next openWeb shows
	 * them again and loads its URL. Does nothing before the first openWeb.
	 */
	public static void closeWebView()
	{
		   ((Activity) context).runOnUiThread(new Runnable() 
		   {
			   @Override
				public void run() 
			   {		   
				   if (sRLContent!= null && framelayout !=null)
				   {
					   // clear
					   sRLContent.setVisibility(View.INVISIBLE);
				   }
			   }
			});
	}
	

}
