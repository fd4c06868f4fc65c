/*
 * Launcher activity that sets up process-wide state, opens the local SQLite database with its
 * tables, and hands control to the licence form. onCreate builds the BA runtime, runs the process
 * globals once per process, creates the view wrappers, and posts activity_create so it runs after
 * layout. When the licence form completes with a valid licence, _avvio starts syncservice and
 * shows a full-screen PIN panel. A 100 ms timer waits until the service exists, then asks it to
 * import users and the technician PIN. Shared state such as the database handle _ssql sits in
 * public static fields.
 */
package com.zenvonor.mapsponyexpress;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class main extends android.app.Activity{
	/**
	 * Replaced on every onCreate; passed to wrappers, timers and dialogs as their runtime.
	 */
	public static BA processBA;
	/**
	 * The instance whose view fields the static subs use; set at the start of onCreate.
	 */
	static main mostCurrent;
	/**
	 * Static, so it survives activity re-creation but not a new process.
	 */
	private static boolean processGlobalsRun = false;
	public static Class<?> getObject() {
		return main.class;
	}

	public static void initializeProcessGlobals() {
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				main._process_globals();
				syncservice._process_globals();
				httputils2service._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// True only when no activity has been created yet in this process. processBA is then
		// assigned below, so a re-created activity sees false.
		final boolean firstTime = (processBA == null);
		final BALayout layout = new BALayout(this);
		setContentView(layout);
		processBA = new BA(this, layout, null, "com.zenvonor.mapsponyexpress", "com.zenvonor.mapsponyexpress.main");
		// Resets the globals of main, syncservice and httputils2service only once per process.
		// Re-creating the activity therefore keeps values such as _accesso_id.
		initializeProcessGlobals();
		// Registers this class's subs so that raiseEvent2 can find _activity_create and the other
		// handlers.
		processBA.loadHtSubs(this.getClass());
		_activity = (anywheresoftware.b4a.objects.ActivityWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ActivityWrapper(), layout);
		try {
			// _globals writes through mostCurrent, so it must follow the assignment at the top of
			// onCreate.
			_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Activity_Create runs once the layout has its size
		layout.post(new Runnable() {
			public void run() {
				BA.LogInfo("** Activity (main) Create, isFirst = " + firstTime + " **");
				// Dispatches activity_create to _activity_create with firstTime as its argument.
				processBA.raiseEvent2(null, true, "activity_create", false, firstTime);
			}
		});
	}
public static String _applicationname = "";
public static int _company_id = 0;
public static long _disp_seriale_id = 0L;
/**
 * One connection, opened in _activity_create and used by every query here.
 */
public static anywheresoftware.b4a.sql.SQL _ssql = null;
/**
 * Set from Tab_Parametri.Riga when a PIN is accepted; _accesso_pin holds the PIN itself.
 */
public static String _accesso_id = "";
public static String _accesso_pin = "";
public static String _pintecnico = "";
public static String _progressivoterm = "";
public static uk.co.martinpearman.b4a.location.GeocoderWrapper _geocoder1 = null;
public static double _destinationlat = 0;
public static double _destinationlon = 0;
/**
 * Created in _process_globals, started by _avvio and stopped by its own first tick that finds the
 * service.
 */
public static anywheresoftware.b4a.objects.Timer _timeravvio = null;
public anywheresoftware.b4a.objects.ActivityWrapper _activity = null;
public com.zenvonor.mapsponyexpress.licenceform _licenceform = null;
public anywheresoftware.b4a.objects.PanelWrapper _panelpin = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbl_pin = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txt_pin = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn_accedi = null;
public static String  _process_globals() throws Exception{
// The application name is read from the app's label and used as the title of the message boxes.
_applicationname = BA.ObjectToString(BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager()));
_company_id = 0;
_disp_seriale_id = 0L;
_ssql = new anywheresoftware.b4a.sql.SQL();
_accesso_id = "";
_accesso_pin = "";
_pintecnico = "";
_progressivoterm = "0";
_geocoder1 = new uk.co.martinpearman.b4a.location.GeocoderWrapper();
_destinationlat = 0;
_destinationlon = 0;
_timeravvio = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._licenceform = new com.zenvonor.mapsponyexpress.licenceform();
mostCurrent._panelpin = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lbl_pin = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txt_pin = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btn_accedi = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The database file lives in the internal files directory, and True makes Initialize create it
// when it is missing.
_ssql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"mapsponyexpress.db",anywheresoftware.b4a.keywords.Common.True);
_creatabelle();
// The event name "LicenceForm" matches the prefix of _licenceform_completed below.
mostCurrent._licenceform._initialize(processBA,main.getObject(),mostCurrent._activity,"LicenceForm");
mostCurrent._licenceform._checklicenceandshow();
return "";
}
/**
 * IF NOT EXISTS keeps existing tables and their rows on later starts. As a result, a column added
 * to a statement here is not added to a table that already exists. Reg_FondoCassa is the only
 * table with a primary key; every other table accepts duplicate rows.
 */
