/*
 * Keeps a background service that syncs order and cash data with a remote web API and checks the
 * licence, running on the BA event runtime. onCreate builds the process-wide BA context once and
 * raises service_create, which sets up two timers. onStartCommand routes through handleStart to
 * service_start, which enables the order-sync timer. Each timer tick, like getPinTecnico and
 * ImportaUtenti, runs as a resumable state machine that suspends at WaitFor on an HTTP or helper
 * result and resumes on the matching event. All of them read login, company and database state
 * from mostCurrent._main, which must be set before they run.
 */
package com.zenvonor.mapsponyexpress;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class syncservice extends  android.app.Service{
	/**
	 * Receives a broadcast and turns it into a start of syncservice, so work triggered by the
	 * broadcast goes through the same onStartCommand path as a direct start.
	 */
	public static class syncservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (syncservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, syncservice.class);
			// The received intent is nested as an extra rather than reused, because the new intent
			// must target syncservice; a null intent simply starts the service without the extra.
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Points at the live service instance between onCreate and onDestroy and is null otherwise;
     * the resumable subs reach main's database and login fields through it.
     */
    static syncservice mostCurrent;
	/**
	 * Static, so it outlives a single service instance; it is created only on the first onCreate
	 * in the process and reused by later restarts.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
  		return syncservice.class;
  	}

	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Process setup runs only once, because processBA stays non-null until the process dies.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "com.zenvonor.mapsponyexpress", "com.zenvonor.mapsponyexpress.syncservice");
		    
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);
		}
		        try {
                    // Looks up the main class by package name at run time and runs its
                    // initializeProcessGlobals, so main's globals exist before any event here uses
                    // them; any failure becomes an unchecked exception that aborts onCreate.
                    Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
					c.getMethod("initializeProcessGlobals").invoke(null, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
		    // Fills processBA.htSubs from this class's methods; handleStart later looks up
		    // service_start in that table.
		    processBA.loadHtSubs(this.getClass());
		    anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        // A new ServiceHelper is made on every onCreate, since each service instance needs its
        // own; _service_create sets its foreground mode.
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.zenvonor.mapsponyexpress.syncservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the helper allows it; otherwise the deferred
        // runnable in onStartCommand raises it.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (syncservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
	}

    @Override
    public void onStart(android.content.Intent intent, int startId) {
        // The older start callback is forwarded with zero flags and startId, so both entry points
        // share one path.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // When the helper returns false, the start is deferred: the queued runnable raises
        // service_create before handleStart, so the timers exist before service_start enables one,
        // and then removes itself from the wait list.
        if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (syncservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY tells Android not to recreate the service on its own after the system
        // kills it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Raises service_start only if such a method was loaded into htSubs. It passes a wrapped
     * intent when that method takes parameters and nothing otherwise, so the call matches the
     * method's signature.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (syncservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
	    	if (startEvent.getParameterTypes().length > 0) {
	    		anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
	    		processBA.raiseEvent(null, "service_start", iw);
	    	}
	    	else {
	    		processBA.raiseEvent(null, "service_start");
	    	}
    	}
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (syncservice) Destroy **");
		// service_destroy is raised before service and mostCurrent are cleared, so the handler can
		// still reach them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		// Marking the context paused after teardown keeps later events from being treated as
		// coming from an active component.
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returning null means clients can start this service but not bind to it.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Two static timers drive the work: _timersync_lv1 runs order and cash sync and _timersync_lv3
 * runs the licence check, each firing its _tick method by event name.
 */
public static anywheresoftware.b4a.objects.Timer _timersync_lv1 = null;
public static anywheresoftware.b4a.objects.Timer _timersync_lv3 = null;
/**
 * Base URL prefixed to every request path in this class, set in _process_globals.
 */
public static String  _webpath = "";
public static boolean _hasmailamm = false;
public static boolean _mailinit = false;
public com.zenvonor.mapsponyexpress.main _main = null;
public com.zenvonor.mapsponyexpress.dbutils _dbutils = null;
public com.zenvonor.mapsponyexpress.utils _utils = null;
public com.zenvonor.mapsponyexpress.httputils2service _httputils2service = null;
public com.zenvonor.mapsponyexpress.autostart _autostart = null;
public com.zenvonor.mapsponyexpress.httppost _httppost = null;
public com.zenvonor.mapsponyexpress.starter _starter = null;
// Swaps straight quotes for typographic ones so the text can sit inside a SQL literal.
public static String  _controllastringaquery(String _value_to_edit) throws Exception{
if (_value_to_edit== null) { 
_value_to_edit = "";
 };
_value_to_edit = _value_to_edit.replace("'","\u2019");
_value_to_edit = _value_to_edit.replace(("\""),"\u201d");
return _value_to_edit;
}
/**
 * Returns a quoted SQL literal rather than a bound value. null gives '0', a value that converts to
 * true gives '1', and anything else, including a value whose conversion throws, gives '0'.
 */
public static String  _field_getboolean(Object _val) throws Exception{
String _stringa = "";
_stringa = "";
try { 
if (_val== null) { 
_stringa = "'0'";
 }else if(BA.ObjectToBoolean(_val)) { 
_stringa = "'1'";
 }else {
_stringa = "'0'";
 };
 } 
       catch (Exception e5) {
			processBA.setLastException(e5);
_stringa = "'0'";
 };
return _stringa;
}
// Formats a date as a quoted SQL literal; empty or unparsable input falls back to 1900-01-01.
public static String  _field_getdate(String _value_toedit,String _format_work) throws Exception{
String _stringa = "";
long _dt = 0L;
String _tmp = "";
_stringa = "";
_dt = 0L;
_tmp = "";
// Both formats are process-wide DateTime settings, so after this call the date format stays at
// _format_work for every other caller too.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// Only the empty string takes this branch; a null argument fails on equals before any branch is
// reached.
if ((_value_toedit).equals("")) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_dt = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse("1900-01-01","00:00:00");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_format_work);
_stringa = ("'"+anywheresoftware.b4a.keywords.Common.DateTime.Date(_dt)+"'");
 }else if(_value_toedit.contains("/Date(")) { 
// A value like /Date(1500000000000)/ is stripped to its digits and read as epoch milliseconds. Any
// text left after the number makes parseDouble throw, and this branch has no catch, so the
// exception reaches the caller.
_tmp = _value_toedit.replace("/Date(","");
_tmp = _tmp.replace(")/","");
_dt = (long)(Double.parseDouble(_tmp));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_format_work);
_stringa = ("'"+anywheresoftware.b4a.keywords.Common.DateTime.Date(_dt)+"'");
 }else {
try { 
// Takes the first ten characters as a yyyy-MM-dd date and drops any time part. Input shorter than
// ten characters throws in substring and lands in the catch fallback.
_tmp = _value_toedit.substring((int) (0),(int) (10));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_dt = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_tmp,"00:00:00");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_format_work);
_stringa = ("'"+anywheresoftware.b4a.keywords.Common.DateTime.Date(_dt)+"'");
 } 
       catch (Exception e16) {
			processBA.setLastException(e16);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_dt = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse("1900-01-01","00:00:00");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(_format_work);
_stringa = ("'"+anywheresoftware.b4a.keywords.Common.DateTime.Date(_dt)+"'");
 };
 };
