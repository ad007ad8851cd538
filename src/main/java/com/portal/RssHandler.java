/*
 * SAX callbacks that turn descriptor XML into a list of Noticia: startElement opens a new Noticia
 * on each media tag and empties the text buffer, characters appends text to that buffer, and
 * endElement copies the buffer into the field that matches the closing tag, or adds the finished
 * Noticia to the list when media closes. Tags are matched on qName, and tags met while no media is
 * open are ignored.
 */
package com.portal;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an OMA download descriptor: each media element gives one Noticia.
 */
public class RssHandler extends DefaultHandler
{
	private List<Noticia> noticias = new ArrayList<Noticia>();
	private Noticia actual;
	private StringBuilder texto = new StringBuilder();

	public List<Noticia> getNoticias()
	{
		return noticias;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equals("media"))
			actual = new Noticia();
		// Emptied at every opening tag, so when a leaf tag closes the buffer holds only that tag's
		// text.
		texto.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		texto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Ignores closing tags outside a media element, including any that come after media has
		// already closed.
		if (actual == null)
			return;
		String valor = texto.toString();
		if (qName.equals("media")) { noticias.add(actual); actual = null; }
		else if (qName.equals("DDVersion")) actual.DDVersion = valor;
		else if (qName.equals("name")) actual.name = valor;
		else if (qName.equals("size")) actual.size = valor;
		else if (qName.equals("type")) actual.type = valor;
		else if (qName.equals("objectURI")) actual.objectURI = valor;
		else if (qName.equals("vendor")) actual.vendor = valor;
		else if (qName.equals("description")) actual.description = valor;
		else if (qName.equals("installNotifyURI")) actual.installNotifyURI = valor;
	}
}
