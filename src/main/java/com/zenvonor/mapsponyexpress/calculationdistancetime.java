/*
 * Asks the Google Distance Matrix web service for the travel distance and duration between two
 * places, then passes the result to a sub named by the caller. _initialize stores the caller's
 * object and sub name, resets the shared result record and starts an HTTP job named "distanza".
 * The query uses addresses when a start address is given and coordinates otherwise. When the job
 * finishes, the runtime routes it through callSub to _jobdone. That method parses the JSON, fills
 * the record's text fields or error, calls back with the record and releases the job. The record
 * and the callback target are instance fields, so a second _initialize before the first reply
 * reuses the same target fields.
 */
package com.zenvonor.mapsponyexpress;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class calculationdistancetime extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static cache of this class's sub methods, shared by all instances. The first innerInitialize
     * loads it and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only on the first call, so calling _initialize again keeps the same
        // BA.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zenvonor.mapsponyexpress.calculationdistancetime");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // This step runs on every _initialize, so _class_globals resets all fields each time. When
        // the runtime check reports shell mode, it is invoked by reflection, otherwise it is
        // raised as the "class_globals" event.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", calculationdistancetime.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public double _originlat1 = 0;
    public double _originlon1 = 0;
    public double _destinationlat1 = 0;
    public double _destinationlon1 = 0;
    public String _units1 = "";
    public String _mode1 = "";
    public String _language1 = "";
    public String _originaladdress1 = "";
    public String _destinationaddress1 = "";
    /**
     * Target of the result callback. _mn is the object that owns the sub, and _en is that sub's
     * name, both taken from _initialize.
     */
    public Object _mn = null;
    public String _en = "";
    public _typelevel _valore = null;
    public com.zenvonor.mapsponyexpress.main _main = null;
    public com.zenvonor.mapsponyexpress.syncservice _syncservice = null;
    public com.zenvonor.mapsponyexpress.dbutils _dbutils = null;
    public com.zenvonor.mapsponyexpress.utils _utils = null;
    public com.zenvonor.mapsponyexpress.httputils2service _httputils2service = null;
    public com.zenvonor.mapsponyexpress.autostart _autostart = null;
    public com.zenvonor.mapsponyexpress.httppost _httppost = null;
    public com.zenvonor.mapsponyexpress.starter _starter = null;