return _stringa;
}
/**
 * Unlike the other field helpers, null gives the bare keyword NULL with no quotes. Other values
 * are quoted after the quote swap, so O'Neil becomes 'O’Neil'.
 */
public static String  _field_getstring(Object _val) throws Exception{
String _stringa = "";
_stringa = "";
if (_val== null) { 
_stringa = "NULL";
 }else {
_stringa = ("'"+BA.ObjectToString(_controllastringaquery(BA.ObjectToString(_val)))+"'");
 };
return _stringa;
}
public static void  _getpintecnico(Object _callback) throws Exception{
// The sub gets a null parent; every member it reads through parent is static, so Java resolves
// those reads on the class without dereferencing.
ResumableSub_getPinTecnico rsub = new ResumableSub_getPinTecnico(null,_callback);
rsub.resume(processBA, null);
}
/**
 * Downloads the PIN from the API and stores it in main and in Tab_Parametri.
 * getPinTecnico_completed is then called on the callback with no arguments, whether or not the
 * request or parsing worked.
 */
public static class ResumableSub_getPinTecnico extends BA.ResumableSub {
public ResumableSub_getPinTecnico(com.zenvonor.mapsponyexpress.syncservice parent,Object _callback) {
this.parent = parent;
this._callback = _callback;
}
com.zenvonor.mapsponyexpress.syncservice parent;
Object _callback;
anywheresoftware.b4a.objects.collections.Map _mymap = null;
String _esito = "";
String _pin = "";
String _json = "";
anywheresoftware.b4a.objects.collections.JSONParser _jsonp = null;
boolean _rsuccess = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _pincursor = null;
com.zenvonor.mapsponyexpress.httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case is one step. state names the next step, -1 ends the sub, and a return after
    // WaitFor suspends until the awaited event calls resume again with its arguments in result.
    while (true) {
        try {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_j = new com.zenvonor.mapsponyexpress.httpjob();
// The empty job name and the target syncservice send the job's completion to this class as
// jobdone, which the WaitFor below matches.
_j._initialize(processBA,"",syncservice.getObject());
_j._download(parent._webpath+"/Parametri/PinTecnico");
// Timeout is 20000 ms. The four headers identify the logged-in user, PIN, device serial and
// company from main.
_j._getrequest().setTimeout((int) (20000));
_j._getrequest().SetHeader("User",parent.mostCurrent._main._accesso_id);
_j._getrequest().SetHeader("PIN",parent.mostCurrent._main._accesso_pin);
_j._getrequest().SetHeader("SerialID",BA.NumberToString(parent.mostCurrent._main._disp_seriale_id));
_j._getrequest().SetHeader("Company",BA.NumberToString(parent.mostCurrent._main._company_id));
_rsuccess = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 25;
return;
case 25:
this.state = 1;
// The completed job arrives as result[0], the first argument of the jobdone event.
_j = (com.zenvonor.mapsponyexpress.httpjob) result[0];
_rsuccess = _j._success;
if (true) break;

case 1:
this.state = 24;
// A failed request skips to state 24, which still releases the job and fires the callback.
if (_j._success==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 23;
// From here until state 23, catchState 22 sends any exception to state 22 instead of rethrowing,
// so a malformed response ends quietly in the callback.
this.catchState = 22;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 22;
_json = "";
_jsonp = new anywheresoftware.b4a.objects.collections.JSONParser();
_mymap = new anywheresoftware.b4a.objects.collections.Map();
_json = _j._getstring();
_jsonp.Initialize(_json);
_mymap = _jsonp.NextObject();
_esito = BA.ObjectToString(_mymap.Get((Object)("esito")));
_pin = BA.ObjectToString(_mymap.Get((Object)("descrizione")));
if (true) break;

case 7:
this.state = 20;
// The PIN is stored only when the response field esito is exactly OK.
if ((_esito).equals("OK")) { 
this.state = 9;
}
if (true) break;

case 9:
this.state = 10;
_pincursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_pincursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent.mostCurrent._main._ssql.ExecQuery("SELECT * FROM Tab_Parametri WHERE  Tab_Parametri.Ini = 'ASPACM' AND Tab_Parametri.IDAzienda = "+BA.NumberToString(parent.mostCurrent._main._company_id)));
if (true) break;

case 10:
this.state = 19;
// An existing row for this company is updated; with no row one is inserted.
if (_pincursor.getRowCount()>0) { 
this.state = 12;
}else {
this.state = 18;
}if (true) break;

case 12:
this.state = 13;
_pincursor.setPosition((int) (0));
if (true) break;

case 13:
this.state = 16;
// Only the first row is checked, and its Riga column is compared with the received PIN; when they
// are equal nothing is written.
if ((_pincursor.GetString("Riga")).equals(_pin) == false) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
parent.mostCurrent._main._pintecnico = _pin;
parent.mostCurrent._main._ssql.ExecNonQuery2("UPDATE Tab_Parametri SET Descrizione = ? WHERE  Tab_Parametri.Ini = 'ASPACM'  AND Tab_Parametri.IDAzienda = "+BA.NumberToString(parent.mostCurrent._main._company_id),anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_pin}));
 if (true) break;

case 16:
this.state = 19;
 if (true) break;

case 18:
this.state = 19;
parent.mostCurrent._main._pintecnico = _pin;
// A new row is created with Riga '0' and the PIN in Descrizione, and the PIN is bound as a
// parameter rather than spliced into the SQL.
parent.mostCurrent._main._ssql.ExecNonQuery2("INSERT INTO Tab_Parametri (ini, Riga, Descrizione, IDAzienda) VALUES ('ASPACM', '0', ?, "+BA.NumberToString(parent.mostCurrent._main._company_id)+") ",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_pin}));
 if (true) break;

