/*
 * Shows a licence-entry overlay on a host activity, validates the 16-character key stored in the
 * internal file License.key with per-block checksums, and uses a remote API to register the key,
 * unlink it, check its expiry, record a registration flag and import one table. The host calls
 * _initialize with itself, its activity and an event name, and then usually _checklicenceandshow;
 * when a valid key is found or the overlay is done, the host receives <eventname>_completed
 * through CallSubDelayed. The network flows are resumable state machines that pause on WaitFor for
 * "jobdone" or "msgbox_result" and continue in resume with the result. Apart from the import flow
 * and early exits, each flow reports back through a *_completed sub on the object it was given.
 * The flows share the License.key and ExpirationDate files, main's company and device ids and
 * database, and the _webpath field, which several of them overwrite before using it.
 */
package com.zenvonor.mapsponyexpress;

import android.graphics.PorterDuff;
import android.widget.EditText;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each instance owns one BA context and one set of view wrappers, so one instance drives one
 * overlay at a time.
 */
public class licenceform extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Map from sub name to Method, filled by reflection on the first instance and then shared by
     * every later instance so the scan runs only once.
     */
    private static HashMap<String, Method> htSubs;
    /**
     * Builds the BA context only when this instance has none yet, so a repeated _initialize reuses
     * it. It then always runs _class_globals, which resets every field, including the view
     * wrappers and _webpath, to its default.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.zenvonor.mapsponyexpress.licenceform");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode class_globals is called by reflection; otherwise it goes through the BA
        // event mechanism. Both paths end in _class_globals.
        if (BA.isShellModeRuntimeCheck(ba)) 
			 {
            this.getClass().getMethod("_class_globals", licenceform.class).invoke(this, new Object[] {null});
        }
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.PanelWrapper _panelshadow = null;
    public anywheresoftware.b4a.objects.PanelWrapper _panelcontainer = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lbl_licence = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _txt_space1 = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _txt_space2 = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _txt_space3 = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _txt_space4 = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btn_conferma = null;
    public anywheresoftware.b4a.objects.PanelWrapper _panelutente = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _img_qrbackoffice = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lbl_titolouser = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lbl_valoriuser = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btn_ok = null;
    /**
     * Owner object that receives <eventname>_completed; set only by _initialize.
     */
    public Object _aobject = null;
    /**
     * Activity that the overlay panel is added to in _show; its width and height size the shadow
     * panel.
     */
    public anywheresoftware.b4a.objects.ActivityWrapper _amodule = null;
    public String _aeventname = "";
    public String _passworduser = "";
    public String _codiceuser = "";
    /**
     * Set to true only after the server accepts a newly entered key in the confirm flow.
     */
    public boolean _appenaregistrato = false;
    public boolean _democlick = false;
    /**
     * Base URL of the API. _class_globals sets a default, while the import, registration and
     * unlink flows overwrite it, so the confirm and expiry flows use whatever value was set last.
     */
    public String _webpath = "";
    /**
     * Primary colour used to tint the underline of the four key fields in _show.
     */
    public int _pri_theme_color = 0;
    public int _sup_theme_color = 0;
    /**
     * Module references; this class reads main's application name, company and device ids and
     * database, syncservice's base URL and dbutils' JSON import.
     */
    public main _main = null;
    public syncservice _syncservice = null;
    public dbutils _dbutils = null;
    public utils _utils = null;
    public httputils2service _httputils2service = null;
    public autostart _autostart = null;
    public httppost _httppost = null;
    public starter _starter = null;
/**
 * Called by name through JavaObject.RunMethod from _edit_changeunderlinecolor; SRC_ATOP tints only
 * the drawn pixels of the background, which for an EditText is its underline.
 */
public void inline_View_ChangeUnderlineColor(android.view.View _v,Integer _color) {
     _v.getBackground().setColorFilter(_color, PorterDuff.Mode.SRC_ATOP);
    }
public void inline_CheckBox_ChangeColor(android.widget.CheckBox _v,Integer _onstate,Integer _offstate) {
            // ColorStateList takes the first state set that matches, and the empty set matches
            // every state, so it must stay last; checked boxes get _onstate and all others
            // _offstate.
            int[][] states = new int[][] {
new int[] { android.R.attr.state_checked}, // checked
new int[] {}  // unchecked
};

    int[] colorsText = new int[] {
_onstate, _offstate};

androidx.core.widget.CompoundButtonCompat.setButtonTintList(_v,new android.content.res.ColorStateList(states, colorsText));

    }
/**
 * Returns the duration reported by METADATA_KEY_DURATION, parsed as a long; the finally block
 * releases the retriever whether setDataSource or the parse succeeds or throws.
 */