public static String  _creatabelle() throws Exception{
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_Testa (ID_Ordine INTEGER, ID_Azienda INTEGER, ID_Tavolo INTEGER, Coperti INTEGER, CopertiPagati INTEGER, DataOrdine TEXT, OraOrdine TEXT, DataConsegna TEXT, OraConsegna TEXT, PersonaRif TEXT, Tipo_Operatore TEXT, ID_Operatore INTEGER, Evaso INTEGER, Pagato INTEGER, Accettato INTEGER, Note TEXT, Domicilio INTEGER, IDCliente INTEGER, ID_Ordine_Web INTEGER, StampaPreconto INTEGER, IDConto INTEGER, IDIntFiscale INTEGER, DeviceCliente TEXT, IDPVRitiro INTEGER, ID_Ordine_Conto INTEGER, InPreparazione INTEGER, InPreparazione_Ora TEXT, IDSupplemento INTEGER, IDFattorino INTEGER, TotaleO REAL, IDIndirizzoCons TEXT, IDContatto TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_Det (ID_Ordine INTEGER, Riga INTEGER, ID_Prodotto INTEGER, Qta REAL, QtaPagate REAL, Inviato INTEGER, Inviato_Ora TEXT, Stampato INTEGER, Stampato_Ora TEXT, Evaso INTEGER, Evaso_Ora TEXT, Pagato INTEGER, RigaAnnullata INTEGER, NumRicevuta TEXT, TipoRiga TEXT, Trasferito INTEGER, Trasferito_Ora TEXT, OrdineConsegna INTEGER, Prezzo REAL, Descrizione TEXT, NoteRiga TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_Personalizzazioni (ID_Ordine INTEGER, Riga_Ordine INTEGER, ID_Pers INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_Variazioni (ID_Ordine INTEGER, Riga_Ordine INTEGER, Riga_Variazione INTEGER, ID_Tipo_Variazione INTEGER, ID_Ingrediente INTEGER, SottoRiga_Ordine INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_RigheLibere (ID_Ordine INTEGER, Riga_Ordine INTEGER, Descrizione TEXT, Prezzo REAL, IDIntFiscale INTEGER, IDReparto INTEGER, IDStampante INTEGER, Tipo TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Ordine_RigheMultiple (ID_Ordine INTEGER, Riga_Ordine INTEGER, Riga_Prodotto INTEGER, ID_Prodotto INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Anagrafica_EntitaContabili (IDAzienda INTEGER, ID INTEGER, Codice TEXT, Alias TEXT, RagioneSociale TEXT, IDTipoSociet\u00e0 INTEGER, Cognome TEXT, Nome TEXT, Indirizzo TEXT, Citta TEXT, Cap TEXT, Provincia TEXT, IDNazione INTEGER, IDZona INTEGER, IDSottozona INTEGER, IDLingua INTEGER, PartitaIva TEXT, CodiceFiscale TEXT, Telefono TEXT, Cellulare TEXT, Fax TEXT, Email TEXT, IscrizioneREA TEXT, Note TEXT, DataNascita TEXT, Sesso TEXT, PercorsoImg TEXT, PIN TEXT, PUK TEXT, Obsoleto INTEGER, Layout_OrdiniMobile TEXT, InterfacciaWeb TEXT, Device TEXT, Modificato TEXT, DataModifica TEXT, IdIva INTEGER, IntestatarioFiscale INTEGER, Destinazione INTEGER, PuntoVendita INTEGER, IntFiscDefault INTEGER, GYBLocationID TEXT, Cittadinanza TEXT, LuogoNascita TEXT, EmettitoreBP INTEGER, CUU TEXT, PEC TEXT, GYBUserCode TEXT, GYBUserId TEXT, Vettore INTEGER, IdUtenteECommerce TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS AnEntCont_Indirizzi (ID INTEGER, IDAzienda INTEGER, IDEntita INTEGER, DeviceEntita TEXT, Descrizione TEXT, Indirizzo TEXT, Citta TEXT, CAP TEXT, Provincia TEXT, IDNazione INTEGER, Preferito INTEGER, Scala TEXT, Piano TEXT, Interno TEXT, Citofono TEXT, Note TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS AnEntCont_Contatti (ID INTEGER, IDAzienda INTEGER, IDEntita INTEGER, DeviceEntita TEXT, Nome TEXT, Cognome TEXT, Posizione TEXT, EMail TEXT, Cellulare TEXT, Ufficio TEXT, DataNascita TEXT, Note TEXT, Pubblico INTEGER, IDIndirizzo INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS consegne (ID_Ordine INTEGER, Totale REAL, Localita TEXT, Lat REAL, Lng REAL, Nome TEXT, Numero TEXT, DataOraConsegna TEXT, RagioneSociale TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Tab_Parametri (ini TEXT, Riga TEXT, Descrizione TEXT, IDAzienda INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Archivio_Utenti (ID INTEGER, IDAzienda INTEGER, Codice TEXT, Alias TEXT, Nome TEXT, Cognome TEXT, Descrizione TEXT, Password TEXT, TipoUtente INTEGER, IDLinguaDefault INTEGER, IDMenu INTEGER, Dir_Server TEXT, Dir_Locale TEXT, PIN TEXT, InterfacciaWeb TEXT, Layout_OrdiniMobile TEXT, DimPulsantiWeb TEXT, NrOperatoreMF INTEGER, IDCassa INTEGER, ScontrinoDaWeb INTEGER, TestoProdottiWeb TEXT, TestoProdottiCassa TEXT, MostraTuttiWeb INTEGER, SelezioneObblSottoCat INTEGER, MostraPreferitiWeb INTEGER, AbilitaModificaRigaInv INTEGER, AbilitaModPesoRigaInvWebApp INTEGER, MostraAlfabetoProdWebApp INTEGER, RighePulsantiLiberi INTEGER, DimPulsantiLiberi INTEGER, TempoLimiteOperazione INTEGER, FormAvvio TEXT, Fattorino INTEGER, DallasKey TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Gestione_Abil_Utenti (ID INTEGER, IDAzienda INTEGER, IDTab INTEGER, Operazione TEXT, Abilitato INTEGER)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Flag_Azienda (IDAzienda INTEGER, Flag TEXT, Valore TEXT)");
_ssql.ExecNonQuery("CREATE TABLE IF NOT EXISTS Reg_FondoCassa (ID INTEGER PRIMARY KEY, IDOrdine INTEGER, DataIncasso TEXT, Ora TEXT, Totale REAL, Ricevuto REAL, Resto REAL, DiffAbbuono REAL, TipoPagamento TEXT, TipoOperazione TEXT, Inviato TEXT)");
return "";
}
public static String  _licenceform_completed() throws Exception{
// The licence is checked again when the form completes, and nothing starts unless it is valid.
if (mostCurrent._licenceform._checklicence()) { 
_avvio();
 };
return "";
}
public static String  _avvio() throws Exception{
// The service starts asynchronously, so syncservice.mostCurrent can still be null right after this
// call.
BA.applicationContext.startService(new android.content.Intent(BA.applicationContext,syncservice.class));
// the refreshes run once the service has been created
_timeravvio.Initialize(processBA,"TimerAvvio",(long) (100));
_timeravvio.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The PIN panel appears at once, while the timer keeps polling behind it.
_mostrapin();
return "";
}
public static String  _timeravvio_tick() throws Exception{
// Returns while the service is not yet created, leaving the timer enabled so the check repeats
// every 100 ms.
if (syncservice.mostCurrent== null) { 
if (true) return "";};
// The timer is disabled before the calls, so the imports are requested only once.
_timeravvio.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// main is passed as the callback module for _importautenti_completed and _getpintecnico_completed
// below.
syncservice._importautenti(main.getObject());
syncservice._getpintecnico(main.getObject());
return "";
}
public static String  _importautenti_completed(boolean _success) throws Exception{
return "";
}
public static String  _getpintecnico_completed() throws Exception{
return "";
}
public static String  _mostrapin() throws Exception{
// An empty event name raises no events for the panel, label or text field. The button's
// "Btn_Accedi" routes its clicks to _btn_accedi_click.
mostCurrent._panelpin.Initialize(processBA,"");
mostCurrent._lbl_pin.Initialize(processBA,"");
mostCurrent._txt_pin.Initialize(processBA,"");
mostCurrent._btn_accedi.Initialize(processBA,"Btn_Accedi");
mostCurrent._lbl_pin.setTextSize((float) (22));
mostCurrent._lbl_pin.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
mostCurrent._lbl_pin.setText(BA.ObjectToCharSequence("Inserire il PIN:"));
mostCurrent._lbl_pin.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._txt_pin.setTextSize((float) (24));
mostCurrent._txt_pin.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._txt_pin.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._txt_pin.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._txt_pin.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btn_accedi.setTextSize((float) (20));
mostCurrent._btn_accedi.setText(BA.ObjectToCharSequence("ACCEDI"));
// The panel covers the whole activity, blocking the views beneath until it is removed.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._panelpin.getObject()),(int) (0),(int) (0),mostCurrent._activity.getWidth(),mostCurrent._activity.getHeight());
mostCurrent._panelpin.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._panelpin.AddView((android.view.View)(mostCurrent._lbl_pin.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),mostCurrent._panelpin.getWidth(),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// The field starts below the label: 40dip top plus 50dip height plus a 10dip gap gives a top of
// 100dip. The width is the panel width minus 80dip, leaving 40dip margins on each side. Example:
// on a 1080 px panel at scale 2.0, that is 1080 - 160 = 920 px.
mostCurrent._panelpin.AddView((android.view.View)(mostCurrent._txt_pin.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),(int) (mostCurrent._lbl_pin.getTop()+mostCurrent._lbl_pin.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),(int) (mostCurrent._panelpin.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
// The button follows the same rule: 100dip plus 60dip plus a 20dip gap gives a top of 180dip.
mostCurrent._panelpin.AddView((android.view.View)(mostCurrent._btn_accedi.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),(int) (mostCurrent._txt_pin.getTop()+mostCurrent._txt_pin.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(int) (mostCurrent._panelpin.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
// Keeps the panel above any view added to the activity earlier.
mostCurrent._panelpin.BringToFront();
return "";
}
public static String  _btn_accedi_click() throws Exception{
String _pin = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
// Surrounding spaces are trimmed, so " 1111 " matches the PIN 1111.
_pin = mostCurrent._txt_pin.getText().trim();
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The PIN is bound as a parameter and matched against Descrizione of the 'ASPXPO' rows. An empty
// entry matches only rows whose Descrizione is empty text.
_cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), _ssql.ExecQuery2("SELECT Riga FROM Tab_Parametri WHERE ini = 'ASPXPO' AND Descrizione = ?",new String[]{_pin}));
if (_cur.getRowCount()>0) { 
// When several rows match, only the first row returned is used.
_cur.setPosition((int) (0));
_accesso_id = _cur.GetString("Riga");
_accesso_pin = _pin;
// Removing the child views and then the panel itself unblocks the screen.
mostCurrent._panelpin.RemoveAllViews();
mostCurrent._panelpin.RemoveView();
 }else {
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("PIN errato"),BA.ObjectToCharSequence(_applicationname),processBA);
 };
// Reached on both branches, so the cursor is closed whether or not the PIN matched.
_cur.Close();
return "";
}
public static String  _expiredmessage() throws Exception{
// Asynchronous, so the call returns before the user closes the box.
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence("Licenza scaduta"),BA.ObjectToCharSequence(_applicationname),processBA);
return "";
}
}
