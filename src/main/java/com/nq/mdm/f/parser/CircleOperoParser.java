/*
 * SAX handler that reads a CircleOpero element into a HandlerSet with five Setting slots, one for
 * each Item whose Name attribute matches a known value. An Item start tag creates the matching
 * Setting, copies its DownVersion and Actived attributes and raises that kind's flag in
 * CircleFlags. The end tags that follow are routed by the raised flag to parseCircleField until
 * the closing Item clears it. Text is reset at every start tag and after each end tag inside
 * CircleOpero.
 */
package com.nq.mdm.f.parser;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.config.HandlerSet;
import com.nq.mdm.network.response.model.Setting;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class CircleOperoParser extends DefaultHandler2
{
  private String 		  		text = "";
  private HandlerSet 		    circleOpero = null;
  private CircleFlags    flags = new CircleFlags(this);

  private boolean 		inCircleOpero = false;

  /**
   * Text is used untrimmed: Period, IntevalFre and Status go through parseIntSafe, ValidDay and
   * OnNetBeg are stored as strings, and any other tag name is ignored.
   */
  private void parseCircleField(Setting setting, String localName)
  {
    if (localName.equals("Period"))
    {
      setting.credential.period = MdmUtils.parseIntSafe(text);
    } else if (localName.equals("ValidDay"))
    {
      setting.credential.validDay = text;
    } else if (localName.equals("OnNetBeg"))
    {
      setting.credential.beginDate = text;
    } else if (localName.equals("IntevalFre"))
    {
      setting.credential.interval = MdmUtils.parseIntSafe(text);
    } else if (localName.equals("Status"))
    {
      setting.credential.status = MdmUtils.parseIntSafe(text);
    }
  }

  /**
   * A missing attribute leaves its field unchanged; Actived enables the setting only for the exact
   * string true, so True or 1 disables it.
   */
  private static void readCircleAttributes(Setting setting, Attributes attr)
  {
    if (attr.getValue("DownVersion") != null)
    {
      setting.key = attr.getValue("DownVersion");
    }

    if (attr.getValue("Actived") != null)
    {
      if (!attr.getValue("Actived").equals("true"))
        setting.enabled = false;
      else
        setting.enabled = true;
    }

    return;
  }

  public final HandlerSet getCircleOpero()
  {
    return circleOpero;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    if (inCircleOpero)
    {
      String currentText = new String(ch, start, length);
      text = text + currentText;
    }
  }

  @Override
  public final void endDocument() throws SAXException
  {
    super.startDocument();
  }

  @Override
  public final void endElement(String namespaceURI, String localName,
      String qName)
  {
    if (inCircleOpero)
    {
      // Only the first raised flag in this order is consulted; the closing Item clears that flag
      // and is not passed to parseCircleField.
      if (flags.hasOnNetStra)
      {
        if (!localName.equals("Item"))
          parseCircleField(circleOpero.onnet, localName);
        else
          flags.hasOnNetStra = false;
      } else if (flags.hasBackupContacts)
      {
        if (!localName.equals("Item"))
          parseCircleField(circleOpero.backupContact, localName);
        else
          flags.hasBackupContacts = false;
      } else if (flags.hasBackupCallRecord)
      {
        if (!localName.equals("Item"))
          parseCircleField(circleOpero.backupCall, localName);
        else
          flags.hasBackupCallRecord = false;
      } else if (flags.hasBackupSms)
      {
        if (!localName.equals("Item"))
          parseCircleField(circleOpero.backupSms, localName);
        else
          flags.hasBackupSms = false;
      } else if (flags.hasScanStra)
      {
        if (!localName.equals("Item"))
          parseCircleField(circleOpero.scan, localName);
        else
          flags.hasScanStra = false;
      } else
      {
        // The CircleOpero end tag closes the section only when no item flag is raised.
        if (localName.equals("CircleOpero"))
        {
          inCircleOpero = false;
        }
      }
      text = "";
    }
  }

  @Override
  public final void startDocument() throws SAXException
  {
    super.startDocument();
  }

  @Override
  public final void startElement(String namespaceURI, String localName,
      String qName, Attributes attr)
  {
    // Clearing here drops the whitespace between tags, so <Period>3</Period> passes exactly 3 to
    // the untrimmed field parsing.
    text = "";
    if (localName.equals("CircleOpero"))
    {
      circleOpero = new HandlerSet();
      inCircleOpero = true;
    } else if (localName.equals("Item"))
    {
      // An Item whose Name matches none of the five values raises no flag, so its child end tags
      // fall through to the final branch and are ignored.
      if (attr.getValue("Name").equals("OnNetStraCircle"))
      {
        flags.hasOnNetStra = true;
        circleOpero.onnet = new Setting();
        readCircleAttributes(circleOpero.onnet, attr);
      } else if (attr.getValue("Name")
          .equals("BackuContactsCircle"))
      {
        flags.hasBackupContacts = true;
        circleOpero.backupContact = new Setting();
        readCircleAttributes(circleOpero.backupContact, attr);
      } else if (attr.getValue("Name").equals(
          "BackupCallRecordCircle"))
      {
        flags.hasBackupCallRecord = true;
        circleOpero.backupCall = new Setting();
        readCircleAttributes(circleOpero.backupCall, attr);
      } else if (attr.getValue("Name").equals(
          "BackupShortMessageCircle"))
      {
        flags.hasBackupSms = true;
        circleOpero.backupSms = new Setting();
        readCircleAttributes(circleOpero.backupSms, attr);
      } else if (attr.getValue("Name").equals("ScanStra"))
      {
        flags.hasScanStra = true;
        circleOpero.scan = new Setting();
        readCircleAttributes(circleOpero.scan, attr);
      }
    }
  }
}