public long inline_OttieniLunghezzaVideo(String _filepath) throws java.io.IOException {
                  android.media.MediaMetadataRetriever _mr = new android.media.MediaMetadataRetriever();
            try {
            _mr.setDataSource(_filepath);
            return Long.parseLong(_mr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
            _mr.release();
            }

        }

@Override
public Object callSub(String _method, Object _sender, Object[] _args) throws Exception {
// Keeps the sender so that __c.Sender(ba), as used in _txt_space_textchanged, can read it;
// returning SubNotFound tells the caller that this delegator handled no sub itself.
BA.senderHolder.set(_sender);
return BA.SubDelegator.SubNotFound;
}

/**
 * Must run before any other call: it sets up the BA context and stores the owner, activity and
 * event name used by _show, _close and every _completed callback.
 */
public String _initialize(BA _ba, Object _owner, anywheresoftware.b4a.objects.ActivityWrapper _activity, String _eventname) throws Exception {
innerInitialize(_ba);
_aobject = _owner;
_amodule = _activity;
_aeventname = _eventname;
return "";
}
public void  _btn_conferma_click() throws Exception{
// A new resumable sub per click; resume runs synchronously until the first WaitFor and then
// returns to the UI thread.
ResumableSub_Btn_Conferma_Click rsub = new ResumableSub_Btn_Conferma_Click(this);
rsub.resume(ba, null);
}
public void  _jobdone(httpjob _job) throws Exception{
}
/**
 * The fields keep their values across pauses; state selects the code run on each resume, and -1
 * means finished.
 */
public static class ResumableSub_Btn_Conferma_Click extends BA.ResumableSub {
public ResumableSub_Btn_Conferma_Click(licenceform parent) {
this.parent = parent;
}
licenceform parent;
String _license = "";
String _jsonuser = "";
String _jsonlic = "";
httpjob _job = null;
String _hname = "";
String _hdir = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each break goes round to the state set just above it; return either pauses on a WaitFor or
    // ends the sub.
    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
_license = "";
if (true) break;

case 1:
// Normal path is state 4; state 3 is taken when any field does not hold exactly 4 characters.
state = 4;
// every one of the four fields must hold exactly 4 characters
if (!(parent._txt_space1.getText().length()==4 && parent._txt_space2.getText().length()==4 && parent._txt_space3.getText().length()==4 && parent._txt_space4.getText().length()==4)) { 
state = 3;
}if (true) break;

case 3:
state = 4;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Licenza inserita non valida"),BA.ObjectToCharSequence(parent._main._applicationname),ba);
// The sub ends here with the overlay still open and no _completed raised, so the user can correct
// the fields and press again.
if (true) return;
 if (true) break;

case 4:
state = 5;
// Trimming drops surrounding spaces, so a field holding "ab1 " gives a key shorter than 16
// characters, which _checklicence later rejects.
_license = parent._txt_space1.getText().trim()+parent._txt_space2.getText().trim()+parent._txt_space3.getText().trim()+parent._txt_space4.getText().trim();
_jsonuser = "";
// Chr(0x22) is the double quote, so this builds {"Identita":"<serial>","Licenza":"<key>"} from the
// device serial and the entered key.
_jsonlic = "{"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"Identita"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+":"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+parent._leggiserialnumber()+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+","+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"Licenza"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+":"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+_license+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"}";
_job = new httpjob();
_job._initialize(ba,"",parent);
// Posts to whatever _webpath holds at this moment, with a JSON content type and a 10 second
// timeout set just below.
_job._poststring(parent._webpath+"/Licenses/Base/",_jsonlic);
_job._getrequest().SetContentType("application/json");
_job._getrequest().setTimeout((int) (10000));
// Pauses until the jobdone event for this job arrives; resume then continues at state 11 with the
// job in result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_job));
this.state = 11;
return;
case 11:
this.state = 5;
_job = (httpjob) result[0];
if (true) break;

case 5:
this.state = 10;
if (_job._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
// Success path: the key is saved so that _checklicence can validate it offline on later starts.
parent._appenaregistrato = parent.__c.True;
_hname = "License.key";
_hdir = "";
_hdir = parent.__c.File.getDirInternal();
// WriteString overwrites any License.key already there.
parent.__c.File.WriteString(_hdir,_hname,_license);
_jsonuser = _job._getstring();
// Not awaited: the import runs up to its own first WaitFor and returns, so the overlay closes and
// _completed is raised while the import is still in progress.
parent._importadatiparziale();
 if (true) break;

case 9:
this.state = 10;
// Failure path only logs the error; License.key is not written, so _checklicence still returns
// false afterwards.
parent.__c.LogImpl("821626929",_job._errormessage,0);
 if (true) break;

case 10:
this.state = -1;
// Both branches end here: the job is released, the overlay removed and the owner notified.
// CallSubDelayed runs the owner's sub after this one returns.
_job._release();
parent._close();
parent.__c.CallSubDelayed(ba,parent._aobject,parent._aeventname+"_completed");
if (true) break;

}
}
}
}
public void  _checkexpirationdate() throws Exception{
// Starts the expiry check; the result is delivered as a boolean to CheckExpirationDate_completed
// on the owner.
ResumableSub_CheckExpirationDate rsub = new ResumableSub_CheckExpirationDate(this);
rsub.resume(ba, null);
}
public static class ResumableSub_CheckExpirationDate extends BA.ResumableSub {
public ResumableSub_CheckExpirationDate(licenceform parent) {
this.parent = parent;
}
licenceform parent;
httpjob _get = null;
anywheresoftware.b4a.objects.collections.JSONParser _jparser = null;
anywheresoftware.b4a.objects.collections.Map _resmap = null;
String _res = "";
String _datascadenzainvt = "";
String _privstor = "";
boolean _valido = false;
String _datascadenzainv = "";
long _exp = 0L;
long _now = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
if (true) break;

case 1:
this.state = 4;
// The offline check runs first; it also fills main's company and device ids, which the request URL
// below needs.
if (parent._checklicence()==parent.__c.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Without a valid key the owner is told False at once and no request is made.
parent.__c.CallSubDelayed2(ba,parent._aobject,"CheckExpirationDate_completed",(Object)(parent.__c.False));
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
_get = new httpjob();
_get._initialize(ba,"",parent);
// Query string carries the company id and device serial id read from the key by _checklicence;
// timeout is 7.5 seconds.
_get._download(parent._webpath+"/Licenses/CheckValidationBase/"+BA.NumberToString(parent._main._company_id)+"?TipoDisp=AMP&idDisp="+BA.NumberToString(parent._main._disp_seriale_id));
_get._getrequest().setTimeout((int) (7500));
parent.__c.WaitFor("jobdone", ba, this, (Object)(_get));
this.state = 41;
return;
case 41:
this.state = 5;
_get = (httpjob) result[0];
if (true) break;

case 5:
this.state = 10;
if (_get._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
_jparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resmap = new anywheresoftware.b4a.objects.collections.Map();
_res = "";
_res = _get._getstring();
_jparser.Initialize(_res);
_resmap = _jparser.NextObject();
_datascadenzainvt = "";
// The server's dataDispDec value is stored as-is and becomes the date tested below and on later
// offline runs.
_datascadenzainvt = BA.ObjectToString(_resmap.Get((Object)("dataDispDec")));
_privstor = "";
_privstor = parent.__c.File.getDirInternal();
parent.__c.File.WriteString(_privstor,"ExpirationDate",_datascadenzainvt);
parent.__c.LogImpl("822085665","Data di scadenza aggiornata",parent.__c.Colors.Gray);
 if (true) break;

case 9:
this.state = 10;
// On failure the file saved by an earlier successful run, if any, is used instead.
parent.__c.LogImpl("822085667","Data di scadenza NON aggiornata",parent.__c.Colors.Gray);
 if (true) break;

case 10:
this.state = 11;
// Starts as invalid; only the branches below set it to true.
_valido = parent.__c.False;
_datascadenzainv = "";
_privstor = parent.__c.File.getDirInternal();
if (true) break;

case 11:
this.state = 40;
// With no ExpirationDate file at all (state 39) the licence is treated as valid.
if (parent.__c.File.Exists(_privstor,"ExpirationDate")) { 
this.state = 13;
}else {
this.state = 39;
}if (true) break;

case 13:
this.state = 14;
_datascadenzainv = parent.__c.File.ReadString(_privstor,"ExpirationDate");
 if (true) break;

case 14:
this.state = 37;
// A stored value that is not 8 digits leaves _valido false.
if (_datascadenzainv!= null) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
 if (true) break;

case 17:
this.state = 36;
// the stored date is expected as yyyyMMdd
if (_datascadenzainv.length()==8 && parent.__c.IsNumber(_datascadenzainv)) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
// DateTime formats are shared by the whole app, so these setters also change later DateTime
// parsing and formatting elsewhere.
parent.__c.DateTime.setDateFormat("yyyyMMdd");
parent.__c.DateTime.setTimeFormat("HH:mm:ss");
_exp = 0L;
_now = 0L;
// The expiry is parsed as midnight at the start of the stored day; only its year, month and day
// are compared below.
_exp = parent.__c.DateTime.DateTimeParse(_datascadenzainv,"00:00:00");
_now = parent.__c.DateTime.getNow();
 if (true) break;

case 20:
this.state = 35;
// Compared field by field: an earlier year is valid, a later year is invalid, and an equal year
// moves on to the month, then the day.
if (parent.__c.DateTime.GetYear(_now)<parent.__c.DateTime.GetYear(_exp)) { 
this.state = 22;
}else if(parent.__c.DateTime.GetYear(_now)==parent.__c.DateTime.GetYear(_exp)) { 
this.state = 24;
}if (true) break;

case 22:
this.state = 35;
_valido = parent.__c.True;
 if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 34;
if (parent.__c.DateTime.GetMonth(_now)<parent.__c.DateTime.GetMonth(_exp)) { 
this.state = 27;
}else if(parent.__c.DateTime.GetMonth(_now)==parent.__c.DateTime.GetMonth(_exp)) { 
this.state = 29;
}if (true) break;

case 27:
this.state = 34;
_valido = parent.__c.True;
 if (true) break;

case 29:
this.state = 30;
if (true) break;

case 30:
this.state = 33;
// The test is <=, so the expiry day itself still counts: with equal year and month, a stored day
// 15 accepts today up to day 15 and rejects day 16.
if (parent.__c.DateTime.GetDayOfMonth(_now)<=parent.__c.DateTime.GetDayOfMonth(_exp)) { 
this.state = 32;
}if (true) break;

case 32:
this.state = 33;
_valido = parent.__c.True;
 if (true) break;

case 33:
this.state = 34;
 if (true) break;

case 34:
this.state = 35;
 if (true) break;

case 35:
this.state = 36;
 if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
this.state = 40;
if (true) break;

case 39:
this.state = 40;
_valido = parent.__c.True;
 if (true) break;

case 40:
this.state = -1;
// Every path that got past the offline check reaches this line, so the owner always receives the
// result.
parent.__c.CallSubDelayed2(ba,parent._aobject,"CheckExpirationDate_completed",(Object)(_valido));
if (true) break;

}
}
}
}
/**
 * Closes the overlay and notifies the owner the same way the confirm flow does.
 */
