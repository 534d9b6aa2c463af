/*
 * Wraps one MediaPlayer to show .3gp or .mp4 video on a SurfaceHolder. PlayFile checks the
 * extension, then initPlayer attaches the surface, data source and listeners. mIsPlaying records
 * that this setup succeeded and gates every later control call. Play must follow PlayFile because
 * it prepares and starts the player, clearing mIsPlaying if that fails, and StopPlay releases the
 * MediaPlayer for good.
 */
package Obmeza.Player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MoviePlayer {
	private SurfaceHolder mSurface;
	private String[] msFormat = {".3gp", ".mp4"};
	private int mVideoWidth, mVideoHeight;

	public MediaPlayer mPlayer = new MediaPlayer();
	public boolean mIsPlaying = false;
	
	/**
	 * Matches by case-sensitive suffix only, so "clip.MP4" is rejected.
	 */
	public boolean checkFormat(String strFile){
		for(int i = 0; i < msFormat.length; i++){
			if(strFile.endsWith(msFormat[i])){
				return true;
			}
		}
		return false;
	}
	
	public int GetDuration(){
		// Returns 0 until PlayFile succeeds, and again after StopPlay.
		return mIsPlaying ? mPlayer.getDuration() : 0;
	}
	
	public int GetCurrentPosition(){
		return mIsPlaying ? mPlayer.getCurrentPosition() : 0;
	}
	
	public boolean initPlayer(MediaPlayer.OnCompletionListener listener, SurfaceHolder surface, String strFile){
		//设置音频流类型为音乐
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		mSurface = surface;
		// The buffer is fixed at 1024x768 whatever size the video has.
		mSurface.setFixedSize(1024, 768);
		mSurface.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mPlayer.setDisplay(mSurface);
		
		// 设置播放的数据文件
		try {
			mPlayer.setDataSource(strFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// 播放结束事件
		mPlayer.setOnCompletionListener(listener);
		
		// The completion listener must also implement OnVideoSizeChangedListener, or this cast
		// throws ClassCastException.
		mPlayer.setOnVideoSizeChangedListener((MediaPlayer.OnVideoSizeChangedListener) listener);
		
		return true;
	}
	
	public boolean PlayFile(MediaPlayer.OnCompletionListener listener, SurfaceHolder surface, String strFile){
		if(!checkFormat(strFile)){
			return false;
		}
		
		// The flag becomes true once setup is done, before the player is prepared or started.
		if(initPlayer(listener, surface, strFile)){
			mIsPlaying = true;
		}else{
			mIsPlaying = false;
		}
		
		return mIsPlaying;
	}
	
	public boolean OnPause(){
		if(mIsPlaying){
			mPlayer.pause();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean OnResume(){
		if(mIsPlaying){
			mPlayer.start();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean StopPlay(){
		if(mIsPlaying){
			mPlayer.stop();
			mPlayer.release();
			mIsPlaying = false;
			return true;
		}else{
			return false;
		}
	}

	public int GetVideoWidth() {
		return mPlayer.getVideoWidth();
	}
	
	public int GetVideoHeight() {
		return mPlayer.getVideoHeight();
	}
	
	public boolean Play(){
		if(mIsPlaying){
			try {
				mPlayer.prepare();
				mPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mIsPlaying = false;
				} catch (IOException e) {
					e.printStackTrace();
					mIsPlaying = false;
				}
			return mIsPlaying;
		}else{
			return false;
		}
	}

}