public String  _class_globals() throws Exception{
_originlat1 = 0;
_originlon1 = 0;
_destinationlat1 = 0;
_destinationlon1 = 0;
_units1 = "";
_mode1 = "";
_language1 = "";
_originaladdress1 = "";
_destinationaddress1 = "";
_mn = new Object();
_en = "";
// Because the globals rerun on each _initialize, each request gets a new _typelevel object rather
// than reusing the previous one.
_valore = new _typelevel();
return "";
}
/**
 * The request is asynchronous, so this returns "" before any reply and the result arrives later
 * through _jobdone. _unit, _lng and _way become the units, language and mode query parameters.
 * Calling length() on a null start address throws.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _staddress,String _endaddress,double _sourcelatitude,double _sourcelongitude,double _destinationlatitude,double _destinationlongitude,String _unit,String _lng,String _way,Object _ma,String _ev) throws Exception{
com.zenvonor.mapsponyexpress.httpjob _s = null;
innerInitialize(_ba);
// The result object is reset so duration, distance and error start as empty strings. An OK response
// with no rows or elements therefore reaches the caller with all three empty.
_valore.Initialize();
_language1 = _lng;
_units1 = _unit;
_mode1 = _way;
_mn = _ma;
_en = _ev;
// Query by address when a start address is given, otherwise by coordinates
if (_staddress.length()>0) { 
_originaladdress1 = _staddress;
_destinationaddress1 = _endaddress;
// The job is named "distanza" and targets this instance. _jobdone switches on that name.
_s = new com.zenvonor.mapsponyexpress.httpjob();
_s._initialize(ba,"distanza",this);
// The addresses are URL-encoded as UTF-8, so "Via Roma 1" is sent as "Via+Roma+1". Mode, language
// and units are appended without encoding.
_s._download("https://maps.googleapis.com/maps/api/distancematrix/json?origins="+java.net.URLEncoder.encode(_originaladdress1,"UTF-8")+"&destinations="+java.net.URLEncoder.encode(_destinationaddress1,"UTF-8")+"&mode="+__c.SmartStringFormatter("",(Object)(_mode1))+"&language="+__c.SmartStringFormatter("",(Object)(_language1))+"&sensor=false&units="+__c.SmartStringFormatter("",(Object)(_units1))+"&key=Places_api_key");
 }else {
_originlat1 = _sourcelatitude;
_originlon1 = _sourcelongitude;
_destinationlat1 = _destinationlatitude;
_destinationlon1 = _destinationlongitude;
_s = new com.zenvonor.mapsponyexpress.httpjob();
_s._initialize(ba,"distanza",this);
// Each point is sent as "lat,lon" built with BA.NumberToString. For example, 45.5 and 9.2 give
// origins=45.5,9.2.
_s._download("https://maps.googleapis.com/maps/api/distancematrix/json?origins="+__c.SmartStringFormatter("",(Object)(BA.NumberToString(_originlat1)+","+BA.NumberToString(_originlon1)))+"&destinations="+__c.SmartStringFormatter("",(Object)(BA.NumberToString(_destinationlat1)+","+BA.NumberToString(_destinationlon1)))+"&mode="+__c.SmartStringFormatter("",(Object)(_mode1))+"&language="+__c.SmartStringFormatter("",(Object)(_language1))+"&sensor=false&units="+__c.SmartStringFormatter("",(Object)(_units1))+"&key=Places_api_key");
 };
return "";
}
public String  _jobdone(com.zenvonor.mapsponyexpress.httpjob _j) throws Exception{
String _str = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _responsemap = null;
anywheresoftware.b4a.objects.collections.List _origini = null;
String _origin = "";
anywheresoftware.b4a.objects.collections.List _righe = null;
anywheresoftware.b4a.objects.collections.Map _riga = null;
anywheresoftware.b4a.objects.collections.List _array = null;
anywheresoftware.b4a.objects.collections.Map _arrayrighe = null;
anywheresoftware.b4a.objects.collections.Map _arraydur = null;
anywheresoftware.b4a.objects.collections.Map _arraydist = null;
// When the request fails, the caller's event sub gets the job's error message.
if (_j._success==__c.True) { 
_str = _j._getstring();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_str);
__c.LogImpl("83866631",_str,0);
// Only the "distanza" job is handled. Any other job name falls to default, so no callback is made,
// although the job is still released.
switch (BA.switchObjectToInt(_j._jobname,"distanza")) {
case 0: {
_responsemap = new anywheresoftware.b4a.objects.collections.Map();
_responsemap = _parser.NextObject();
// A top-level status other than OK is stored as the error text, for example "REQUEST_DENIED".
// Parsing still continues afterwards.
if (BA.ObjectToString(_responsemap.Get((Object)("status"))).equals("OK") == false) { 
_valore.error = BA.ObjectToString(_responsemap.Get((Object)("status")));
 };
_origini = new anywheresoftware.b4a.objects.collections.List();
_origini = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_responsemap.Get((Object)("destination_addresses"))));
{
final int step22 = 1;
final int limit22 = (int) (_origini.getSize()-1);
for (int _i = (int) (0) ; (step22 > 0 && _i <= limit22) || (step22 < 0 && _i >= limit22); _i = ((int)(0 + _i + step22)) ) {
_origin = "";
_origin = BA.ObjectToString(_origini.Get(_i));
 }
};
_righe = new anywheresoftware.b4a.objects.collections.List();
_righe = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_responsemap.Get((Object)("rows"))));
_riga = new anywheresoftware.b4a.objects.collections.Map();
// Each row holds elements with the duration and distance texts
{
final int step30 = 1;
// The limit is getSize()-1, so an empty rows list gives a limit of -1 and the body never runs. The
// callback then gets an empty or status-only record.
final int limit30 = (int) (_righe.getSize()-1);
for (int _i = (int) (0) ; (step30 > 0 && _i <= limit30) || (step30 < 0 && _i >= limit30); _i = ((int)(0 + _i + step30)) ) {
_riga = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_righe.Get(_i)));
_array = new anywheresoftware.b4a.objects.collections.List();
_array = (anywheresoftware.b4a.objects.collections.List) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_riga.Get((Object)("elements"))));
_arrayrighe = new anywheresoftware.b4a.objects.collections.Map();
{
final int step35 = 1;
final int limit35 = (int) (_array.getSize()-1);
// With several elements, each OK element overwrites duration and distance, so the last OK one
// wins. An error set by an earlier element is never cleared. For example, elements [OK "5 km",
// NOT_FOUND] leave distance "5 km" and also set the error.
for (int _k = (int) (0) ; (step35 > 0 && _k <= limit35) || (step35 < 0 && _k >= limit35); _k = ((int)(0 + _k + step35)) ) {
_arrayrighe = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_array.Get(_k)));
// An element that is not OK (ZERO_RESULTS, NOT_FOUND, ...) sets only the error text. Duration and
// distance keep whatever an earlier element or Initialize left in them.
if (BA.ObjectToString(_arrayrighe.Get((Object)("status"))).equals("OK") == false) { 
_valore.error = "No Result with this coordinate.";
 }else {
_arraydur = new anywheresoftware.b4a.objects.collections.Map();
_arraydur = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_arrayrighe.Get((Object)("duration"))));
// The stored value is the readable "text" field, such as "12 mins", not a number of seconds or
// metres.
_valore.duration = BA.ObjectToString(_arraydur.Get((Object)("text")));
_arraydist = new anywheresoftware.b4a.objects.collections.Map();
_arraydist = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_arrayrighe.Get((Object)("distance"))));
_valore.distance = BA.ObjectToString(_arraydist.Get((Object)("text")));
 };
 }
};
 }
};
// Hand the result back to the caller's event sub
__c.CallSubNew2(ba,_mn,_en,(Object)(_valore));
break; }
default: {
 break; }
}
;
 }else {
__c.LogImpl("83866663","Error: "+_j._errormessage,0);
// On a failed job, duration and distance stay empty and the caller still gets the callback.
_valore.error = _j._errormessage;
__c.CallSubNew2(ba,_mn,_en,(Object)(_valore));
 };
// Release runs after the callback on every path, including unknown job names.
_j._release();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "JOBDONE"))
	return _jobdone((com.zenvonor.mapsponyexpress.httpjob) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * This is the result record passed to the caller. Its fields are filled as text, and error stays
 * empty unless the request fails or the response or an element reports a status other than OK.
 */
public static class _typelevel{
public boolean IsInitialized;
public String distance;
public String duration;
public String error;
/**
 * A newly constructed record has null strings and IsInitialized false until this runs. After it
 * runs, all three texts are empty.
 */
public void Initialize() {
IsInitialized = true;
duration = "";
distance = "";
error = "";
}
@Override
 public String toString() {
  // Formatting is delegated to BA.TypeToString.
  return BA.TypeToString(this, false);
}}
}