public String  _btn_ok_click() throws Exception{
_close();
__c.CallSubDelayed(ba,_aobject,_aeventname+"_completed");
return "";
}
public String  _checklicenceandshow() throws Exception{
// With no valid key the overlay is shown and the confirm flow will raise _completed later; with a
// valid key the owner is notified straight away.
if (_checklicence()==__c.False) { 
_show();
 }else {
_close();
__c.CallSubDelayed(ba,_aobject,_aeventname+"_completed");
 };
return "";
}
/**
 * Gives every field its default; runs on each _initialize, so any earlier _webpath change is lost.
 */
public String  _class_globals() throws Exception{
_panelshadow = new anywheresoftware.b4a.objects.PanelWrapper();
_panelcontainer = new anywheresoftware.b4a.objects.PanelWrapper();
_lbl_licence = new anywheresoftware.b4a.objects.LabelWrapper();
_txt_space1 = new anywheresoftware.b4a.objects.EditTextWrapper();
_txt_space2 = new anywheresoftware.b4a.objects.EditTextWrapper();
_txt_space3 = new anywheresoftware.b4a.objects.EditTextWrapper();
_txt_space4 = new anywheresoftware.b4a.objects.EditTextWrapper();
_btn_conferma = new anywheresoftware.b4a.objects.ButtonWrapper();
_panelutente = new anywheresoftware.b4a.objects.PanelWrapper();
_img_qrbackoffice = new anywheresoftware.b4a.objects.ImageViewWrapper();
_lbl_titolouser = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_valoriuser = new anywheresoftware.b4a.objects.LabelWrapper();
_btn_ok = new anywheresoftware.b4a.objects.ButtonWrapper();
_aobject = new Object();
_amodule = new anywheresoftware.b4a.objects.ActivityWrapper();
_aeventname = "";
_passworduser = "";
_codiceuser = "";
_appenaregistrato = false;
_democlick = false;
_webpath = "https://203.0.113.10:8443/api";
// Primary theme colour; RGB 0,153,158 is a teal.
_pri_theme_color = __c.Colors.RGB((int) (0),(int) (153),(int) (158));
_sup_theme_color = __c.Colors.RGB((int) (245),(int) (245),(int) (245));
return "";
}
/**
 * switchObjectToInt returns the position of _araw in the list, and each case returns that same
 * position.
 */
public int  _chargetint(char _araw) throws Exception{
int _etabella = 0;
// 'a'..'z' map to 0..25, '0'..'9' map to 26..35; anything else gives 0
switch (BA.switchObjectToInt(_araw,BA.ObjectToChar("a"),BA.ObjectToChar("b"),BA.ObjectToChar("c"),BA.ObjectToChar("d"),BA.ObjectToChar("e"),BA.ObjectToChar("f"),BA.ObjectToChar("g"),BA.ObjectToChar("h"),BA.ObjectToChar("i"),BA.ObjectToChar("j"),BA.ObjectToChar("k"),BA.ObjectToChar("l"),BA.ObjectToChar("m"),BA.ObjectToChar("n"),BA.ObjectToChar("o"),BA.ObjectToChar("p"),BA.ObjectToChar("q"),BA.ObjectToChar("r"),BA.ObjectToChar("s"),BA.ObjectToChar("t"),BA.ObjectToChar("u"),BA.ObjectToChar("v"),BA.ObjectToChar("w"),BA.ObjectToChar("x"),BA.ObjectToChar("y"),BA.ObjectToChar("z"),BA.ObjectToChar("0"),BA.ObjectToChar("1"),BA.ObjectToChar("2"),BA.ObjectToChar("3"),BA.ObjectToChar("4"),BA.ObjectToChar("5"),BA.ObjectToChar("6"),BA.ObjectToChar("7"),BA.ObjectToChar("8"),BA.ObjectToChar("9"))) {
case 0:
_etabella = (int) (0);
 break;
case 1:
_etabella = (int) (1);
 break;
case 2:
_etabella = (int) (2);
 break;
case 3:
_etabella = (int) (3);
 break;
case 4:
_etabella = (int) (4);
 break;
case 5:
_etabella = (int) (5);
 break;
case 6:
_etabella = (int) (6);
 break;
case 7:
_etabella = (int) (7);
 break;
case 8:
_etabella = (int) (8);
 break;
case 9:
_etabella = (int) (9);
 break;
case 10:
_etabella = (int) (10);
 break;
case 11:
_etabella = (int) (11);
 break;
case 12:
_etabella = (int) (12);
 break;
case 13:
_etabella = (int) (13);
 break;
case 14:
_etabella = (int) (14);
 break;
case 15:
_etabella = (int) (15);
 break;
case 16:
_etabella = (int) (16);
 break;
case 17:
_etabella = (int) (17);
 break;
case 18:
_etabella = (int) (18);
 break;
case 19:
_etabella = (int) (19);
 break;
case 20:
_etabella = (int) (20);
 break;
case 21:
_etabella = (int) (21);
 break;
case 22:
_etabella = (int) (22);
 break;
case 23:
_etabella = (int) (23);
 break;
case 24:
_etabella = (int) (24);
 break;
case 25:
_etabella = (int) (25);
 break;
case 26:
_etabella = (int) (26);
 break;
case 27:
_etabella = (int) (27);
 break;
case 28:
_etabella = (int) (28);
 break;
case 29:
_etabella = (int) (29);
 break;
case 30:
_etabella = (int) (30);
 break;
case 31:
_etabella = (int) (31);
 break;
case 32:
_etabella = (int) (32);
 break;
case 33:
_etabella = (int) (33);
 break;
case 34:
_etabella = (int) (34);
 break;
case 35:
_etabella = (int) (35);
 break;
}
;
if (true) return _etabella;
return 0;
}
/**
 * Validates License.key offline and, when it passes, copies the company and device ids out of it
 * into main.
 */
