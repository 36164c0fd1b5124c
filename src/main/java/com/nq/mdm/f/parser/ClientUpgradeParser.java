package com.nq.mdm.f.parser;

import com.nq.mdm.network.response.model.Release;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler that fills a Release from ClientUpgrade; the state ends at ClientIDInfo, not at
 * ClientUpgrade.
 */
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
      // Only the last chunk is kept, so a long URL or message split by the parser may come out
      // cut.
      text = currentText;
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
        // Integer.valueOf throws on an empty or non-numeric value, and the exception ends the
        // parse.
        clientUpgrade.version = Integer.valueOf(text);
      } 
      else if (localName.equals("Size"))
      {
        clientUpgrade.size = Integer.valueOf(text);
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
    if (localName.equals("ClientUpgrade"))
    {
      clientUpgrade = new Release();
      inClientUpgrade = true;
    }
  }
}
