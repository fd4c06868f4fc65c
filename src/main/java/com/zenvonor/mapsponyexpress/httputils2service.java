/*
 * A service with no binding that runs httpjob requests. _submitjob starts one new thread per job,
 * which executes the job's request. The outcome is posted back to the main looper, where
 * _completejob records any failure text in _lasterrormessage and passes the outcome to the job's
 * _complete.
 */
package com.zenvonor.mapsponyexpress;

public class httputils2service extends  android.app.Service{
@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String _lasterrormessage = "";
public static void inline_ExecuteOffMainThread(final com.zenvonor.mapsponyexpress.httpjob _job) {
	// The request is captured before the thread starts, so the worker uses the object the job held
	// at submission.
	final anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest req = _job._req;
	new Thread(new Runnable() {
		public void run() {
			boolean ok;
			String text;
			try {
				text = anywheresoftware.b4h.okhttp.OkHttpClientWrapper.Execute(req);
				ok = true;
			} catch (Exception e) {
				// Some exceptions carry no message, so toString supplies at least the class name.
				text = e.getMessage() != null ? e.getMessage() : e.toString();
				ok = false;
			}
			final boolean fok = ok;
			final String ftext = text;
			// Completion is posted to the main looper, so _complete and the JobDone it raises run
			// on the main thread, not on the worker.
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						_completejob(_job, fok, ftext);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}).start();
}

public static String  _completejob(com.zenvonor.mapsponyexpress.httpjob _job,boolean _success,String _text) throws Exception{
// The last error is overwritten only on failure, so a success leaves the previous error text in
// place.
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
_lasterrormessage = _text;
 };
_job._complete(_success,_text);
return "";
}
public static String  _process_globals() throws Exception{
_lasterrormessage = "";
return "";
}
public static String  _submitjob(com.zenvonor.mapsponyexpress.httpjob _job) throws Exception{
inline_ExecuteOffMainThread(_job);
return "";
}
}