public boolean  _checklicence() throws Exception{
boolean _licenseok = false;
String _hdir = "";
String _hname = "";
String _license = "";
String _codazienda = "";
String _coddisp = "";
String _codextra = "";
String _ctrlazienda = "";
String _ctrldisp = "";
String _ctrlextra = "";
int _sumazienda = 0;
int _sumdisp = 0;
int _sumextra = 0;
int _i = 0;
_licenseok = __c.False;
_hname = "License.key";
_hdir = __c.File.getDirInternal();
if (__c.File.Exists(_hdir,_hname)) { 
// The length is checked on the untrimmed text, so a trailing newline or space makes the key fail.
_license = __c.File.ReadString(_hdir,_hname);
// 16 chars: 5 company digits, check char, 6 device digits, check char, 2 chars, check char
if (__c.Not(_license.trim().equals("")) && _license.length()==16) { 
// Offsets: 0-4 company, 5 its check, 6-11 device, 12 its check, 13-14 extra, 15 its check.
_codazienda = _license.substring(0,5);
_coddisp = _license.substring(6,12);
_codextra = _license.substring(13,15);
_ctrlazienda = _license.substring(5,6);
_ctrldisp = _license.substring(12,13);
_ctrlextra = _license.substring(15,16);
// Example key "00012z000123sabb": company 0,0,0,1,2 map to 26+26+26+27+28=133, and 133 % 36 = 25
// gives 'z'; device 0,0,0,1,2,3 give 78+84=162, and 162 % 36 = 18 gives 's'; extra a,b give 0+1=1,
// which gives 'b'.
for (_i = 0; _i <= _codazienda.length()-1; _i++) {
_sumazienda = _chargetint(_codazienda.charAt(_i))+_sumazienda;
}
for (_i = 0; _i <= _coddisp.length()-1; _i++) {
_sumdisp = _chargetint(_coddisp.charAt(_i))+_sumdisp;
}
for (_i = 0; _i <= _codextra.length()-1; _i++) {
_sumextra = _chargetint(_codextra.charAt(_i))+_sumextra;
}
// each check char is the character of the block's sum modulo 36
if (BA.ObjectToString(_intgetchar(_sumazienda % 36)).toUpperCase().equals(_ctrlazienda.toUpperCase()) && BA.ObjectToString(_intgetchar(_sumdisp % 36)).toUpperCase().equals(_ctrldisp.toUpperCase()) && BA.ObjectToString(_intgetchar(_sumextra % 36)).toUpperCase().equals(_ctrlextra.toUpperCase())) { 
_licenseok = __c.True;
// Runs only when all three checks pass; a company or device block holding letters still passes the
// checksum but makes parseDouble throw NumberFormatException.
_main._company_id = (int) (Double.parseDouble(_codazienda));
_main._disp_seriale_id = (long) (Double.parseDouble(_coddisp));
 };
 };
 };
return _licenseok;
}
/**
 * Does nothing unless _show has initialised the shadow panel; removes the container and fields and
 * then detaches the shadow from the activity.
 */
public String  _close() throws Exception{
if (_panelshadow.IsInitialized()) { 
_panelshadow.RemoveAllViews();
_panelshadow.RemoveView();};
return "";
}
/**
 * Asks for confirmation, then removes the key on the server and locally, and notifies _callback
 * with DisassociaLicenza_completed.
 */
