/*
 * Holds one HTTP request and its outcome for a caller module. Call _initialize first, then
 * _download or _poststring. These prepare _req and post the submission to the main looper. When
 * the posted runnable runs, it rewrites the URL towards the server set in the system property
 * "mapsponyexpress.server" and hands the job to httputils2service, which runs it on another
 * thread. The service later calls _complete on the main thread. That call sets _success and either
 * _reply or _errormessage, then raises JobDone on _target with this job as its argument.
 */
package com.zenvonor.mapsponyexpress;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    /**
     * The BA is created once per instance. The sub table is loaded by the first instance and
     * cached in the static htSubs for the rest.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zenvonor.mapsponyexpress.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Either branch runs _class_globals, which resets every field. That is why _initialize
        // assigns _jobname and _target only after this call.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", httpjob.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    /**
     * The module that receives JobDone; set by _initialize.
     */
    public Object _target = null;
    /**
     * Read by httputils2service on its worker thread once the job is submitted.
     */
    public anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest _req = null;
    public String _reply = "";
/**
 * Posting defers the submission until the current main-thread message has finished. The server
 * property is read only when the runnable runs, not when _download or _poststring is called.
 */
public void inline_SubmitAfterThisMessage() {
	new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
		public void run() {
			try {
				_req.url = inline_ServerUrl(_req.url);
				httputils2service._submitjob(httpjob.this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	});
}
public String inline_ServerUrl(String _link) throws Exception {
	java.net.URL u = new java.net.URL(_link);
	String server = System.getProperty("mapsponyexpress.server");
	java.net.URL s = server == null ? u : new java.net.URL(server);
	// like OkHttp: what may not stand in a URL is escaped, the escapes the link has are kept
	StringBuilder b = new StringBuilder(s.getProtocol() + "://" + s.getAuthority());
	for (byte c : u.getFile().getBytes("UTF-8"))
		b.append(c > 32 && c != '"' && c != '<' && c != '>' ? String.valueOf((char) c) : String.format("%%%02X", c & 0xff));
	return b.toString();
}

public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_errormessage = "";
// A placeholder until _initialize sets the real target.
_target = new Object();
_req = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest();
_reply = "";
return "";
}
/**
 * Only one of _reply and _errormessage is assigned, depending on _ok. CallSubDelayed2 raises
 * JobDone in a later message rather than inside this call.
 */
public String  _complete(boolean _ok,String _text) throws Exception{
_success = _ok;
if (_ok) { 
_reply = _text;
 }else {
_errormessage = _text;
 };
__c.CallSubDelayed2(ba,_target,"JobDone",this);
return "";
}
public String  _download(String _link) throws Exception{
_req.InitializeGet(_link);
inline_SubmitAfterThisMessage();
return "";
}
public anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest  _getrequest() throws Exception{
return _req;
}
public String  _getstring() throws Exception{
return _reply;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name,Object _targetmodule) throws Exception{
innerInitialize(_ba);
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
// The body is the text encoded as UTF-8 bytes ("UTF8" is a Java alias of that charset).
_req.InitializePost2(_link,_text.getBytes("UTF8"));
inline_SubmitAfterThisMessage();
return "";
}
/**
 * Clears only the reply text; the request and error message stay.
 */
public String  _release() throws Exception{
_reply = "";
return "";
}
/**
 * Stores the sender for the current thread and returns SubNotFound for every sub name.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
