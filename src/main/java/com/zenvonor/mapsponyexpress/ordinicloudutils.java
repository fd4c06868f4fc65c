/*
 * Keeps a device's local order database and a remote order service in step over HTTP, and reports
 * each outcome asynchronously to a callback object supplied at initialization. Four upload
 * routines read a local web id from Ordine_Testa where they need it, post a small JSON body built
 * from a map with the same company, user, PIN and device headers, wait for the job, and then call
 * a named completed sub on the callback with True or False. The download routine fetches one order
 * with its child rows and rewrites them into the local tables. It can claim the order for the
 * current rider, then geocodes the delivery address and writes a consegne row. Each long routine
 * is a resumable state machine whose resume method is re-entered after every wait, and the
 * Field_Get helpers are forwarded to the sync service and can also be called by name through
 * callSub.
 */
package com.zenvonor.mapsponyexpress;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so the runtime can call three of its subs by name through callSub. An
 * instance must go through _initialize before any routine is started, because every resumable is
 * launched with this instance's ba and reports to _mcallback, and both are set there.
 */
public class ordinicloudutils extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Name-to-method table shared by every instance of the class. The first instance fills it
     * through loadHtSubs, and each later instance passes the filled table to its new BA, so the
     * class is scanned only once.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Creates this instance's BA only when none exists yet, so a second initialization keeps the
     * same BA. It then reruns class_globals unconditionally, which resets _mcallback to a
     * placeholder; this is why _initialize stores the real callback afterwards.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            // The BA is bound to this instance and to the shared sub table, and the fully
            // qualified class name identifies it to the runtime.
            ba = new BA(_ba, this, htSubs, "com.zenvonor.mapsponyexpress.ordinicloudutils");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode _class_globals is looked up and invoked through reflection; otherwise the
        // BA raises class_globals by name. Either path ends up running the same global setup.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", ordinicloudutils.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    /**
     * Keyword helper reached by every resumable as parent.__c for logging, WaitFor,
     * CallSubDelayed, the progress dialog and message boxes.
     */
    public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Object whose completed subs receive the results of each routine. It is a bare placeholder object
 * until _initialize assigns the caller's object.
 */
public Object _mcallback = null;
/**
 * The module fields below are read by the resumables. _main supplies the SQL handle _ssql, the
 * company id, login id and PIN, the device serial, the geocoder and the destination coordinates.
 * _syncservice supplies the base web path and the Field_Get subs, and _httputils2service supplies
 * the last error text that is logged on failure.
 */
public com.zenvonor.mapsponyexpress.main _main = null;
public com.zenvonor.mapsponyexpress.syncservice _syncservice = null;
public com.zenvonor.mapsponyexpress.dbutils _dbutils = null;
public com.zenvonor.mapsponyexpress.utils _utils = null;
public com.zenvonor.mapsponyexpress.httputils2service _httputils2service = null;
public com.zenvonor.mapsponyexpress.autostart _autostart = null;
public com.zenvonor.mapsponyexpress.httppost _httppost = null;
public com.zenvonor.mapsponyexpress.starter _starter = null;
/**
 * Starts the resumable and runs it on the caller's thread up to its first wait or its end. Nothing
 * is returned: the caller learns the result only through AggiornaEvasoSucloud_completed on the
 * callback.
 */
public void  _aggiornaevasosucloud(long _idordinelocale,final String _evaso) throws Exception{
ResumableSub_AggiornaEvasoSucloud rsub = new ResumableSub_AggiornaEvasoSucloud(this,_idordinelocale,_evaso);
rsub.resume(ba, null);
}
/**
 * Every local variable of the routine is a field, so it survives between resume calls. state names
 * the next block to run, and each 'if (true) break' leaves the switch so the surrounding while
 * loop dispatches the newly chosen state.
 */
