/*
 * Parses a URI string into its scheme, host and decoded query parameters, and returns typed
 * parameter values that fall back to a caller default. create is the only way to build an
 * instance; getValue overloads read the query map it fills.
 */
package com.priroren.ishare.view.webview;

import android.text.TextUtils;

import com.priroren.ishare.utils.URLUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class JSUriInfo {

	private String scheme;
	private String host;
	
	private final Map<String, String> query = new HashMap<String, String>();
	
	private JSUriInfo() {
		
	}
	
	/**
	 * Returns null for an empty string or any parse failure, since exceptions are swallowed.
	 */
	public static JSUriInfo create(String urlStr) {
		if(!TextUtils.isEmpty(urlStr)) {
			try {
				URI uri = URI.create(urlStr);
				if(uri != null) {
					JSUriInfo info = new JSUriInfo();
					info.setScheme(uri.getScheme());
					info.setHost(uri.getHost());
					if(!TextUtils.isEmpty(uri.getRawQuery())) {
						String[] queryItems = uri.getRawQuery().split("&");
						if(queryItems != null && queryItems.length != 0) {
							for (String item : queryItems) {
								if (!TextUtils.isEmpty(item)) {
									String[] str = item.split("=", 2);
									if (str != null && str.length == 2 && !TextUtils.isEmpty(str[1])) {
										// Values are decoded as UTF-8 but keys stay raw; a
										// repeated key keeps its last value.
										info.query.put(str[0], URLUtils.decode(str[1], "UTF-8"));
									}
								}
							}
							return info;
						} else {
							return info;
						}
					} else {
						return info;
					}
				}
			}catch (Exception e){
				
			}
		}
		return null;
	}
	
	private String getValue(String name) {
		return query.get(name);
	}
	
	/**
	 * A missing or empty value returns the default.
	 */
	public String getValue(String name, String defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			return value;
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * A missing, empty or unparsable value returns the default; the float, double and int
	 * overloads follow the same rule.
	 */
	public long getValue(String name, long defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}
	
	public float getValue(String name, float defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			try {
				return Float.parseFloat(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}
	
	public double getValue(String name, double defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			try {
				return Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}
	
	public int getValue(String name, int defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * Any non-empty value other than "true", ignoring case, yields false rather than the default.
	 */
	public boolean getValue(String name, boolean defaultValue) {
		String value = getValue(name);
		if(!TextUtils.isEmpty(value)) {
			return Boolean.parseBoolean(value);
		} else {
			return defaultValue;
		}
	}
	
	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public String toString() {
		String sb="[";
		sb+=getScheme()+",";
		sb+=getHost()+",";
		sb+=query+"";
		sb+="]";
		return sb;
	}
}
