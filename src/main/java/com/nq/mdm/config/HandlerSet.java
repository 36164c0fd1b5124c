package com.nq.mdm.config;

import com.nq.mdm.network.response.model.Setting;

/**
 * Holds up to five settings, each slot null until assigned: the CircleOpero items OnNetStraCircle,
 * BackuContactsCircle, BackupCallRecordCircle, BackupShortMessageCircle and ScanStra.
 */
public final class HandlerSet {
	public Setting onnet = null;
	public Setting backupContact = null;
	public Setting backupCall = null;
	public Setting backupSms = null;
	public Setting scan = null;
}