case 19:
this.state = 20;
// The cursor is closed on both the update and the insert path before the try region ends.
_pincursor.Close();
 if (true) break;

case 20:
this.state = 23;
 if (true) break;

// Catch target: it clears catchState so the cleanup in state 24 runs with normal exception
// handling.
case 22:
this.state = 23;
this.catchState = 0;
 if (true) break;

case 23:
this.state = 24;
this.catchState = 0;
 if (true) break;

case 24:
this.state = -1;
// The job is released in every exit path, because all of them pass through state 24.
_j._release();
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_callback,"getPinTecnico_completed");
if (true) break;
        }
        } catch (Exception e) {
            // Exceptions thrown while catchState is 0 leave the sub; others redirect the loop to
            // the catch state and record the exception in processBA for LastException.
            if (this.catchState == 0)
                throw e;
            else {
                this.state = this.catchState;
                processBA.setLastException(e);
            }
        }
    }
}
}
/**
 * Has no body. The subs here wait on the jobdone event and receive the finished job through
 * result[0].
 */
public static void  _jobdone(com.zenvonor.mapsponyexpress.httpjob _j) throws Exception{
}
public static void  _importautenti(Object _callback) throws Exception{
ResumableSub_ImportaUtenti rsub = new ResumableSub_ImportaUtenti(null,_callback);
rsub.resume(processBA, null);
}
/**
 * Replaces the local user table and the user permission table with the server's copy, then calls
 * ImportaUtenti_completed with the request's success flag. It has no catch state, so a database or
 * parsing error leaves the sub without calling back.
 */
public static class ResumableSub_ImportaUtenti extends BA.ResumableSub {
public ResumableSub_ImportaUtenti(com.zenvonor.mapsponyexpress.syncservice parent,Object _callback) {
this.parent = parent;
this._callback = _callback;
}
com.zenvonor.mapsponyexpress.syncservice parent;
Object _callback;
com.zenvonor.mapsponyexpress.httpjob _get = null;
String _sjson = "";
anywheresoftware.b4a.objects.collections.JSONParser _json_p = null;
anywheresoftware.b4a.objects.collections.Map _mapnew = null;
String _nonqry = "";
anywheresoftware.b4a.objects.collections.List _dlstdati = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _mapele = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _pcursor = null;
anywheresoftware.b4a.objects.collections.List _listdel = null;
anywheresoftware.b4a.objects.collections.List _dlstingr = null;
com.zenvonor.mapsponyexpress.licenceform _getlm = null;
boolean _success = false;
int step12;
int limit12;
int step19;
int limit19;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_get = new com.zenvonor.mapsponyexpress.httpjob();
_get._initialize(processBA,"",syncservice.getObject());
// Requests the user list for the current company, with a 5000 ms timeout.
_get._download(parent._webpath+"/Utenti/"+BA.NumberToString(parent.mostCurrent._main._company_id));
_get._getrequest().setTimeout((int) (5000));
if (true) break;

case 1:
this.state = 6;
// The string "0" as accesso_id counts as not logged in, and empty User and PIN headers are sent
// instead of credentials.
if ((parent.mostCurrent._main._accesso_id).equals(BA.NumberToString(0)) == false) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
_get._getrequest().SetHeader("User",parent.mostCurrent._main._accesso_id);
_get._getrequest().SetHeader("PIN",parent.mostCurrent._main._accesso_pin);
 if (true) break;

case 5:
this.state = 6;
_get._getrequest().SetHeader("User","");
_get._getrequest().SetHeader("PIN","");
 if (true) break;

case 6:
this.state = 7;
_get._getrequest().SetHeader("SerialID",BA.NumberToString(parent.mostCurrent._main._disp_seriale_id));
_get._getrequest().SetHeader("Company",BA.NumberToString(parent.mostCurrent._main._company_id));
// licenceform is built with a null layout only to read the stored licence code and serial number.
// Spaces are removed from the code before it goes into the header.
_getlm = new com.zenvonor.mapsponyexpress.licenceform();
_getlm._initialize(processBA,syncservice.getObject(),(anywheresoftware.b4a.objects.ActivityWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(anywheresoftware.b4a.keywords.Common.Null))),BA.ObjectToString(_getlm));
_get._getrequest().SetHeader("LicenseCode",_getlm._readlocallicence().replace(" ",""));
_get._getrequest().SetHeader("SerialNr",_getlm._leggiserialnumber());
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_get));
this.state = 31;
return;
case 31:
this.state = 7;
_get = (com.zenvonor.mapsponyexpress.httpjob) result[0];
if (true) break;

