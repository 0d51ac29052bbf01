package pinla;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * One request to the pinla stand-in: its path and its parameters, merged from the query string,
 * an urlencoded body and multipart/form-data text parts (first value wins), plus the file parts.
 */
public class Request
{
	public static class FilePart
	{
		public String name;
		public String fileName;
		public String contentType;
		public byte[] bytes;
	}

	public final String method;
	public String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<FilePart> files = new ArrayList<FilePart>();

	private Request(String method, String path)
	{
		this.method = method;
		this.path = path;
	}

	public static Request read(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getRawPath();
		Request req = new Request(ex.getRequestMethod(), path);
		// legacy callers append "&app_id=N" to a port that has no '?'
		int amp = path.indexOf('&');
		if (amp >= 0)
		{
			req.path = path.substring(0, amp);
			req.parseUrlEncoded(path.substring(amp + 1));
		}
		req.path = decode(req.path);
		req.parseUrlEncoded(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		if (body.length > 0)
		{
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			{
				req.parseMultipart(body, boundary(type));
			}
			else
			{
				req.parseUrlEncoded(new String(body, "UTF-8"));
			}
		}
		return req;
	}

	public String param(String name)
	{
		return params.get(name);
	}

	/** the parameter as an int, or def when it is absent or not a number */
	public int intParam(String name, int def)
	{
		String v = params.get(name);
		if (v == null)
		{
			return def;
		}
		try
		{
			return Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public List<FilePart> files(String name)
	{
		List<FilePart> l = new ArrayList<FilePart>();
		for (FilePart f : files)
		{
			if (name.equals(f.name))
			{
				l.add(f);
			}
		}
		return l;
	}

	private void put(String name, String value)
	{
		if (!params.containsKey(name))
		{
			params.put(name, value);
		}
	}

	private void parseUrlEncoded(String s)
	{
		if (s == null || s.isEmpty())
		{
			return;
		}
		for (String pair : s.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0)
			{
				put(decode(pair), "");
			}
			else
			{
				put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
	}

	private static String boundary(String contentType)
	{
		for (String p : contentType.split(";"))
		{
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary="))
			{
				String b = p.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2)
				{
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart body without boundary");
	}

	/** Splits a multipart/form-data body into text parameters and file parts. */
	private void parseMultipart(byte[] body, String boundary) throws IOException
	{
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// put a CRLF in front so that the first delimiter looks like the others
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0)
		{
			int start = pos + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-')
			{
				break;
			}
			int lineEnd = indexOf(data, "\r\n".getBytes("ISO-8859-1"), start);
			if (lineEnd < 0)
			{
				break;
			}
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), lineEnd);
			int next = indexOf(data, delimiter, lineEnd);
			if (headersEnd < 0 || next < 0)
			{
				break;
			}
			String headers = headersEnd > lineEnd ? new String(data, lineEnd + 2, headersEnd - lineEnd - 2, "UTF-8") : "";
			int contentStart = headersEnd + 4;
			byte[] content = new byte[Math.max(0, next - contentStart)];
			System.arraycopy(data, contentStart, content, 0, content.length);
			addPart(headers, content);
			pos = next;
		}
	}

	private void addPart(String headers, byte[] content) throws IOException
	{
		String name = null;
		String fileName = null;
		String type = null;
		for (String line : headers.split("\r\n"))
		{
			int colon = line.indexOf(':');
			if (colon < 0)
			{
				continue;
			}
			String key = line.substring(0, colon).trim().toLowerCase();
			String value = line.substring(colon + 1).trim();
			if (key.equals("content-disposition"))
			{
				name = attribute(value, "name");
				fileName = attribute(value, "filename");
			}
			else if (key.equals("content-type"))
			{
				type = value;
			}
		}
		if (name == null)
		{
			return;
		}
		if (fileName != null)
		{
			FilePart f = new FilePart();
			f.name = name;
			f.fileName = fileName;
			f.contentType = type == null ? "application/octet-stream" : type;
			f.bytes = content;
			files.add(f);
		}
		else
		{
			put(name, new String(content, "UTF-8"));
		}
	}

	private static String attribute(String header, String attr)
	{
		for (String p : header.split(";"))
		{
			p = p.trim();
			if (p.startsWith(attr + "="))
			{
				String v = p.substring(attr.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
				{
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = from; i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