public static class ResumableSub_AggiornaEvasoSucloud extends BA.ResumableSub {
public ResumableSub_AggiornaEvasoSucloud(com.zenvonor.mapsponyexpress.ordinicloudutils parent,long _idordinelocale,String _evaso) {
this.parent = parent;
this._idordinelocale = _idordinelocale;
this._evaso = _evaso;
}
com.zenvonor.mapsponyexpress.ordinicloudutils parent;
long _idordinelocale;
String _evaso;
anywheresoftware.b4a.objects.collections.Map _mapreq = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
long _idordweb = 0L;
String _tipoop = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _zcursor = null;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;

/**
 * Runs once with a null result to start, and again when the awaited job finishes, with that job in
 * result[0]. Setting state to -1 ends the routine on the next dispatch.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_mapreq = new anywheresoftware.b4a.objects.collections.Map();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_idordweb = 0L;
// Defaults to 'T'. When no local row matches the id, the check in state 5 therefore treats the
// order as local and nothing is sent to the service.
_tipoop = "T";
_zcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The numeric local id is concatenated into the query text, and at most the first returned row is
// used.
_zcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery("SELECT ID_Ordine_Web, Tipo_Operatore FROM Ordine_Testa WHERE ID_Ordine = "+BA.NumberToString(_idordinelocale))));
if (true) break;

case 1:
//if
this.state = 4;
// With zero rows, state 3 is skipped and the web id stays 0, which leads to the skip branch in
// state 7.
if (_zcursor.getRowCount()!=0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Moves the cursor to the first row before reading, because a fresh cursor is not positioned on
// any row.
_zcursor.setPosition((int) (0));
_idordweb = _zcursor.GetLong("ID_Ordine_Web");
_tipoop = _zcursor.GetString("Tipo_Operatore");
 if (true) break;

case 4:
this.state = 5;
;
// Both the found and the not-found path pass through this state, so the cursor is closed exactly
// once before any request is made.
_zcursor.Close();
 if (true) break;

case 5:
//if
this.state = 8;
// Only orders with a non-zero web id and operator type 'C' are sent. For example, web id 57 with
// Tipo_Operatore 'C' goes on to the upload, while web id 0 or operator 'T' takes the skip branch.
if (_idordweb==0L || _tipoop.equals("C")==false) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// only cloud orders are updated on the server
parent.__c.LogImpl("815466516","Non cambio Evaso "+_evaso+" su ordine "+BA.NumberToString(_idordinelocale)+" perché locale",parent.__c.Colors.Cyan);
// The skip still reports True, so the caller treats a locally kept order as updated. The return
// leaves resume without reaching state 14; no HTTP job was created on this path.
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaEvasoSucloud_completed",(Object)(parent.__c.True));
if (true) return ;
 if (true) break;

case 8:
this.state = 9;
;
// Builds the body. For example, web id 57 and Evaso 'S' give a JSON object with IDOrdine 57 and
// Evaso "S", printed with an indent of 1.
_mapreq.Initialize();
_mapreq.Put((Object)("IDOrdine"),(Object)(_idordweb));
_mapreq.Put((Object)("Evaso"),(Object)(_evaso));
_jsongen.Initialize(_mapreq);
_payload = _jsongen.ToPrettyString((int) (1));
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
// The job is named JConfOrd and targets this class. Its empty _jobdone only provides the 'jobdone'
// event name that WaitFor listens for.
_jconford._initialize(ba,"JConfOrd",parent);
// Posts to the shared status endpoint under the sync service's base path. The content type, the
// 25000 ms timeout and the four identification headers are then set on the same request object
// before waiting.
_jconford._poststring(parent._syncservice._webpath+"/Ordini/Stato/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
_jconford._getrequest().SetHeader("User",parent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
// Suspends the routine: state becomes 15 and resume returns. The runtime calls resume again once
// the job raises jobdone.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_jconford));
this.state = 15;
return;
case 15:
this.state = 9;
// The job handed back in result[0] replaces the local reference, and its _success flag picks the
// completed call.
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
if (true) break;

case 9:
//if
this.state = 14;
if (_jconford._success) { 
this.state = 11;
}else {
this.state = 13;
}if (true) break;

case 11:
this.state = 14;
parent.__c.LogImpl("815466546","Cambiato Evaso "+_evaso+" su ordine web "+BA.NumberToString(_idordweb),parent.__c.Colors.Cyan);
// Reports success only after the service has accepted the new Evaso value.
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaEvasoSucloud_completed",(Object)(parent.__c.True));
 if (true) break;

case 13:
this.state = 14;
// On failure, the service's last error message is logged together with the order id, and the
// callback receives False.
parent.__c.LogImpl("815466549","Impossibile cambiare Evaso "+_evaso+" su ordine web "+BA.NumberToString(_idordweb)+". Errore: "+parent._httputils2service._lasterrormessage,parent.__c.Colors.Red);
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaEvasoSucloud_completed",(Object)(parent.__c.False));
 if (true) break;

case 14:
this.state = -1;
;
// Both result branches end here, so the job is released once on every path that actually sent a
// request.
_jconford._release();
 if (true) break;

            }
        }
    }
}
/**
 * Has no body. It only supplies the 'jobdone' event name awaited by the resumables, which receive
 * the finished job through result[0] instead.
 */
public void  _jobdone(com.zenvonor.mapsponyexpress.httpjob _job) throws Exception{
}
/**
 * Links a local order id to a cloud order on the service. Both ids come from the caller, with no
 * database lookup, and the outcome arrives as AggiornaOrdineLocaleSucloud_completed.
 */
public void  _aggiornaordinelocalesucloud(long _idordinelocale,final long _idordinecloud) throws Exception{
ResumableSub_AggiornaOrdineLocaleSucloud rsub = new ResumableSub_AggiornaOrdineLocaleSucloud(this,_idordinelocale,_idordinecloud);
rsub.resume(ba, null);
}
/**
 * Same resumable layout as the Evaso update, but it makes a single request and has no skip branch.
 */
public static class ResumableSub_AggiornaOrdineLocaleSucloud extends BA.ResumableSub {
public ResumableSub_AggiornaOrdineLocaleSucloud(com.zenvonor.mapsponyexpress.ordinicloudutils parent,long _idordinelocale,long _idordinecloud) {
this.parent = parent;
this._idordinelocale = _idordinelocale;
this._idordinecloud = _idordinecloud;
}
com.zenvonor.mapsponyexpress.ordinicloudutils parent;
long _idordinelocale;
long _idordinecloud;
anywheresoftware.b4a.objects.collections.Map _mapreq = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;

/**
 * Started with a null result; the second call delivers the finished job in result[0].
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_mapreq = new anywheresoftware.b4a.objects.collections.Map();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
// Example: local id 15 with cloud id 903 gives a body with IDOrdine 903 and idOrdinePuntoVendita
// 15.
_mapreq.Initialize();
_mapreq.Put((Object)("IDOrdine"),(Object)(_idordinecloud));
_mapreq.Put((Object)("idOrdinePuntoVendita"),(Object)(_idordinelocale));
_jsongen.Initialize(_mapreq);
_payload = _jsongen.ToPrettyString((int) (1));
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
_jconford._initialize(ba,"JConfOrd",parent);
// Uses the same status endpoint, timeout and headers as the other order updates; only the body
// keys differ.
_jconford._poststring(parent._syncservice._webpath+"/Ordini/Stato/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
_jconford._getrequest().SetHeader("User",parent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
// Waits for jobdone, then resumes in state 7.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_jconford));
this.state = 7;
return;
case 7:
this.state = 1;
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
// The job's _success flag alone decides the reported result; the response body is not read.
if (_jconford._success) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent.__c.LogImpl("815400992","Cambiato ID_Ordine "+BA.NumberToString(_idordinelocale)+" su ordine web "+BA.NumberToString(_idordinecloud),parent.__c.Colors.Cyan);
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaOrdineLocaleSucloud_completed",(Object)(parent.__c.True));
 if (true) break;

case 5:
this.state = 6;
// Logs both ids together with the last HTTP error text before reporting False.
parent.__c.LogImpl("815400995","Impossibile cambiare ID_Ordine "+BA.NumberToString(_idordinelocale)+" su ordine web "+BA.NumberToString(_idordinecloud)+". Errore: "+parent._httputils2service._lasterrormessage,parent.__c.Colors.Red);
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaOrdineLocaleSucloud_completed",(Object)(parent.__c.False));
 if (true) break;

case 6:
this.state = -1;
;
// Reached from both branches, so the job is always released after the callback has been scheduled.
_jconford._release();
 if (true) break;

            }
        }
    }
}
/**
 * Sends a new state value for a local order, looking up its web id first. The result is reported
 * as AggiornaStatoAccettatoSuCloud_completed.
 */
public void  _aggiornastatoaccettatosucloud(long _idord,final String _stato) throws Exception{
ResumableSub_AggiornaStatoAccettatoSuCloud rsub = new ResumableSub_AggiornaStatoAccettatoSuCloud(this,_idord,_stato);
rsub.resume(ba, null);
}
public static class ResumableSub_AggiornaStatoAccettatoSuCloud extends BA.ResumableSub {
public ResumableSub_AggiornaStatoAccettatoSuCloud(com.zenvonor.mapsponyexpress.ordinicloudutils parent,long _idord,String _stato) {
this.parent = parent;
this._idord = _idord;
this._stato = _stato;
}
com.zenvonor.mapsponyexpress.ordinicloudutils parent;
long _idord;
String _stato;
long _idordweb = 0L;
long _accettato = 0L;
anywheresoftware.b4a.sql.SQL.CursorWrapper _zcursor = null;
anywheresoftware.b4a.objects.collections.Map _mapreq = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_idordweb = (long) (0);
_accettato = (long) (0);
_zcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Reads the web id, operator type and Accettato flag of the order by its numeric local id.
_zcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery("SELECT ID_Ordine_Web, Tipo_Operatore,Accettato FROM Ordine_Testa WHERE ID_Ordine = "+BA.NumberToString(_idord))));
if (true) break;

case 1:
//if
this.state = 4;
// With no matching row, the web id stays 0 and the request is still sent with IDOrdine 0.
if (_zcursor.getRowCount()!=0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_zcursor.setPosition((int) (0));
_idordweb = _zcursor.GetLong("ID_Ordine_Web");
_accettato = _zcursor.GetLong("Accettato");
 if (true) break;

case 4:
this.state = 5;
;
// The cursor is closed before the request is built, so it is not held open across the wait.
_zcursor.Close();
_mapreq = new anywheresoftware.b4a.objects.collections.Map();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_mapreq.Initialize();
_mapreq.Put((Object)("IDOrdine"),(Object)(_idordweb));
// Example: web id 57 and state 'A' give a body with IDOrdine 57 and Stato "A". The payload is
// logged in grey just below.
_mapreq.Put((Object)("Stato"),(Object)(_stato));
_jsongen.Initialize(_mapreq);
_payload = _jsongen.ToPrettyString((int) (1));
parent.__c.LogImpl("815532065",_payload,parent.__c.Colors.Gray);
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
_jconford._initialize(ba,"JConfOrd",parent);
_jconford._poststring(parent._syncservice._webpath+"/Ordini/Stato/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
_jconford._getrequest().SetHeader("User",parent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
// Waits for jobdone; resume continues in state 11 with the job in result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_jconford));
this.state = 11;
return;
case 11:
this.state = 5;
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
// Hides the progress dialog as soon as the job returns, whether it succeeded or failed, and before
// the callback is scheduled.
parent.__c.ProgressDialogHide();
if (true) break;

case 5:
//if
this.state = 10;
if (_jconford._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
// True is sent only when the service accepted the request.
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaStatoAccettatoSuCloud_completed",(Object)(parent.__c.True));
 if (true) break;

case 9:
this.state = 10;
parent.__c.CallSubDelayed2(ba,parent._mcallback,"AggiornaStatoAccettatoSuCloud_completed",(Object)(parent.__c.False));
 if (true) break;

case 10:
this.state = -1;
;
// Reached from both outcomes, so the job is released once.
_jconford._release();
 if (true) break;

            }
        }
    }
}
/**
 * Runs from innerInitialize on every initialization. It resets _mcallback to a fresh placeholder,
 * which _initialize then overwrites with the real callback.
 */
public String  _class_globals() throws Exception{
_mcallback = new Object();
return "";
}
/**
 * Copies the values, in the given order, into a B4A List for ExecNonQuery2. Binding is positional,
 * so the order must match the ? placeholders of the statement. A null value is added to the list
 * as null.
 */
private anywheresoftware.b4a.objects.collections.List _sqlargs(Object... _values) {
anywheresoftware.b4a.objects.collections.List _args = new anywheresoftware.b4a.objects.collections.List();
_args.Initialize();
for (Object _v : _values) _args.Add(_v);
return _args;
}
/**
 * Example: 'Via Roma' gives 'Via Roma , ', while null or the text 'null' gives ''. Joining four
 * parts this way leaves a trailing ' , ' whenever the last part is present.
 */
public String  _controllanull(String _valore) throws Exception{
// non-null parts are returned followed by a separator, missing ones are dropped
if (_valore!= null && !(_valore).equals("null")) { 
if (true) return _valore+" , ";
 }
return "";
}
/**
 * Forwards the value to the sync service's Field_GetBoolean sub through CallSubNew2 and returns
 * the reply as text. The download routine pastes that text into SQL statements as a column value.
 */
public String  _field_getboolean(Object _campobool) throws Exception{
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_syncservice.getObject()),"Field_GetBoolean",_campobool));
return "";
}
/**
 * Forwards the raw date text and a format to the sync service's Field_GetDate. The download
 * routine passes 'yyyy/MM/dd' for the birth and modification dates.
 */
public String  _field_getdate(String _campodata,String _formato) throws Exception{
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew3(ba,(Object)(_syncservice.getObject()),"Field_GetDate",(Object)(_campodata),(Object)(_formato)));
return "";
}
/**
 * A null value or exactly the string 'Null' is replaced by an empty string before forwarding; any
 * other value is passed unchanged. The reply is inserted into SQL text rather than bound as a
 * parameter.
 */
public String  _field_getstring(Object _campostringa) throws Exception{
if (_campostringa== null || (_campostringa).equals("Null")) { 
_campostringa = (Object)("");
 };
if (true) return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_syncservice.getObject()),"Field_GetString",_campostringa));
return "";
}
/**
 * Must be called before any routine is used. It creates the BA that every resumable runs with,
 * then stores the object whose completed subs receive the results.
 */
public String  _initialize(BA _ba,Object _callback) throws Exception{
innerInitialize(_ba);
_mcallback = _callback;
return "";
}
/**
 * Posts a map built by the caller, unchanged, as the JSON body to /Vendite/FondoCassa/. The result
 * is reported as InvioFondoCassaSuCloud_completed.
 */
public void  _inviofondocassasucloud(anywheresoftware.b4a.objects.collections.Map _mappayload) throws Exception{
ResumableSub_InvioFondoCassaSuCloud rsub = new ResumableSub_InvioFondoCassaSuCloud(this,_mappayload);
rsub.resume(ba, null);
}
/**
 * Single-request resumable: it builds the body, waits once for the job, then reports the outcome
 * and releases the job.
 */
