package com.nq.mdm.activity.location;

import android.media.MediaPlayer;

final class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingtonePlayer owner;

	RingtoneCompletionListener(RingtonePlayer ringtonePlayer) {
		this.owner = ringtonePlayer;
	}

	public final void onCompletion(MediaPlayer mediaplayer) {
	    try {
	        this.owner.player.release();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    this.owner.player = null;
	}
}
