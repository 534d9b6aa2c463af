/*
 * Plays audio through one reusable MediaPlayer. openFile records the path and marks it opened,
 * playFile sets the source, prepares and starts, and stop or setCompletion reset the player for
 * the next file. mbPaused and mbPlaying track state next to the player's own isPlaying.
 */
package Obmeza.Player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer {
	
	private String[] msFormat = {".3gp", ".mp4",".m4a",
								 ".ogg", ".mid", 
								 ".xmf", ".mxmf", ".rtttl",
								 ".rtx", ".ota", ".imy"};

	private MediaPlayer mplayer = new MediaPlayer();
	private String msFile;
	public boolean mbIsOpening = false;
	public boolean mbPaused = false;
	private boolean mbPlaying = false;
	
	public MusicPlayer(MediaPlayer.OnCompletionListener listener){
		setCompletionListener(listener);
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	public boolean checkFormat(String strFile){
		for(int i = 0; i < msFormat.length; i++){
			if(strFile.endsWith(msFormat[i])){
				return true;
			}
		}
		return false;
	}
	
	public void openFile(String strFile){
		try{
			// Stopping returns a playing or paused player to its idle state before a new source is set.
			stop();
			
			msFile = strFile;
			mbIsOpening = true;
		}
		catch (IllegalStateException e){
			e.printStackTrace();
		}

	}
	
	public void playFile(){

		if(mbIsOpening) {
			try {
				 mplayer.setDataSource(msFile);
				 mplayer.prepare();
				 mplayer.start();
				 mbPlaying = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		
		}
		
	}
	
	public void pause(){	

		// Each call flips the state: the first pauses, the next resumes through start.
		mbPaused = !mbPaused;
		if(mbPaused) { 			
			mplayer.pause();	
		}
		else{
			mplayer.start();
		}
	}
	
	public void stop() {
		// mbPaused is checked as well because isPlaying is false while paused.
		if((mplayer.isPlaying() || mbPaused)) {
			mplayer.reset();
			mbPlaying = false;
			mbPaused = false;
		}
	}
	
	private void setCompletionListener(MediaPlayer.OnCompletionListener listener){
		mplayer.setOnCompletionListener(listener);
	}
	
	public boolean isPlaying(){
		return mplayer.isPlaying();
	}
	
	public boolean state(){
		return mbPlaying;
	}
	
	/**
	 * Clears both flags and resets the player, ready for openFile and playFile again.
	 */
	public void setCompletion(){
		mbPlaying = false;
		mbPaused = false;
		mplayer.reset();
	}
}
