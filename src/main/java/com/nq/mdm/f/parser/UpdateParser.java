/*
 * SAX handler that reads an update element into a VersionInfo with lastedVersion, lastedBuild,
 * desc and url. The buffer is emptied at every start tag and gathers text only while inside
 * update, so each field gets the text since its own start tag, untrimmed. The buffer is not
 * cleared in endElement.
 */
package com.nq.mdm.f.parser;

import com.nq.mdm.network.response.model.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class UpdateParser extends DefaultHandler2
{
  private StringBuffer buffer = new StringBuffer();
  private VersionInfo updateInfo = null;
  private boolean inUpdate = false;

  public final VersionInfo getUpdateInfo()
  {
    return updateInfo;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    if (inUpdate)
    {
      String text = new String(ch, start, length);
      buffer.append(text);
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
    if (inUpdate)
    {
      if (localName.equals("lastedVersion"))
      {
        updateInfo.lastedVersion = buffer.toString();
      } else if (localName.equals("lastedBuild"))
      {
        // An empty or non-numeric build leaves -1, and untrimmed whitespace counts as non-numeric:
        // a value with a leading space before 12 gives -1, while 12 gives 12.
        int build = -1;
        try
        {
          build = Integer.parseInt(buffer.toString());
        } catch (NumberFormatException e)
        {
        }
        updateInfo.lastedBuild = build;
      } else if (localName.equals("desc"))
      {
        updateInfo.desc = buffer.toString();
      } else if (localName.equals("url"))
      {
        updateInfo.url = buffer.toString();
      } else if (localName.equals("update"))
      {
        inUpdate = false;
      }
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
    buffer.delete(0, buffer.length());
    if (localName.equals("update"))
    {
      updateInfo = new VersionInfo();
      inUpdate = true;
    }
  }
}