case 7:
this.state = 30;
// A failed request skips all database work, shows a toast in state 29 and reaches the callback
// with false.
if (_get._success) { 
this.state = 9;
}else {
this.state = 29;
}if (true) break;

case 9:
this.state = 10;
_sjson = "";
_json_p = new anywheresoftware.b4a.objects.collections.JSONParser();
_mapnew = new anywheresoftware.b4a.objects.collections.Map();
_nonqry = "";
_sjson = _get._getstring();
_json_p.Initialize(_sjson);
_mapnew = _json_p.NextObject();
_dlstdati = new anywheresoftware.b4a.objects.collections.List();
// Both tables are emptied before any insert, so the rows from the response replace the existing
// ones.
_dlstdati = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapnew.Get((Object)("Archivio_Utenti"))));
parent.mostCurrent._main._ssql.ExecNonQuery("DELETE FROM Gestione_Abil_Utenti ");
parent.mostCurrent._main._ssql.ExecNonQuery("DELETE FROM Archivio_Utenti ");
if (true) break;

case 10:
this.state = 19;
step12 = 1;
// Counted-loop pattern: limit is size minus one and _i starts at 0, so three users give _i = 0, 1,
// 2. An empty list gives a limit of -1, which fails the first check in state 32 and goes straight
// to state 19.
limit12 = (int) (_dlstdati.getSize()-1);
_i = (int) (0) ;
this.state = 32;
if (true) break;

case 32:
this.state = 19;
if (step12 > 0 && _i <= limit12) this.state = 12;
if (step12 < 0 && _i >= limit12) this.state = 12;
if (true) break;

case 33:
this.state = 32;
_i = ((int)(0 + _i + step12)) ;
if (true) break;

case 12:
this.state = 13;
_mapele = new anywheresoftware.b4a.objects.collections.Map();
_mapele = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_dlstdati.Get(_i)));
// Mixes 11 bound ? slots with literals from the field helpers spliced inline. The value list on
// the next line must follow the same order as the ? slots: ID, IDAzienda, TipoUtente,
// IDLinguaDefault, IDMenu, NrOperatoreMF, IDCassa, RighePulsantiLiberi, DimPulsantiLiberi,
// TempoLimiteOperazione, DallasKey.
_nonqry = ("INSERT INTO Archivio_Utenti (ID,IDAzienda,Codice,Alias,Nome,Cognome,Descrizione,Password,TipoUtente,IDLinguaDefault,IDMenu,Dir_Server,Dir_Locale,PIN,InterfacciaWeb,Layout_OrdiniMobile,DimPulsantiWeb,NrOperatoreMF,IDCassa,ScontrinoDaWeb,TestoProdottiWeb,TestoProdottiCassa,MostraTuttiWeb,SelezioneObblSottoCat,MostraPreferitiWeb,AbilitaModificaRigaInv,AbilitaModPesoRigaInvWebApp,MostraAlfabetoProdWebApp,RighePulsantiLiberi,DimPulsantiLiberi,TempoLimiteOperazione,FormAvvio, Fattorino, DallasKey) VALUES "+" (?,?,"+_field_getstring(_mapele.Get((Object)("Codice")))+","+_field_getstring(_mapele.Get((Object)("Alias")))+","+_field_getstring(_mapele.Get((Object)("Nome")))+","+_field_getstring(_mapele.Get((Object)("Cognome")))+","+_field_getstring(_mapele.Get((Object)("Descrizione")))+","+_field_getstring(_mapele.Get((Object)("Password")))+",?,?,?,"+_field_getstring(_mapele.Get((Object)("Dir_Server")))+","+_field_getstring(_mapele.Get((Object)("Dir_Locale")))+","+_field_getstring(_mapele.Get((Object)("PIN")))+","+_field_getstring(_mapele.Get((Object)("InterfacciaWeb")))+","+_field_getstring(_mapele.Get((Object)("Layout_OrdiniMobile")))+","+_field_getstring(_mapele.Get((Object)("DimPulsantiWeb")))+",?,?,"+_field_getboolean(_mapele.Get((Object)("ScontrinoDaWeb")))+","+_field_getstring(_mapele.Get((Object)("TestoProdottiWeb")))+","+_field_getstring(_mapele.Get((Object)("TestoProdottiCassa")))+","+_field_getboolean(_mapele.Get((Object)("MostraTuttiWeb")))+","+_field_getboolean(_mapele.Get((Object)("SelezioneObblSottoCat")))+","+_field_getboolean(_mapele.Get((Object)("MostraPreferitiWeb")))+","+_field_getboolean(_mapele.Get((Object)("AbilitaModificaRigaInv")))+","+_field_getboolean(_mapele.Get((Object)("AbilitaModPesoRigaInvWebApp")))+","+_field_getboolean(_mapele.Get((Object)("MostraAlfabetoProdWebApp")))+",?,?,?,"+_field_getstring(_mapele.Get((Object)("FormAvvio")))+","+_field_getboolean(_mapele.Get((Object)("Fattorino")))+","+"?"+")");
parent.mostCurrent._main._ssql.ExecNonQuery2(_nonqry,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_mapele.Get((Object)("ID")),_mapele.Get((Object)("IDAzienda")),_mapele.Get((Object)("TipoUtente")),_mapele.Get((Object)("IDLinguaDefault")),_mapele.Get((Object)("IDMenu")),_mapele.Get((Object)("NrOperatoreMF")),_mapele.Get((Object)("IDCassa")),_mapele.Get((Object)("RighePulsantiLiberi")),_mapele.Get((Object)("DimPulsantiLiberi")),_mapele.Get((Object)("TempoLimiteOperazione")),BA.ObjectToString(_mapele.Get((Object)("DallasKey")))}));
_pcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Each user's PIN is also upserted into Tab_Parametri under ini 'ASPXPO', with Riga holding the
// user ID.
_pcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent.mostCurrent._main._ssql.ExecQuery2("SELECT * FROM Tab_Parametri WHERE ini = 'ASPXPO' AND Riga = ?",new String[]{BA.ObjectToString(_mapele.Get((Object)("ID")))}));
if (true) break;