public static class ResumableSub_InvioFondoCassaSuCloud extends BA.ResumableSub {
public ResumableSub_InvioFondoCassaSuCloud(com.zenvonor.mapsponyexpress.ordinicloudutils parent,anywheresoftware.b4a.objects.collections.Map _mappayload) {
this.parent = parent;
this._mappayload = _mappayload;
}
com.zenvonor.mapsponyexpress.ordinicloudutils parent;
anywheresoftware.b4a.objects.collections.Map _mappayload;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;

/**
 * First called with a null result; the second call carries the finished job.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Sets the static DateTime date format to dd/MM/yyyy. This stays in effect for any later DateTime
// parsing or formatting in the process, not only for this request.
anywheresoftware.b4a.keywords.DateTime.setDateFormat("dd/MM/yyyy");
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
// Every key and value of the caller's map becomes part of the JSON, printed with an indent of 1.
_jsongen.Initialize(_mappayload);
_payload = _jsongen.ToPrettyString((int) (1));
_jconford._initialize(ba,"JConfOrd",parent);
_jconford._poststring(parent._syncservice._webpath+"/Vendite/FondoCassa/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
_jconford._getrequest().SetHeader("User",parent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
// Waits for jobdone; resume continues in state 7.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_jconford));
this.state = 7;
return;
case 7:
this.state = 1;
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
// Hides the progress dialog on either outcome before reporting.
parent.__c.ProgressDialogHide();
if (true) break;

case 1:
//if
this.state = 6;
if (_jconford._success) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent.__c.CallSubDelayed2(ba,parent._mcallback,"InvioFondoCassaSuCloud_completed",(Object)(parent.__c.True));
 if (true) break;

case 5:
this.state = 6;
parent.__c.CallSubDelayed2(ba,parent._mcallback,"InvioFondoCassaSuCloud_completed",(Object)(parent.__c.False));
 if (true) break;

case 6:
this.state = -1;
;
// Both outcomes end here, so the job is released once.
_jconford._release();
 if (true) break;

            }
        }
    }
}
/**
 * Downloads one order by local id and order date and mirrors it into the local tables. The result
 * arrives as ScaricaOrdineDaWeb_completed with a success flag and a code: 2 when another rider
 * holds the order, 1 otherwise.
 */
public void  _scaricaordinedawebidlocale(long _idordweb,final boolean _confermaid,final String _dataord) throws Exception{
ResumableSub_ScaricaOrdineDaWebIDLocale rsub = new ResumableSub_ScaricaOrdineDaWebIDLocale(this,_idordweb,_confermaid,_dataord);
rsub.resume(ba, null);
}
/**
 * Holds every intermediate value of the download as a field, including the step and limit pairs of
 * its six counted loops. Resume is left and re-entered at each of up to three waits: the download,
 * the optional claim and the geocoding.
 */
public static class ResumableSub_ScaricaOrdineDaWebIDLocale extends BA.ResumableSub {
public ResumableSub_ScaricaOrdineDaWebIDLocale(com.zenvonor.mapsponyexpress.ordinicloudutils parent,long _idordweb,boolean _confermaid,String _dataord) {
this.parent = parent;
this._idordweb = _idordweb;
this._confermaid = _confermaid;
this._dataord = _dataord;
}
com.zenvonor.mapsponyexpress.ordinicloudutils parent;
long _idordweb;
boolean _confermaid;
String _dataord;
com.zenvonor.mapsponyexpress.httpjob _getorda = null;
boolean _succ = false;
String _jsonord = "";
anywheresoftware.b4a.objects.collections.Map _mapord = null;
anywheresoftware.b4a.objects.collections.JSONParser _jsonp = null;
anywheresoftware.b4a.objects.collections.List _listtesta = null;
anywheresoftware.b4a.objects.collections.List _listdet = null;
anywheresoftware.b4a.objects.collections.List _listpers = null;
anywheresoftware.b4a.objects.collections.List _listvar = null;
anywheresoftware.b4a.objects.collections.List _listrighelib = null;
anywheresoftware.b4a.objects.collections.List _listrighemult = null;
anywheresoftware.b4a.objects.collections.List _listanagr = null;
anywheresoftware.b4a.objects.collections.List _listaindirizzi = null;
anywheresoftware.b4a.objects.collections.List _listacontatti = null;
String _qry = "";
long _idordloc = 0L;
anywheresoftware.b4a.objects.collections.Map _maptest = null;
long _idfattorinosub = 0L;
String _dataordine = "";
String _dataconsegna = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _tcursor = null;
anywheresoftware.b4a.objects.collections.Map _mapreq = null;
String _payload = "";
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
long _ordweb = 0L;
com.zenvonor.mapsponyexpress.httpjob _jconford = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _mapdet = null;
anywheresoftware.b4a.objects.collections.Map _mappers = null;
anywheresoftware.b4a.objects.collections.Map _mapvar = null;
anywheresoftware.b4a.objects.collections.Map _mapriglib = null;
anywheresoftware.b4a.objects.collections.Map _maprigmul = null;
anywheresoftware.b4a.objects.collections.Map _mapanagr = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _ecursor = null;
anywheresoftware.b4a.objects.collections.Map _mapindirizzi = null;
anywheresoftware.b4a.objects.collections.Map _mapcontatti = null;
String _idcons = "";
String _idcont = "";
String _localita = "";
String _tel = "";
String _descrizione = "";
String _dataeora = "";
int _maxresults = 0;
/**
 * Addresses returned by the geocoder for the delivery text; one result is requested.
 */
uk.co.martinpearman.b4a.location.AddressWrapper[] _results = null;
Object _tag = null;
uk.co.martinpearman.b4a.location.AddressWrapper _address1 = null;
int _k = 0;
int step86;
int limit86;
int step92;
int limit92;
int step98;
int limit98;
int step104;
int limit104;
int step110;
int limit110;
int step218;
int limit218;

/**
 * Started with a null result. Later calls carry the downloaded job, the claim job, or the
 * geocoder's address array and tag, depending on which wait is ending.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
 // The whole switch runs inside try. While catchState is non-zero, an exception in any state jumps
 // to the handler state instead of escaping.
 try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Sets the same global dd/MM/yyyy DateTime format as the cash-fund upload.
anywheresoftware.b4a.keywords.DateTime.setDateFormat("dd/MM/yyyy");
_getorda = new com.zenvonor.mapsponyexpress.httpjob();
_getorda._initialize(ba,"GetOrda",parent);
// The routine's id is sent as idOrdineLocale and the caller's date text as dataOrdine, both
// appended to the query string as given; the company id is part of the path.
_getorda._download(parent._syncservice._webpath+"/Ordini/idLocale/"+BA.NumberToString(parent._main._company_id)+"?idOrdineLocale="+BA.NumberToString(_idordweb)+"&dataOrdine="+_dataord);
// Allows 30000 ms for the download, longer than the 25000 ms used for the posts.
_getorda._getrequest().setTimeout((int) (30000));
_getorda._getrequest().SetHeader("User",parent._main._accesso_id);
_getorda._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_getorda._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
_getorda._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
// Waits for jobdone on the download; resume continues in state 166.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_getorda));
this.state = 166;
return;
case 166:
this.state = 1;
_getorda = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
// Stays false until the consegne row is written. A failed download, a caught error or the rider
// refusal therefore never reports success.
_succ = parent.__c.False;
if (true) break;

case 1:
//if
this.state = 165;
// A failed download jumps straight to state 165, which reports False with code 1.
if (_getorda._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_jsonord = _getorda._getstring();
_mapord = new anywheresoftware.b4a.objects.collections.Map();
_jsonp = new anywheresoftware.b4a.objects.collections.JSONParser();
if (true) break;

case 4:
//try
this.state = 164;
// Opens the protected region: from here until state 164, any exception sends control to state 163.
this.catchState = 163;
this.state = 6;
if (true) break;

case 6:
this.state = 7;
this.catchState = 163;
// The body must be a JSON object. Each named array is wrapped as a B4A List so that its rows can
// be read as maps.
_jsonp.Initialize(_jsonord);
_mapord = _jsonp.NextObject();
_listtesta = new anywheresoftware.b4a.objects.collections.List();
_listdet = new anywheresoftware.b4a.objects.collections.List();
_listpers = new anywheresoftware.b4a.objects.collections.List();
_listvar = new anywheresoftware.b4a.objects.collections.List();
_listrighelib = new anywheresoftware.b4a.objects.collections.List();
_listrighemult = new anywheresoftware.b4a.objects.collections.List();
_listanagr = new anywheresoftware.b4a.objects.collections.List();
_listaindirizzi = new anywheresoftware.b4a.objects.collections.List();
_listacontatti = new anywheresoftware.b4a.objects.collections.List();
// Ordine_Testa carries the header as its first element, and the other arrays carry child rows and
// customer data.
_listtesta = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_Testa"))));
_listdet = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_Det"))));
_listpers = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_Personalizzazioni"))));
_listvar = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_Variazioni"))));
_listrighelib = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_RigheLibere"))));
_listrighemult = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Ordine_RigheMultiple"))));
_listanagr = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("Anagrafica_EntitaContabili"))));
_listaindirizzi = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("AnEntCont_Indirizzi"))));
_listacontatti = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_mapord.Get((Object)("AnEntCont_Contatti"))));
_qry = "";
_idordloc = (long) (0);
_maptest = new anywheresoftware.b4a.objects.collections.Map();
// Only the first header element is read; any further elements are ignored.
_maptest = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listtesta.Get((int) (0))));
// The JSON's ID_Ordine_Web becomes _idordloc, the local key of the header and of all child tables.
// The JSON's ID_Ordine is later stored locally in the ID_Ordine_Web column.
_idordloc = (long)(BA.ObjectToLongNumber(_maptest.Get((Object)("ID_Ordine_Web"))));
_idfattorinosub = (long)(BA.ObjectToLongNumber(_maptest.Get((Object)("IdFattorino"))));
if (true) break;

case 7:
//if
this.state = 10;
// Refuses the order when a rider is set and it differs from the logged-in user id read as a
// number. For example, IdFattorino 7 with user '7' continues, while with user '12' the callback
// gets False and code 2.
if ((_idfattorinosub>0 && (double)_idfattorinosub!=Double.parseDouble(parent._main._accesso_id))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// the order is already assigned to another rider
parent.__c.CallSubDelayed3(ba,parent._mcallback,"ScaricaOrdineDaWeb_completed",(Object)(parent.__c.False),(Object)(2));
// Leaves resume at once, so nothing has been written locally on this path.
if (true) return ;
 if (true) break;

case 10:
this.state = 11;
;
// Deletes any header stored under this web id before the lookup below. This delete uses the
// routine's argument, not the id from the JSON.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_Testa WHERE ID_Ordine_Web = "+BA.NumberToString(_idordweb));
_dataordine = BA.ObjectToString(_maptest.Get((Object)("DataOrdine")));
if (true) break;

case 11:
//if
this.state = 14;
// Every dot becomes a slash, so day.month.year arrives as day/month/year; text without dots is
// left as it is.
if (_dataordine.contains(".")) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
_dataordine = _dataordine.replace(".","/");
 if (true) break;

case 14:
this.state = 15;
;
_dataconsegna = BA.ObjectToString(_maptest.Get((Object)("DataConsegna")));
if (true) break;

case 15:
//if
this.state = 18;
if (_dataconsegna.contains(".")) { 
this.state = 17;
}if (true) break;

case 17:
this.state = 18;
_dataconsegna = _dataconsegna.replace(".","/");
 if (true) break;

case 18:
this.state = 19;
;
_tcursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Looks up the header by the local id from the JSON, bound as a string parameter, to choose
// between insert and update.
_tcursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery2("SELECT * FROM Ordine_Testa WHERE ID_Ordine = ?",new String[]{BA.ObjectToString(_maptest.Get((Object)("ID_Ordine_Web")))})));
if (true) break;

case 19:
//if
this.state = 24;
if (_tcursor.getRowCount()==0) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
// Values come either from ? placeholders bound through _sqlargs or from Field_Get replies pasted
// into the text, and ID_Tavolo is always 0. The sixteen placeholders match the sixteen arguments
// in order: the first (ID_Ordine) takes the JSON ID_Ordine_Web, and the seventh (ID_Ordine_Web)
// takes the JSON ID_Ordine.
_qry = "INSERT INTO Ordine_Testa"+
"(ID_Ordine, ID_Azienda, ID_Tavolo, Coperti, CopertiPagati, DataOrdine, OraOrdine, DataConsegna, OraConsegna, PersonaRif, Tipo_Operatore, ID_Operatore, Evaso, Pagato, Accettato, Note, Domicilio, IDCliente, ID_Ordine_Web, StampaPreconto, IDConto, IDIntFiscale, DeviceCliente, IDPVRitiro, ID_Ordine_Conto, InPreparazione, InPreparazione_Ora, IDSupplemento, IDFattorino, TotaleO,IDIndirizzoCons,IDContatto) VALUES "+
"(?, ?, 0, ?, "+
"?, "+parent._field_getstring((Object)(_dataordine))+", "+parent._field_getstring(_maptest.Get((Object)("OraOrdine")))+", "+parent._field_getstring((Object)(_dataconsegna))+", "+parent._field_getstring(_maptest.Get((Object)("OraConsegna")))+", "+parent._field_getstring(_maptest.Get((Object)("PersonaRif")))+", "+
parent._field_getstring(_maptest.Get((Object)("Tipo_Operatore")))+", ?, "+parent._field_getstring(_maptest.Get((Object)("Evaso")))+", "+parent._field_getstring(_maptest.Get((Object)("Pagato")))+", "+parent._field_getstring(_maptest.Get((Object)("Accettato")))+", "+parent._field_getstring(_maptest.Get((Object)("Note")))+", "+
parent._field_getboolean(_maptest.Get((Object)("Domicilio")))+", ?, ?, "+parent._field_getboolean(_maptest.Get((Object)("StampaPreconto")))+", ?, ?, "+
parent._field_getstring(_maptest.Get((Object)("DeviceCliente")))+", ?, ?, "+parent._field_getstring(_maptest.Get((Object)("InPreparazione")))+", "+parent._field_getstring(_maptest.Get((Object)("InPreparazione_Ora")))+", ?, ? , ? , ? ,? ) ";
// IDIndirizzoCons and IDContatto are bound as text; the other fourteen values are bound as the
// objects parsed from JSON.
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_maptest.Get((Object)("ID_Ordine_Web")),_maptest.Get((Object)("ID_Azienda")),_maptest.Get((Object)("Coperti")),_maptest.Get((Object)("CopertiPagati")),_maptest.Get((Object)("ID_Operatore")),_maptest.Get((Object)("IDCliente")),_maptest.Get((Object)("ID_Ordine")),_maptest.Get((Object)("IDConto")),_maptest.Get((Object)("IDIntFiscale")),_maptest.Get((Object)("IDPVRitiro")),_maptest.Get((Object)("ID_Ordine_Conto")),_maptest.Get((Object)("IDSupplemento")),_maptest.Get((Object)("IdFattorino")),_maptest.Get((Object)("TotaleO")),BA.ObjectToString(_maptest.Get((Object)("IDIndirizzoCons"))),BA.ObjectToString(_maptest.Get((Object)("IDContatto")))));
 if (true) break;

case 23:
this.state = 24;
// Same column mapping as the insert, but with fifteen placeholders because the key itself is not
// rewritten. ID_Ordine_Web takes the JSON ID_Ordine, and the row is chosen by _idordloc.
_qry = "UPDATE Ordine_Testa SET  ID_Ordine_Web = ?, ID_Azienda = ?, ID_Tavolo = 0, Coperti = ?, CopertiPagati = ?, DataOrdine = "+parent._field_getstring((Object)(_dataordine))+", OraOrdine = "+
parent._field_getstring(_maptest.Get((Object)("OraOrdine")))+", DataConsegna = "+parent._field_getstring((Object)(_dataconsegna))+", OraConsegna = "+parent._field_getstring(_maptest.Get((Object)("OraConsegna")))+", PersonaRif = "+parent._field_getstring(_maptest.Get((Object)("PersonaRif")))+", Tipo_Operatore = "+parent._field_getstring(_maptest.Get((Object)("Tipo_Operatore")))+", ID_Operatore = ?, Evaso = "+
parent._field_getstring(_maptest.Get((Object)("Evaso")))+", Pagato = "+parent._field_getstring(_maptest.Get((Object)("Pagato")))+", Accettato = "+parent._field_getstring(_maptest.Get((Object)("Accettato")))+", Note = "+parent._field_getstring(_maptest.Get((Object)("Note")))+", Domicilio = "+parent._field_getboolean(_maptest.Get((Object)("Domicilio")))+", IDCliente = ?, StampaPreconto = "+
parent._field_getboolean(_maptest.Get((Object)("StampaPreconto")))+", IDIntFiscale = ?, IDConto = ?, IDPVRitiro = ?, DeviceCliente = "+parent._field_getstring(_maptest.Get((Object)("DeviceCliente")))+", InPreparazione = "+parent._field_getstring(_maptest.Get((Object)("InPreparazione")))+", InPreparazione_Ora = "+
parent._field_getstring(_maptest.Get((Object)("InPreparazione_Ora")))+", ID_Ordine_Conto = ?, IDSupplemento = ?, IDFattorino = ?, TotaleO = ? ,IDIndirizzoCons = ? ,IDContatto = ? WHERE ID_Ordine = "+BA.NumberToString(_idordloc)+" ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_maptest.Get((Object)("ID_Ordine")),_maptest.Get((Object)("ID_Azienda")),_maptest.Get((Object)("Coperti")),_maptest.Get((Object)("CopertiPagati")),_maptest.Get((Object)("ID_Operatore")),_maptest.Get((Object)("IDCliente")),_maptest.Get((Object)("IDIntFiscale")),_maptest.Get((Object)("IDConto")),_maptest.Get((Object)("IDPVRitiro")),_maptest.Get((Object)("ID_Ordine_Conto")),_maptest.Get((Object)("IDSupplemento")),_maptest.Get((Object)("IdFattorino")),_maptest.Get((Object)("TotaleO")),BA.ObjectToString(_maptest.Get((Object)("IDIndirizzoCons"))),BA.ObjectToString(_maptest.Get((Object)("IDContatto")))));
 if (true) break;

case 24:
//if
this.state = 33;
// The cursor is closed after either branch. The claim step below runs only when the header has no
// rider, that is when IdFattorino is 0.
_tcursor.Close();
if (_idfattorinosub==0) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
// no rider assigned yet: claim the order for the current one
_mapreq = new anywheresoftware.b4a.objects.collections.Map();
_payload = "";
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
// The claim sends the JSON ID_Ordine, the service's own id, while the local update that follows
// uses _idordloc.
_ordweb = (long)(BA.ObjectToLongNumber(_maptest.Get((Object)("ID_Ordine"))));
_mapreq.Initialize();
_mapreq.Put((Object)("IDOrdine"),(Object)(_ordweb));
// The login id is sent as the rider id; the same value later goes into the local IDFattorino
// column.
_mapreq.Put((Object)("IdFattorino"),(Object)(parent._main._accesso_id));
_jsongen.Initialize(_mapreq);
_payload = _jsongen.ToPrettyString((int) (1));
parent.__c.LogImpl("815270049",_payload,parent.__c.Colors.Gray);
_jconford = new com.zenvonor.mapsponyexpress.httpjob();
_jconford._initialize(ba,"JConfOrd",parent);
_jconford._poststring(parent._syncservice._webpath+"/Ordini/Stato/",_payload);
_jconford._getrequest().SetContentType("application/json");
_jconford._getrequest().setTimeout((int) (25000));
_jconford._getrequest().SetHeader("Company",BA.NumberToString(parent._main._company_id));
_jconford._getrequest().SetHeader("User",parent._main._accesso_id);
_jconford._getrequest().SetHeader("PIN",parent._main._accesso_pin);
_jconford._getrequest().SetHeader("SerialID",BA.NumberToString(parent._main._disp_seriale_id));
// Waits for the claim job; resume continues in state 167.
parent.__c.WaitFor("jobdone", ba, this, (Object)(_jconford));
this.state = 167;
return;
case 167:
this.state = 27;
_jconford = (com.zenvonor.mapsponyexpress.httpjob) result[0];
;
parent.__c.ProgressDialogHide();
if (true) break;

case 27:
//if
this.state = 32;
if (_jconford._success) { 
this.state = 29;
}else {
this.state = 31;
}if (true) break;

case 29:
this.state = 32;
// The local header is marked with the current user only after the service accepts the claim. On
// failure, IDFattorino keeps the 0 that came from the JSON.
parent._main._ssql.ExecNonQuery("UPDATE Ordine_Testa SET IDFattorino = "+parent._main._accesso_id+" WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
 if (true) break;

case 31:
this.state = 32;
// Logs the last exception and the last HTTP error on separate lines; the download itself still
// counts as successful.
parent.__c.LogImpl("815270073","Errore Invio "+BA.ObjectToString(parent.__c.Chr((int) (10)))+BA.ObjectToString(parent.__c.LastException(parent.getActivityBA()))+BA.ObjectToString(parent.__c.Chr((int) (10)))+parent._httputils2service._lasterrormessage,parent.__c.Colors.Red);
 if (true) break;

case 32:
this.state = 33;
;
// Releases the claim job on both outcomes; this state is reached only when a claim was sent.
_jconford._release();
 if (true) break;

case 33:
this.state = 34;
;
// Each child table is cleared for this order and refilled from its JSON array, so rows removed on
// the server also disappear locally.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_Det WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
if (true) break;

case 34:
//for
this.state = 37;
step86 = 1;
// Counted loop: i runs from 0 to size-1 in steps of 1. An empty array gives a limit of -1, so
// state 168 goes straight on to 37 and nothing is inserted.
limit86 = (int) (_listdet.getSize()-1);
_i = (int) (0) ;
this.state = 168;
if (true) break;

case 168:
this.state = 37;
// States 168 (test), 169 (increment) and 36 (body) together form the loop; the same three-state
// pattern repeats for each child table below.
if ((step86 > 0 && _i <= limit86) || (step86 < 0 && _i >= limit86)) this.state = 36;
if (true) break;

case 169:
this.state = 168;
_i = ((int)(0 + _i + step86)) ;
if (true) break;

case 36:
this.state = 169;
_mapdet = new anywheresoftware.b4a.objects.collections.Map();
_mapdet = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listdet.Get(_i)));
// The local id is written into the text. The six placeholders take Riga, ID_Prodotto, Qta,
// QtaPagate, OrdineConsegna and Prezzo in that order, while the flags, times and texts go through
// Field_Get.
_qry = "INSERT INTO Ordine_Det (ID_Ordine, Riga, ID_Prodotto, Qta, QtaPagate, Inviato, Inviato_Ora, Stampato, Stampato_Ora, Evaso, Evaso_Ora, Pagato, RigaAnnullata, NumRicevuta, TipoRiga, Trasferito, Trasferito_Ora, OrdineConsegna, Prezzo, Descrizione, NoteRiga) VALUES "+
"("+BA.NumberToString(_idordloc)+", ?, ?, ?, ?, "+parent._field_getboolean(_mapdet.Get((Object)("Inviato")))+", "+
parent._field_getstring(_mapdet.Get((Object)("Inviato_Ora")))+", "+parent._field_getboolean(_mapdet.Get((Object)("Stampato")))+", "+parent._field_getstring(_mapdet.Get((Object)("Stampato_Ora")))+", "+parent._field_getboolean(_mapdet.Get((Object)("Evaso")))+", "+parent._field_getstring(_mapdet.Get((Object)("Evaso_Ora")))+", "+
parent._field_getstring(_mapdet.Get((Object)("Pagato")))+", "+parent._field_getboolean(_mapdet.Get((Object)("RigaAnnullata")))+", "+parent._field_getstring(_mapdet.Get((Object)("NumRicevuta")))+", "+parent._field_getstring(_mapdet.Get((Object)("TipoRiga")))+", "+parent._field_getboolean(_mapdet.Get((Object)("Trasferito")))+", "+parent._field_getstring(_mapdet.Get((Object)("Trasferito_Ora")))+", "+
"?, ?, "+parent._field_getstring(_mapdet.Get((Object)("Descrizione")))+", "+parent._field_getstring(_mapdet.Get((Object)("NoteRiga")))+" ) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapdet.Get((Object)("Riga")),_mapdet.Get((Object)("ID_Prodotto")),_mapdet.Get((Object)("Qta")),_mapdet.Get((Object)("QtaPagate")),_mapdet.Get((Object)("OrdineConsegna")),_mapdet.Get((Object)("Prezzo"))));
 if (true) break;

case 37:
this.state = 38;
;
// Clears the personalizations of this order before its loop reinserts them.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_Personalizzazioni WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
if (true) break;

case 38:
//for
this.state = 41;
step92 = 1;
limit92 = (int) (_listpers.getSize()-1);
_i = (int) (0) ;
this.state = 170;
if (true) break;

case 170:
this.state = 41;
if ((step92 > 0 && _i <= limit92) || (step92 < 0 && _i >= limit92)) this.state = 40;
if (true) break;

case 171:
this.state = 170;
_i = ((int)(0 + _i + step92)) ;
if (true) break;

case 40:
this.state = 171;
_mappers = new anywheresoftware.b4a.objects.collections.Map();
_mappers = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listpers.Get(_i)));
// Each row stores the local id and binds Riga_Ordine and ID_Pers.
_qry = "INSERT INTO Ordine_Personalizzazioni (ID_Ordine, Riga_Ordine, ID_Pers) VALUES "+
"("+BA.NumberToString(_idordloc)+", ?, ? ) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mappers.Get((Object)("Riga_Ordine")),_mappers.Get((Object)("ID_Pers"))));
 if (true) break;

case 41:
this.state = 42;
;
// Clears the variations of this order before its loop reinserts them.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_Variazioni WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
if (true) break;

case 42:
//for
this.state = 45;
step98 = 1;
limit98 = (int) (_listvar.getSize()-1);
_i = (int) (0) ;
this.state = 172;
if (true) break;

case 172:
this.state = 45;
if ((step98 > 0 && _i <= limit98) || (step98 < 0 && _i >= limit98)) this.state = 44;
if (true) break;

case 173:
this.state = 172;
_i = ((int)(0 + _i + step98)) ;
if (true) break;

case 44:
this.state = 173;
_mapvar = new anywheresoftware.b4a.objects.collections.Map();
_mapvar = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listvar.Get(_i)));
// The five placeholders take Riga_Ordine, Riga_Variazione, ID_Tipo_Variazione, ID_Ingrediente and
// SottoRiga_Ordine in order.
_qry = "INSERT INTO Ordine_Variazioni (ID_Ordine, Riga_Ordine, Riga_Variazione, ID_Tipo_Variazione, ID_Ingrediente, SottoRiga_Ordine) VALUES "+
"("+BA.NumberToString(_idordloc)+", ?, ?, ?, ?, ? ) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapvar.Get((Object)("Riga_Ordine")),_mapvar.Get((Object)("Riga_Variazione")),_mapvar.Get((Object)("ID_Tipo_Variazione")),_mapvar.Get((Object)("ID_Ingrediente")),_mapvar.Get((Object)("SottoRiga_Ordine"))));
 if (true) break;

case 45:
this.state = 46;
;
// Clears the free-text lines of this order before its loop reinserts them.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_RigheLibere WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
if (true) break;

case 46:
//for
this.state = 49;
step104 = 1;
limit104 = (int) (_listrighelib.getSize()-1);
_i = (int) (0) ;
this.state = 174;
if (true) break;

case 174:
this.state = 49;
if ((step104 > 0 && _i <= limit104) || (step104 < 0 && _i >= limit104)) this.state = 48;
if (true) break;

case 175:
this.state = 174;
_i = ((int)(0 + _i + step104)) ;
if (true) break;

case 48:
this.state = 175;
_mapriglib = new anywheresoftware.b4a.objects.collections.Map();
_mapriglib = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listrighelib.Get(_i)));
// Descrizione and Tipo are pasted as text. The five placeholders take Riga_Ordine, Prezzo,
// IDIntFiscale, IDReparto and IDStampante in order.
_qry = "INSERT INTO Ordine_RigheLibere (ID_Ordine, Riga_Ordine, Descrizione, Prezzo, IDIntFiscale, IDReparto, IDStampante, Tipo) VALUES "+
"("+BA.NumberToString(_idordloc)+", ?, "+parent._field_getstring(_mapriglib.Get((Object)("Descrizione")))+", ?, ?, ?, ?, "+
parent._field_getstring(_mapriglib.Get((Object)("Tipo")))+" ) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapriglib.Get((Object)("Riga_Ordine")),_mapriglib.Get((Object)("Prezzo")),_mapriglib.Get((Object)("IDIntFiscale")),_mapriglib.Get((Object)("IDReparto")),_mapriglib.Get((Object)("IDStampante"))));
 if (true) break;

case 49:
this.state = 50;
;
// Clears the multiple-product lines of this order before its loop reinserts them.
parent._main._ssql.ExecNonQuery("DELETE FROM Ordine_RigheMultiple WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
if (true) break;

case 50:
//for
this.state = 53;
step110 = 1;
limit110 = (int) (_listrighemult.getSize()-1);
_i = (int) (0) ;
this.state = 176;
if (true) break;

case 176:
this.state = 53;
if ((step110 > 0 && _i <= limit110) || (step110 < 0 && _i >= limit110)) this.state = 52;
if (true) break;

case 177:
this.state = 176;
_i = ((int)(0 + _i + step110)) ;
if (true) break;

case 52:
this.state = 177;
_maprigmul = new anywheresoftware.b4a.objects.collections.Map();
_maprigmul = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listrighemult.Get(_i)));
// The three placeholders take Riga_Ordine, Riga_Prodotto and ID_Prodotto in order.
_qry = "INSERT INTO Ordine_RigheMultiple (ID_Ordine, Riga_Ordine, Riga_Prodotto, ID_Prodotto) VALUES "+
"("+BA.NumberToString(_idordloc)+", ?, ?, ? ) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_maprigmul.Get((Object)("Riga_Ordine")),_maprigmul.Get((Object)("Riga_Prodotto")),_maprigmul.Get((Object)("ID_Prodotto"))));
 if (true) break;

case 53:
this.state = 54;
;
// Starts as an uninitialized wrapper and receives data only when the customer array has at least
// one element.
_mapanagr = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 54:
//if
this.state = 91;
// Only the first customer record is used. With none, states 56 to 90 are skipped entirely,
// including the address and contact steps.
if (_listanagr.getSize()>0) { 
this.state = 56;
}if (true) break;

case 56:
this.state = 57;
_mapanagr = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listanagr.Get((int) (0))));
_ecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The customer is matched by ID and Device together: ID is bound as a parameter, while Device is
// pasted through Field_GetString.
_ecursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery2("SELECT * FROM Anagrafica_EntitaContabili WHERE ID = ? AND Device = "+parent._field_getstring(_mapanagr.Get((Object)("Device")))+" ",new String[]{BA.ObjectToString(_mapanagr.Get((Object)("ID")))})));
if (true) break;

case 57:
//if
this.state = 62;
if (_ecursor.getRowCount()==0) { 
this.state = 59;
}else {
this.state = 61;
}if (true) break;

case 59:
this.state = 62;
// Modificato is written as 'A' through Field_GetString, and both dates go to Field_GetDate with
// format yyyy/MM/dd. The eleven placeholders take IDAzienda, ID, IDTipoSocietà, IDNazione, IDZona,
// IDSottozona, IDLingua, IdIva, GYBLocationID, GYBUserId and IdUtenteECommerce in order.
_qry = "INSERT INTO Anagrafica_EntitaContabili (IDAzienda, ID,Codice, Alias, RagioneSociale, IDTipoSociet"+"à"+", Cognome, Nome, Indirizzo, Citta, Cap, Provincia, IDNazione, IDZona, IDSottozona, IDLingua, PartitaIva, CodiceFiscale, Telefono, Cellulare, Fax, Email, IscrizioneREA, Note, DataNascita, Sesso, PercorsoImg, PIN, PUK, Obsoleto, Layout_OrdiniMobile, InterfacciaWeb, Device, Modificato, DataModifica, IdIva, IntestatarioFiscale, Destinazione, PuntoVendita, IntFiscDefault, GYBLocationID, Cittadinanza, LuogoNascita, EmettitoreBP, CUU, PEC, GYBUserCode, GYBUserId, Vettore, IdUtenteECommerce)  VALUES "+
"(?, ?, "+parent._field_getstring(_mapanagr.Get((Object)("Codice")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Alias")))+", "+parent._field_getstring(_mapanagr.Get((Object)("RagioneSociale")))+", ?, "+
parent._field_getstring(_mapanagr.Get((Object)("Cognome")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Nome")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Indirizzo")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Citta")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Cap")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Provincia")))+", ?, ?, ?, ?, "+parent._field_getstring(_mapanagr.Get((Object)("PartitaIva")))+", "+parent._field_getstring(_mapanagr.Get((Object)("CodiceFiscale")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Telefono")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Cellulare")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Fax")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Email")))+", "+parent._field_getstring(_mapanagr.Get((Object)("IscrizioneREA")))+", "+
parent._field_getstring(_mapanagr.Get((Object)("Note")))+", "+parent._field_getdate(BA.ObjectToString(_mapanagr.Get((Object)("DataNascita"))),"yyyy/MM/dd")+", "+parent._field_getstring(_mapanagr.Get((Object)("Sesso")))+", "+parent._field_getstring(_mapanagr.Get((Object)("PercorsoImg")))+", "+parent._field_getstring(_mapanagr.Get((Object)("PIN")))+", "+parent._field_getstring(_mapanagr.Get((Object)("PUK")))+", "+parent._field_getboolean(_mapanagr.Get((Object)("Obsoleto")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Layout_OrdiniMobile")))+", "+parent._field_getstring(_mapanagr.Get((Object)("InterfacciaWeb")))+", "+parent._field_getstring(_mapanagr.Get((Object)("Device")))+", "+parent._field_getstring("A")+", "+parent._field_getdate(BA.ObjectToString(_mapanagr.Get((Object)("DataModifica"))),"yyyy/MM/dd")+", ?, "+
parent._field_getboolean(_mapanagr.Get((Object)("IntestatarioFiscale")))+", "+parent._field_getboolean(_mapanagr.Get((Object)("Destinazione")))+", "+parent._field_getboolean(_mapanagr.Get((Object)("PuntoVendita")))+", "+parent._field_getboolean(_mapanagr.Get((Object)("IntFiscDefault")))+", ?, "+parent._field_getstring(_mapanagr.Get((Object)("Cittadinanza")))+", "+
parent._field_getstring(_mapanagr.Get((Object)("LuogoNascita")))+", "+parent._field_getboolean(_mapanagr.Get((Object)("EmettitoreBP")))+", "+parent._field_getstring(_mapanagr.Get((Object)("CUU")))+", "+parent._field_getstring(_mapanagr.Get((Object)("PEC")))+", "+parent._field_getstring(_mapanagr.Get((Object)("GYBUserCode")))+", ?, "+parent._field_getboolean(_mapanagr.Get((Object)("Vettore")))+", ?) ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapanagr.Get((Object)("IDAzienda")),_mapanagr.Get((Object)("ID")),_mapanagr.Get((Object)("IDTipoSocietà")),_mapanagr.Get((Object)("IDNazione")),_mapanagr.Get((Object)("IDZona")),_mapanagr.Get((Object)("IDSottozona")),_mapanagr.Get((Object)("IDLingua")),_mapanagr.Get((Object)("IdIva")),_mapanagr.Get((Object)("GYBLocationID")),_mapanagr.Get((Object)("GYBUserId")),_mapanagr.Get((Object)("IdUtenteECommerce"))));
 if (true) break;

case 61:
this.state = 62;
// Writes Modificato = 'A' directly in the text. The ten arguments fill eight SET placeholders,
// then IDAzienda and ID for the WHERE clause, where Device is matched as pasted text.
_qry = "UPDATE Anagrafica_EntitaContabili SET Codice = "+parent._field_getstring(_mapanagr.Get((Object)("Codice")))+", Alias = "+parent._field_getstring(_mapanagr.Get((Object)("Alias")))+", RagioneSociale = "+parent._field_getstring(_mapanagr.Get((Object)("RagioneSociale")))+", IDTipoSocietà = ?, Cognome = "+parent._field_getstring(_mapanagr.Get((Object)("Cognome")))+", Nome = "+parent._field_getstring(_mapanagr.Get((Object)("Nome")))+", Indirizzo = "+parent._field_getstring(_mapanagr.Get((Object)("Indirizzo")))+", Citta = "+parent._field_getstring(_mapanagr.Get((Object)("Citta")))+", Cap = "+parent._field_getstring(_mapanagr.Get((Object)("Cap")))+", Provincia = "+
parent._field_getstring(_mapanagr.Get((Object)("Provincia")))+", IDNazione = ?, IDZona = ?, IDSottozona = ?, IDLingua = ?, PartitaIva = "+parent._field_getstring(_mapanagr.Get((Object)("PartitaIva")))+", CodiceFiscale = "+
parent._field_getstring(_mapanagr.Get((Object)("CodiceFiscale")))+", Telefono = "+parent._field_getstring(_mapanagr.Get((Object)("Telefono")))+", Cellulare = "+parent._field_getstring(_mapanagr.Get((Object)("Cellulare")))+", Fax = "+parent._field_getstring(_mapanagr.Get((Object)("Fax")))+", Email = "+parent._field_getstring(_mapanagr.Get((Object)("Email")))+", IscrizioneREA = "+parent._field_getstring(_mapanagr.Get((Object)("IscrizioneREA")))+", Note = "+
parent._field_getstring(_mapanagr.Get((Object)("Note")))+", DataNascita = "+parent._field_getdate(BA.ObjectToString(_mapanagr.Get((Object)("DataNascita"))),"yyyy/MM/dd")+", Sesso = "+parent._field_getstring(_mapanagr.Get((Object)("Sesso")))+", PercorsoImg = "+parent._field_getstring(_mapanagr.Get((Object)("PercorsoImg")))+", PIN = "+parent._field_getstring(_mapanagr.Get((Object)("PIN")))+", PUK = "+parent._field_getstring(_mapanagr.Get((Object)("PUK")))+", Obsoleto = "+parent._field_getboolean(_mapanagr.Get((Object)("Obsoleto")))+", Layout_OrdiniMobile = "+
parent._field_getstring(_mapanagr.Get((Object)("Layout_OrdiniMobile")))+", InterfacciaWeb = "+parent._field_getstring(_mapanagr.Get((Object)("InterfacciaWeb")))+", Device = "+parent._field_getstring(_mapanagr.Get((Object)("Device")))+", Modificato = 'A', DataModifica = "+parent._field_getdate(BA.ObjectToString(_mapanagr.Get((Object)("DataModifica"))),"yyyy/MM/dd")+", IdIva = ?, IntestatarioFiscale = "+
parent._field_getboolean(_mapanagr.Get((Object)("IntestatarioFiscale")))+", Destinazione = "+parent._field_getboolean(_mapanagr.Get((Object)("Destinazione")))+", PuntoVendita = "+parent._field_getboolean(_mapanagr.Get((Object)("PuntoVendita")))+", IntFiscDefault = "+parent._field_getboolean(_mapanagr.Get((Object)("IntFiscDefault")))+", GYBLocationID = ?, Cittadinanza = "+
parent._field_getstring(_mapanagr.Get((Object)("Cittadinanza")))+", LuogoNascita = "+parent._field_getstring(_mapanagr.Get((Object)("LuogoNascita")))+", EmettitoreBP = "+parent._field_getboolean(_mapanagr.Get((Object)("EmettitoreBP")))+", CUU = "+parent._field_getstring(_mapanagr.Get((Object)("CUU")))+", PEC = "+parent._field_getstring(_mapanagr.Get((Object)("PEC")))+", GYBUserCode = "+parent._field_getstring(_mapanagr.Get((Object)("GYBUserCode")))+", GYBUserId = "+
"?, Vettore = "+parent._field_getboolean(_mapanagr.Get((Object)("Vettore")))+", IdUtenteECommerce = "+parent._field_getstring(_mapanagr.Get((Object)("IdUtenteECommerce")))+" WHERE IDAzienda = ? AND ID = ? AND Device = "+parent._field_getstring(_mapanagr.Get((Object)("Device")))+" ";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapanagr.Get((Object)("IDTipoSocietà")),_mapanagr.Get((Object)("IDNazione")),_mapanagr.Get((Object)("IDZona")),_mapanagr.Get((Object)("IDSottozona")),_mapanagr.Get((Object)("IDLingua")),_mapanagr.Get((Object)("IdIva")),_mapanagr.Get((Object)("GYBLocationID")),_mapanagr.Get((Object)("GYBUserId")),_mapanagr.Get((Object)("IDAzienda")),_mapanagr.Get((Object)("ID"))));
 if (true) break;

case 62:
this.state = 63;
;
// Closed after either branch; the same cursor field is reused for the address and contact lookups
// below.
_ecursor.Close();
// Stays uninitialized unless an address record is read, and state 102 relies on that to choose the
// address source.
_mapindirizzi = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 63:
//if
this.state = 76;
// Skips the address step when the response carried no AnEntCont_Indirizzi array, before its size
// is read.
if (_listaindirizzi.IsInitialized()) { 
this.state = 65;
}if (true) break;

case 65:
this.state = 66;
if (true) break;

case 66:
//if
this.state = 75;
if (_listaindirizzi.getSize()>0) { 
this.state = 68;
}if (true) break;

case 68:
this.state = 69;
// Only the first address record is used.
_mapindirizzi = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listaindirizzi.Get((int) (0))));
_ecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Looks the address up by its ID alone, bound as text.
_ecursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery2("SELECT * FROM AnEntCont_Indirizzi WHERE ID = ? ",new String[]{BA.ObjectToString(_mapindirizzi.Get((Object)("ID")))})));
if (true) break;

case 69:
//if
this.state = 74;
if (_ecursor.getRowCount()==0) { 
this.state = 71;
}else {
this.state = 73;
}if (true) break;

case 71:
this.state = 74;
// ID (as text), IDAzienda, IDEntita and IDNazione are bound as parameters; every other column is
// pasted from Field_Get.
_qry = "INSERT INTO AnEntCont_Indirizzi(ID,IDAzienda, IDEntita, DeviceEntita, Descrizione, Indirizzo, Citta, CAP, Provincia, IDNazione, Preferito, Scala, Piano, Interno, Citofono, Note) VALUES (?,?,?,"+parent._field_getstring(_mapindirizzi.Get((Object)("DeviceEntita")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Descrizione")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Indirizzo")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Citta")))+", "+parent._field_getstring(_mapindirizzi.Get((Object)("CAP")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Provincia")))+",?,"+parent._field_getboolean(_mapindirizzi.Get((Object)("Preferito")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Scala")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Piano")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Interno")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Citofono")))+","+parent._field_getstring(_mapindirizzi.Get((Object)("Note")))+")";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(BA.ObjectToString(_mapindirizzi.Get((Object)("ID"))),_mapindirizzi.Get((Object)("IDAzienda")),_mapindirizzi.Get((Object)("IDEntita")),_mapindirizzi.Get((Object)("IDNazione"))));
 if (true) break;

case 73:
this.state = 74;
// The update is keyed on ID, IDEntita, DeviceEntita and the logged-in company id. The three
// arguments bind IDNazione, the ID as text and IDEntita, in that order.
_qry = "UPDATE AnEntCont_Indirizzi SET Descrizione = "+parent._field_getstring(_mapindirizzi.Get((Object)("Descrizione")))+" , Indirizzo = "+parent._field_getstring(_mapindirizzi.Get((Object)("Indirizzo")))+" , Citta = "+parent._field_getstring(_mapindirizzi.Get((Object)("Citta")))+" , CAP = "+parent._field_getstring(_mapindirizzi.Get((Object)("CAP")))+" , Provincia = "+parent._field_getstring(_mapindirizzi.Get((Object)("Provincia")))+" ,  IDNazione = ? ,  Preferito = "+parent._field_getboolean(_mapindirizzi.Get((Object)("Preferito")))+" ,  Scala = "+parent._field_getstring(_mapindirizzi.Get((Object)("Scala")))+" ,  Piano = "+parent._field_getstring(_mapindirizzi.Get((Object)("Piano")))+" ,  Interno = "+
parent._field_getstring(_mapindirizzi.Get((Object)("Interno")))+" ,  Citofono = "+parent._field_getstring(_mapindirizzi.Get((Object)("Citofono")))+" ,  Note = "+parent._field_getstring(_mapindirizzi.Get((Object)("Note")))+"  WHERE ID = ? "+" AND IDEntita = ? "+" AND DeviceEntita = "+parent._field_getstring(_mapindirizzi.Get((Object)("DeviceEntita")))+" "+" AND IDAzienda = "+BA.NumberToString(parent._main._company_id);
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapindirizzi.Get((Object)("IDNazione")),BA.ObjectToString(_mapindirizzi.Get((Object)("ID"))),_mapindirizzi.Get((Object)("IDEntita"))));
 if (true) break;

case 74:
this.state = 75;
;
// Closes the address cursor after either branch.
_ecursor.Close();
 if (true) break;

case 75:
this.state = 76;
;
 if (true) break;

case 76:
this.state = 77;
;
_mapcontatti = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 77:
//if
this.state = 90;
// Skips the contact step when the response carried no AnEntCont_Contatti array.
if (_listacontatti.IsInitialized()) { 
this.state = 79;
}if (true) break;

case 79:
this.state = 80;
if (true) break;

case 80:
//if
this.state = 89;
if (_listacontatti.getSize()>0) { 
this.state = 82;
}if (true) break;

case 82:
this.state = 83;
// Only the first contact record is used.
_mapcontatti = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_listacontatti.Get((int) (0))));
_ecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_ecursor = (anywheresoftware.b4a.sql.SQL.CursorWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), parent._main._ssql.ExecQuery2("SELECT * FROM AnEntCont_Contatti WHERE ID = ? ",new String[]{BA.ObjectToString(_mapcontatti.Get((Object)("ID")))})));
if (true) break;

case 83:
//if
this.state = 88;
if (_ecursor.getRowCount()==0) { 
this.state = 85;
}else {
this.state = 87;
}if (true) break;

case 85:
this.state = 88;
// Here ID is pasted through Field_GetString rather than bound; only IDAzienda and IDEntita are
// passed as parameters.
_qry = "INSERT INTO AnEntCont_Contatti(ID,IDAzienda, IDEntita, DeviceEntita, Nome, Cognome, Posizione, EMail, Cellulare, Ufficio, DataNascita, Note, Pubblico, IDIndirizzo) VALUES ("+parent._field_getstring(_mapcontatti.Get((Object)("ID")))+",?,?,"+parent._field_getstring(_mapcontatti.Get((Object)("DeviceEntita")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Nome")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Cognome")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Posizione")))+", "+parent._field_getstring(_mapcontatti.Get((Object)("EMail")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Cellulare")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Ufficio")))+","+parent._field_getstring(_mapcontatti.Get((Object)("DataNascita")))+","+parent._field_getstring(_mapcontatti.Get((Object)("Note")))+","+parent._field_getboolean(_mapcontatti.Get((Object)("Pubblico")))+","+parent._field_getstring(_mapcontatti.Get((Object)("IDIndirizzo")))+")";
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(_mapcontatti.Get((Object)("IDAzienda")),_mapcontatti.Get((Object)("IDEntita"))));
 if (true) break;

case 87:
this.state = 88;
// The update is keyed on ID, IDEntita, DeviceEntita and the logged-in company id, with ID bound as
// text.
_qry = "UPDATE AnEntCont_Contatti SET Nome = "+parent._field_getstring(_mapcontatti.Get((Object)("Nome")))+" , Cognome = "+parent._field_getstring(_mapcontatti.Get((Object)("Cognome")))+" , Posizione = "+parent._field_getstring(_mapcontatti.Get((Object)("Posizione")))+" , EMail = "+parent._field_getstring(_mapcontatti.Get((Object)("EMail")))+" , Cellulare = "+parent._field_getstring(_mapcontatti.Get((Object)("Cellulare")))+" ,  Ufficio = "+parent._field_getstring(_mapcontatti.Get((Object)("Ufficio")))+" ,  DataNascita = "+parent._field_getstring(_mapcontatti.Get((Object)("DataNascita")))+" ,  Pubblico = "+parent._field_getboolean(_mapcontatti.Get((Object)("Pubblico")))+" ,  IDIndirizzo = "+parent._field_getstring(_mapcontatti.Get((Object)("IDIndirizzo")))+" ,  Note = "+parent._field_getstring(_mapcontatti.Get((Object)("Note")))+"  WHERE ID = ? "+" AND IDEntita = ? "+" AND DeviceEntita = "+parent._field_getstring(_mapcontatti.Get((Object)("DeviceEntita")))+" "+" AND IDAzienda = "+BA.NumberToString(parent._main._company_id);
parent._main._ssql.ExecNonQuery2(_qry,parent._sqlargs(BA.ObjectToString(_mapcontatti.Get((Object)("ID"))),_mapcontatti.Get((Object)("IDEntita"))));
 if (true) break;

case 88:
this.state = 89;
;
_ecursor.Close();
 if (true) break;

case 89:
this.state = 90;
;
 if (true) break;

case 90:
this.state = 91;
;
 if (true) break;

case 91:
this.state = 92;
;
// Defaults to no delivery address ('') and no contact ('0'). Both are replaced from the header and
// then normalized, so an empty value becomes '0'.
_idcons = "";
_idcont = "0";
 if (true) break;

case 92:
//if
this.state = 95;
if (_maptest.getSize()>0) { 
this.state = 94;
}if (true) break;

case 94:
this.state = 95;
_idcons = BA.ObjectToString(_maptest.Get((Object)("IDIndirizzoCons")));
_idcont = BA.ObjectToString(_maptest.Get((Object)("IDContatto")));
 if (true) break;

case 95:
//if
this.state = 98;
// '0' is the "none" marker tested by the address, phone and name choices below.
if ((_idcons).equals("")) { 
this.state = 97;
}if (true) break;

case 97:
this.state = 98;
_idcons = "0";
if (true) break;

case 98:
//if
this.state = 101;
if ((_idcont).equals("")) { 
this.state = 100;
}if (true) break;

case 100:
this.state = 101;
_idcont = "0";
if (true) break;

case 101:
this.state = 102;
;
_localita = "";
 if (true) break;

case 102:
//if
this.state = 107;
// The address text is built from the downloaded address only when the header names one and an
// address record was actually read; otherwise the customer record is used.
if (!(_idcons).equals("0") && _mapindirizzi.IsInitialized()) { 
this.state = 104;
}else {
this.state = 106;
}if (true) break;

case 104:
this.state = 107;
// delivery address of the order
_localita = parent._controllanull(BA.ObjectToString(_mapindirizzi.Get((Object)("Indirizzo"))))+parent._controllanull(BA.ObjectToString(_mapindirizzi.Get((Object)("Citta"))))+parent._controllanull(BA.ObjectToString(_mapindirizzi.Get((Object)("CAP"))))+parent._controllanull(BA.ObjectToString(_mapindirizzi.Get((Object)("Provincia"))));
 if (true) break;

case 106:
this.state = 107;
// no delivery address: use the customer's registered address
_localita = BA.ObjectToString(_mapanagr.Get((Object)("Indirizzo")))+", "+BA.ObjectToString(_mapanagr.Get((Object)("Citta")))+", "+BA.ObjectToString(_mapanagr.Get((Object)("Cap")))+", "+BA.ObjectToString(_mapanagr.Get((Object)("Provincia")));
 if (true) break;

case 107:
this.state = 108;
;
_tel = "";
 if (true) break;

case 108:
//if
this.state = 129;
// Without a contact, the customer's Telefono is used when it is non-empty, otherwise its
// Cellulare. With a contact, the contact's Cellulare comes first, and the same customer fallback
// applies when it is empty.
if ((_idcont).equals("0")) { 
this.state = 110;
}else {
this.state = 118;
}if (true) break;

case 110:
this.state = 111;
if (true) break;

case 111:
//if
this.state = 116;
if ((_mapanagr.Get((Object)("Telefono"))).equals("") == false) { 
this.state = 113;
}else {
this.state = 115;
}if (true) break;

case 113:
this.state = 116;
_tel = BA.ObjectToString(_mapanagr.Get((Object)("Telefono")));
 if (true) break;

case 115:
this.state = 116;
_tel = BA.ObjectToString(_mapanagr.Get((Object)("Cellulare")));
 if (true) break;

case 116:
this.state = 129;
;
 if (true) break;

case 118:
this.state = 119;
_tel = BA.ObjectToString(_mapcontatti.Get((Object)("Cellulare")));
if (true) break;

case 119:
//if
this.state = 128;
if ((_tel).equals("")) { 
this.state = 121;
}if (true) break;

case 121:
this.state = 122;
if (true) break;

case 122:
//if
this.state = 127;
if ((_mapanagr.Get((Object)("Telefono"))).equals("") == false) { 
this.state = 124;
}else {
this.state = 126;
}if (true) break;

case 124:
this.state = 127;
_tel = BA.ObjectToString(_mapanagr.Get((Object)("Telefono")));
 if (true) break;

case 126:
this.state = 127;
_tel = BA.ObjectToString(_mapanagr.Get((Object)("Cellulare")));
 if (true) break;

case 127:
this.state = 128;
;
 if (true) break;

case 128:
this.state = 129;
;
 if (true) break;

case 129:
this.state = 130;
;
_descrizione = "";
 if (true) break;

case 130:
//if
this.state = 147;
// Without a contact, RagioneSociale is used, or else Cognome, a space and Nome. With a contact,
// its Posizione is tried first, then the same two fallbacks.
if ((_idcont).equals("0")) { 
this.state = 132;
}else {
this.state = 138;
}if (true) break;

case 132:
this.state = 133;
_descrizione = BA.ObjectToString(_mapanagr.Get((Object)("RagioneSociale")));
if (true) break;

case 133:
//if
this.state = 136;
if ((_descrizione).equals("")) { 
this.state = 135;
}if (true) break;

case 135:
this.state = 136;
_descrizione = BA.ObjectToString(_mapanagr.Get((Object)("Cognome")))+" "+BA.ObjectToString(_mapanagr.Get((Object)("Nome")));
 if (true) break;

case 136:
this.state = 147;
;
 if (true) break;

case 138:
this.state = 139;
_descrizione = BA.ObjectToString(_mapcontatti.Get((Object)("Posizione")));
if (true) break;

case 139:
//if
this.state = 146;
if ((_descrizione).equals("")) { 
this.state = 141;
}if (true) break;

case 141:
this.state = 142;
_descrizione = BA.ObjectToString(_mapanagr.Get((Object)("RagioneSociale")));
if (true) break;

case 142:
//if
this.state = 145;
if ((_descrizione).equals("")) { 
this.state = 144;
}if (true) break;

case 144:
this.state = 145;
_descrizione = BA.ObjectToString(_mapanagr.Get((Object)("Cognome")))+" "+BA.ObjectToString(_mapanagr.Get((Object)("Nome")));
 if (true) break;

case 145:
this.state = 146;
;
 if (true) break;

case 146:
this.state = 147;
;
 if (true) break;

case 147:
this.state = 148;
;
// The delivery moment is the slash-normalized DataConsegna, a space, and the raw OraConsegna text.
_dataeora = _dataconsegna+" "+BA.ObjectToString(_maptest.Get((Object)("OraConsegna")));
 if (true) break;

case 148:
//if
this.state = 151;
// The shared geocoder on _main is created on first use, with Italian language and country, and is
// reused by later downloads.
if (parent._main._geocoder1.IsInitialized()==parent.__c.False) { 
this.state = 150;
}if (true) break;

case 150:
this.state = 151;
parent._main._geocoder1.Initialize3(ba,"Geocoder1","it","IT");
 if (true) break;

case 151:
this.state = 152;
;
_maxresults = (int) (0);
_maxresults = (int) (1);
// resolve the delivery address to coordinates
parent._main._geocoder1.GetFromLocationName(ba,_localita,_maxresults,parent.__c.Null);
// Suspends until geocoder1_geocodedone fires; resume then receives the address array in result[0]
// and the tag in result[1].
parent.__c.WaitFor("geocoder1_geocodedone", ba, this, null);
this.state = 178;
return;
case 178:
this.state = 152;
_results = (uk.co.martinpearman.b4a.location.AddressWrapper[]) result[0];
_tag = result[1];
;
if (true) break;

case 152:
//if
this.state = 161;
// An empty result array takes the else branch, which stores zero coordinates.
if (_results.length>0) { 
this.state = 154;
}else {
this.state = 160;
}if (true) break;

case 154:
this.state = 155;
_address1 = new uk.co.martinpearman.b4a.location.AddressWrapper();
_k = 0;
if (true) break;

case 155:
//for
this.state = 158;
step218 = 1;
limit218 = (int) (_results.length-1);
_k = (int) (0) ;
this.state = 179;
if (true) break;

case 179:
this.state = 158;
// Loops over every result, and each one overwrites the coordinates on _main, so the last result's
// latitude and longitude remain.
if ((step218 > 0 && _k <= limit218) || (step218 < 0 && _k >= limit218)) this.state = 157;
if (true) break;

case 180:
this.state = 179;
_k = ((int)(0 + _k + step218)) ;
if (true) break;

case 157:
this.state = 180;
_address1 = _results[_k];
parent._main._destinationlat = _address1.getLatitude();
parent._main._destinationlon = _address1.getLongitude();
parent.__c.LogImpl("815270589",BA.NumberToString(parent._main._destinationlat),0);
parent.__c.LogImpl("815270590",BA.NumberToString(parent._main._destinationlon),0);
 if (true) break;

case 158:
this.state = 161;
;
 if (true) break;

case 160:
this.state = 161;
// Stores zero coordinates and shows a blocking message on the activity; the consegne row is still
// written below.
parent._main._destinationlat = 0;
parent._main._destinationlon = 0;
parent.__c.Msgbox(BA.ObjectToCharSequence("GetFromLocation"),BA.ObjectToCharSequence("No Latitude and Longitude found for the LocationName"),parent.getActivityBA());
 if (true) break;

case 161:
this.state = 164;
;
// Replaces any previous delivery row for this order.
parent._main._ssql.ExecNonQuery("DELETE FROM consegne WHERE ID_Ordine = "+BA.NumberToString(_idordloc));
// The eight placeholders take TotaleO, the address text, latitude, longitude, PersonaRif, the
// phone, the delivery moment and the chosen name. The coordinates are taken as text from _main, so
// they reflect this lookup.
parent._main._ssql.ExecNonQuery2("INSERT INTO consegne (ID_Ordine,Totale,Localita,Lat,Lng,Nome,Numero,DataOraConsegna,RagioneSociale) values ("+BA.NumberToString(_idordloc)+",?,?,?,?,?,?,?,?)",parent._sqlargs(BA.ObjectToString(_maptest.Get((Object)("TotaleO"))),_localita,BA.NumberToString(parent._main._destinationlat),BA.NumberToString(parent._main._destinationlon),BA.ObjectToString(_maptest.Get((Object)("PersonaRif"))),_tel,_dataeora,_descrizione));
parent.__c.LogImpl("815270605","CONSEGNA INSERITA",parent.__c.Colors.Green);
// This is the only place where success is set, after every table has been written.
_succ = parent.__c.True;
 if (true) break;

case 163:
this.state = 164;
// Reached when any step in the protected region throws. The exception is logged, catchState is
// cleared so a further error propagates, and control continues to the final report.
this.catchState = 0;
parent.__c.LogImpl("815270608",BA.ObjectToString(parent.__c.LastException(parent.getActivityBA())),0);
 if (true) break;

case 164:
this.state = 165;
// Leaves the protected region on both the normal and the caught path.
this.catchState = 0;
;
 if (true) break;

case 165:
this.state = -1;
;
// Final report for every path except the rider refusal: the success flag together with code 1.
parent.__c.CallSubDelayed3(ba,parent._mcallback,"ScaricaOrdineDaWeb_completed",(Object)(_succ),(Object)(1));
 if (true) break;

            }
 } catch (Exception e0) {
// A catchState of 0 means no handler is active, so the exception escapes resume. Otherwise the
// loop continues at the handler state, and the exception is kept for LastException.
if (catchState == 0) throw e0;
else {
state = catchState;
ba.setLastException(e0);
}
 }
        }
    }
}
/**
 * Has no body; it only gives WaitFor the geocoder1_geocodedone event name, and the results reach
 * the resumable through result[0].
 */
public void  _geocoder1_geocodedone(uk.co.martinpearman.b4a.location.AddressWrapper[] _results,Object _tag) throws Exception{
}
/**
 * Dispatches FIELD_GETBOOLEAN, FIELD_GETDATE and FIELD_GETSTRING by name. The sender is stored
 * first so the called sub can read it, and any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "FIELD_GETBOOLEAN"))
	return _field_getboolean(args[0]);
if (BA.fastSubCompare(sub, "FIELD_GETDATE"))
	return _field_getdate((String) args[0], (String) args[1]);
if (BA.fastSubCompare(sub, "FIELD_GETSTRING"))
	return _field_getstring(args[0]);
return BA.SubDelegator.SubNotFound;
}
}
