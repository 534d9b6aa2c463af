/*
 * Java side of the native ObmezaPlayer library. The native methods drive playback and drawing,
 * while setError and getString wrap text in a Handler message whose data bundle holds it under the
 * key "info". Every such message needs the Handler passed to the constructor.
 */
package Obmeza.Player;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

public class ObmezaPlayer {
	private Handler mHandler;
	
public native void Init(SurfaceHolder surface, int width, int height);
public native void Pause();
public native void Stop();
public native boolean State();
public native long GetCurrentPos();
public native long getLength();
public native int EOF();
public native void SetSurface(int width, int height, int bpp, Surface surface);
public native void seekTo(int value);
public native int  PlayFile(String filename);
public native void Stretch(boolean IsActive);
public native int  InitConnectPoint(String lpath);
public native int  OnPaint(int index, Canvas canvas);
public native void setString(String info);

static {
try {
// A load failure is only logged; any native call after it throws UnsatisfiedLinkError.
System.loadLibrary("ObmezaPlayer");
} catch (UnsatisfiedLinkError ule) {
	Log.i("zhangsan", "Cannot load ObmezaPlayer library:\n "
		+ ule.toString());
}
}

public void setError(int flag)
{
	String info = null;
	
	// Any flag other than 1 sends a null "info" value.
	if(flag == 1) info = "test3";
	
	Bundle bu = new Bundle();
	bu.putString("info", info);
	
	Message msg = mHandler.obtainMessage(); // use this or new Message();
	msg.setData(bu);
	
	mHandler.sendMessage(msg);
	
}
	
	
public ObmezaPlayer(Handler handler) {
	mHandler = handler;	
}

public void getString(String info){

	Bundle bu = new Bundle();
	bu.putString("info", info);
	
	Message msg = mHandler.obtainMessage(); // use this or new Message();
	msg.setData(bu);
	
	mHandler.sendMessage(msg);
		
}

}