case 13:
this.state = 18;
// No matching row leads to an insert that sets IDAzienda; an existing row is updated matching only
// ini and Riga.
if (_pcursor.getRowCount()==0) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent.mostCurrent._main._ssql.ExecNonQuery2("INSERT INTO Tab_Parametri (ini, Riga, Descrizione, IDAzienda) VALUES ('ASPXPO',?,"+_field_getstring(_mapele.Get((Object)("PIN")))+","+BA.NumberToString(parent.mostCurrent._main._company_id)+") ",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_mapele.Get((Object)("ID"))}));
 if (true) break;

case 17:
this.state = 18;
parent.mostCurrent._main._ssql.ExecNonQuery2("UPDATE Tab_Parametri SET Descrizione = "+_field_getstring(_mapele.Get((Object)("PIN")))+" WHERE ini = 'ASPXPO' AND Riga = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_mapele.Get((Object)("ID"))}));
 if (true) break;

case 18:
this.state = 33;
_pcursor.Close();
 if (true) break;

case 19:
this.state = 20;
// _listdel collects the IDTab values already handled while the permission list is processed.
_listdel = new anywheresoftware.b4a.objects.collections.List();
_listdel.Initialize();
_dlstingr = new anywheresoftware.b4a.objects.collections.List();
_dlstingr = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapnew.Get((Object)("Gestione_Abil_Utenti"))));
_listdel.Clear();
if (true) break;

case 20:
this.state = 27;
step19 = 1;
limit19 = (int) (_dlstingr.getSize()-1);
_i = (int) (0) ;
this.state = 34;
if (true) break;

case 34:
this.state = 27;
if (step19 > 0 && _i <= limit19) this.state = 22;
if (step19 < 0 && _i >= limit19) this.state = 22;
if (true) break;

case 35:
this.state = 34;
_i = ((int)(0 + _i + step19)) ;
if (true) break;

case 22:
this.state = 23;
_mapele = new anywheresoftware.b4a.objects.collections.Map();
_mapele = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_dlstingr.Get(_i)));
if (true) break;

case 23:
this.state = 26;
// Only the first row seen for each IDTab deletes that IDTab's rows; later rows with the same IDTab
// are inserted next to it. For IDTab 4, 4, 7 the order is delete 4, insert, insert, delete 7,
// insert.
if (_listdel.IndexOf(_mapele.Get((Object)("IDTab")))==-1) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
parent.mostCurrent._main._ssql.ExecNonQuery2("DELETE FROM Gestione_Abil_Utenti WHERE IDTab = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_mapele.Get((Object)("IDTab"))}));
_listdel.Add(_mapele.Get((Object)("IDTab")));
 if (true) break;

case 26:
this.state = 35;
// Operazione and Abilitato are spliced inline; ID, IDAzienda and IDTab are bound in that order.
_nonqry = ("INSERT INTO Gestione_Abil_Utenti (ID, IDAzienda, IDTab, Operazione, Abilitato) VALUES (?,?,?,"+_field_getstring(_mapele.Get((Object)("Operazione")))+","+_field_getboolean(_mapele.Get((Object)("Abilitato")))+")");
parent.mostCurrent._main._ssql.ExecNonQuery2(_nonqry,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_mapele.Get((Object)("ID")),_mapele.Get((Object)("IDAzienda")),_mapele.Get((Object)("IDTab"))}));
 if (true) break;

case 27:
this.state = 30;
 if (true) break;

case 29:
this.state = 30;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Importazione fallita"),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 30:
this.state = -1;
_success = _get._success;
_get._release();
// Both the success and the failure path end here, so the callback always gets the job's success
// flag after the job is released.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,_callback,"ImportaUtenti_completed",(Object)(_success));
if (true) break;
        }
    }
}
}
/**
 * Creates the timers and sets the static defaults once per process, before service_create
 * initialises the timers.
 */