public void  _disassocialicenza(final Object _callback) throws Exception{
ResumableSub_DisassociaLicenza rsub = new ResumableSub_DisassociaLicenza(this,_callback);
rsub.resume(ba, null);
}
public static class ResumableSub_DisassociaLicenza extends BA.ResumableSub {
public ResumableSub_DisassociaLicenza(licenceform parent,Object _callback) {
this.parent = parent;
this._callback = _callback;
}
licenceform parent;
Object _callback;
int _result = 0;
String _hname = "";
String _hdir = "";
String _hlicense = "";
String _jsonlic = "";
httpjob _job = null;
boolean _wasssqlinit = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
// Positive button "DISASSOCIA", negative "ANNULLA", cancelable; the answer arrives through
// msgbox_result as a DialogResponse value.
parent.__c.Msgbox2Async(BA.ObjectToCharSequence("Sei sicuro di voler disassociare questa licenza?"),BA.ObjectToCharSequence(parent._main._applicationname),"DISASSOCIA","","ANNULLA",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), (android.graphics.Bitmap)(parent.__c.Null)),ba,parent.__c.True);
parent.__c.WaitFor("msgbox_result", ba, this, null);
this.state = 15;
return;
case 15:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 4;
// Any answer other than positive, including cancelling, hides the caller's progress dialog and
// ends without notifying _callback.
if (_result!=parent.__c.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.ProgressDialogHide();
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
_hname = "License.key";
_hdir = "";
_hdir = parent.__c.File.getDirInternal();
_hlicense = "";
_hlicense = parent.__c.File.ReadString(_hdir,_hname);
// Same JSON shape as the confirm flow, built from the stored key instead of the fields.
_jsonlic = "{"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"Identita"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+":"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+parent._leggiserialnumber()+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+","+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"Licenza"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+":"+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+_hlicense+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+"}";
// Uses the base URL held by syncservice, replacing this form's value.
parent._webpath = parent._syncservice._webpath;
_job = new httpjob();
_job._initialize(ba,"Put",parent);
// _download prepares the job; the request is then re-initialised below on the same URL with the
// JSON as its body.
_job._download(parent._webpath+"/Licenses/");
// the request is turned into a DELETE carrying the JSON body
_job._getrequest().InitializeDelete2(parent._webpath+"/Licenses/",_jsonlic.getBytes("UTF8"));
_job._getrequest().SetContentType("application/json");
// 5 second timeout.
_job._getrequest().setTimeout((int) (5000));
parent.__c.WaitFor("jobdone", ba, this, (Object)(_job));
this.state = 16;
return;
case 16:
this.state = 5;
_job = (httpjob) result[0];
if (true) break;

case 5:
this.state = 14;
if (_job._success) { 
this.state = 7;
}else {
this.state = 13;
}if (true) break;

case 7:
this.state = 8;
// Once the server accepts the unlink the local key is deleted, so _checklicence returns false from
// now on.
parent.__c.File.Delete(_hdir,_hname);
_wasssqlinit = parent.__c.False;
if (true) break;

case 8:
this.state = 11;
if (parent._main._ssql.IsInitialized()==parent.__c.True) { 
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
_wasssqlinit = parent.__c.True;
 if (true) break;

case 11:
this.state = 14;
// Clears the four local tables that depend on the licence.
parent._main._ssql.ExecNonQuery("DELETE FROM Archivio_Utenti");
parent._main._ssql.ExecNonQuery("DELETE FROM Flag_Azienda");
parent._main._ssql.ExecNonQuery("DELETE FROM Gestione_Abil_Utenti");
parent._main._ssql.ExecNonQuery("DELETE FROM Tab_Parametri");
 if (true) break;

case 13:
this.state = 14;
// On failure the key and tables are kept and the user is told.
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Impossibile disassociare la licenza"),BA.ObjectToCharSequence(parent._main._applicationname),ba);
 if (true) break;

case 14:
this.state = -1;
// Reached after both success and failure, but not after a cancelled dialog.
parent.__c.CallSubDelayed(ba,_callback,"DisassociaLicenza_completed");
if (true) break;

}
}
}
}
/**
 * Imports table data from the server into main's database; its result is shown to the user, and no
 * callback is raised.
 */
