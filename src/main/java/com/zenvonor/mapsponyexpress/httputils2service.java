package com.zenvonor.mapsponyexpress;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class httputils2service extends  android.app.Service{
    static httputils2service mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
  		return httputils2service.class;
  	}

	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.zenvonor.mapsponyexpress", "com.zenvonor.mapsponyexpress.httputils2service");
		        try {
                    Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
					c.getMethod("initializeProcessGlobals").invoke(null, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
		    processBA.loadHtSubs(this.getClass());
		    anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (httputils2service) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
	}

    @Override
    public void onStart(android.content.Intent intent, int startId) {
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                BA.LogInfo("** Service (httputils2service) Start **");
                processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
            }});
        return Service.START_NOT_STICKY;
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (httputils2service) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String _lasterrormessage = "";
public static void inline_ExecuteOffMainThread(final com.zenvonor.mapsponyexpress.httpjob _job) {
	final anywheresoftware.b4h.okhttp.OkHttpClientWrapper.OkHttpRequest req = _job._req;
	new Thread(new Runnable() {
		public void run() {
			boolean ok;
			String text;
			try {
				text = anywheresoftware.b4h.okhttp.OkHttpClientWrapper.Execute(req);
				ok = true;
			} catch (Exception e) {
				text = e.getMessage() != null ? e.getMessage() : e.toString();
				ok = false;
			}
			final boolean fok = ok;
			final String ftext = text;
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
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
public static String  _submitjob(com.zenvonor.mapsponyexpress.httpjob _job) throws Exception{
inline_ExecuteOffMainThread(_job);
return "";
}
}
