/*
 * SAX handler that reads an AppliStra element into a Group of AppDetail items, each carrying two
 * App lists. DownVersion sets the group name. StraName, StraID, Period, ValidDay, OnNetBeg and
 * OnNetEnd go to the current item's url, score, appId, title, summary and author. Inside WhiteList
 * or BlackList, each App's Type attribute picks a Contact (1) or a Schedule (2), and that App's
 * child end tags are routed to parseAppOneItem or parseAppTwoItem. The closing App adds the entry
 * to the item's screenShots lists for the white list or its attachments lists for the black list.
 */
package com.nq.mdm.f.parser;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.config.Group;
import com.nq.mdm.network.response.model.AppDetail;
import com.nq.mdm.network.response.model.Contact;
import com.nq.mdm.network.response.model.Schedule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class StrategyParser extends DefaultHandler2
{
  private String 		text = "";
  private Group 	  		strategy = null;
  private AppDetail 	  	currentItem = null;
  private Contact  	currentAppOne = null;
  private Schedule 	currentAppTwo = null;

  private boolean 		inStrategy = false;
  private boolean 		inWhiteList = false;
  private boolean 		inBlackList = false;
  private boolean 		inAppOne = false;
  private boolean 		inAppTwo = false;
  private boolean 		textStarted = false;

  // listTypeFlag: 1 for the black list, 2 for the white list
  private void parseAppTwoItem(String localName, int listTypeFlag)
  {
    // Level, Class and ExcuteAction become the schedule's hour, minute and dayOfWeek through
    // parseIntSafe; ExcuteDescribe is kept untrimmed as its label.
    if (localName.equals("Level"))
    {
      currentAppTwo.hour = MdmUtils.parseIntSafe(text.trim());
    } else if (localName.equals("Class"))
    {
      currentAppTwo.minute = MdmUtils.parseIntSafe(text.trim());
    } else if (localName.equals("ExcuteAction"))
    {
      currentAppTwo.dayOfWeek= MdmUtils.parseIntSafe(text.trim());
    } else if (localName.equals("ExcuteDescribe"))
    {
    	currentAppTwo.label= text;
    } else if (localName.equals("App"))
    {
      inAppTwo = false;
      // A listTypeFlag other than 1 or 2 adds nothing, though inAppTwo is still cleared above.
      switch (listTypeFlag)
      {
      case 1:

        this.currentItem.attachments.schedules.add(currentAppTwo);
        break;
      case 2:
        this.currentItem.screenShots.schedules.add(currentAppTwo);
        break;
      }

    }
  }

  // listTypeFlag: 1 for the black list, 2 for the white list
  private void parseAppOneItem(String localName, int listTypeFlag)
  {
    // PkgName becomes the contact's name, Name its phone, ExcuteAction its type and ExcuteDescribe
    // its email; the string fields are not trimmed.
    if (localName.equals("PkgName"))
    {
      currentAppOne.name = text;
    } else if (localName.equals("Name"))
    {
      currentAppOne.phone = text;
    } else if (localName.equals("ExcuteAction"))
    {
      currentAppOne.type = MdmUtils.parseIntSafe(text.trim());
    } else if (localName.equals("ExcuteDescribe"))
    {
      currentAppOne.email = text;
    } else if (localName.equals("App"))
    {
      inAppOne = false;
      switch (listTypeFlag)
      {
        case 1:
          this.currentItem.attachments.contacts.add(currentAppOne);
          break;
        case 2:
          this.currentItem.screenShots.contacts.add(currentAppOne);
          break;
      }

    }
  }

  public final Group getStrategy()
  {
    return strategy;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    if (inStrategy)
    {
      // textStarted is reset at every start tag, so the first chunk after it replaces text and
      // later chunks append. For example, StraName content delivered as a then b gives ab.
      if (textStarted)
      {
    	  text += new String(ch, start, length);
      } else
      {
    	  text = new String(ch, start, length);
        textStarted = true;
      }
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
    if (inStrategy)
    {
      // Top-level names are tested before the list branch, so a tag with one of these names inside
      // an App is stored on the item, not the App.
      if (localName.equals("DownVersion"))
      {
        strategy.name = text;
      } else if (localName.equals("StraName"))
      {
        currentItem.url = text;
      } else if (localName.equals("StraID"))
      {
        currentItem.score = MdmUtils.parseIntSafe(text.trim());
      } else if (localName.equals("Period"))
      {
        currentItem.appId = MdmUtils.parseIntSafe(text.trim());
      } else if (localName.equals("ValidDay"))
      {
        currentItem.title = text;
      } else if (localName.equals("OnNetBeg"))
      {
        currentItem.summary = text;
      } else if (localName.equals("OnNetEnd"))
      {
        currentItem.author = text;
      } else if (localName.equals("WhiteList"))
      {
        inWhiteList = false;
      } else if (localName.equals("BlackList"))
      {
        inBlackList = false;
      } else if (localName.equals("Item"))
      {
        // Items are added at their closing tag in document order; currentItem keeps pointing at
        // the last one until the next Item start.
        strategy.items.add(currentItem);
      } else if (localName.equals("AppliStra"))
      {
        inStrategy = false;
      } else
      {
        // When both list flags are up, the white list takes the tag; with neither up, or with no
        // App open, the tag is ignored.
        if (inWhiteList)
        {
          if (inAppOne)
            parseAppOneItem(localName, 2);
          else if (inAppTwo)
            parseAppTwoItem(localName, 2);
        } else if (inBlackList)
        {
          if (inAppOne)
            parseAppOneItem(localName, 1);
          else if (inAppTwo)
            parseAppTwoItem(localName, 1);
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
    textStarted = false;
    if (localName.equals("AppliStra"))
    {
      strategy = new Group();
      inStrategy = true;
    } else if (localName.equals("Item"))
    {
      currentItem = new AppDetail();
    } else if (localName.equals("WhiteList"))
    {
      inWhiteList = true;
    } else if (localName.equals("BlackList"))
    {
      inBlackList = true;
    } else if (localName.equals("App"))
    {
     // Integer.parseInt throws on a non-numeric Type; a Type other than 1 or 2 opens no App, so
     // its children are ignored.
     if( Integer.parseInt(attr.getValue("Type"))==1)
     {
    	 currentAppOne = new Contact();
            inAppOne = true;
     }
     else if(Integer.parseInt(attr.getValue("Type"))==2)
     {
    	  currentAppTwo = new Schedule();
          inAppTwo = true;
     }
    } 
  }
}
