package com.nq.mdm.activity.location;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.nq.mdm.R;

/**
 * RingTonePlayer is responsible for playing ring tone...
 * 
 * 
 */
public final class RingtonePlayer {
	
    private static final RingtonePlayer instance = new RingtonePlayer();

    private Context context;
    private AudioManager audioManager;
    private int savedVolume = -1;
    int playToken;
    
    MediaPlayer player;
    
    boolean paused;
    
    private RingtonePlayer(){ 
    	playToken = 0;
    }
    
    public static RingtonePlayer getInstance(Context context){
    	synchronized (RingtonePlayer.class) {
			
    		RingtonePlayer.instance.context = context; 
    		if(RingtonePlayer.instance.player == null){
    			RingtonePlayer.instance.player = MediaPlayer.create(RingtonePlayer.instance.context, R.raw.blndrft);
    		}
		}
    	return RingtonePlayer.instance; 
    }
    
    final void restoreVolume() {
		if (this.savedVolume >= 0 && this.audioManager != null) {
			int currVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			while (currVolume > this.savedVolume) {
				this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 0);
				int previousVolume = currVolume;
				currVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (currVolume >= previousVolume) {
					break;
				}
			}
		}
	}
    
    /**
	 * Play the ring tone which to indicate the proper status.
	 */
    public void play() {
        playToken++;
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.savedVolume = currentVolume;
		while (currentVolume < maxVolume) {
			this.audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC, 
					AudioManager.ADJUST_RAISE, 0);
			int previousVolume = currentVolume;
			currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume <= previousVolume) {
				break;
			}
		}
        try {
            if (player == null) {
                player = MediaPlayer.create(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            }
            if (player == null) return;
            player.stop();
            paused = false;
            player.setLooping(true);
            player.prepare();
            player.start();
            (new Thread(new RingtoneStopTask(this, playToken))).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        player.setOnCompletionListener(new RingtoneCompletionListener(this));
        player.setOnErrorListener(new RingtoneErrorListener(this));
    }
    
    /**
     * Pause the ring tone which to indicate the proper status.
     */
    public void pause() {
        if ((player != null) && (!paused)) {
            restoreVolume();
            player.stop();
            paused = true;
        }
    }
}