public void  _importadatiparziale() throws Exception{
ResumableSub_ImportaDatiParziale rsub = new ResumableSub_ImportaDatiParziale(this);
rsub.resume(ba, null);
}
public static class ResumableSub_ImportaDatiParziale extends BA.ResumableSub {
public ResumableSub_ImportaDatiParziale(licenceform parent) {
this.parent = parent;
}
licenceform parent;
boolean _importconerrori = false;
int _i = 0;
String _nometabella = "";
httpjob _job = null;
anywheresoftware.b4a.objects.collections.JSONParser _json = null;
String _res = "";
anywheresoftware.b4a.objects.collections.Map _mapl = null;
int step10;
int limit10;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
parent._webpath = "";
if (true) break;

case 1:
// the server path depends on the company id
this.state = 8;
// Companies 46 and 47 use one path, company 1 another, and every other id uses the base address.
if (parent._main._company_id==46 || parent._main._company_id==47) { 
this.state = 3;
}else if(parent._main._company_id==1) { 
this.state = 5;
}else {
this.state = 7;
}if (true) break;

case 3:
this.state = 8;
parent._webpath = "https://203.0.113.20/DEMOCLOUD";
 if (true) break;

case 5:
this.state = 8;
parent._webpath = "https://203.0.113.20/CLIENTE";
 if (true) break;

case 7:
this.state = 8;
parent._webpath = "https://203.0.113.20";
 if (true) break;

case 8:
this.state = 9;
_importconerrori = parent.__c.False;
if (true) break;

case 9:
this.state = 37;
// The loop runs _i from 1 to 1, a single pass; state 43 tests the bound and state 44 increments _i
// and goes back to the test.
this.step10 = 1;
this.limit10 = 1;
_i = (int) (1) ;
this.state = 43;
if (true) break;
case 43:
this.state = 37;
if (this.step10 > 0 && _i <= this.limit10 || this.step10 < 0 && _i >= this.limit10) this.state = 11;
if (true) break;
case 44:
this.state = 43;
_i = ((int)(0 + _i + step10)) ;
if (true) break;

case 11:
this.state = 12;
_nometabella = "";
if (true) break;

case 12:
this.state = 17;
// Only _i = 1 has a table name; raising the limit without adding names would post an empty table
// name.
if (_i==1) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 17;
_nometabella = "Flag_Azienda";
 if (true) break;

case 17:
this.state = 18;
_job = new httpjob();
_job._initialize(ba,"",parent);
// Form-encoded body with the company id and table name; 3 second timeout.
_job._poststring(parent._webpath+"/API/tables_json/get_table.aspx","company="+BA.NumberToString(parent._main._company_id)+"&table="+_nometabella);
_job._getrequest().setTimeout((int) (3000));
parent.__c.WaitFor("jobdone", ba, this, (Object)(_job));
this.state = 45;
return;
case 45:
this.state = 18;
_job = (httpjob) result[0];
if (true) break;

case 18:
this.state = 36;
if (_job._success) { 
this.state = 20;
}else {
this.state = 35;
}if (true) break;

case 20:
this.state = 21;
_json = new anywheresoftware.b4a.objects.collections.JSONParser();
_res = _job._getstring();
if (true) break;

case 21:
this.state = 24;
// An empty JSON array means the server has no rows, so the local table is emptied to match and the
// import moves to the next pass.
if ((_res).equals("[]")) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
parent._main._ssql.ExecNonQuery("DELETE FROM "+_nometabella);
this.state = 44;
if (true) break;

case 24:
this.state = 27;
// A blank body shows a toast and skips this table without setting the error flag.
if ((_res.trim()).equals("")) { 
this.state = 26;
}if (true) break;

case 26:
this.state = 27;
parent.__c.ToastMessageShow(BA.ObjectToCharSequence("Impossibile importare "+_nometabella),parent.__c.False);
this.state = 44;
if (true) break;

case 27:
this.state = 28;
// wrap the returned array in an object keyed by the table name
_res = "{  "+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+_nometabella+BA.ObjectToString(parent.__c.Chr(((int)0x22)))+": "+_res+BA.ObjectToString(parent.__c.Chr((int) (10)))+" }";
_json.Initialize(_res);
_mapl = new anywheresoftware.b4a.objects.collections.Map();
_mapl = _json.NextObject();
if (true) break;

case 28:
this.state = 33;
// catchState 32 makes the outer catch send an exception thrown during the import to state 32
// instead of out of resume.
this.catchState = 32;
this.state = 30;
if (true) break;

case 30:
this.state = 33;
this.catchState = 32;
// Imports the parsed rows into the named table of main's database.
parent._dbutils._importjson(ba,_nometabella,_mapl,parent._main._ssql);
 if (true) break;

case 32:
this.state = 33;
this.catchState = 0;
parent.__c.ToastMessageShow(BA.ObjectToCharSequence("Errore formato json "+_nometabella),parent.__c.False);
// A JSON or import failure marks the run as having errors but the loop carries on.
_importconerrori = parent.__c.True;
 if (true) break;

case 33:
this.state = 36;
this.catchState = 0;
if (true) break;

case 35:
this.state = 36;
// A failed request also marks the run as having errors.
_importconerrori = parent.__c.True;
 if (true) break;

case 36:
this.state = 44;
if (true) break;

case 37:
this.state = 42;
// Final message to the user; it is the only outcome of this flow.
if (_importconerrori) { 
this.state = 39;
}else {
this.state = 41;
}if (true) break;

case 39:
this.state = 42;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Importazione terminata con errori, verificare la connessione ad Internet"),BA.ObjectToCharSequence(parent._main._applicationname),ba);
 if (true) break;

case 41:
this.state = 42;
parent.__c.MsgboxAsync(BA.ObjectToCharSequence("Importazione terminata"),BA.ObjectToCharSequence(parent._main._applicationname),ba);
 if (true) break;

case 42:
this.state = -1;
return;
}
        } catch (Exception e) {
            // catchState 0 means no protected step is running, so the exception propagates;
            // otherwise resume jumps to the handler state and stores the exception for
            // LastException.
            if (catchState == 0)
                throw e;
            state = catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Wraps this instance in a JavaObject so the inline method can be called by name with the native
 * view and colour.
 */
public String  _edit_changeunderlinecolor(anywheresoftware.b4a.objects.ConcreteViewWrapper _o,int _color) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo = (anywheresoftware.b4j.object.JavaObject) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(), this);
_jo.RunMethod("inline_View_ChangeUnderlineColor",new Object[]{(Object)(_o.getObject()),(Object)(_color)});
return "";
}
public char  _intgetchar(int _i) throws Exception{
// inverse of _chargetint: 0..25 give 'a'..'z', 26..35 give '0'..'9'
return _i==0 ? BA.ObjectToChar("a")
: _i==1 ? BA.ObjectToChar("b")
: _i==2 ? BA.ObjectToChar("c")
: _i==3 ? BA.ObjectToChar("d")
: _i==4 ? BA.ObjectToChar("e")
: _i==5 ? BA.ObjectToChar("f")
: _i==6 ? BA.ObjectToChar("g")
: _i==7 ? BA.ObjectToChar("h")
: _i==8 ? BA.ObjectToChar("i")
: _i==9 ? BA.ObjectToChar("j")
: _i==10 ? BA.ObjectToChar("k")
: _i==11 ? BA.ObjectToChar("l")
: _i==12 ? BA.ObjectToChar("m")
: _i==13 ? BA.ObjectToChar("n")
: _i==14 ? BA.ObjectToChar("o")
: _i==15 ? BA.ObjectToChar("p")
: _i==16 ? BA.ObjectToChar("q")
: _i==17 ? BA.ObjectToChar("r")
: _i==18 ? BA.ObjectToChar("s")
: _i==19 ? BA.ObjectToChar("t")
: _i==20 ? BA.ObjectToChar("u")
: _i==21 ? BA.ObjectToChar("v")
: _i==22 ? BA.ObjectToChar("w")
: _i==23 ? BA.ObjectToChar("x")
: _i==24 ? BA.ObjectToChar("y")
: _i==25 ? BA.ObjectToChar("z")
: _i==26 ? BA.ObjectToChar("0")
: _i==27 ? BA.ObjectToChar("1")
: _i==28 ? BA.ObjectToChar("2")
: _i==29 ? BA.ObjectToChar("3")
: _i==30 ? BA.ObjectToChar("4")
: _i==31 ? BA.ObjectToChar("5")
: _i==32 ? BA.ObjectToChar("6")
: _i==33 ? BA.ObjectToChar("7")
: _i==34 ? BA.ObjectToChar("8")
: _i==35 ? BA.ObjectToChar("9") : '\0';
}
/**
 * Returns true only when the first matching Tab_Parametri row for IDAzienda -1 has Descrizione
 * "OK"; no row means false.
 */
public boolean  _leggi_oktareg() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
boolean _registrato = false;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _main._ssql.ExecQuery("SELECT Descrizione FROM Tab_Parametri WHERE ini = 'OrKeTgA' AND IDAzienda = -1"));
if (_cur.getRowCount()!=0) { 
_cur.setPosition((int) (0));
if (_cur.GetString("Descrizione").equals("OK")) { 
_registrato = __c.True;
 }else {
_registrato = __c.False;
 };
 }else {
_registrato = __c.False;
 };
_cur.Close();
return _registrato;
}
/**
 * SDK_INT is read by reflection; below 9 the android_id setting is used, otherwise Build.SERIAL,
 * falling back to android_id when the serial reads "unknown" in any letter case.
 */
public String  _leggiserialnumber() throws Exception{
anywheresoftware.b4a.phone.Phone _p = null;
anywheresoftware.b4a.agraham.reflection.Reflection _reflect = null;
String _serial = "";
_p = new anywheresoftware.b4a.phone.Phone();
_reflect = new anywheresoftware.b4a.agraham.reflection.Reflection();
if ((int)(BA.ObjectToNumber(_reflect.GetStaticField("android.os.Build$VERSION","SDK_INT")))<9) { 
_serial = _p.GetSettings("android_id");
 }else {
_serial = BA.ObjectToString(_reflect.GetStaticField("android.os.Build","SERIAL"));
if (_serial.toLowerCase().equals("unknown")) { 
_serial = _p.GetSettings("android_id");
 };
 };
return _serial;
}
public void  _msgbox_result(int _result) throws Exception{
}
public String  _panelcontainer_click() throws Exception{
return "";
}
public String  _panelshadow_click() throws Exception{
return "";
}
/**
 * Returns the stored key text, or an empty string when License.key does not exist.
 */
