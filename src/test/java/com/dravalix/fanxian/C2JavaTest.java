/*
 * Tests the Java side of crash dumps, feedback upload, screenshots, account switching and UI
 * helpers, each after starting FanXian through GameCase. serve() catches the uploads: it runs a
 * local HTTPS server behind a CONNECT proxy and sets the JVM's default socket factory and proxy
 * properties, so the app's HttpsURLConnection posts end up in a list of bodies. stopServer tears
 * both down after each test. dumps() lists the dump folder by name.
 */
package com.dravalix.fanxian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class C2JavaTest extends GameCase {
	HttpsServer server;
	ServerSocket proxy;

	/**
	 * Stands in for the upload host on this machine: an HTTPS server with a certificate for
	 * upload.example that this JVM trusts, reached through the JDK's HTTPS proxy, which tunnels
	 * each CONNECT to it.
	 */
	List<String> serve() throws Exception {
		File keys = File.createTempFile("upload", ".p12");
		// createTempFile leaves an empty file, and keytool will not accept that as a keystore;
		// deleting it lets keytool create the store at that path.
		keys.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(),
				"-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=upload.example", "-ext", "san=dns:upload.example")
				.inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keys), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
		keyManagers.init(store, "changeit".toCharArray());
		// The same store feeds the trust managers, so connections built from this context trust
		// the server's self-signed certificate.
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
		trustManagers.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		// This is set as the default before the app connects, so the HttpsURLConnection instances
		// it opens later use this context.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		// The list is synchronized because the server's handler threads add bodies while the test
		// thread reads them.
		List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 picks a free port; clients reach the server only through the proxy below.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends status 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				// The loop runs until stopServer closes the proxy socket, which makes accept throw
				// and ends the thread.
				while (true) {
					Socket client = proxy.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// Reads and discards the CONNECT line and its headers up to the blank line;
					// the requested host is ignored, so every tunnel leads to the local server.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					// After this reply the client starts TLS over the same socket, and the two
					// pipes relay it in both directions.
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
					Socket upstream = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
					pipe(client, upstream);
					pipe(upstream, client);
				}
			} catch (IOException closed) {
			}
		}).start();
		// These properties make HttpsURLConnection send each request through the proxy.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + proxy.getLocalPort());
		return bodies;
	}

	/**
	 * Copies one direction on its own thread until end of stream, then closes the destination so
	 * the opposite pipe ends too.
	 */
	static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
				to.close();
			} catch (IOException closed) {
			}
		}).start();
	}

	@After
	public void stopServer() throws IOException {
		// Only tests that called serve() have a server and a proxy to close.
		if (server != null) {
			server.stop(0);
			proxy.close();
		}
	}

	String[] dumps() {
		String[] names = new File(C2Java.getDumpPatch()).list();
		// File.list returns names in no set order; sorting makes index 0 the first name
		// alphabetically.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void aJavaCrashIsDumpedAndUploadedAtTheNextStart() throws Exception {
		List<String> posts = serve();
		String gameRoot = sd + "/xiaoshimei_tw_joy_cell/";
		// The version file and the empty resource-version file are written before start so the
		// upload text can report both.
		write(gameRoot + "localVersion.xml", "<version>7</version>");
		write(gameRoot + "RecourceVersion.xml", "");
		start();
		// An exception thrown on a fresh thread reaches the UnCaughtException handler that start
		// installed, which writes the java- dump.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		crash.join();
		String dump = dumps()[0];
		assertTrue(read(C2Java.getDumpPatch() + "/" + dump).contains("boom"));

		// The second start finds the dump and uploads it; on success the dump is renamed with a
		// DP- prefix and keeps the old name at its end, which waitFor polls for.
		start();
		waitFor(() -> dumps()[0].startsWith("DP-"));
		assertTrue(dumps()[0].endsWith("-" + dump));
		assertEquals(C2Java.getDumpPatch() + "/" + dump, C2Java.dumpfullName());
		String post = posts.get(0);
		assertTrue(post.contains("filename=\"" + C2Java.dumpfullName() + "\""));
		assertTrue(post.contains("IllegalStateException: boom"));
		assertTrue(post.contains("MAC:  "));
		assertTrue(post.contains("<version>7</version>"));
		assertTrue(post.contains("RecourceVersion file exist"));
	}

	@Test
	public void aDumpThatFailsToUploadKeepsItsName() throws Exception {
		// Binding and then closing a socket yields a local port with no listener, so the proxy
		// connection is refused and the upload fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + closed.getLocalPort());
		start();
		write(C2Java.getDumpPatch() + "/native.dmp", "dump");
		C2Java.dumpFileExit();
		assertArrayEquals(new String[] {"native.dmp"}, dumps());
		// bExit is set even though the upload failed.
		assertTrue(C2Java.bExit);
	}

	@Test
	public void onlyTheOldestOfTwelveMarkedDumpsIsDeleted() throws Exception {
		start();
		// This writes DP-1001 to DP-1012; once sorted, DP-1001 comes first.
		for (int i = 1; i <= 12; i++) {
			write(C2Java.getDumpPatch() + "/DP-" + (1000 + i) + "-crash.dmp", "dump");
		}
		C2Java.dumpFileExit();
		// The twelve marked dumps become eleven, and DP-1001 is the one removed.
		assertEquals(11, dumps().length);
		assertEquals("DP-1002-crash.dmp", dumps()[0]);
		assertEquals(sd + "/xiaoshimei_tw_joy_cell/Release_Res", C2Java.getDumpPath());
		assertEquals("338", C2Java.getPlatDump());
	}

	@Test
	public void aNativeCrashOpensTheCrashScreenWhichRestartsTheGame() {
		FanXian game = start();
		C2Java.onNativeCrashed();
		// onNativeCrashed starts CrashHandler and finishes the game activity.
		Intent crashed = shadowOf(game).getNextStartedActivity();
		assertEquals(CrashHandler.class.getName(), crashed.getComponent().getClassName());
		assertTrue(game.isFinishing());
		CrashHandler screen = Robolectric.buildActivity(CrashHandler.class, crashed).setup().get();
		// The content frame's first child is CrashHandler's layout, and that layout's child 1 is
		// the Restart button.
		ViewGroup content = screen.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(FanXian.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Restart starts FanXian and then kills the current process, which the shadow records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void feedbackPostsBothLogsUnderTheDeviceId() throws Exception {
		List<String> posts = serve();
		start();
		write(sd + "/xiaoshimei_tw_joy_cell/updateReslog.txt", "update log");
		write(sd + "/xiaoshimei_tw_joy_cell/xiaoshimei_log.txt", "game log");
		// Posting runs in the background; the success toast marks the end of both posts.
		C2Java.httpPostFeedBack();
		waitFor(() -> ShadowToast.showedToast("Report successful！"));
		String imei = C2Java.getIMEI();
		// Each log is posted separately, in this order, with the device id prefixed to its file
		// name.
		assertTrue(posts.get(0).contains("filename=\"" + imei + "_updateReslog.txt\""));
		assertTrue(posts.get(0).contains("update log"));
		assertTrue(posts.get(1).contains("filename=\"" + imei + "_xiaoshimei_log.txt\""));
		assertTrue(posts.get(1).contains("game log"));
		assertNull(C2Java.sProgressDialog);
		assertFalse(C2Java.sIsPost);
	}

	@Test
	public void screenCaptureWritesTheGlPixelsUprightAsPng() throws Exception {
		start();
		String shot = sd + "/shot.png";
		// A return of 1 means the PNG was written; a path inside a missing folder returns 0.
		assertEquals(1, C2Java.screenCapture(shot));
		View view = Cocos2dxGLSurfaceView.mCocos2dxGLSurfaceView;
		Bitmap frame = BitmapFactory.decodeFile(shot);
		assertEquals(view.getWidth(), frame.getWidth());
		assertEquals(view.getHeight(), frame.getHeight());
		assertEquals(0, C2Java.screenCapture(sd + "/no/such/folder/shot.png"));
		C2Java.captureCrashScreen(sd + "/crash.png");
		assertTrue(new File(sd + "/crash.png").length() > 0);

		// GL gives rows bottom up, each pixel's bytes R, G, B, A: the lower half red, the upper blue.
		Cocos2dxRenderer.g_Gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					// Argument 6 of glReadPixels is the pixel buffer; every GL call on this proxy
					// returns null.
					IntBuffer pixels = (IntBuffer) args[6];
					int half = pixels.remaining() / 2;
					for (int i = 0; pixels.hasRemaining(); i++) {
						// The first half of the buffer, the bottom rows in GL order, is filled red
						// and the rest blue.
						pixels.put(i < half ? 0xff0000ff : 0xffff0000);
					}
					return null;
				});
		assertEquals(1, C2Java.screenCapture(shot));
		Bitmap png = BitmapFactory.decodeFile(shot);
		// Blue at the top-left and red at the bottom-left show that the rows were flipped upright.
		assertEquals(Color.BLUE, png.getPixel(0, 0));
		assertEquals(Color.RED, png.getPixel(0, png.getHeight() - 1));
	}

	@Test
	public void switchingAccountSignsOutThenInWithLoadingUntilThePlayerReturns() {
		start();
		// Switching account logs out and then logs in, so these are the last two Teeplay log
		// entries.
		C2Java.CancleCount();
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Teeplay");
		assertEquals("logout", log.get(log.size() - 2).msg);
		assertEquals("login", log.get(log.size() - 1).msg);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Pausing and resuming brings the player back to the game, which dismisses the loading
		// dialog.
		controller.pause().resume();
		assertFalse(loading.isShowing());
	}

	@Test
	public void loadingAndToastHelpers() {
		start();
		C2Java.showLoading();
		ProgressDialog loading = C2Java.sProgressDialog;
		assertTrue(loading.isShowing());
		C2Java.hideLoading();
		assertFalse(loading.isShowing());
		// hideLoading also clears the static dialog field.
		assertNull(C2Java.sProgressDialog);
		C2Java.showToastMsg("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		C2Java.GLErr("bad");
		// GLErr logs the text under the FanXian tag with a [GLError]: prefix.
		assertTrue(logged("FanXian", "[GLError]:bad"));
	}
}
