/*
 * SAX handler that fills a Release from a ClientUpgrade element. LatestVersionCode and Size become
 * version and size, UpdateURL goes to name, StoreURL to url and UpdateTipMsg to updateTip. Text is
 * cleared at every start tag and after each end tag while collecting, and the string fields are
 * kept untrimmed. Collection stops at a ClientIDInfo end tag, not at the ClientUpgrade end tag.
 */
package com.nq.mdm.f.parser;

import com.nq.mdm.network.response.model.Release;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class ClientUpgradeParser extends DefaultHandler2
{
  private String 		  		text = "";
  private Release 		clientUpgrade = null;
  private boolean 		inClientUpgrade = false;

  public final Release getClientUpgrade()
  {
    return clientUpgrade;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    if (inClientUpgrade)
    {
      String currentText = new String(ch, start, length);
      // Chunks are joined, so a long URL or message split by the parser comes out whole.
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
    if (inClientUpgrade)
    {
      if (localName.equals("LatestVersionCode"))
      {
        // Integer.valueOf throws on a non-numeric value, and the exception ends the
        // parse; an empty value is skipped.
        if (text.trim().length() > 0)
        {
          clientUpgrade.version = Integer.valueOf(text.trim());
        }
      } 
      else if (localName.equals("Size"))
      {
        // Same rule as the version: an empty Size is skipped and a non-numeric one throws.
        if (text.trim().length() > 0)
        {
          clientUpgrade.size = Integer.valueOf(text.trim());
        }
      } 
      else if (localName.equals("UpdateURL"))
      {
        clientUpgrade.name = text;
      } 
      else if (localName.equals("StoreURL"))
      {
        clientUpgrade.url = text;
      } 
      else if (localName.equals("UpdateTipMsg"))
      {
        clientUpgrade.updateTip = text;
      } 
      else if (localName.equals("ClientIDInfo"))
      {
        inClientUpgrade = false;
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
    // Clearing text here keeps whitespace between tags out of the next field, so the untrimmed
    // string fields get only their own content.
    text = "";
    if (localName.equals("ClientUpgrade"))
    {
      clientUpgrade = new Release();
      inClientUpgrade = true;
    }
  }
}
