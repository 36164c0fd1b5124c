/*
 * SAX handler that turns an AppList XML response into a Group whose members are AppInfo objects.
 * startElement creates the Group on AppList, reading its TotalCount attribute, and creates a fresh
 * AppInfo on each App. characters collects text only while inside AppList. endElement copies that
 * text into the field named by the closing tag; on the closing App it mirrors values into alias
 * fields and appends the app to the group. The caller runs a SAX parse with this handler and then
 * reads getAppList; the fields carry state from one callback to the next.
 */
package com.nq.mdm.f.parser;

import android.text.TextUtils;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Group;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class AppListParser extends DefaultHandler2
{
  private String 		text = ""; 
  private StringBuffer 	textBuffer = new StringBuffer();
  /**
   * Stays null until an AppList start tag is seen, so getAppList returns null for a document
   * without one.
   */
  private Group 	  		appList = null;
  private AppInfo 		currentApp = null;

  private boolean 		inAppList = false;
  private boolean 		inApp = false;

  public final Group getAppList()
  {
    return appList;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    // text gathers every chunk since the last end tag, while textBuffer gathers every chunk since
    // the last start tag; only Description and URL read the full buffer.
    if (inAppList)
    {
      String currentText = new String(ch, start, length);
      text += currentText;
      textBuffer.append(currentText);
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
    if (inAppList)
    {
      if (inApp)
      {
        if (localName.equals("AppId"))
        {
          // Integer.parseInt throws NumberFormatException on an empty or non-numeric AppId, and
          // that exception leaves the callback; Status, Size and WifiDownload go through
          // parseIntSafe instead.
          currentApp.appId = Integer.parseInt(text.trim());
        } else if (localName.equals("Title"))
        {
          currentApp.title = text.trim();
        } else if (localName.equals("Icon"))
        {
          currentApp.icon = text.trim();
        } else if (localName.equals("Category"))
        {
          currentApp.category = text.trim();
        } else if (localName.equals("Rating"))
        {
          currentApp.rating = text.trim();
        } else if (localName.equals("CreateDate"))
        {
          currentApp.createDate = text.trim();
        } else if (localName.equals("UpdateDate"))
        {
          currentApp.updateDate = text.trim();
        } else if (localName.equals("Status"))
        {
          currentApp.status = MdmUtils.parseIntSafe(text.trim());
        } else if (localName.equals("Developer"))
        {
          currentApp.developer = text.trim();
        } else if (localName.equals("Version"))
        {
          currentApp.version = text.trim();
        } else if (localName.equals("Size"))
        {
          currentApp.size = MdmUtils.parseIntSafe(text.trim());
        } else if (localName.equals("RequiredOS"))
        {
          currentApp.requiredOS = text.trim();
        } else if (localName.equals("Description"))
        {
          currentApp.description = textBuffer.toString().trim();
        } else if (localName.equals("NewFeature"))
        {
          currentApp.newFeature = text.trim();
        } else if (localName.equals("Image"))
        {
          // Each Image adds one entry, in document order, to the list created at the ScreenShots
          // start tag.
          currentApp.screenShots.add(text.trim());
        } else if (localName.equals("URL"))
        {
          currentApp.url = textBuffer.toString().trim();
        } else if (localName.equals("PackageName"))
        {
          // PackageName is held in extraInfo and copied at the App end tag into both packageName
          // and versionInfo.
          currentApp.extraInfo = text.trim();
        } else if (localName.equals("WifiDownload"))
        {
          // An empty WifiDownload is handled by parseIntSafe.
          currentApp.wifiDownload = MdmUtils.parseIntSafe(text.trim());
        } else if (localName.equals("App"))
        {
          // The store screens read the same values under these names.
          currentApp.id = currentApp.appId;
          currentApp.name = currentApp.title;
          currentApp.packageName = currentApp.extraInfo;
          currentApp.iconUrl = currentApp.icon;
          currentApp.downloadUrl = currentApp.url;
          currentApp.releaseDate = currentApp.createDate;
          currentApp.summary = currentApp.newFeature;
          currentApp.versionInfo = currentApp.extraInfo;
          // Apps are appended in document order, only after their alias fields are filled.
          appList.members.add(currentApp);
          inApp = false;
        }
      } else
      {
        if (localName.equals("AppList"))
        {
          inAppList = false;
        }
      }
      // Clearing text after each closing tag inside AppList gives every field only the text since
      // the previous end tag. For example, <AppId>7</AppId><Title>Foo</Title> yields Foo for the
      // title, not 7Foo; whitespace between tags also lands in text but is trimmed.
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
    // Cleared at every start tag, so for <Description>a<b/>c</Description> the buffer holds only c
    // when Description closes.
    textBuffer.delete(0, textBuffer.length());
    if (localName.equals("AppList"))
    {
      appList = new Group();
      String totalCount = attr.getValue("TotalCount");
      if (!TextUtils.isEmpty(totalCount))
      {
        // Integer.valueOf throws on a non-numeric TotalCount; an absent or empty attribute leaves
        // total at its initial value.
        appList.total = Integer.valueOf(totalCount);
      }
      inAppList = true;
    } else if (localName.equals("App"))
    {
      currentApp = new AppInfo();
      inApp = true;
    } else if (localName.equals("ScreenShots"))
    {
      // currentApp is null before the first App start tag, so ScreenShots is expected inside an
      // App.
      currentApp.screenShots = new ArrayList();
    }
  }
}
