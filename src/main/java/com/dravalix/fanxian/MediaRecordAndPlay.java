/*
 * Records microphone audio to AMR-NB files and plays audio files back, pausing the game's sound
 * while either is active and resuming it afterwards. One instance is shared through getInstance,
 * which keeps the first context passed and later casts it to Activity to show toasts. initRecorder
 * and initPlayer require at least 5 MB free on external storage and prepare directories.
 * startRecord ends any earlier recording and any playback before it starts. stopRecord also stops
 * playback, and playRecord replaces any earlier player. m_isForceStopPlay is shared between
 * startRecord and the completion listener set in playRecord.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

/*
 * java和本地交互录音和播放录音实现
 */

public class MediaRecordAndPlay {

	public String m_record_dir;//录音存放目录
	public String m_record_path;//录音存放路径
	
	public String m_receiveDir;//接收目录
	public LinkedList<String> m_receiveList;//接收列表
	
	MediaRecorder m_recorder;//录音组件
	MediaPlayer m_player;//播放组件
	
	Context m_Context;//上下文
	
	/**
	 * Set when startRecord interrupted a playing clip; the completion listener resumes game sound
	 * only while it is false.
	 */
	boolean m_isForceStopPlay = false;

	
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	static MediaRecordAndPlay g_instance;
	private MediaRecordAndPlay(Context context)
	{
		m_Context = context;
		m_receiveList = new LinkedList<String>();
	}
	
	public static MediaRecordAndPlay getInstance(Context context)
	{
		if(g_instance == null)
		{
			g_instance = new MediaRecordAndPlay(context);
		}
		return g_instance;
	}
	
	//java初始化录音组件
	public void initRecorder(String strDir) throws MyException{
		
		String sdcard = "";
		// 判断sd卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcard = Environment.getExternalStorageDirectory().toString();
		} 
		
		//判断空间够不够
		long availMemory = getAvailableMemoryByPath(sdcard);
		// Megabytes, the same unit getAvailableMemoryByPath returns.
		long needMemory = 5;
		if( needMemory > availMemory)
		{
			throw new MyException("sd卡空间不足，至少需要5M剩余内存！");
		}
		
