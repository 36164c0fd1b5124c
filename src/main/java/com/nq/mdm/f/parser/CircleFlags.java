/*
 * Holds one flag per circle item kind. CircleOperoParser raises a flag on an Item start tag and
 * clears it on the matching Item end tag, so the end tags in between reach the right Setting.
 */
package com.nq.mdm.f.parser;

public final class CircleFlags
{
  boolean hasOnNetStra;
  boolean hasBackupContacts;
  boolean hasBackupCallRecord;
  boolean hasBackupSms;
  boolean hasScanStra;
  final CircleOperoParser parser;
  public CircleFlags(CircleOperoParser parser)
  {
    this.parser = parser;
    hasOnNetStra = false;
    hasBackupContacts = false;
    hasBackupCallRecord = false;
    hasBackupSms = false;
    hasScanStra = false;
  }
}