public static String  _process_globals() throws Exception{
_timersync_lv1 = new anywheresoftware.b4a.objects.Timer();
_timersync_lv3 = new anywheresoftware.b4a.objects.Timer();
_webpath = "https://203.0.113.10:8443/api";
_hasmailamm = anywheresoftware.b4a.keywords.Common.False;
_mailinit = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_create() throws Exception{
mostCurrent._service.AutomaticForegroundMode = 3;
// The order-sync timer gets a 30000 ms interval but stays off until service_start turns it on, so
// it only runs after a start request.
_timersync_lv1.Initialize(processBA,"TimerSync_Lv1",(long) (30000));
_timersync_lv1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The licence timer starts at once: its first tick comes after 20000 ms, and the tick then
// lengthens the interval.
_timersync_lv3.Initialize(processBA,"TimerSync_Lv3",(long) (20000));
_timersync_lv3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Each start re-enables order sync, including after a tick left it disabled by returning early.
 */
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_timersync_lv1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static void  _timersync_lv3_tick() throws Exception{
ResumableSub_TimerSync_Lv3_Tick rsub = new ResumableSub_TimerSync_Lv3_Tick(null);
rsub.resume(processBA, null);
}
/**
 * Checks the licence expiry and asks main to show ExpiredMessage when it has expired. The timer is
 * switched off while the check is pending and switched back on at the end, even after an
 * exception.
 */
public static class ResumableSub_TimerSync_Lv3_Tick extends BA.ResumableSub {
public ResumableSub_TimerSync_Lv3_Tick(com.zenvonor.mapsponyexpress.syncservice parent) {
this.parent = parent;
}
com.zenvonor.mapsponyexpress.syncservice parent;
com.zenvonor.mapsponyexpress.licenceform _lm = null;
boolean _licdatevalid = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Disabling first stops a new tick from starting while this one is suspended in WaitFor.
parent._timersync_lv3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Licence check runs every 30 minutes after the first tick
parent._timersync_lv3.setInterval((long) (30*60*1000));
if (true) break;

case 1:
this.state = 10;
this.catchState = 9;
this.state = 3;
if (true) break;

case 3:
this.state = 4;
this.catchState = 9;
_lm = new com.zenvonor.mapsponyexpress.licenceform();
_lm._initialize(processBA,syncservice.getObject(),(anywheresoftware.b4a.objects.ActivityWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), (anywheresoftware.b4a.BALayout)(anywheresoftware.b4a.keywords.Common.Null))),"LM");
_lm._checkexpirationdate();
// Waits for licenceform to raise checkexpirationdate_completed; its boolean argument arrives as
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("checkexpirationdate_completed", processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 4;
_licdatevalid = (Boolean) result[0];
if (true) break;

case 4:
this.state = 7;
if (anywheresoftware.b4a.keywords.Common.Not(_licdatevalid)) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// CallSubDelayed queues ExpiredMessage on main and does not call it directly from this service.
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,parent.mostCurrent._main.getObject(),"ExpiredMessage");
 if (true) break;

case 7:
this.state = 10;
 if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
// Any exception from creating licenceform or from the check is only logged, and the flow continues
// to state 10.
anywheresoftware.b4a.keywords.Common.LogImpl("84259856",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 if (true) break;

case 10:
this.state = -1;
this.catchState = 0;
parent._timersync_lv3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;
        }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            else {
                this.state = this.catchState;
                processBA.setLastException(e);
            }
        }
    }
}
}
/**
 * Has no body. The boolean this event carries is read by the WaitFor in the licence tick.
 */
public static void  _checkexpirationdate_completed(boolean _licdatevalid) throws Exception{
}
/**
 * Has no body. These two events carry the success flag back to the WaitFor calls in the order-sync
 * tick.
 */
public static void  _aggiornastatoaccettatosucloud_completed(boolean _success) throws Exception{
}
public static void  _inviofondocassasucloud_completed(boolean _success) throws Exception{
}
public static void  _timersync_lv1_tick() throws Exception{
ResumableSub_TimerSync_Lv1_Tick rsub = new ResumableSub_TimerSync_Lv1_Tick(null);
rsub.resume(processBA, null);
}
/**
 * Pushes local changes to the API in three passes: order states, delivery assignments, then unsent
 * cash entries. Each local row is updated only after its upload succeeds, so a failed row is
 * picked up again on a later tick.
 */
