package ru.calmevan.zendesk.http;

/**
 * Builds the address of a support-service call: host, base path, method name and query.
 */
public class ZendeskHTTPRequestBuilder
{
	private final String mHost;
	private final String mBasePath;

	public ZendeskHTTPRequestBuilder(String host, String basePath)
	{
		mHost = host;
		mBasePath = basePath;
	}

	public String toString(String method, String query)
	{
		StringBuilder url = new StringBuilder(mHost).append(mBasePath).append(method);
		if (query != null && query.length() > 0)
			url.append('?').append(query);
		return url.toString();
	}
}
