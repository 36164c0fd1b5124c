package com.nq.mdm.activity.location;

import android.media.MediaPlayer;

final class RingtoneErrorListener implements MediaPlayer.OnErrorListener {
	final RingtonePlayer owner;

	RingtoneErrorListener(RingtonePlayer ringtonePlayer) {
		this.owner = ringtonePlayer;
	}

	public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
		try {
		    this.owner.player.release();
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
		this.owner.player = null;
		return false;
	}
}