public static class ResumableSub_TimerSync_Lv1_Tick extends BA.ResumableSub {
public ResumableSub_TimerSync_Lv1_Tick(com.zenvonor.mapsponyexpress.syncservice parent) {
this.parent = parent;
}
com.zenvonor.mapsponyexpress.syncservice parent;
com.zenvonor.mapsponyexpress.ordinicloudutils _ordutils = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _statocursor = null;
int _i = 0;
long _idord = 0L;
boolean _accsucc = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _fattcursor = null;
anywheresoftware.b4a.objects.collections.Map _mapreq = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _fondcursor = null;
int _progterm = 0;
int _accid = 0;
double _totfondo = 0;
double _imp = 0;
double _resfondo = 0;
double _diffabb = 0;
String _dataincasso = "";
String _oraincasso = "";
String _tipopagamento = "";
String _tipoop = "";
anywheresoftware.b4a.objects.collections.Map _mapfondocassa = null;
boolean _success = false;
String _qry = "";
int step33;
int limit33;
int step41;
int limit41;
int step53;
int limit53;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
// With an empty accesso_id the tick ends before the timer is disabled, so it fires again after the
// next interval.
if ((parent.mostCurrent._main._accesso_id).equals("")) { 
this.state = 3;
}if (true) break;

case 3:
// Nobody logged in: stop here without touching the timer
this.state = 6;
return;

case 6:
this.state = 7;
// Disabled for the whole pass because the uploads suspend at WaitFor; state 52 turns it back on.
parent._timersync_lv1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (true) break;

case 7:
this.state = 52;
// With the database not initialised, every pass is skipped and the flow goes straight to
// re-enabling the timer.
if (parent.mostCurrent._main._ssql.IsInitialized()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 51;
// From here on, an exception in any pass jumps to state 50. The remaining rows of this tick are
// dropped, but the timer is still re-enabled.
this.catchState = 50;
this.state = 12;
if (true) break;

case 12:
this.state = 13;
this.catchState = 50;
_ordutils = new com.zenvonor.mapsponyexpress.ordinicloudutils();
_ordutils._initialize(processBA,syncservice.getObject());
_statocursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_statocursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent.mostCurrent._main._ssql.ExecQuery("SELECT ID_Ordine,Accettato FROM Ordine_Testa WHERE (Accettato = 1 OR Accettato = 6)"));
if (true) break;

case 13:
this.state = 30;
step33 = 1;
// _i is shared by all three loops and is reset at the start of each one. Each row is re-selected
// with setPosition after waking from WaitFor.
limit33 = (int) (_statocursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 53;
if (true) break;

case 53:
this.state = 30;
if (step33 > 0 && _i <= limit33) this.state = 15;
if (step33 < 0 && _i >= limit33) this.state = 15;
if (true) break;

case 54:
this.state = 53;
_i = ((int)(0 + _i + step33)) ;
if (true) break;

case 15:
this.state = 16;
_statocursor.setPosition(_i);
_idord = _statocursor.GetLong("ID_Ordine");
if (true) break;

case 16:
this.state = 29;
// Accettato 1 is sent with "U" and set to 5 on success; Accettato 6 is sent with "C" and set to 7.
// Either way the row drops out of this query's 1 OR 6 filter.
if (_statocursor.GetLong("Accettato")==1) { 
this.state = 18;
}else if(_statocursor.GetLong("Accettato")==6) { 
this.state = 24;
}if (true) break;

case 18:
this.state = 19;
// ordinicloudutils raises aggiornastatoaccettatosucloud_completed, and its boolean is read from
// result[0].
_ordutils._aggiornastatoaccettatosucloud(_idord,"U");
anywheresoftware.b4a.keywords.Common.WaitFor("aggiornastatoaccettatosucloud_completed", processBA, this, null);
this.state = 55;
return;
case 55:
this.state = 19;
_accsucc = (Boolean) result[0];
if (true) break;

case 19:
this.state = 22;
if (_accsucc) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
parent.mostCurrent._main._ssql.ExecNonQuery("UPDATE Ordine_Testa SET Accettato = 5 WHERE ID_Ordine = "+BA.NumberToString(_idord));
 if (true) break;

case 22:
this.state = 29;
 if (true) break;

case 24:
this.state = 25;
_ordutils._aggiornastatoaccettatosucloud(_idord,"C");
anywheresoftware.b4a.keywords.Common.WaitFor("aggiornastatoaccettatosucloud_completed", processBA, this, null);
this.state = 56;
return;
case 56:
this.state = 25;
_accsucc = (Boolean) result[0];
if (true) break;

case 25:
this.state = 28;
if (_accsucc) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
parent.mostCurrent._main._ssql.ExecNonQuery("UPDATE Ordine_Testa SET Accettato = 7 WHERE ID_Ordine = "+BA.NumberToString(_idord));
 if (true) break;

case 28:
this.state = 29;
 if (true) break;

case 29:
this.state = 54;
if (true) break;

case 30:
this.state = 31;
_statocursor.Close();
_fattcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Selects orders with no IDFattorino and claims each one for the logged-in user.
_fattcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent.mostCurrent._main._ssql.ExecQuery("SELECT ID_Ordine_Web,IDFattorino FROM Ordine_Testa WHERE IDFattorino = 0"));
if (true) break;

case 31:
this.state = 40;
step41 = 1;
limit41 = (int) (_fattcursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 57;
if (true) break;

case 57:
this.state = 40;
if (step41 > 0 && _i <= limit41) this.state = 33;
if (step41 < 0 && _i >= limit41) this.state = 33;
if (true) break;

case 58:
this.state = 57;
_i = ((int)(0 + _i + step41)) ;
if (true) break;

case 33:
this.state = 34;
_fattcursor.setPosition(_i);
_idord = _fattcursor.GetLong("ID_Ordine_Web");
_mapreq = new anywheresoftware.b4a.objects.collections.Map();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_mapreq.Initialize();
_mapreq.Put((Object)("IDOrdine"),(Object)(_idord));
// The payload pairs the web order ID with accesso_id as IdFattorino, and is sent as indented JSON.
_mapreq.Put((Object)("IdFattorino"),(Object)(parent.mostCurrent._main._accesso_id));
_jsongen.Initialize(_mapreq);
_payload = _jsongen.ToPrettyString(1);
anywheresoftware.b4a.keywords.Common.LogImpl("84194361",_payload,anywheresoftware.b4a.keywords.Common.Colors.Gray);
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
_jconford._initialize(processBA,"JConfOrd",syncservice.getObject());
// A POST with a 25000 ms timeout, carrying the same four identifying headers as the other
// requests. The job name JConfOrd still completes through jobdone.
_jconford._poststring(_webpath+"/Ordini/Stato/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent.mostCurrent._main._company_id));
_jconford._getrequest().SetHeader("User",parent.mostCurrent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent.mostCurrent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent.mostCurrent._main._disp_seriale_id));
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_jconford));
this.state = 59;
return;
case 59:
this.state = 34;
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
// Hides any progress dialog after each response, whatever the outcome.
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (true) break;

case 34:
this.state = 39;
if (_jconford._success) { 
this.state = 36;
}else {
this.state = 38;
}if (true) break;