public String  _readlocallicence() throws Exception{
String _hlicense = "";
String _hdir = "";
_hdir = __c.File.getDirInternal();
if (__c.File.Exists(_hdir,"License.key")) { 
_hlicense = __c.File.ReadString(_hdir,"License.key");
 };
return _hlicense;
}
/**
 * Posts the registration data and, when the reply's encoded value matches the company id, records
 * the flag through _scrivi_oktareg; always ends with RegistraOktaway_completed on _waitmodule.
 */
public void  _registraoktaway(final Object _waitmodule,final String _idazienda,final String _androidid,final String _codicelicenza,final String _azienda) throws Exception{
ResumableSub_RegistraOktaway rsub = new ResumableSub_RegistraOktaway(this,_waitmodule,_idazienda,_androidid,_codicelicenza,_azienda);
rsub.resume(ba, null);
}
public static class ResumableSub_RegistraOktaway extends BA.ResumableSub {
public ResumableSub_RegistraOktaway(licenceform parent,Object _waitmodule,String _idazienda,String _androidid,String _codicelicenza,String _azienda) {
this.parent = parent;
this._waitmodule = _waitmodule;
this._idazienda = _idazienda;
this._androidid = _androidid;
this._codicelicenza = _codicelicenza;
this._azienda = _azienda;
}
licenceform parent;
Object _waitmodule;
String _idazienda;
String _androidid;
String _codicelicenza;
String _azienda;
httpjob _job = null;
String _risp = "";
int _check = 0;
long _digit = 0L;
anywheresoftware.b4j.object.JavaObject _jo = null;
String _strparse = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
                return;

            case 0:
state = 1;
parent._webpath = "https://203.0.113.20";
_job = new httpjob();
_job._initialize(ba,"",parent);
// The parameters are joined into the form body as given; timeout is 10 seconds.
_job._poststring(parent._webpath+"/API/registration/new_registration.aspx","company_id="+_idazienda+"&licence="+_codicelicenza+"&android_id="+_androidid+"&application=Mate&company="+_azienda);
_job._getrequest().setTimeout((int) (10000));
parent.__c.WaitFor("jobdone", ba, this, (Object)(_job));
this.state = 19;
return;
case 19:
this.state = 1;
_job = (httpjob) result[0];
if (true) break;

case 1:
this.state = 18;
if (_job._success) { 
this.state = 3;
}else {
this.state = 17;
}if (true) break;

case 3:
this.state = 4;
// the last 5 characters of the reply are a check value, the rest is a hex number
_risp = _job._getstring();
// Example: reply "E70F06800040" gives check 40 and hex part "E70F068".
_check = (int)(Double.parseDouble(_risp.substring((int) (_risp.length()-5))));
_risp = _risp.substring((int) (0),(int) (_risp.length()-5));
if (true) break;

case 4:
this.state = 9;
this.catchState = 8;
this.state = 6;
if (true) break;

case 6:
this.state = 9;
this.catchState = 8;
_digit = (long) (0);
_jo = new anywheresoftware.b4j.object.JavaObject();
// Parses the rest in base 16; "E70F068" gives 242282600. If parsing throws, state 8 logs it and
// _digit stays 0.
_digit = BA.ObjectToLongNumber(_jo.InitializeStatic("java.lang.Long").RunMethod("parseLong",new Object[]{(Object)(_risp),(Object)(16)}));
 if (true) break;

case 8:
this.state = 9;
this.catchState = 0;
parent.__c.LogImpl("822216724",parent.__c.LastException(ba).getMessage(),0);
 if (true) break;

case 9:
this.state = 10;
this.catchState = 0;
// the decoded value must give back the company id
_digit = (long) (_digit+_check);
// Continuing the example: 242282600 + 40 = 242282640, and divided by 20190220 that is 12, so "12"
// must equal _idazienda.
_digit = (long) (_digit/(double)20190220);
_strparse = BA.NumberToString(_digit);
if (true) break;

case 10:
this.state = 15;
if (_strparse.equals(_idazienda)) { 
this.state = 12;
}else {
this.state = 14;
}if (true) break;

case 12:
this.state = 15;
parent.__c.LogImpl("822216734","Log inserito in server OKTA correttamente",0);
// Only a matching reply stores the flag; a mismatch or failed request only logs.
parent._scrivi_oktareg();
 if (true) break;

case 14:
this.state = 15;
parent.__c.LogImpl("822216737","Log NON inserito in server OKTA",0);
 if (true) break;

case 15:
this.state = 18;
if (true) break;

case 17:
this.state = 18;
parent.__c.LogImpl("822216743","Log NON inserito in server OKTA",0);
 if (true) break;

case 18:
this.state = -1;
// Every path ends here, releasing the job and notifying _waitmodule.
_job._release();
parent.__c.CallSubDelayed(ba,_waitmodule,"RegistraOktaway_completed");
if (true) break;

}
        } catch (Exception e) {
            if (catchState == 0)
                throw e;
            state = catchState;
            ba.setLastException(e);
        }
    }
}
}
/**
 * Sets the flag row to "OK", updating it if it exists and inserting it with Riga 1 otherwise.
 */
public String  _scrivi_oktareg() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _main._ssql.ExecQuery("SELECT Descrizione FROM Tab_Parametri WHERE ini = 'OrKeTgA' AND IDAzienda = -1"));
if (_cur.getRowCount()!=0) { 
_main._ssql.ExecNonQuery("UPDATE Tab_Parametri SET Descrizione = 'OK' WHERE ini = 'OrKeTgA' AND IDAzienda = -1");
 }else {
_main._ssql.ExecNonQuery("INSERT INTO Tab_Parametri (Descrizione, ini, IDAzienda, Riga) VALUES ('OK', 'OrKeTgA', -1, 1)");
 };
_cur.Close();
return "";
}
/**
 * Builds the overlay: a translucent shadow over the whole activity with a white card holding a
 * title, four key fields and a confirm button.
 */
