/*
 * Copies one asset file to external storage as a Runnable and updates shared progress counters in
 * FanXian. The constructor builds the target path, with ".map" files under a fixed map folder and
 * others under FanXian.sdRoot, both below FanXian.sdcardPath, and creates the parent folders. run
 * does nothing once FanXian.s_isFail is set; otherwise it counts itself, streams the asset in 2 KB
 * chunks, and on any exception calls FanXian.CheckFailReason.
 */
package com.dravalix.fanxian;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Temp implements Runnable{
	String m_sdcard_root = FanXian.sdRoot;
	String m_map_root = "/xiaoshimei_tw/";
	String m_from;
	String m_to;
	
	public Temp(String from) {
		// With a null name, m_from and m_to stay null.
		if( from == null )
		{
			return;
		}
		
		if( from.endsWith(".map") )
		{
			m_to = FanXian.sdcardPath+ m_map_root + from;
			Log.i("xsm copy .map to sdcard ", "----> " + from);
		} else {
			m_to = FanXian.sdcardPath+ m_sdcard_root + from;
		}
		
		// The first character is dropped, so "/a/b.png" opens asset "a/b.png", while the target
		// keeps the slash after its root.
		m_from = from.substring(1);
		File file = new File(m_to);
		File parent = file.getParentFile();
		if( !parent.exists() )
		{
			 file.getParentFile().mkdirs();
		}
	}
	
	@Override
	public void run() {
		if (FanXian.s_isFail) {
			return;
		}
		try {
			FanXian.s_count++;
			// Example: s_count 3 with s_total 60 gives 3*100*5/60 = 25, and the integer division
			// truncates.
			FanXian.s_percent = FanXian.s_count * 100 * 5 / FanXian.s_total;
			InputStream input = FanXian.context.getAssets().open(m_from);
			FileOutputStream output = new FileOutputStream(m_to);
			byte[] buff = new byte[2048];
			int len = -1;
			while ((len = input.read(buff)) != -1) {
				output.write(buff, 0, len);
			}
			output.close();
			input.close();
			Log.e("FanXian", "Success:  " + m_from);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR!!!!!" + m_from + ", " + FanXian.s_count
					+ "/" + FanXian.s_total + " " + FanXian.s_percent + "%");
		}
		// Reached only after an exception, since a successful copy returns above.
		FanXian.CheckFailReason();
	}

}