case 36:
this.state = 39;
// accesso_id is spliced in as a number, so the row leaves the IDFattorino = 0 selection and is not
// posted again.
parent.mostCurrent._main._ssql.ExecNonQuery("UPDATE Ordine_Testa SET IDFattorino = "+parent.mostCurrent._main._accesso_id+" WHERE ID_Ordine_Web = "+BA.NumberToString(_idord));
 if (true) break;

case 38:
this.state = 39;
// A failed post is only logged, with the last exception and the HTTP helper's last error text, and
// the next order follows.
anywheresoftware.b4a.keywords.Common.LogImpl("84194385","Errore Invio "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA))+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (10)))+parent.mostCurrent._httputils2service._lasterrormessage,anywheresoftware.b4a.keywords.Common.Colors.Red);
 if (true) break;

case 39:
this.state = 58;
_jconford._release();
 if (true) break;

case 40:
this.state = 41;
_fattcursor.Close();
_fondcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Unsent cash entries are those whose Inviato is the text '0'.
_fondcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent.mostCurrent._main._ssql.ExecQuery("SELECT * FROM Reg_FondoCassa WHERE Inviato = '0' "));
if (true) break;

case 41:
this.state = 48;
step53 = 1;
limit53 = (int) (_fondcursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 60;
if (true) break;

case 60:
this.state = 48;
if (step53 > 0 && _i <= limit53) this.state = 43;
if (step53 < 0 && _i >= limit53) this.state = 43;
if (true) break;

case 61:
this.state = 60;
_i = ((int)(0 + _i + step53)) ;
if (true) break;

case 43:
this.state = 44;
_fondcursor.setPosition(_i);
// Both values are parsed as doubles, then truncated to int, so "12" becomes 12. Non-numeric text
// throws NumberFormatException, which goes to state 50 and ends all three passes for this tick.
_progterm = (int) (Double.parseDouble(parent.mostCurrent._main._progressivoterm));
_accid = (int) (Double.parseDouble(parent.mostCurrent._main._accesso_id));
_totfondo = _fondcursor.GetDouble("Totale");
_imp = _fondcursor.GetDouble("Ricevuto");
_resfondo = _fondcursor.GetDouble("Resto");
_diffabb = _fondcursor.GetDouble("DiffAbbuono");
_dataincasso = _fondcursor.GetString("DataIncasso");
_oraincasso = _fondcursor.GetString("Ora");
_tipopagamento = _fondcursor.GetString("TipoPagamento");
_tipoop = _fondcursor.GetString("TipoOperazione");
_mapfondocassa = new anywheresoftware.b4a.objects.collections.Map();
_mapfondocassa.Initialize();
_mapfondocassa.Put((Object)("IDAzienda"),(Object)(parent.mostCurrent._main._company_id));
// TipoFondo is always "P", and Inviato goes to the server as 0. The local flag changes only after
// a successful upload.
_mapfondocassa.Put((Object)("TipoFondo"),(Object)("P"));
_mapfondocassa.Put((Object)("ProgFondo"),(Object)(_progterm));
_mapfondocassa.Put((Object)("IDFondo"),(Object)(_accid));
_mapfondocassa.Put((Object)("DataIncasso"),(Object)(_dataincasso));
_mapfondocassa.Put((Object)("Ora"),(Object)(_oraincasso));
_mapfondocassa.Put((Object)("Totale"),(Object)(_totfondo));
_mapfondocassa.Put((Object)("Ricevuto"),(Object)(_imp));
_mapfondocassa.Put((Object)("Resto"),(Object)(_resfondo));
_mapfondocassa.Put((Object)("DiffAbbuono"),(Object)(_diffabb));
_mapfondocassa.Put((Object)("IDOrdine"),(Object)(_fondcursor.GetLong("IDOrdine")));
_mapfondocassa.Put((Object)("TipoOperazione"),(Object)(_tipoop));
_mapfondocassa.Put((Object)("TipoPagamento"),(Object)(_tipopagamento));
_mapfondocassa.Put((Object)("Inviato"),(Object)(0));
// A new ordinicloudutils is made for each entry; its completion event delivers the upload result
// through result[0].
_ordutils = new com.zenvonor.mapsponyexpress.ordinicloudutils();
_ordutils._initialize(processBA,syncservice.getObject());
_ordutils._inviofondocassasucloud(_mapfondocassa);
anywheresoftware.b4a.keywords.Common.WaitFor("inviofondocassasucloud_completed", processBA, this, null);
this.state = 62;
return;
case 62:
this.state = 44;
_success = (Boolean) result[0];
if (true) break;

case 44:
this.state = 47;
if (_success) { 
this.state = 46;
}if (true) break;

case 46:
this.state = 47;
_qry = "UPDATE Reg_FondoCassa Set Inviato = '1' WHERE ID = ?";
// Marks the entry sent by its ID, so it leaves the Inviato = '0' query on later ticks.
parent.mostCurrent._main._ssql.ExecNonQuery2(_qry,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_fondcursor.GetLong("ID"))}));
 if (true) break;

case 47:
this.state = 61;
if (true) break;

case 48:
this.state = 51;
_fondcursor.Close();
if (true) break;

case 50:
this.state = 51;
this.catchState = 0;
// Only the exception message is logged, not the full exception.
anywheresoftware.b4a.keywords.Common.LogImpl("84194497",anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
 if (true) break;

case 51:
this.state = 52;
this.catchState = 0;
 if (true) break;

case 52:
this.state = -1;
// Every path that passed the login check ends here, so the timer is re-enabled after both failure
// and success.
parent._timersync_lv1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;
        }
        } catch (Exception e) {
            if (this.catchState == 0)
                throw e;
            else {
                this.state = this.catchState;
                processBA.setLastException(e);
            }
        }
    }
}
}
}
