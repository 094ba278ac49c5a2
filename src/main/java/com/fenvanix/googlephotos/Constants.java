package com.fenvanix.googlephotos;

/**
 * Google Drive (v2 files API) addresses, request headers and the JSON field names GDController
 * reads from a file listing.
 */
public class Constants {

	/********* Drive REST paths ********/
	public static final String URL_FILES = "https://www.googleapis.com/drive/v2/files";
	// Query of the first listing page; only images are asked for.
	public static final String URL_FILES_FIELDS = "?maxResults=100&q=mimeType%20contains%20%27image%2F%27%20and%20trashed%3Dfalse";
	// Appended to every listing URL. Requests carry an OAuth token, so no API key value is needed.
	public static final String URL_EXTN_API_KEY = "&prettyPrint=false";
	// Appended to a file's selfLink to fetch its content.
	public static final String URL_FILE_EXTN = "?alt=media";

	/********* Headers ********/
	public static final String HEADER_NAME_AUTH = "Authorization";
	public static final String HEADER_AUTH_VAL_PRFX = "Bearer ";

	/********* JSON fields of a listing ********/
	public static final String JSON_FIELD_ITEMS = "items";
	public static final String JSON_FIELD_MIME_TYPE = "mimeType";
	public static final String JSON_FIELD_MIME_IMG = "image/";
	// The date the grid shows, in the form YYYY-MM-DDThh:mm:ss.
	public static final String JSON_FIELD_TITLE = "createdDate";
	public static final String JSON_FIELD_THUMBNAIL = "thumbnailLink";
	public static final String JSON_FIELD_SELF_LINK = "selfLink";
	public static final String JSON_FIELD_IMG_NAME = "title";
}
