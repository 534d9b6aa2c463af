/*
 * Second native player binding, for .dat, .mpg and .avi files. mIsPlaying records whether Play was
 * called, so Exit stops the native side at most once.
 */
package Obmeza.Player;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class ObmezaPlayer2 {

public native void Init(SurfaceHolder surface, int width, int height);
public native void Pause();
public native int Stop();
public native boolean State();
public native void SetSurface(int index, Canvas canvas);
public native int  PlayFile(String filename);
public native int  OnPaint(int index, Canvas canvas);
public native void setString(String info);

private String[] msFormat = {".dat", ".mpg", ".avi"};
public boolean mIsPlaying = false;

static {
try {
System.loadLibrary("ObmezaPlayer2");
} catch (UnsatisfiedLinkError ule) {
	Log.i("zhangsan", "Cannot load ObmezaPlayer2 library:\n "
		+ ule.toString());
}
}

public boolean checkFormat(String strFile){
	for(int i = 0; i < msFormat.length; i++){
		if(strFile.endsWith(msFormat[i])){
			return true;
		}
	}
	return false;
	}

public int Play(String lpFileName){
	// Set before the native call, so it stays true even when PlayFile reports failure.
	mIsPlaying = true;
	return PlayFile(lpFileName);
}


public int Exit(){
	int iRet = 0;
	// Without a prior Play, Exit skips Stop and returns 0.
	if(mIsPlaying){
		mIsPlaying = false;
		iRet = Stop();
	}
	
	return iRet;
	}

	  
}
