package com.nq.mdm.network.response.model;

/**
 * Password policy of a DeviceConfig. Every limit starts at 0, meaning no requirement, and keeps
 * it when the policy does not name it.
 */
public final class PasswordConfig {
	public int complexity;
	public int passwordLength;
	public int maxPinAgeInDays;
	public int maxFailedAttempts;
	public int pinHistory;
	public int maxInactivity;
	public int minChars;
	public int minLowerChars;
	public int minUpperChars;
	public int minNonAlphabetic;
	public int minDigital;
	public int minDigitalAlt;

	final DeviceConfig owner;

	public PasswordConfig(DeviceConfig owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		return "Password [complexity=" + complexity + ", length=" + passwordLength + ", maxPinAgeInDays="
				+ maxPinAgeInDays + ", maxFailedAttempts=" + maxFailedAttempts + ", pinHistory=" + pinHistory
				+ ", maxInactivity=" + maxInactivity + "]";
	}
}
