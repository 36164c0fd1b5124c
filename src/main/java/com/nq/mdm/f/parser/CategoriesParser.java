/*
 * SAX handler that collects Category elements under a Categories root into a list of Option
 * objects, with the numeric id as code and the name as label. Text is gathered only between the
 * Categories start and end tags and is reset after each closing tag inside it. getCategories
 * returns null until a Categories element has been seen.
 */
package com.nq.mdm.f.parser;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.network.response.model.Option;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class CategoriesParser extends DefaultHandler2
{
  private String text = "";
  private Option currentCategory = null;
  private ArrayList categories = null;

  private boolean inCategories = false;
  private boolean inCategory = false;

  public final ArrayList getCategories()
  {
    return categories;
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    // Characters chunks are appended, so text split across several callbacks is kept whole.
    if (inCategories)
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
    if (inCategories)
    {
      if (inCategory)
      {
        if (localName.equals("id"))
        {
          currentCategory.code = MdmUtils.parseIntSafe(text.trim());
        } else if (localName.equals("name"))
        {
          currentCategory.label = text.trim();
        } else if (localName.equals("Category"))
        {
          // Categories are added at their closing tag, in document order; end tags outside
          // Categories are ignored, so a Category there is never added.
          categories.add(currentCategory);
          inCategory = false;
        }
      } else
      {
        if (localName.equals("Categories"))
        {
          inCategories = false;
        }
      }
      // Text is not cleared on start tags, so whitespace after the previous end tag joins the next
      // field, for example a newline, two spaces and 5; the trim calls drop it.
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
    if (localName.equals("Categories"))
    {
      categories = new ArrayList();
      inCategories = true;
    } else if (localName.equals("Category"))
    {
      currentCategory = new Option();
      inCategory = true;
    }
  }
}
