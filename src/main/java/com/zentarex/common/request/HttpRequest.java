/*
 * Mutable description of one HTTP request: URL, method, headers, a string or byte body, params,
 * form fields, a sink and a progress callback. Every instance takes a new id from IdGenerator when
 * it is constructed. Setting either body, or non-null params, switches the method to POST, so
 * setMethod must come after them to use any other method. cancel only records a flag that
 * isCancelled reports.
 */
package com.zentarex.common.request;

import com.zentarex.common.http.MultipartRequest;

import java.util.Hashtable;
import java.util.Map;

public class HttpRequest {

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_DELETE = "DELETE";
	public static final String METHOD_PUT = "PUT";
	
	private String method = null;
	private Map<String, String> headers;
	private Map<String, Object> params;
	private String body;
	private byte[] bodyBytes;
	private String url;
	/**
	 * Taken once in the constructor and never changed afterwards.
	 */
	private int id; 		//请求的id	
	private TransferSink sink;
	private boolean persistent;
	private Map<String, String> form;
	private MultipartRequest.ProgressListener callback;
	
	public HttpRequest(String url, String method){
		this.cancelled = false;
		this.bodyBytes = null;
		this.id = IdGenerator.next();
		this.url = url;
		this.method = method;
	}
	public HttpRequest(String url){
		this(url, METHOD_GET);
	}
	
	private boolean cancelled = false;
	
	
	public int getId(){
		return this.id;
	}
	
	public void putHeader(String key, String value) {
		// Headers are created on first use; a Hashtable throws NullPointerException on a null key
		// or value.
		if(this.headers == null){
			this.headers = new Hashtable<String, String>();
		}
		this.headers.put(key, value);
	}
	public void setHeaders(Map<String, String> headers){
		// The map is stored as given, so later putHeader calls write into the caller's map.
		this.headers = headers;
	}
	public Map<String, String> getHeaders() {
		// Null until a header has been put or a map has been set.
		return headers;
	}
	public String getMethod(){
		return this.method;
	}

	public String getUrl(){
		return this.url;
	}
	
	public void setBody(String body) {
		// The string and byte bodies are separate fields, and setting one leaves the other in
		// place.
		this.body = body;
		this.method = METHOD_POST;
	}
	
	public void setBody(byte[] body) {
		this.bodyBytes = body;
		this.method = METHOD_POST;
	}
	public byte[] getBodyBytes(){
		return this.bodyBytes;
	}
	public String getBody() {
		return body;
	}
	public void setParams(Map<String, Object> params) {
		this.params = params;
		// Passing null params clears them but leaves the method as it was.
		if(params != null){
			this.method = METHOD_POST;
		}
	}
	
	public void setSink(TransferSink sink) {
		this.sink = sink;
	}
	public TransferSink getSink() {
		return this.sink;
	}
	
	public Map<String, Object> getParams() {
		return params;
	}
	public void setMethod(String method){
		this.method = method;
	}
	public void cancel(){
		this.cancelled = true;
	}
	public boolean isCancelled(){
		return this.cancelled;
	}
	
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
	public boolean isPersistent() {
		return persistent;
	}
	public void setForm(Map<String, String> form) {
		this.form = form;
	}
	public Map<String, String> getForm() {
		return this.form;
	}
	public MultipartRequest.ProgressListener getCallback() {
		return callback;
	}
	public void setProgressListener(MultipartRequest.ProgressListener callback) {
		this.callback = callback;
	}
	
	
}