		m_record_dir = strDir;
		// strDir is treated as a file path: an existing entry there is deleted (File.delete
		// removes only files and empty directories), and its parent directories are created so the
		// recorder can write to it.
		File recordFile = new File( m_record_dir);
		if( recordFile.exists() )
		{
			recordFile.delete();
		}
		if( !recordFile.exists() && recordFile.getParentFile() != null)
		{
			recordFile.getParentFile().mkdirs();
		}
	}
	
	//java初始化播放组件
	public void initPlayer(String strBaseDir) throws MyException{

		//判断本地root/fanxianreceive目录是否存在，若不存在则创建
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		m_receiveDir = "";
		if (sdcardExist) {
			m_receiveDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		
		//判断空间够不够
		long availMemory = getAvailableMemoryByPath(m_receiveDir);
		long needMemory = 5;
		if( needMemory > availMemory)
		{
			throw new MyException("sd卡空间不足，至少需要5M剩余内存！");
		}
		
		// Received files go in a fanxianreceive folder under the storage root; mkdir creates only
		// this last level.
		m_receiveDir = m_receiveDir + File.separator + "fanxianreceive"; 
		
		if( !new File(m_receiveDir).exists() ){
			new File(m_receiveDir).mkdir();
		}
	}
	
	//java开始录制
	public void startRecord(String dir) {		
		// stopRecord releases any current recorder and also stops playback, which resumes game
		// sound.
		this.stopRecord(); //清理一下
		if(m_recorder == null)
		{
			m_recorder =new MediaRecorder();
		} else {
			m_recorder.reset();
		}
		
		this.m_record_path = dir;
		m_isForceStopPlay = false;
		
		//如果在播放，则停掉
		if(m_player != null)	 
		{
			// Interrupting playback sets the flag so the listener from playRecord does not resume
			// game sound that recording is about to pause.
			try {
				if (m_player.isPlaying())
				{	
					m_player.stop();
					m_player.release();
					m_isForceStopPlay = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(m_recorder==null){

			Java2C2.resumeAllGameSound();	

			((Activity) FanXian.context).runOnUiThread(new Runnable() {
				@Override
				 public void run() {
					 Toast.makeText(FanXian.context, "请稍等，准备录音中。。。", Toast.LENGTH_LONG).show();
				 }
			});
			} else {
				// MediaRecorder needs this order (source, output format, encoder, output file,
				// then prepare and start), or it throws IllegalStateException.
				m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出格式
				m_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频编码格式
				
				m_recorder.setOutputFile(dir);//视频或声音的保存地址
				try {
					m_recorder.prepare();
					m_recorder.start();
					
					m_recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {						
						@Override
						public void onInfo(MediaRecorder mr, int what, int extra) {
							Log.e("", mr.toString() );
						}
					});
					
		            // Game sound is paused only after recording has actually started, and
		            // C2Java2.g_errorCode is cleared to 0.
		            Java2C2.pauseAllGameSound();	
		            m_isForceStopPlay = false;
		            C2Java2.g_errorCode = 0;
		            
				} catch (IllegalStateException e) {
					e.printStackTrace();	
					
					Java2C2.resumeAllGameSound();	
					m_isForceStopPlay = false;
					return;
					
				} catch (IOException e) {		
					e.printStackTrace();
					
					Java2C2.resumeAllGameSound();	
					m_isForceStopPlay = false;
					return;
				}						
		}
	}
	
	//java停止录制
	public int stopRecord(){
		// When stop succeeds, playback is stopped too. If stop throws, the recorder is still
		// released and set to null so the next startRecord builds a new one.
		if( m_recorder != null)
		{
			try{
				m_recorder.stop();
	            m_recorder.release();
	            m_recorder = null;
	            
	            stopPlay();
			}catch(Exception e){
				e.printStackTrace();
				m_recorder.release();
				m_recorder = null;
			}
		}
		
		return 0;
	}
	
	//java停止播放录音
	public void stopPlay(){		
		if( m_player != null){ 
			try {
				if (m_player.isPlaying()){	
	        		m_player.stop();
	            }
	        	// A player that finished or failed is released too before the next one replaces it.
	        	m_player.release();
	        	m_player = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
        // Game sound is resumed even when no player exists.
        Java2C2.resumeAllGameSound();
	}
	
	//java播放本地录音
	public void playRecord(String dir)
	{
		try {
			// Releases any previous player and resumes sound; sound is paused again only after the
			// new clip starts.
			this.stopPlay();
			
			m_isForceStopPlay = false;
            m_player = new MediaPlayer();
            
            File file = new File(dir);
            // The file is opened as a stream and handed over by descriptor, and the stream is
            // closed right after setDataSource.
            FileInputStream fis = new FileInputStream(file);
            
            // 设置录音文件
            m_player.setDataSource(fis.getFD());
            fis.close();
            
            //设置播放结束时监听
            m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            	@Override
            	public void onCompletion(MediaPlayer mp) {
                	//播放完毕,主动停止,不用回调这个。
                	if( !m_isForceStopPlay)
                	{
                		Java2C2.resumeAllGameSound();
                		m_isForceStopPlay = false;
                	}
                }
            });
            
            //播放前的准备
            m_player.prepare();
            //开始播放
            m_player.start();
            
            Java2C2.pauseAllGameSound();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	
	    	((Activity) m_Context).runOnUiThread(new Runnable() {
				@Override
				 public void run() {
					 Toast.makeText(m_Context, "Play error:" + e.getMessage(), Toast.LENGTH_LONG).show();
				 }
			});
	    	
	    	Java2C2.resumeAllGameSound();
	    }	          
     }
	
	
	//获取内存空间剩余量（其实不严格）
	public static long getAvailableMemoryByPath(String path)
	{

		File file = new File(path);
		if( file.exists() )
		{
			StatFs statf = new StatFs(path);
			long blockSize = statf.getBlockSize();
			long availableBlocks = statf.getAvailableBlocks();

			// Example: 2560 available blocks of 4096 bytes is 10,485,760 bytes, which gives 10;
			// the integer division truncates.
			return availableBlocks * blockSize/1024L/1024L; //单位：M
		}
		else{

			// A missing path reports 0, which makes both init methods throw MyException.
			return 0L;
		}
	}

	
}