public String  _show() throws Exception{
int _b1 = 0;
int _b2 = 0;
int _space = 0;
int _spacelr = 0;
anywheresoftware.b4a.objects.drawable.ColorDrawable _enable_btn_cl = null;
_panelshadow.Initialize(ba,"PanelShadow");
_panelcontainer.Initialize(ba,"PanelContainer");
_lbl_licence.Initialize(ba,"");
// All four fields share the Txt_Space event prefix, so one handler, _txt_space_textchanged, serves
// them all.
_txt_space1.Initialize(ba,"Txt_Space");
_txt_space2.Initialize(ba,"Txt_Space");
_txt_space3.Initialize(ba,"Txt_Space");
_txt_space4.Initialize(ba,"Txt_Space");
// The Btn_Conferma prefix routes clicks to _btn_conferma_click.
_btn_conferma.Initialize(ba,"Btn_Conferma");
// Tints the underline of each field with the primary theme colour.
_edit_changeunderlinecolor((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_txt_space1.getObject())),_pri_theme_color);
_edit_changeunderlinecolor((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_txt_space2.getObject())),_pri_theme_color);
_edit_changeunderlinecolor((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_txt_space3.getObject())),_pri_theme_color);
_edit_changeunderlinecolor((anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(_txt_space4.getObject())),_pri_theme_color);
_lbl_licence.setTextSize((float) (25));
_lbl_licence.setTextColor(__c.Colors.Gray);
_lbl_licence.setText(BA.ObjectToCharSequence("Inserire il vostro codice licenza:"));
_lbl_licence.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
_txt_space1.setTextSize((float) (24));
_txt_space1.setTextColor(__c.Colors.Black);
_txt_space1.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
_txt_space1.setForceDoneButton(__c.False);
_txt_space1.setSingleLine(__c.True);
_txt_space2.setTextSize((float) (24));
_txt_space2.setTextColor(__c.Colors.Black);
_txt_space2.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
_txt_space2.setForceDoneButton(__c.False);
_txt_space2.setSingleLine(__c.True);
_txt_space3.setTextSize((float) (24));
_txt_space3.setTextColor(__c.Colors.Black);
_txt_space3.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
_txt_space3.setForceDoneButton(__c.False);
_txt_space3.setSingleLine(__c.True);
_txt_space4.setTextSize((float) (24));
_txt_space4.setTextColor(__c.Colors.Black);
_txt_space4.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
// Only the last field forces a Done key on the keyboard.
_txt_space4.setForceDoneButton(__c.True);
_txt_space4.setSingleLine(__c.True);
// white rounded background with a thin black border
_enable_btn_cl = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_enable_btn_cl.Initialize2(__c.Colors.White,__c.DipToCurrent((int) (30)),__c.DipToCurrent((int) (1)),__c.Colors.Black);
_btn_conferma.setBackground(_enable_btn_cl.getObject());
_btn_conferma.setTextSize((float) (20));
_btn_conferma.setTextColor(__c.Colors.Black);
_btn_conferma.setGravity(__c.Bit.Or(__c.Gravity.CENTER_HORIZONTAL,__c.Gravity.CENTER_VERTICAL));
_btn_conferma.setText(BA.ObjectToCharSequence("CONFERMA"));
// The shadow fills the activity, so the card's position below follows from the screen size.
_amodule.AddView((android.view.View)(_panelshadow.getObject()),(int) (0),(int) (0),_amodule.getWidth(),_amodule.getHeight());
_panelshadow.setVisible(__c.True);
_panelcontainer.setVisible(__c.False);
_panelshadow.setColor(__c.Colors.ARGB((int) (200),(int) (150),(int) (150),(int) (150)));
// The card sits 5dip from the left, is 10dip narrower than the screen, half its height tall, and
// starts a quarter of the way down, which centres it vertically.
_panelshadow.AddView((android.view.View)(_panelcontainer.getObject()),__c.DipToCurrent((int) (5)),(int) ((_panelshadow.getHeight()/(double)2-_panelshadow.getHeight()/(double)2/(double)2)),(int) (_panelshadow.getWidth()-__c.DipToCurrent((int) (10))),(int) ((_panelshadow.getHeight()/(double)2)));
_panelcontainer.setColor(__c.Colors.White);
// B1: row height, B2: column width
_b1 = 0;
_b2 = 0;
// Example for a 1000x800 card: row height 200, column width 200, vertical gap 50 and side gap 40,
// so the fields start at x 40, 280, 520 and 760 on y 300.
_b1 = (int) (_panelcontainer.getHeight()/(double)4);
_b2 = (int) (_panelcontainer.getWidth()/(double)5);
_space = (int) (_b1/(double)4);
_spacelr = (int) (_b2/(double)5);
_panelcontainer.AddView((android.view.View)(_lbl_licence.getObject()),(int) (0),_space,_panelcontainer.getWidth(),_b1);
_panelcontainer.AddView((android.view.View)(_txt_space1.getObject()),_spacelr,(int) (_lbl_licence.getTop()+_lbl_licence.getHeight()+_space),_b2,_b1);
_panelcontainer.AddView((android.view.View)(_txt_space2.getObject()),(int) (_spacelr+_txt_space1.getLeft()+_txt_space1.getWidth()),(int) (_lbl_licence.getTop()+_lbl_licence.getHeight()+_space),_b2,_b1);
_panelcontainer.AddView((android.view.View)(_txt_space3.getObject()),(int) (_spacelr+_txt_space2.getLeft()+_txt_space2.getWidth()),(int) (_lbl_licence.getTop()+_lbl_licence.getHeight()+_space),_b2,_b1);
_panelcontainer.AddView((android.view.View)(_txt_space4.getObject()),(int) (_spacelr+_txt_space3.getLeft()+_txt_space3.getWidth()),(int) (_lbl_licence.getTop()+_lbl_licence.getHeight()+_space),_b2,_b1);
// The button starts under field 3 and spans fields 3 and 4 plus one gap; in the example it sits at
// x 520, y 550 and is 440 wide, so it ends at x 960 and y 750.
_panelcontainer.AddView((android.view.View)(_btn_conferma.getObject()),(int) (_spacelr+_txt_space2.getLeft()+_txt_space2.getWidth()),(int) (_space+(_txt_space1.getTop()+_txt_space1.getHeight())),(int) (_txt_space3.getWidth()+_txt_space4.getWidth()+_spacelr),_b1);
_panelshadow.BringToFront();
// Both panels fade in over 750 ms while the card rises to 20dip elevation over a second.
_panelshadow.SetVisibleAnimated((int) (750),__c.True);
_panelcontainer.SetVisibleAnimated((int) (750),__c.True);
_panelcontainer.SetElevationAnimated((int) (1000),__c.DipToCurrent((int) (20)));
return "";
}
public String  _txt_space_textchanged(String _old,String _new) throws Exception{
anywheresoftware.b4a.objects.EditTextWrapper _edt = null;
// Skips any sender that is not an EditText.
if (__c.Not((__c.Sender(ba) instanceof EditText))) { 
if (true) return "";};
_edt = new anywheresoftware.b4a.objects.EditTextWrapper();
_edt = (anywheresoftware.b4a.objects.EditTextWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (EditText)(__c.Sender(ba)));
// each field holds at most 4 characters
if (_new.length()>4) { 
// Example: pasting "ABCDEF" leaves "ABCD" with the cursor at the end; the new text raises this
// event again, and that second call changes nothing.
_edt.setText(BA.ObjectToCharSequence(_new.substring((int) (0),(int) (4))));
_edt.setSelectionStart(_edt.getText().length());
 };
return "";
}
}
