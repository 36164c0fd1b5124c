package com.nq.mdm.activity.location;

final class RingtoneStopTask implements Runnable {
	final RingtonePlayer owner;
	private int expectedToken;

	public RingtoneStopTask(RingtonePlayer ringtonePlayer, int token) {
	    this.owner = ringtonePlayer;
		this.expectedToken = token;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(30000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if ((this.owner.player != null) && (!this.owner.paused) && this.expectedToken == this.owner.playToken) {
			this.owner.restoreVolume();
			this.owner.player.stop();
			this.owner.paused = true;
		}
	}
}
